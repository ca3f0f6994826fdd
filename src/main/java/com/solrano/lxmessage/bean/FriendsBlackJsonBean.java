package com.solrano.lxmessage.bean;

import java.util.List;

/**
 * 黑名单列表的返回bean
 * 
 */
public class FriendsBlackJsonBean {
	/**
	 * 错误类型 ，0 表示成功，其它失败
	 */
	private String errortype;
	/**
	 * 消息
	 */
	private String msg;
	/**
	 * 黑名单列表
	 */
	private List<FriendBlackInfoBean> alist;

	public String getErrortype()
	{
		return errortype;
	}
	public List<FriendBlackInfoBean> getAlist()
	{
		return alist;
	}

	@Override
	public String toString() {
		return "FriendsBlackJsonBean{" +
				"errortype='" + errortype + '\'' +
				", msg='" + msg + '\'' +
				", alist=" + alist +
				'}';
	}
}
