package com.solrano.lxmessage.msgctr;

import android.content.Context;
import android.text.TextUtils;

import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.Md5Utils;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgChatFeedbackBean;
import com.solrano.lxmessage.bean.msg.MsgPbBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;

import app.chat.ChatMsgUtils;
import app.db2.DbManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 分发聊天服务器推送的数据(登录以外的指令): 入库, 更新会话, 通过 RxBus 通知界面。
 * 在 SocketConnectManager 的接收线程里调用。
 * <p>
 * "socket_msg_receive_upload_key": 1 收到的消息(MsgChatBean, 带 sessionBean), 2 发送结果(MsgChatFeedbackBean),
 * 5 会话资料更新(MsgSessionBean), 6 历史消息(List&lt;MsgChatBean&gt;), 7 公众号消息的会话(MsgSessionBean);
 * "update_session_view_key": 6 好友变更后的会话(MsgSessionBean), 7 好友解除(S_FriendChange_Msg);
 * "navi_unread_msg_count_key": 1 总未读数(Integer)。
 */
public class MsgReceiver {
    private final String logTag = getClass().getName() + "-";

    /** 记住的消息id上限 */
    private final int maxLastMsgIds = 500;
    /** 最近处理过的消息id: 服务器重复推送的消息不再入库和提示 */
    private final LinkedHashSet<Long> lastMsgIds = new LinkedHashSet<>();

    private static volatile MsgReceiver instance;

    public static MsgReceiver getInstance() {
        if (instance == null) {
            synchronized (MsgReceiver.class) {
                if (instance == null) {
                    instance = new MsgReceiver();
                }
            }
        }
        return instance;
    }

    private MsgReceiver() {
    }

    /**
     * 清除记住的消息id(重新登录聊天服务器、重新拉取七天消息前)
     */
    public void clearLastMsgIds() {
        synchronized (lastMsgIds) {
            lastMsgIds.clear();
        }
    }

    /**
     * @return false: 这条消息已经处理过
     */
    private boolean rememberMsgId(long msgid) {
        synchronized (lastMsgIds) {
            if (!lastMsgIds.add(msgid)) {
                return false;
            }
            if (lastMsgIds.size() > maxLastMsgIds) {
                Iterator<Long> it = lastMsgIds.iterator();
                it.next();
                it.remove();
            }
            return true;
        }
    }

    /**
     * 分发一条服务器数据
     */
    public void dispatch(com.solrano.lxmessage.bean.proto.MsgPbBean bean) {
        if (bean == null) {
            return;
        }
        byte[] buffer = bean.getBuffer() == null ? new byte[0] : bean.getBuffer();
        try {
            if (bean.getMainCMD() == 31) {
                switch (bean.getSubCMD()) {
                    case 1://发送消息的结果
                    case 6://发送红包的结果
                        dealSendResult(MsgSocketProtoBean.S_SendChat_Msg.parseFrom(buffer));
                        break;
                    case 2://新消息
                        dealChat(MsgSocketProtoBean.S_Chat_Msg.parseFrom(buffer), true);
                        refreshUnreadCount();
                        break;
                    case 3://七天内的消息
                        for (MsgSocketProtoBean.S_Chat_Msg chat : MsgSocketProtoBean.S_ChatList_Msg.parseFrom(buffer).getChatlistList()) {
                            dealChat(chat, false);
                        }
                        refreshUnreadCount();
                        break;
                    case 5://历史消息
                        dealHistory(MsgSocketProtoBean.S_ChatList_Msg.parseFrom(buffer));
                        break;
                    case 7://好友变更
                        dealFriendChange(MsgSocketProtoBean.S_FriendChange_Msg.parseFrom(buffer));
                        break;
                    default:
                        break;
                }
            } else if (bean.getMainCMD() == 32 && bean.getSubCMD() == 1) {
                dealUserInfo(MsgSocketProtoBean.S_User_Msg.parseFrom(buffer));
            }
        } catch (Throwable t) {
            LogUtil.logAll(logTag, "dispatch()-", bean, "-", t);
        }
    }

