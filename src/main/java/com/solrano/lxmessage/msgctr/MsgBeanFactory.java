/*
 * Builds the chat and session beans used by the messaging layer from three kinds of input. The
 * first is values the local user is about to send. The second is a received-message wrapper whose
 * nested S_Chat_Msg proto supplies the flag, identity, nick, face and counts. The third is a
 * friend-change proto. Outgoing builders stamp msgflag "outbox", msgidentity 2 and the current
 * time, while builders for received data take times and flags from that data. The only state is
 * the lazily created singleton, so each method returns a new bean and the methods can be called in
 * any order.
 */
package com.solrano.lxmessage.msgctr;

import android.text.TextUtils;

import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.Md5Utils;
import com.solrano.common.util.StringUtil;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgConverBean;
import com.solrano.lxmessage.bean.msg.MsgPbBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;

import app.chat.ChatMsgUtils;

import java.io.File;

/**
 * 实体工厂
 */
public class MsgBeanFactory {
    //单例实现方式
    private static volatile MsgBeanFactory instance = null;
    /**
     * Double-checked locking. The volatile field makes sure a thread skipping the synchronized
     * block never sees a half-built instance, and the second null check stops two racing threads
     * from both constructing one.
     */
    public static MsgBeanFactory getInstance() {
        if (instance == null) {
            synchronized (MsgBeanFactory.class) {
                if (instance == null) {
                	instance = new MsgBeanFactory();
                }
            }
        }
        return instance;
    }
    
    public MsgChatBean createOutgoingChat(int msgtype,int userid,int objuserid,String objnick,String objuserface,String content,int isofficical)
	{
		MsgChatBean bean = new MsgChatBean();
		bean.msgtype = msgtype;
		// The local ID is the current time in milliseconds. Two messages created within the same
		// millisecond therefore get equal localmsgid strings.
		bean.localmsgid = String.valueOf(System.currentTimeMillis());
		bean.content = content;
		// sescontent is the preview text derived from the type and content, while content keeps
		// the full text.
		bean.sescontent = ChatMsgUtils.formatMsgPreview(msgtype,content);
		bean.userid = userid;
		bean.objuserid = objuserid;
		bean.objnick = objnick;
		bean.objuserface = objuserface;
		// An outgoing chat starts with sendstate 0, and received chats built below use 1.
		// msgidentity 2 and "outbox" mark it as sent by this user.
		bean.sendstate = 0;
		bean.msgidentity = 2;
		bean.msgflag = "outbox";
		bean.isofficical = isofficical;
		bean.writetime = System.currentTimeMillis();
		return bean;
	}

	public MsgChatBean createOutgoingFileChat(int msgtype,int userid,int objuserid,String objnick,String objuserface,String localpath,String content,
											  long lexunmoney,int isofficical)
	{
		// filesize stays 0 when the path is empty or null, or when no file exists there. For
		// example, a deleted recording yields a bean with filesize 0 but still keeps the path.
		long filesize = 0;
		if (!TextUtils.isEmpty(localpath)) {
			File file = new File(localpath);
			if (file.exists()) {
				filesize = file.length();
			}
		}
		// 只有类型2和4需要读取媒体时长
		int duration = 0;
		// Duration is read only for audio and video types. Images and other files keep duration 0
		// and skip the media probe.
		if (msgtype == MsgChatBean.SC_MSG_TYPE_AUDIO || msgtype == MsgChatBean.SC_MSG_TYPE_VIDIO) {
			duration =  FileUtils.getMediaDuration(localpath);
		}
		MsgChatBean bean = new MsgChatBean();
		bean.localmsgid = String.valueOf(System.currentTimeMillis());
		bean.content = content;
		bean.sescontent = ChatMsgUtils.formatMsgPreview(msgtype,content);
		bean.userid = userid;
		bean.objuserid = objuserid;
		bean.objnick = objnick;
		bean.objuserface = objuserface;
		bean.sendstate = 0;
		bean.msgidentity = 2;
		bean.msgflag = "outbox";
		bean.isofficical = isofficical;
		bean.writetime = System.currentTimeMillis();
		bean.lexunmoney = lexunmoney;
		bean.msgtype = msgtype;
		// The extension is derived from the local path even when the file was not found above.
		bean.fileext = StringUtil.getFileExtension(localpath);
		bean.filesize = filesize;
		bean.localpath = localpath;
		bean.duration = duration;
		return bean;
	}
	
	/**
	 * Fills scalar fields such as content, paths, sizes and times directly from the wrapper.
	 * Sender nick, face, flag, identity, counts and msgid come from its nested proto. sendstate is
	 * fixed at 1, unlike the 0 given to outgoing chats.
	 */
	public MsgChatBean createChatFromPb(MsgPbBean pbBean) {
		MsgSocketProtoBean.S_Chat_Msg chatpb = pbBean.pbBean;
		
		MsgChatBean bean = new MsgChatBean();
		bean.msgtype = pbBean.msgtype;
		bean.content = pbBean.content;
		bean.actpath = pbBean.actpath;
		bean.prevpath = pbBean.prevpath;
		bean.sescontent = pbBean.sescontent;
		bean.filesize = pbBean.filesize;
		bean.duration = pbBean.duration;
		bean.userid = pbBean.userid;
		bean.objuserid = pbBean.objuserid;
		bean.receivetime = pbBean.receivetime;
		bean.writetime = pbBean.writetime;
		bean.isofficical = pbBean.isofficical;
		bean.hongbaolinkurl = pbBean.hongbaolinkurl;
		bean.sendstate = 1;
		
		bean.msgflag = chatpb.getMsgflag();
		bean.msgidentity = chatpb.getMsgidentity();
		bean.pushlinkurl = chatpb.getPushlinkurl();
		bean.unreadcount = chatpb.getUnreadcount();
		bean.msgid = chatpb.getMsgid();
		bean.objnick = chatpb.getNick();
		bean.objuserface = chatpb.getFace();
		bean.isnotdisturb = chatpb.getIsnotdisturb();
		return bean;
	}
	
