/*
 * Holds one chat message as stored in msgchatbean_tab, plus a few display-only fields without
 * column names, and defines the message-type codes. Sent codes equal the SC_MSG_TYPE values, and
 * received codes add 10 to them. Helper methods derive direction, online status, upload percent
 * and the preferred image path from the stored fields.
 */
package com.solrano.lxmessage.bean.msg;

import android.text.TextUtils;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

/**
 * 描述：聊天消息
 */
@DbTable(tableName = "msgchatbean_tab")
public class MsgChatBean {


	
	public static final int SC_MSG_TYPE_TEXT =1;//文本消息
	public static final int SC_MSG_TYPE_AUDIO =2;//语音消息
	public static final int SC_MSG_TYPE_IMAGE =3;//图片消息
	public static final int SC_MSG_TYPE_VIDIO =4;//视频消息
	public static final int SC_MSG_TYPE_LOCATION =5;//位置消息
	public static final int SC_MSG_TYPE_HONGBAO =6;//红包消息
	public static final int SC_MSG_TYPE_FILES =10;//其他类型的文件消息
	
	/**
	 * Each received code is the matching SC_MSG_TYPE value plus 10: text 1 gives 11, and files 10
	 * gives 20.
	 */
	public static final int RECIVER_TEXT_MSG = 11;// 接收的文本消息
	public static final int RECIVER_AUDIO_MSG = 12;// 接收的语音消息
	public static final int RECIVER_IMG_MSG = 13;// 接收的图片消息
	public static final int RECIVER_VEDIO_MSG = 14;// 接收的视频消息
	public static final int RECIVER_LOCATION_MSG = 15;// 接收的位置消息
	public static final int RECIVER_HONGBAO_MSG = 16;// 接收的红包消息
	public static final int RECIVER_FILE_MSG = 20;// 接收其他类型的文件

	
	/**
	 * The send codes repeat the SC_MSG_TYPE values one for one, so a sent text message and
	 * SC_MSG_TYPE_TEXT are both 1.
	 */
	public static final int SEND_TEXT_MSG = 1;// 发送的文本消息
	public static final int SEND_AUDIO_MSG = 2;// 发送的语音消息
	public static final int SEND_IMG_MSG = 3;// 发送的图片消息
	public static final int SEND_VEDIO_MSG = 4;// 发送的视频消息
	public static final int SEND_LOCATION_MSG = 5;// 发送的位置消息
	public static final int SEND_HONGBAO_MSG = 6;// 发送的红包消息
	public static final int SEND_FILE_MSG = 10;// 发送其他类型的文件

	/**
	 * rid is the only field in this class that carries DbIgnore as well as DbColumn.
	 */
	@DbColumn(name = "rid") @DbIgnore
	public int rid = 0;// 消息数据库rowid
	@DbColumn(name = "isofficical")
	public int isofficical = 0;//是否官方消息     0-否 ； 1-是
	@DbColumn(name = "unreadcount")
	public int unreadcount = 0;// 消息未读条数
	@DbColumn(name = "pushlinkurl")
	public String pushlinkurl = "";// 推送链接地址
	@DbColumn(name = "msgtype")
	public int msgtype = SC_MSG_TYPE_TEXT;// 消息类型
	@DbColumn(name = "msgidentity")
	public int msgidentity = 0;// 消息身份，2 表示在线消息
	/**
	 * isSendMsg reads this field: empty or 'outbox' means sent, and any other value means
	 * received.
	 */
	@DbColumn(name = "msgflag")
	public String msgflag = "";// 消息方向标识，收件箱：inbox；发件箱:outbox
	@DbColumn(name = "userid")
	public int userid = 0;//自己的id  登录后的用户id
	@DbColumn(name = "objuserid")
	public int objuserid = 0;// 对方的id
	@DbColumn(name = "objnick")
	public String objnick = "";// 对方昵称  
	@DbColumn(name = "objuserface")
	public String objuserface= "";// 对方头像
	@DbColumn(name = "localmsgid")
	public String localmsgid= "";// 消息本地标识
	@DbColumn(name = "msgid")
	public long msgid= 0;// 消息的id； 发送消息返回后才有值。
	@DbColumn(name = "content")
	public String content= "";// 消息内容
	@DbColumn(name = "errormsg")
	public String errormsg= "";// 发送消息返回后——空表示发送成功，否则为错误提示。
	@DbColumn(name = "sendstate")
	public int sendstate = 0;//发送状态
	@DbColumn(name = "fileext")
	public String fileext= "";// 文件后缀名
	@DbColumn(name = "filesize")
	public long filesize = 0;// 文件大小
	@DbColumn(name = "localpath")
	public String localpath= "";// 本地文件路径
	@DbColumn(name = "actpath")
	public String actpath= "";// 正常大图网络地址
	@DbColumn(name = "prevpath")
	public String prevpath= "";// 缩略图网络地址
	/**
	 * Amount moved so far, in the same unit as filesize; getUploadPersent divides it by filesize.
	 */
	@DbColumn(name = "updowndloaded")
	public long updowndloaded = 0;// 上传或下载文件大小
	@DbColumn(name = "updownstatus")
	public int updownstatus = 0;// 上传或下载文件状态
	@DbColumn(name = "duration")
	public int duration = 0;// 音频时间
	@DbColumn(name = "sescontent")
	public String sescontent= "";// 会话内容
	@DbColumn(name = "receivetime")
	public long receivetime = 0;// 后台接收消息时间
	@DbColumn(name = "writetime")
	public long writetime = 0;// 入库时间
	@DbColumn(name = "lexunmoney")
	public long lexunmoney = 0;// 红包金额--红包助手消息
	@DbColumn(name = "hongbaolinkurl")
	public String hongbaolinkurl= "";// 红包链接地址--红包助手消息
	/**
	 * Defaults to 1, so a new message counts as read until this is set to 0.
	 */
	@DbColumn(name = "readstatus")
	public int readstatus = 1;// 是否已读     1-已读； 0-未读
	
