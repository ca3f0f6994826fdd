/*
 * Holds a confirm reply's state, message and key, and derives the message row id from the key.
 */
package com.solrano.lxmessage.bean.msg;

import android.text.TextUtils;

import app.chat.ChatMsgUtils;

public class MsgConfirmBean{
	public int state =0;
	public String message = "";
	public String keyid = "";// 长短信主键
	public MsgConfirmBean(int state, String keyId){
		this.state = state;
		this.keyid = keyId;
	}

	/**
	 * Returns 0 for a null or empty keyid, and otherwise whatever ChatMsgUtils.parseSessionId
	 * gives for it.
	 */
	public long getMsgRid(){
		if(TextUtils.isEmpty(keyid)){
			return 0;
		}
		return ChatMsgUtils.parseSessionId(keyid);
	}

	@Override
	public String toString() {
		return "MsgConfirmBean{" +
				"state=" + state +
				", message='" + message + '\'' +
				", keyid='" + keyid + '\'' +
				'}';
	}
}