    /**
     * 发送结果: 更新消息的状态和msgid
     */
    private void dealSendResult(MsgSocketProtoBean.S_SendChat_Msg result) {
        MsgSocketProtoBean.S_Result_Msg rb = result.getResultbean();
        int sendstate = rb.getIssuccess() == 1 ? 1 : -1;
        String errormsg = sendstate == 1 ? "" : rb.getErrormsg();
        long receivetime = ChatMsgUtils.toMillis(result.getReceivetime());
        DbManager.getInstance().getMsgChatDao().updateMsgState(result.getLocalmsgid(), result.getMsgid(),
                sendstate, errormsg, result.getHongbaolinkurl(), receivetime);
        MsgChatFeedbackBean feedback = new MsgChatFeedbackBean(sendstate, result.getLocalmsgid(),
                result.getMsgid(), errormsg, receivetime);
        feedback.setHongbaolinkurl(result.getHongbaolinkurl());
        RxBus.getInstance().post("socket_msg_receive_upload_key", new RxBean(2, feedback));
    }

    /**
     * 收到一条消息: 公众号消息只更新会话, 其它消息入库并更新会话
     *
     * @param online true: 服务器实时推送的消息, 需要回执
     */
    private void dealChat(MsgSocketProtoBean.S_Chat_Msg chat, boolean online) {
        if (SocketConnectManager.getInstance().getUserId() == 0) {
            return;
        }
        if (chat.getMsgid() != 0 && !rememberMsgId(chat.getMsgid())) {
            return;
        }
        MsgPbBean pbBean = new MsgPbBean(chat);
        // A message already stored (from an earlier batch) is neither stored nor counted again.
        if (DbManager.getInstance().getMsgChatDao().exists(pbBean.userid, pbBean.objuserid, chat.getMsgid())) {
            return;
        }
        boolean reading = isChattingWith(pbBean.objuserid);
        // Messages of this user himself and those of the open chat add no unread count.
        MsgSessionBean session = MsgBeanFactory.getInstance().createSessionFromPb(pbBean,
                reading || "outbox".equals(chat.getMsgflag()));
        if (pbBean.isofficical == 1) {
            DbManager.getInstance().getMsgSessionDao().saveSession(session, true);
            RxBus.getInstance().post("socket_msg_receive_upload_key", new RxBean(7, session));
        } else {
            List<MsgPbBean> pblist = new ArrayList<>();
            pblist.add(pbBean);
            List<MsgChatBean> stored = DbManager.getInstance().getMsgChatDao().insertAll(pblist, false);
            MsgChatBean chatBean = stored == null || stored.isEmpty()
                    ? MsgBeanFactory.getInstance().createChatFromPb(pbBean) : stored.get(0);
            DbManager.getInstance().getMsgSessionDao().saveSession(session, true);
            if (session.isofficical == 200) {
                session.totalunreadcount = strangerUnreadCount(session.userid);
            }
            chatBean.sessionBean = session;
            RxBus.getInstance().post("socket_msg_receive_upload_key", new RxBean(1, chatBean));
        }
        if (online) {
            ChatMsgManager.getInstance().sendFeedback(chat.getSenderid(), chat.getReceiverid(), chat.getMsgflag(),
                    chat.getMsgid(), reading ? 1 : 0);
        }
        if (TextUtils.isEmpty(session.objuserface)) {
            ChatMsgManager.getInstance().requestUserMsg(session.objuserid);
        }
    }