	/**
	 * These three fields have no DbColumn name, unlike the stored fields above.
	 */
	public boolean isShowMsgTime = false;	//是否显示时间
	public int isnotdisturb = 0;//是否免打扰  0-否；1-是
	public MsgSessionBean sessionBean;		//会话信息
	
	public MsgChatBean(){
		
	}
	/**
	 * Only msgidentity 2 counts as online; 0 and every other value return false.
	 */
	public boolean isOnlineMsg(){
		return msgidentity== 2;
	}
	/**
	 * A null or empty msgflag counts as outgoing, so a freshly built bean reads as sent; 'inbox'
	 * or any other text reads as received.
	 */
	public boolean isSendMsg(){
		return TextUtils.isEmpty(msgflag) || "outbox".equals(msgflag);
	}
	
	/**
	 * 获取图片上传的进度
	 * @return
	 */
	public int getUploadPersent(){
		// Returns 0 when either value is 0, which also keeps the division below from dividing by
		// zero.
		if(filesize == 0 || updowndloaded == 0) return 0;
		// Float math is truncated to int: 50 of 200 gives 25, and 1 of 3 gives 33. The result is
		// not capped, so a count above filesize gives more than 100.
		return (int) ((updowndloaded * 100.0f) / filesize);
	}
	
	/***
	 * 优先使用缩略图路径
	 */
	public String preferPrevImg(){
		// Falls back to actpath, which may itself be empty, when prevpath is null or empty.
		if(!TextUtils.isEmpty(prevpath)){
			return prevpath;
		}
		return actpath;
	}
	@Override
	public String toString() {
		return "MsgChatBean{" +
				"rid=" + rid +
				", isofficical=" + isofficical +
				", unreadcount=" + unreadcount +
				", pushlinkurl='" + pushlinkurl + '\'' +
				", msgtype=" + msgtype +
				", msgidentity=" + msgidentity +
				", msgflag='" + msgflag + '\'' +
				", userid=" + userid +
				", objuserid=" + objuserid +
				", objnick='" + objnick + '\'' +
				", objuserface='" + objuserface + '\'' +
				", localmsgid='" + localmsgid + '\'' +
				", msgid=" + msgid +
				", content='" + content + '\'' +
				", errormsg='" + errormsg + '\'' +
				", sendstate=" + sendstate +
				", fileext=" + fileext +
				", filesize=" + filesize +
				", localpath='" + localpath + '\'' +
				", updowndloaded=" + updowndloaded +
				", updownstatus='" + updownstatus + '\'' +
				", duration='" + duration + '\'' +
				", sescontent='" + sescontent + '\'' +
				", receivetime='" + receivetime + '\'' +
				", writetime='" + writetime + '\'' +
				", lexunmoney='" + lexunmoney + '\'' +
				", hongbaolinkurl='" + hongbaolinkurl + '\'' +
				", sessionBean=" + sessionBean +
				'}';
	}
}
