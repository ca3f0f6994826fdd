/*
 * Turns outgoing chat actions into queued send requests and, when the queue hands them back, saves
 * and transmits them. The public send methods build a MsgChatBean through MsgBeanFactory and
 * attach a session bean. Each one wraps the bean in a MsgConverBean for
 * SocketConnectManager.addSendMsg and posts an update_session_view_key event, so views show the
 * message before anything reaches the server. The request methods build a protobuf and queue it as
 * Type_Pbdata_SendDerect with a main and sub command. dealSendMsg is the consuming side:
 * prepareMsg saves the message and its session and may start an upload, then buildChatProto
 * encodes the content, and the proto goes out only while logged in.
 */
package com.solrano.lxmessage.msgctr;

import android.text.TextUtils;

import app.db2.DbManager;
import app.message.CacheFileUtils;

import com.google.protobuf.AbstractMessageLite;
import com.solrano.common.base.RxBean;
import com.solrano.common.socketupload.SocketUploadManager;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.BitmapUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgConverBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;

import java.io.File;

/**
 * Builds outgoing chat messages and queues them as MsgConverBean through addSendMsg. dealSendMsg
 * then handles each queued item by its type: 7 is text or forward, 8 is a file or hongbao, 11 is a
 * resend, 9 is an upload result and 10 is a raw proto.
 */
public class ChatMsgManager {
    private String logTag = getClass().getName() + "-";

    /**
     * Copies a message to another friend. The type and content come from chatBean, the sender is
     * the current user, and isofficical is 0. The local, preview and remote paths are copied, so
     * the new bean points at the same files. The bean is then queued and returned through
     * updateSession.
     */
    public MsgChatBean forwardMsg(FriendInfoBean friend, MsgChatBean chatBean) {
        MsgChatBean forwardBean = MsgBeanFactory.getInstance().createOutgoingChat(chatBean.msgtype, SocketConnectManager.getInstance().getUserId(), friend.getFriuserid(), friend.getFrinick(), friend.getImg(), chatBean.content, 0);
        forwardBean.prevpath = chatBean.prevpath;
        forwardBean.localpath = chatBean.localpath;
        if (forwardBean.msgtype == MsgChatBean.SC_MSG_TYPE_LOCATION) {
            // Location content has four "|||"-separated parts; only the first three are forwarded
            String[] strings = chatBean.content.split("\\|\\|\\|");
            // Content without exactly four parts is forwarded unchanged. Example: a|||b|||c|||d
            // becomes a|||b|||c.
            if (strings != null && strings.length == 4) {
                forwardBean.content = strings[0] + "|||" + strings[1] + "|||" + strings[2];
            }
            forwardBean.actpath = chatBean.actpath;
        } else {
            forwardBean.actpath = chatBean.actpath;
        }
        return updateSession(forwardBean);
    }
    /**
     * The message type is the literal 1. The bean is returned as soon as it is queued, not after
     * it is sent.
     */
    public MsgChatBean sendTextMsg(int objUserId, String objNick, String objFace, String textContent, int isOfficical) {
        MsgChatBean msgBean = MsgBeanFactory.getInstance().createOutgoingChat(1, SocketConnectManager.getInstance().getUserId(), objUserId, objNick, objFace, textContent, isOfficical);
        return updateSession(msgBean);
    }
    /**
     * Builds the session from the chat bean's own fields, queues the chat as Type_MsgChat, and
     * posts an RxBean of type 1 so session views refresh. The rid used here is whatever the
     * factory set, because prepareMsg assigns the database rid later.
     */
    private MsgChatBean updateSession(MsgChatBean chatBean) {
        chatBean.sessionBean = MsgBeanFactory.getInstance().createOutgoingSession(SocketConnectManager.getInstance().getUserId(), chatBean.objuserid, chatBean.objnick, chatBean.objuserface, chatBean.sescontent, chatBean.rid, chatBean.msgtype, chatBean.isofficical);
        SocketConnectManager.getInstance().addSendMsg(MsgBeanFactory.getInstance().createConverBean(MsgConverBean.Type_MsgChat, chatBean));
        RxBus.getInstance().post("update_session_view_key", new RxBean(1, chatBean));
        return chatBean;
    }

