/*
 * Pairs a receiver id with a sender id, both set at construction.
 */
package com.solrano.lxmessage.bean.msg;

public class MsgReadBean {

	public int userid = 0;// 接收人ID
	public int senderid = 0;
	public MsgReadBean(int userid,int senderid){
		this.userid = userid;
		this.senderid = senderid;
	}
}