    /**
     * 历史消息: 入库后按msgid从小到大交给聊天界面
     */
    private void dealHistory(MsgSocketProtoBean.S_ChatList_Msg history) {
        List<MsgPbBean> pblist = new ArrayList<>();
        for (MsgSocketProtoBean.S_Chat_Msg chat : history.getChatlistList()) {
            pblist.add(new MsgPbBean(chat));
        }
        List<MsgChatBean> list = DbManager.getInstance().getMsgChatDao().insertAll(pblist, false);
        if (list == null) {
            list = new ArrayList<>();
        }
        Collections.sort(list, new Comparator<MsgChatBean>() {
            @Override
            public int compare(MsgChatBean a, MsgChatBean b) {
                return a.msgid < b.msgid ? -1 : (a.msgid == b.msgid ? 0 : 1);
            }
        });
        RxBus.getInstance().post("socket_msg_receive_upload_key", new RxBean(6, list));
    }

    /**
     * 好友变更: 成为好友时会话移到会话列表, 解除时删除会话
     */
    private void dealFriendChange(MsgSocketProtoBean.S_FriendChange_Msg change) {
        if (change.getChangetype() == 1) {
            MsgSessionBean session = DbManager.getInstance().getMsgSessionDao().querySession(change.getUserid(), change.getFriuserid());
            if (session == null) {
                session = MsgBeanFactory.getInstance().createSessionFromFriendChange(change);
            } else {
                session.isofficical = 0;
            }
            DbManager.getInstance().getMsgSessionDao().saveSession(session, false);
            RxBus.getInstance().post("update_session_view_key", new RxBean(6, session));
        } else {
            DbManager.getInstance().getMsgSessionDao().deleteSession(change.getUserid(), change.getFriuserid());
            RxBus.getInstance().post("update_session_view_key", new RxBean(7, change));
        }
        // 好友库里还没有这次变更: 好友列表从服务器重新加载
        RxBus.getInstance().post("refresh_friend_list", new RxBean(1));
        refreshUnreadCount();
    }

    /**
     * 用户资料: 更新会话的昵称和头像
     */
    private void dealUserInfo(MsgSocketProtoBean.S_User_Msg user) {
        int selfId = SocketConnectManager.getInstance().getUserId();
        if (selfId == 0 || user.getUserid() == 0) {
            return;
        }
        DbManager.getInstance().getMsgSessionDao().updateUserInfo(selfId, user.getUserid(),
                Md5Utils.decodeUrl(user.getMemonick()), user.getBackimg());
        MsgSessionBean session = DbManager.getInstance().getMsgSessionDao().querySession(selfId, user.getUserid());
        if (session == null) {
            return;
        }
        // Posted with no unread of its own, so the lists keep their counts.
        session.unreadcount = 0;
        if (session.isofficical == 200) {
            session.totalunreadcount = strangerUnreadCount(selfId);
        }
        RxBus.getInstance().post("socket_msg_receive_upload_key", new RxBean(5, session));
    }

    private int strangerUnreadCount(int userid) {
        int total = 0;
        List<MsgSessionBean> list = DbManager.getInstance().getMsgSessionDao().querySessions(userid, 2);
        if (list != null) {
            for (MsgSessionBean bean : list) {
                total += bean.unreadcount;
            }
        }
        return total;
    }

    /**
     * 是否正在和此人聊天(聊天界面打开着)
     */
    private boolean isChattingWith(int objuserid) {
        Context context = BaseApplication.getAppContext();
        return context instanceof BaseApplication && ((BaseApplication) context).getChattingUserId() == objuserid;
    }

    /**
     * 重新计算总未读数, 通过 "navi_unread_msg_count_key" 发出
     */
    public void refreshUnreadCount() {
        Observable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        int userId = SocketConnectManager.getInstance().getUserId();
                        if (userId == 0) {
                            return 0;
                        }
                        int count = DbManager.getInstance().getMsgSessionDao().getUnreadCount(userId);
                        return count < 0 ? 0 : count;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        RxBus.getInstance().post("navi_unread_msg_count_key", new RxBean(1, count));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.log(throwable);
                    }
                });
    }
}