    /**
     * Requeues an existing message as Type_ResendMsg. For any message other than text or hongbao,
     * the upload callback is registered first, because prepareMsg may start the file upload again
     * during the resend.
     */
    public void sendMsgUpdate(MsgChatBean msg) {
        if (msg != null && msg.msgtype != MsgChatBean.SC_MSG_TYPE_TEXT && msg.msgtype != MsgChatBean.SC_MSG_TYPE_HONGBAO) {
            SocketConnectManager.getInstance().registerUploadCallback();
        }
        SocketConnectManager.getInstance().addSendMsg(MsgBeanFactory.getInstance().createConverBean(MsgConverBean.Type_ResendMsg, msg));
        RxBus.getInstance().post("update_session_view_key", new RxBean(1, msg));
    }

    /**
     * File-type entry point; the money argument is fixed at 0.
     */
    public MsgChatBean sendMsg(int msgtype, int objuserid, String objnick, String objface, String localpath, String content, int isofficical) {
        return sendChatMsgInternal(msgtype, objuserid, objnick, objface, localpath, content, 0L, isofficical);
    }
    /**
     * localpath is passed as empty, so prepareMsg never starts an upload for this message. actface
     * fills the peer face argument.
     */
    public MsgChatBean sendHongbaoMsg(int objuserid, String objnick, String actface, String content, long solranoMoney, int isofficical) {
        return sendChatMsgInternal(MsgChatBean.SC_MSG_TYPE_HONGBAO, objuserid, objnick, actface, "", content, solranoMoney, isofficical);
    }
    /**
     * Follows the same queue-and-post path as updateSession, but queues the bean as
     * Type_MsgMedia_Stroe instead of Type_MsgChat and passes localpath and money to the factory.
     * For every type except hongbao, the upload callback is registered before queueing.
     */
    private MsgChatBean sendChatMsgInternal(int msgtype, int objuserid, String objnick, String objface, String localpath, String content, long solranoMoney, int isofficical) {
        if (msgtype != MsgChatBean.SC_MSG_TYPE_HONGBAO) {
            SocketConnectManager.getInstance().registerUploadCallback();
        }
        int userId = SocketConnectManager.getInstance().getUserId();

        final MsgChatBean chatBean = MsgBeanFactory.getInstance().createOutgoingFileChat(msgtype, userId, objuserid, objnick, objface, localpath, content, solranoMoney, isofficical);
        chatBean.sessionBean = MsgBeanFactory.getInstance().createOutgoingSession(userId, chatBean.objuserid, chatBean.objnick, chatBean.objuserface, chatBean.sescontent, chatBean.rid, chatBean.msgtype, chatBean.isofficical);

        SocketConnectManager.getInstance().addSendMsg(MsgBeanFactory.getInstance().createConverBean(MsgConverBean.Type_MsgMedia_Stroe, chatBean));
        RxBus.getInstance().post("update_session_view_key", new RxBean(1, chatBean));
        return chatBean;
    }
    /**
     * Clears MsgReceiver's stored last message ids before queueing the request. All chat requests
     * in this class use main command 31; only requestUserMsg uses 32.
     */
    public void requestSevenDayMsgs() {
        MsgReceiver.getInstance().clearLastMsgIds();
        MsgSocketProtoBean.C_GetSevenDay_Msg msg = MsgSocketProtoBean.C_GetSevenDay_Msg.newBuilder()
                .setSenderid(SocketConnectManager.getInstance().getUserId())
                .build();

        SocketConnectManager.getInstance().addSendMsg(new MsgConverBean(MsgConverBean.Type_Pbdata_SendDerect, 31, 1003, msg));
    }
    /**
     * Every argument goes straight into the proto, and the proto is queued for direct send under
     * 31/1002.
     */
    public void sendFeedback(int senderid, int receiverid, String msgflag, long msgid, int isallread) {
        MsgSocketProtoBean.C_Feedback_Chat_Msg msg = MsgSocketProtoBean.C_Feedback_Chat_Msg.newBuilder()
                .setSenderid(senderid)
                .setReceiverid(receiverid)
                .setMsgflag(msgflag)
                .setMsgid(msgid)
                .setIsallread(isallread)
                .build();
        SocketConnectManager.getInstance().addSendMsg(new MsgConverBean(MsgConverBean.Type_Pbdata_SendDerect, 31, 1002, msg));
    }
    /**
     * The parameters are declared receiver first, but the proto is filled sender first, so callers
     * must follow the declared order.
     */
    public void sendReadMsg(int receiverId, int senderId) {
        MsgSocketProtoBean.C_Read_Msg msg = MsgSocketProtoBean.C_Read_Msg.newBuilder()
                .setSenderid(senderId)
                .setReceiverid(receiverId)
                .build();
        SocketConnectManager.getInstance().addSendMsg(new MsgConverBean(MsgConverBean.Type_Pbdata_SendDerect, 31, 1004, msg));
    }
    /**
     * The peer goes in the sender field and the current user in the receiver field. msgid is sent
     * as maxmsgid.
     */
    public void requestHistoryChat(int receiverId, long msgid) {
        MsgSocketProtoBean.C_HistoryChat_Msg msg = MsgSocketProtoBean.C_HistoryChat_Msg.newBuilder()
                .setSenderid(receiverId)
                .setReceiverid(SocketConnectManager.getInstance().getUserId())
                .setMaxmsgid(msgid)
                .build();
        SocketConnectManager.getInstance().addSendMsg(new MsgConverBean(MsgConverBean.Type_Pbdata_SendDerect, 31, 1005, msg));
    }
    public void requestUserMsg(int userid) {
        // A zero id is ignored and nothing is queued. prepareMsg relies on this when a session has
        // no peer id.
        if (userid == 0) {
            return;
        }
        MsgSocketProtoBean.C_User_Msg msg = MsgSocketProtoBean.C_User_Msg.newBuilder().setUserid(userid).build();
        SocketConnectManager.getInstance().addSendMsg(new MsgConverBean(MsgConverBean.Type_Pbdata_SendDerect, 32, 1001, msg));
    }

