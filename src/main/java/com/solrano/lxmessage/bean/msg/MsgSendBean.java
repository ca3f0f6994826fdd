/*
 * Carries one outgoing message's sender, receiver, text and message ID, and derives rnd from the
 * receiver and message ID once, at construction.
 */
package com.solrano.lxmessage.bean.msg;

import app.chat.ChatMsgUtils;

public class MsgSendBean {
	/**
	 * 发送者ID
	 */
	public int senderid = 0;
	
	/**
	 * 接收者ID
	 */
	public int receiverid = 0;
	/**
	 * 消息内容
	 */
	public String message = "";
	
	/**
	 * 由接收者ID和消息ID生成的标识
	 */
	public String rnd = "";
	/**
	 * 消息ID
	 */
	public long msgrid = 0;
	public MsgSendBean(int senderid,int receiverid, long msgrid,String message){
		this.message = message;
		this.receiverid = receiverid;
		// This reads this.receiverid, so it must stay after that field is assigned; earlier it
		// would see 0. Later changes to receiverid or msgrid do not refresh rnd.
		rnd = ChatMsgUtils.makeSessionKey(this.receiverid,msgrid);
		this.senderid = senderid;
		this.msgrid = msgrid;
	}
}
