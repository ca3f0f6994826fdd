/*
 * Turns one chat message from the socket protobuf into the fields a stored chat row needs. The
 * constructor works out which side is the local user and copies times and text. It then unescapes
 * the text and, if the text is one tagged media block, splits it into path, size and duration and
 * sets the type code. Plain text is next checked for a red packet, and the session preview is
 * built last from the final type and content.
 */
package com.solrano.lxmessage.bean.msg;

import android.text.TextUtils;

import com.solrano.common.util.LogUtil;
import com.solrano.common.util.StringUtil;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;

import app.chat.ChatMsgUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *	客户端内部交互bean
 */
public class MsgPbBean {

    public MsgSocketProtoBean.S_Chat_Msg pbBean = null;
    public int userid = 0;
    public int objuserid = 0;
    public int msgtype = 1;//消息类型
    public String content = "";//消息内容
    public String sescontent = "";//会话内容
    public String actpath = "";// 正常大图网络地址
    public String prevpath = "";// 缩略图网络地址
    public String hongbaolinkurl = "";// 红包助手--URL地址
    public int duration = 0;// 语音或视频时长
    public long filesize = 0;
    public long receivetime = 0;// 收件时间
    public long writetime = 0;// 入库时间
    public int isofficical = 0;

    public MsgPbBean(MsgSocketProtoBean.S_Chat_Msg pbBean) {
        this.pbBean = pbBean;

        // With a known local user, the peer is whichever side is not that user; if the user is
        // neither sender nor receiver, the sender is taken as peer.
        userid = SocketConnectManager.getInstance().getUserId();
        if (userid != 0) {
            if (userid == pbBean.getSenderid()) {
                objuserid = pbBean.getReceiverid();
            } else {
                objuserid = pbBean.getSenderid();
            }
        } else {
            // With no local user id, ChatMsgUtils.getPeerId picks the peer, and the local user is
            // the other side of the message.
            objuserid = ChatMsgUtils.getPeerId(pbBean);
            if (objuserid == pbBean.getSenderid()) {
                userid = pbBean.getReceiverid();
            } else {
                userid = pbBean.getSenderid();
            }
        }
        receivetime = ChatMsgUtils.toMillis(pbBean.getReceivetime());
        // writetime is the moment of parsing, not a value from the packet.
        writetime = System.currentTimeMillis();
        content = pbBean.getMessage();
        isofficical = pbBean.getIsofficical();

        String msgrowcontent = StringUtil.unescape(pbBean.getMessage());
        // An empty unescaped text returns early: msgtype stays 1, content keeps the raw message,
        // and the red-packet check and sescontent are skipped, so sescontent stays empty.
        if (TextUtils.isEmpty(msgrowcontent)) {
            return;
        }
        content = msgrowcontent;


        // The whole text must be '(tag/)body(/tag)' with a tag of audio, img, video, file or
        // position in any case, and the opening and closing tags need not match.
        Pattern compile = Pattern.compile("^\\((audio|img|video|file|position)/\\)(.*?)\\(/(audio|img|video|file|position)\\)$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compile.matcher(msgrowcontent);
        if (matcher.find()) {
            String imgpathRegexString = null;
            String tagType = null;
            String prevImgString = null;
            try {
                tagType = matcher.group(1).toLowerCase(Locale.US);
            } catch (Throwable e) {
                LogUtil.log(e);
            }
            try {
                String contentRegexString = "";
                try {
                    contentRegexString = matcher.group(2);
                } catch (Throwable e) {
                    LogUtil.log(e);
                }

                if (!TextUtils.isEmpty(contentRegexString)) {
                    // The body splits on ';': part 0 is the path, part 1 the size and part 2 the
                    // duration. For '(img/)a/b.png;2048(/img)' this gives the path a/b.png and a
                    // filesize of 2048.
                    String[] contentRegexArray = contentRegexString.split(";");
                    for (int i = 0; i < contentRegexArray.length; i++) {
                        switch (i) {
                            case 0:
                                imgpathRegexString = contentRegexArray[0];
                                break;
                            case 1:
                                try {
                                    filesize = Long.parseLong(contentRegexArray[1]);
                                } catch (Throwable e) {
                                    // 非数字时保留默认值
                                }
                                break;
                            case 2:

                                try {
                                    duration = Integer.parseInt(contentRegexArray[2]);
                                } catch (Throwable e) {
                                    // 非数字时保留默认值
                                }
                                break;
                            case 3:
                                try {
                                    duration = Integer.parseInt(contentRegexArray[2]);
                                } catch (Throwable e) {
                                    // 非数字时保留默认值
                                }
                                break;
                            case 4:
                                prevImgString = contentRegexArray[3];
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.log(e);
            }
            if (!TextUtils.isEmpty(tagType)) {
                if ("audio".equals(tagType)) {
                    msgtype = 2;
                } else if ("img".equals(tagType)) {
                    msgtype = 3;
                    // An image gets its preview URL from ChatMsgUtils.toJpgUrl of the path; audio
                    // and file leave prevpath empty, and video sets it only when a preview part
                    // was parsed.
                    prevpath = ChatMsgUtils.toJpgUrl(imgpathRegexString);
                } else if ("video".equals(tagType)) {
                    msgtype = 4;
                    if (!TextUtils.isEmpty(prevImgString)) {
                        prevpath = prevImgString;
                    }
                } else if ("file".equals(tagType)) {
                    msgtype = 10;
                }

                // Position keeps the raw path as content and builds actpath with
                // ChatMsgUtils.getMapUrl; every other tag stores the path in actpath and clears
                // content.
                if ("position".equals(tagType)) {
                    msgtype = 5;
                    actpath = ChatMsgUtils.getMapUrl(imgpathRegexString);
                    //预览图片路径
                    prevpath = ChatMsgUtils.toJpgUrl(actpath);
                    content = imgpathRegexString;
                } else {
                    actpath = imgpathRegexString;
                    content = "";
                }
            }
        }
        // Runs only when no media tag set a type, and parses the raw packet text rather than the
        // unescaped copy; element 0 becomes the link and element 1 the content.
        if (msgtype == 1) {
            String[] hongbaoContent = ChatMsgUtils.parseRedPacket(this.pbBean.getMessage());
            if (hongbaoContent != null) {
                msgtype = 6;
                content = hongbaoContent[1];
                hongbaolinkurl = hongbaoContent[0];
            }
        }
        // Built last so it sees the final msgtype and content.
        sescontent = ChatMsgUtils.formatMsgPreview(msgtype, content);
    }
}
