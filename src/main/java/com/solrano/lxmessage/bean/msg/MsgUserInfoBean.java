/*
 * Holds two user IDs set by the constructor, plus a nickname, avatar and isgroup flag that keep
 * their empty defaults.
 */
package com.solrano.lxmessage.bean.msg;

/**
 * 一个用户的一些信息,群的也放在这
 */
public class MsgUserInfoBean {
	public int uid = 0;
	public int auserid = 0;
	public String anick = "";
	public String auserface = "";
	/**
	 * 是不是群
	 */
	public int isgroup = 0;
	
	public MsgUserInfoBean(int uid,int auserid){
		this.uid = uid;
		this.auserid = auserid;
	}
}