    /**
     * Runs once for each queued MsgConverBean, and a null payload is dropped. chatBean is set only
     * when the payload is a MsgChatBean. For upload results and raw protos it stays null, and
     * those cases read needSendBean themselves.
     */
    public void dealSendMsg(MsgConverBean msgConverBean) {
        Object needSendBean = msgConverBean.getNeedSendBean();
        if (needSendBean == null) {
            return;
        }
        MsgChatBean chatBean = null;
        if (needSendBean instanceof MsgChatBean) {
            chatBean = (MsgChatBean) needSendBean;
        }
        switch (msgConverBean.getType()) {
            case 7:
                // prepareMsg runs even when logged out, so the message is still stored and any
                // upload is queued; only the network send depends on login.
                prepareMsg(chatBean);
                if (SocketConnectManager.getInstance().isLoggedIn()) {
                    AbstractMessageLite chatProto = buildChatProto(chatBean);
                    SocketConnectManager.getInstance().sendMsgToServer(31, 1001, chatProto);
                }
                break;

            case 8:
                prepareMsg(chatBean);
                // In this case only a hongbao goes to the server right away. Other types wait for
                // an UpResultBean to arrive in case 9.
                if (SocketConnectManager.getInstance().isLoggedIn() && chatBean.msgtype == MsgChatBean.SC_MSG_TYPE_HONGBAO) {
                    SocketConnectManager.getInstance().sendMsgToServer(31, 1006, buildChatProto(chatBean));
                }
                break;

            case 11:
                // The stored copy is preferred over the queued bean, because its upload state and
                // actpath may have changed since the bean was queued. The queued bean is used when
                // no row matches the local id.
                if (SocketConnectManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(chatBean.localmsgid)) {
                    MsgChatBean dbChatBean = DbManager.getInstance().getMsgChatDao().getByLocalId(SocketConnectManager.getInstance().getUserId(), chatBean.localmsgid);
                    if (dbChatBean == null) {
                        dbChatBean = chatBean;
                    }
                    prepareMsg(dbChatBean);
                    // Text is sent at once. A file message is sent here only if its upload status
                    // is 5 and it has a remote path; otherwise prepareMsg has just queued the
                    // upload, and case 9 sends it later.
                    if (dbChatBean.msgtype == MsgChatBean.SC_MSG_TYPE_TEXT || (dbChatBean.updownstatus == 5 && !TextUtils.isEmpty(dbChatBean.actpath))) {
                        SocketConnectManager.getInstance().sendMsgToServer(31, 1001, buildChatProto(dbChatBean));
                    } else if (dbChatBean.msgtype == MsgChatBean.SC_MSG_TYPE_HONGBAO) {
                        SocketConnectManager.getInstance().sendMsgToServer(31, 1006, buildChatProto(dbChatBean));
                    }
                } else {
                    LogUtil.log(logTag + "dealSendMsg()-localmsgid==null");
                }
                break;

            case 9: {
                UpResultBean upResultBean = null;
                if (needSendBean instanceof UpResultBean) {
                    upResultBean = (UpResultBean) needSendBean;
                }
                // The upload state is saved whatever the status is; only status 5 goes on toward a
                // send.
                DbManager.getInstance().getMsgChatDao().updateUploadState(upResultBean);
                if (upResultBean.uploadSatusCode != 5) {
                    break;
                }
                if (TextUtils.isEmpty(upResultBean.actpath)) {
                    LogUtil.log(logTag + "dealSendMsg()-上传成功,但actpath==null");
                    break;
                }
                if (!SocketConnectManager.getInstance().isLoggedIn() || TextUtils.isEmpty(upResultBean.localmsgid)) {
                    break;
                }
                // The message is reloaded by its local id, so the proto is built from the stored
                // row after updateUploadState has run.
                MsgChatBean dbChatBean = DbManager.getInstance().getMsgChatDao().getByLocalId(SocketConnectManager.getInstance().getUserId(), upResultBean.localmsgid);
                if (dbChatBean == null) {
                    break;
                }
                AbstractMessageLite chatProto = buildChatProto(dbChatBean);
                SocketConnectManager.getInstance().sendMsgToServer(31, 1001, chatProto);
                break;
            }

            case 10:
                // A raw proto carries its own main and sub commands. When logged out, nothing is
                // sent for this item.
                if (SocketConnectManager.getInstance().isLoggedIn()) {
                    AbstractMessageLite protoData = null;
                    if (needSendBean instanceof AbstractMessageLite) {
                        protoData = (AbstractMessageLite) needSendBean;
                    }
                    SocketConnectManager.getInstance().sendMsgToServer(msgConverBean.getMainCMD(), msgConverBean.getSubCMD(), protoData);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns null for a null bean. A hongbao becomes C_Hongbao_Msg carrying lexunmoney. Every
     * other type becomes C_Chat_Msg: its message string is the plain text, or for other types a
     * string built from actpath.
     */
    private AbstractMessageLite buildChatProto(MsgChatBean msgBean) {
        if (msgBean == null) {
            return null;
        }
        if (msgBean.msgtype == MsgChatBean.SC_MSG_TYPE_HONGBAO) {
            return MsgSocketProtoBean.C_Hongbao_Msg.newBuilder()
                    .setSenderid(SocketConnectManager.getInstance().getUserId())
                    .setReceiverid(msgBean.objuserid)
                    .setMessage(msgBean.content)
                    .setLexunmoney(msgBean.lexunmoney)
                    .setLocalmsgid(msgBean.localmsgid)
                    .build();
        }
        String content = msgBean.content;
        if (msgBean.msgtype != MsgChatBean.SC_MSG_TYPE_TEXT) {
            // Location and file messages keep their content ahead of the remote path, joined by
            // |||. Any other non-text type sends only actpath.
            if (msgBean.msgtype == MsgChatBean.SC_MSG_TYPE_LOCATION || msgBean.msgtype == MsgChatBean.SC_MSG_TYPE_FILES) {
                content = msgBean.content + "|||" + msgBean.actpath;
            } else {
                content = msgBean.actpath;
            }
            // Audio, video and file messages also carry size and duration; image and location do not
            String fileInfo = content + ";" + msgBean.filesize + ";" + msgBean.duration;
            // Only types 2, 3, 4, 5 and 10 are wrapped in tags; any other non-text type is sent as
            // the bare content. Example: a video with actpath v.mp4, filesize 2048 and duration 15
            // becomes (video/)v.mp4;2048;15(/video).
            switch (msgBean.msgtype) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 10:
                    String imageFlag = "(img/)";
                    String videoFlag = "(video/)";
                    String audioFlag = "(audio/)";
                    String locFlag = "(position/)";
                    String fileFlag = "(file/)";
                    switch (msgBean.msgtype) {
                        case 2:
                            // Every .aac in the joined string is replaced, so a.aac;100;3 becomes
                            // (audio/)a.mp3;100;3(/audio).
                            content = audioFlag + fileInfo.replace(".aac", ".mp3") + "(/audio)";
                            break;
                        case 3:
                            content = imageFlag + content + "(/img)";
                            break;
                        case 4:
                            content = videoFlag + fileInfo + "(/video)";
                            break;
                        case 5:
                            // With content x|||y|||z and actpath p, the result is
                            // (position/)x|||y|||z|||p(/position).
                            content = locFlag + content + "(/position)";
                            break;
                        case 10:
                            content = fileFlag + fileInfo + "(/file)";
                            break;
                        default:
                            break;
                    }
                    break;

            }
        }
        MsgSocketProtoBean.C_Chat_Msg chatMsg = MsgSocketProtoBean.C_Chat_Msg.newBuilder()
                .setSenderid(SocketConnectManager.getInstance().getUserId())
                .setReceiverid(msgBean.objuserid)
                .setMessage(content)
                .setLocalmsgid(msgBean.localmsgid)
                .build();
        return chatMsg;
    }
    /**
     * Saves the message, starts its upload when needed, then saves its session. A non-negative row
     * id from saveMsg becomes rid; a negative one leaves rid as it was. An upload starts only for
     * types other than text and hongbao, whose status is not 5 and whose local file exists.
     */
    private void prepareMsg(MsgChatBean msgBean) {
        long insertDbMsgRowId = DbManager.getInstance().getMsgChatDao().saveMsg(msgBean);
        if (insertDbMsgRowId >= 0) {
            msgBean.rid = (int) insertDbMsgRowId;
        }
        if (msgBean.msgtype != MsgChatBean.SC_MSG_TYPE_TEXT && msgBean.msgtype != MsgChatBean.SC_MSG_TYPE_HONGBAO && msgBean.updownstatus != 5
                && ! TextUtils.isEmpty(msgBean.localpath) && new File(msgBean.localpath).exists()) {
            String needUploadFile = msgBean.localpath;
            int receiverId = msgBean.objuserid;
            String localmsgid = msgBean.localmsgid;
            // Compression runs only when saveMsg did not return -1. If compression throws, the
            // original file is uploaded and the bean keeps its old path and size.
            if (msgBean.msgtype == MsgChatBean.SC_MSG_TYPE_IMAGE && insertDbMsgRowId != -1) {
                // Images are compressed into the cache before upload
                final String cachePath = CacheFileUtils.buildCachePath(msgBean.objuserid) + File.separator + System.currentTimeMillis() + ".jpg";
                try {
                    BitmapUtil.compressImageFile(needUploadFile, cachePath, 1024, false);
                    msgBean.localpath = cachePath;
                    msgBean.filesize = new File(cachePath).length();
                    // The new path and size are written back before the upload starts, so a later
                    // reload by local id sees the compressed file.
                    DbManager.getInstance().getMsgChatDao().update(msgBean);
                    needUploadFile = cachePath;
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
            }
            // The localmsgid passed here is the key case 9 uses to find this row when the upload
            // result comes back.
            SocketUploadManager.getInstance().addUserFileTask(SocketConnectManager.getInstance().getUserId(), receiverId, needUploadFile, localmsgid);
        }
        // A bean without a session gets a new one here, built with the rid assigned above.
        if (msgBean.sessionBean == null) {
            msgBean.sessionBean = MsgBeanFactory.getInstance().createOutgoingSession(SocketConnectManager.getInstance().getUserId(), msgBean.objuserid, msgBean.objnick, msgBean.objuserface, msgBean.sescontent, msgBean.rid, msgBean.msgtype, msgBean.isofficical);
        }
        DbManager.getInstance().getMsgSessionDao().saveSession(msgBean.sessionBean, false);
        // An empty peer face on the session triggers a user-info request for that peer.
        if (TextUtils.isEmpty(msgBean.sessionBean.objuserface)) {
            ChatMsgManager.getInstance().requestUserMsg(msgBean.sessionBean.objuserid);
        }
    }
    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private static volatile ChatMsgManager sInstance;
    public static ChatMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatMsgManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatMsgManager();
                }
            }
        }
        return sInstance;
    }
}
