package com.solrano.lxmessage.bean;

import java.util.List;

/**
 * 加入或移出黑名单的返回bean
 * 
 */
public class BlackOperateJsonBean {
	/**
	 * 错误类型 ，0 表示成功，其它失败
	 */
	private String errortype;
	/**
	 * 消息
	 */
	private String msg;
	/**
	 * 加入黑名单时，服务器返回的黑名单记录
	 */
	private List<FriendBlackInfoBean> friblack;

	public String getErrortype()
	{
		return errortype;
	}
	public String getMsg()
	{
		return msg;
	}
	public List<FriendBlackInfoBean> getFriblack()
	{
		return friblack;
	}

	@Override
	public String toString() {
		return "BlackOperateJsonBean{" +
				"errortype='" + errortype + '\'' +
				", msg='" + msg + '\'' +
				", friblack=" + friblack +
				'}';
	}
}