	/**
	 * When clearUnread is true, unreadcount is forced to 0 instead of the value from the proto.
	 */
	public MsgSessionBean createSessionFromPb(MsgPbBean pbBean,boolean clearUnread)
	{
		// The session's content is the wrapper's sescontent preview, not the full message text,
		// and updatetime is the message's writetime rather than the current time. istop is forced
		// to 0, so a pinned state is not carried over by this bean. With clearUnread true, a proto
		// unreadcount of 5 becomes 0.
		MsgSocketProtoBean.S_Chat_Msg chatpb = pbBean.pbBean;
		MsgSessionBean bean = new MsgSessionBean();
		bean.msgtype = pbBean.msgtype;
		bean.msgidentity = chatpb.getMsgidentity();
		bean.msgflag = chatpb.getMsgflag();
		bean.userid = pbBean.userid;
		bean.objuserid = pbBean.objuserid;
		bean.content = pbBean.sescontent;
		bean.receivetime = pbBean.receivetime;
		bean.updatetime = pbBean.writetime;
		bean.isofficical = pbBean.isofficical;
		bean.istop = 0;
		bean.objuserface = chatpb.getFace();
		bean.objnick = chatpb.getNick();
		bean.unreadcount = !clearUnread ? chatpb.getUnreadcount() : 0;
		bean.pushlinkurl = chatpb.getPushlinkurl();
		bean.msgrid = chatpb.getMsgid();
		bean.isnotdisturb = chatpb.getIsnotdisturb();
		return bean;
	}

	/**
	 * 待发送的会话
	 */
	public MsgSessionBean createOutgoingSession(int userid,int objuserid,String objnick,String objuserface,String content,
												long msgrid,int msgtype,int isofficical)
	{
		// receivetime, istop and unreadcount keep their defaults of 0. updatetime is the moment of
		// creation, so the session reflects the send time.
		MsgSessionBean bean = new MsgSessionBean();
		bean.msgflag = "outbox";
		bean.msgtype = msgtype;
		bean.msgidentity = 2;
		bean.isofficical = isofficical;
		bean.content = content;
		bean.userid = userid;
		bean.objuserid = objuserid;
		bean.objnick = objnick;
		bean.objuserface = objuserface;
		bean.msgrid = msgrid;
		bean.updatetime = System.currentTimeMillis();
		return bean;
	}

	public MsgSessionBean createSession(int msgtype,
										String msgflag,
										int msgidentity,
										int userid,
										String objnick,
										long receivetime,
										int typeShowContent, int unreadcount,
										String content,
										String draftContent) {
		// objuserid is always set to -10000 here and is not taken from a caller. objuserface,
		// isofficical and msgrid are left at their defaults.
		MsgSessionBean bean = new MsgSessionBean();
		bean.msgtype = msgtype;
		bean.msgflag = msgflag;
		bean.msgidentity = msgidentity;
		bean.userid = userid;
		bean.objuserid = -10000;
		bean.objnick = objnick;
		bean.receivetime = receivetime;
		bean.typeShowContent = typeShowContent;
		bean.unreadcount = unreadcount;
		bean.content = content;
		bean.draftContent = draftContent;
		bean.updatetime = System.currentTimeMillis();
		return bean;
	}
	
	/**
	 * 好友变更新建Session
	 */
	public MsgSessionBean createSessionFromFriendChange(MsgSocketProtoBean.S_FriendChange_Msg friendchange) {
		// Fixed values describe an empty inbound conversation: no content, no unread messages,
		// receivetime 0, and updatetime set to now.
		MsgSessionBean bean = new MsgSessionBean();
		bean.msgidentity = 2;
		bean.msgflag = "inbox";
		bean.userid = friendchange.getUserid();
		bean.objuserid = friendchange.getFriuserid();
		bean.receivetime = 0;
		bean.updatetime = System.currentTimeMillis();
		bean.isofficical = 0;
		bean.istop = 0;
		bean.unreadcount = 0;
		bean.pushlinkurl = "";
		bean.msgrid = 0;
		bean.content = "";
		MsgSocketProtoBean.S_User_Msg userbean = friendchange.getFriendbean();
		// When the friend bean is absent, objuserface and objnick keep their empty defaults. When
		// it is present, the avatar comes from getBackimg, and the nick is the memo nick passed
		// through Md5Utils.decodeUrl.
		if (userbean != null) {
            bean.objuserface = userbean.getBackimg();
            bean.objnick = Md5Utils.decodeUrl(userbean.getMemonick());
		}
		return bean;
	}

	/**
	 * Both overloads only forward to the matching MsgConverBean constructor. This one takes a chat
	 * bean, and the other takes an upload result.
	 */
	public MsgConverBean createConverBean(int msgidentity, MsgChatBean chat){
		return new MsgConverBean(msgidentity, chat);
	}

	public MsgConverBean createConverBean(int msgidentity, UpResultBean upResult){
		return new MsgConverBean(msgidentity, upResult);
	}
}
