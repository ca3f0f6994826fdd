/*
 * Socket command envelope; each new instance gets a fresh random UUID as pkid.
 */
package com.solrano.lxmessage.bean.msg;

import java.util.UUID;

/**
 * Socket消息
 */
public class SocketMessage {
	public String cmd = "";
	public int userid = 0;
	public String jsonmessage = "";
	
	public String pkid = UUID.randomUUID().toString();
}
