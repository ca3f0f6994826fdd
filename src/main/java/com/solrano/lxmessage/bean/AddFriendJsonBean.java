/*
 * Holds the server reply to sending or handling a friend request: text fields for the message
 * count, error type, message, relation key and flag, plus the friend's details in info. Fields
 * with DbColumn names map to addfriendjsonbean_tab, while info has no column annotation.
 */
package com.solrano.lxmessage.bean;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

/**
 * 发出或处理添加好友的请求的返回bean
 * 
 */
@DbTable(tableName = "addfriendjsonbean_tab")
public class AddFriendJsonBean {
	/**
	 * No getter or setter exists for _id, so only toString reads it.
	 */
	@DbColumn(name = "id") @DbIgnore
	private int _id;
	
	/**
	 * 发出添加好友的请求时，返回的消息提示条数
	 */
	@DbColumn(name = "msgcount")
	private String msgcount;
	/**
	 * 发出添加好友的请求时，错误类型 ，0 表示此成功提示，其它失败提示
	 */
	@DbColumn(name = "errortype")
	private String errortype;
	/**
	 * 消息
	 */
	@DbColumn(name = "msg")
	private String msg;
	/**
	 * 好友关系表主键
	 */
	@DbColumn(name = "itemno")
	private String itemno;
	/**
	 * 状态
	 */
	@DbColumn(name = "flag")
	private String flag;
	
	/**
	 * Stays null until setInfo is called; toString prints it through FriendInfoBean.toString.
	 */
	private FriendInfoBean info;// 服务器返回的好友基本信息
	
	public String getMsgcount()
	{
		return msgcount;
	}
	public void setMsgcount(String msgcount)
	{
		this.msgcount = msgcount;
	}
	public String getErrortype()
	{
		return errortype;
	}
	public void setErrortype(String errortype)
	{
		this.errortype = errortype;
	}
	public String getMsg()
	{
		return msg;
	}
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	public String getItemno()
	{
		return itemno;
	}
	public void setItemno(String itemno)
	{
		this.itemno = itemno;
	}
	
	public String getFlag()
	{
		return flag;
	}
	public void setFlag(String flag)
	{
		this.flag = flag;
	}
	
	public FriendInfoBean getInfo() {
		return info;
	}
	public void setInfo(FriendInfoBean info) {
		this.info = info;
	}
	
	
	/**
	 * Quotes the string fields, so an empty value shows as '' and a null one as 'null'.
	 */
	@Override
	public String toString() {
		return "AddFriendJsonBean{" +
				"_id=" + _id +
				", msgcount='" + msgcount + '\'' +
				", errortype='" + errortype + '\'' +
				", msg='" + msg + '\'' +
				", itemno='" + itemno + '\'' +
				", flag='" + flag + '\'' +
				", info=" + info +
				'}';
	}
}
