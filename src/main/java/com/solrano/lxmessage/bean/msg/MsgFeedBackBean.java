/*
 * Holds the pkid of a returned packet, set in the constructor.
 */
package com.solrano.lxmessage.bean.msg;

public class MsgFeedBackBean {

	public String pkid = "";// 返回包的pkid
	public MsgFeedBackBean(String pkid){
		this.pkid = pkid;
	}
}
