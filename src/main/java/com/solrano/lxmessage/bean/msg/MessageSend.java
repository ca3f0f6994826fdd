/*
 * Plain holder of one outgoing message: sender, receiver, text, rnd, msgrid and group id.
 */
package com.solrano.lxmessage.bean.msg;

public class MessageSend {

	public int senderid = 0;
	public int receiverid = 0;
	public String message = "";
	public String rnd = "";
	public Long msgrid = 0l;
	public int groupid = 0;//群ID
}
