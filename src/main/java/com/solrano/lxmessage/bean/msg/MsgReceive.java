/*
 * Holds one received message with ids, sender nick and face, content and havemore; writetime
 * defaults to the creation time in epoch milliseconds.
 */
package com.solrano.lxmessage.bean.msg;

public class MsgReceive{
	public int senderid = 0;
	public int receiverid = 0;
	public String sendernick = "";
	public long msgid = 0;//短信的唯一标识
	public String content = "";// 短信内容
	public String content2 = "";// 预留内容
	public int havemore = 0;// 是否存在更多的短信
	public long writetime = System.currentTimeMillis();// 短信时间
	public String userface = "";// 发件人头像地址
	
	
}
