/*
 * Carries the server's answer to one sent message: send state, local id, server message id, error
 * text and receive time, all fixed by the constructor, plus a red-packet link set afterwards.
 */
package com.solrano.lxmessage.bean.msg;

/**
 *	反馈回的消息对象
 */
public class MsgChatFeedbackBean {
    private int sendstate = 0;
    private String localmsgid = "";
    private long msgid = 0;
    private String errormsg = "";
    private long receivetime = 0;
    private String hongbaolinkurl = "";// 红包链接地址
    
    /**
     * The link is not a constructor argument; it stays empty unless setHongbaolinkurl is called.
     */
    public MsgChatFeedbackBean(int sendstate,String localmsgid,long msgid,String errormsg,long receivetime){
    	this.sendstate = sendstate;
    	this.localmsgid = localmsgid;
    	this.msgid = msgid;
    	this.errormsg = errormsg;
    	this.receivetime = receivetime;
    }
    
    public void setHongbaolinkurl(String hongbaolinkurl) {
		this.hongbaolinkurl = hongbaolinkurl;
	}

	public String getHongbaolinkurl() {
		return hongbaolinkurl;
	}

	public int getSendstate() {
		return sendstate;
	}

	public String getLocalmsgid() {
		return localmsgid;
	}

	public long getMsgid() {
		return msgid;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public long getReceivetime() {
		return receivetime;
	}

	/**
	 * Prints only the first four fields; receivetime and the link are left out.
	 */
	@Override
	public String toString() {
		return "MsgConfirmBean{" +
				"sendstate=" + sendstate +
				", localmsgid='" + localmsgid + '\'' +
				", msgid=" + msgid +
				", errormsg='" + errormsg + '\'' +
				'}';
	}
}
