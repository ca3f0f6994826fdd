package com.solrano.lxmessage.bean;

import java.util.List;

/**
 * 好友列表/搜索用户的返回bean
 * 
 */
public class FriendsJsonBean {
	/**
	 * 错误类型 ，0 表示成功，其它失败
	 */
	private String errortype;
	/**
	 * 消息
	 */
	private String msg;
	/**
	 * 总条数
	 */
	private String total;
	/**
	 * 当前用户的信息（好友总数）
	 */
	private MyInfo myinfo;
	/**
	 * 好友或用户列表
	 */
	private List<FriendInfoBean> alist;

	public String getErrortype()
	{
		return errortype;
	}
	public String getTotal()
	{
		return total;
	}
	public MyInfo getMyinfo()
	{
		return myinfo;
	}
	public List<FriendInfoBean> getAlist()
	{
		return alist;
	}

	/**
	 * 当前用户信息
	 */
	public static class MyInfo {
		/**
		 * 好友总数
		 */
		private int fricount;

		public int getFricount()
		{
			return fricount;
		}

		@Override
		public String toString() {
			return "MyInfo{" +
					"fricount=" + fricount +
					'}';
		}
	}

	@Override
	public String toString() {
		return "FriendsJsonBean{" +
				"errortype='" + errortype + '\'' +
				", msg='" + msg + '\'' +
				", total='" + total + '\'' +
				", myinfo=" + myinfo +
				", alist=" + alist +
				'}';
	}
}
