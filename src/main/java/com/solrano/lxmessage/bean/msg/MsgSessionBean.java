/*
 * Holds one conversation-list row, mapped field by field through the app.db annotations onto
 * columns of msgsessionbean_tab, and Serializable so the whole row can be passed on. mid carries
 * DbIgnore next to its column name, and totalunreadcount has no DbColumn at all. toString prints
 * both of them anyway. Every field starts at an empty or zero default except msgtype, which is 1,
 * and updatetime, which is the creation time, so a partly filled bean still has defined values.
 */
package com.solrano.lxmessage.bean.msg;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

import java.io.Serializable;

@DbTable(tableName="msgsessionbean_tab")
public class MsgSessionBean implements Serializable {
	@DbColumn(name="mid")
	@DbIgnore
	private int		mid;
	
	/**
	 * 消息所在文件夹,inbox表示已接收,outbox表示发出
	 */
	@DbColumn(name="msgflag")
	public String		msgflag		= "";
	
	/**
	 * 对方是否为官方账号
	 */
	@DbColumn(name="isofficical")
	public int			isofficical	= 0;
	/**
	 * 消息类型
	 */
	@DbColumn(name="msgtype")
	public int			msgtype		= 1;
	
	/**
	 * 与该用户的消息身份类型
	 */
	@DbColumn(name="msgidentity")
	public int			msgidentity	= 0;
	
	/**
	 * 用户ID
	 */
	@DbColumn(name="userid")
	public int			userid		= 0;
	
	/**
	 * 发送或接收对象的用户ID
	 */
	@DbColumn(name="objuserid")
	public int			objuserid	= 0;
	
	/**
	 * 发送或接收对象的用户头像地址
	 */
	@DbColumn(name="objuserface")
	public String		objuserface	= "";
	
	/**
	 * 发送或接收对象的用户名称
	 */
	@DbColumn(name="objnick")
	public String		objnick		= "";
	
	/**
	 * 是否置顶
	 */
	@DbColumn(name="istop")
	public int			istop		= 0;
	
	/**
	 * 消息内容
	 */
	@DbColumn(name="content")
	public String		content		= "";
	
	/**
	 * 该用户的未读消息数
	 */
	@DbColumn(name="unreadcount")
	public int			unreadcount	= 0;
	
	/**
	 * 推送跳转的网址
	 */
	@DbColumn(name="pushlinkurl")
	public String		pushlinkurl	= "";
	
	/**
	 * 消息id
	 */
	@DbColumn(name="msgrid")
	public long			msgrid		= 0;
	
	/**
	 * 消息的接收时间
	 */
	@DbColumn(name="receivetime")
	public long			receivetime	= 0;
	
	/**
	 * Defaults to the instance's creation time in epoch milliseconds. The factory overwrites it
	 * with either the incoming write time or the current time.
	 */
	@DbColumn(name="updatetime")
	public long			updatetime	= System.currentTimeMillis();

	@DbColumn(name="isnotdisturb")
	public int 			isnotdisturb = 0; 		// 0=正常 1=免打扰
	
	
	/**
	 * Unlike its neighbours it has no DbColumn annotation, so it is not one of the named columns.
	 * It stays 0 unless a caller sets it.
	 */
	public int			totalunreadcount = 0; 	// 总未读消息数
	
	@DbColumn(name="draftContent")
	public String draftContent = "";			// 草稿内容
	
	/**
	 * With no initializer it starts at the int default of 0. Among the shown builders, only the
	 * factory's createSession sets it.
	 */
	@DbColumn(name="typeShowContent")
	public int typeShowContent;
	
	@Override
	public String toString() {
		// Includes every field, mid and totalunreadcount among them. All string fields are quoted
		// except draftContent, so an empty draft prints as "draftContent=" followed directly by
		// the next comma.
		return "MsgSessionBean{" +
				"mid=" + mid +
				", msgflag='" + msgflag + '\'' +
				", isofficical=" + isofficical +
				", msgtype=" + msgtype +
				", msgidentity=" + msgidentity +
				", userid=" + userid +
				", objuserid=" + objuserid +
				", objuserface='" + objuserface + '\'' +
				", objnick='" + objnick + '\'' +
				", istop=" + istop +
				", unreadcount=" + unreadcount +
				", content='" + content + '\'' +
				", msgrid=" + msgrid +
				", pushlinkurl='" + pushlinkurl + '\'' +
				", receivetime=" + receivetime +
				", updatetime=" + updatetime +
				", draftContent=" + draftContent +
				", typeShowContent=" + typeShowContent +
				", totalunreadcount=" + totalunreadcount +
				'}';
	}
}
