/*
 * Feeds server chat messages straight into MsgReceiver.dispatch, without a socket, and checks what
 * lands in DbManager's session and chat tables and on the RxBus. Each test gets a fresh user id,
 * written by reflection into SocketConnectManager, so rows that earlier tests left in the shared
 * database do not mix in. The receiver's memory of message ids is cleared and a bus listener
 * collects events before every test. chat() builds one message whose flag, unread count and nick
 * depend on whether it is addressed to self; push() dispatches one such message and sevenDays() a
 * list of them.
 */
package com.solrano.lxmessage;

import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.bean.proto.MsgPbBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.MsgBeanFactory;
import com.solrano.lxmessage.msgctr.MsgReceiver;
import com.solrano.lxmessage.msgctr.SocketConnectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.db2.DbManager;
import app.friend2.MsgSessionAdapter;
import app.msgdb.MsgSessionDao;
import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules the chat tests rest on: how MsgReceiver and the session table count unread messages, in which
 * order sessions are listed, and that a message the server gives twice is kept and counted once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatStoreTest {
    /**
     * Static, so successive test instances in one JVM take 1001, 1002 and so on; each id is used
     * by exactly one test.
     */
    private static int nextUser = 1001;
    /** A user of his own per test: the message DB (DbManager) outlives a test. */
    private final int self = nextUser++;
    /**
     * Filled by the bus subscriber in loggedIn; messageSeenTwiceIsKeptOnce counts the type-1
     * events in it.
     */
    private final List<RxBean> events = new ArrayList<>();

    @Before
    public void loggedIn() throws Exception {
        // cachedUserId is private, so it is written by reflection; there is no login step at all.
        Field f = SocketConnectManager.class.getDeclaredField("cachedUserId");
        f.setAccessible(true);
        f.setInt(SocketConnectManager.getInstance(), self);
        // Forgets message ids remembered from earlier dispatches; messageSeenTwiceIsKeptOnce shows
        // this memory is what drops a repeated push.
        MsgReceiver.getInstance().clearLastMsgIds();
        Observable<RxBean> bus = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
        bus.subscribe(events::add);
    }

    /**
     * Example: chat(1, 2002, self, 0) is incoming, with flag "inbox", unread 1 and nick
     * "nick2002". chat(3, self, 2002, 0) is outgoing, with flag "outbox", unread 0 and the same
     * nick, because the nick always names the other party. receivetime is 1500 + msgid, so a
     * larger id is newer.
     */
    private MsgSocketProtoBean.S_Chat_Msg chat(long msgid, int from, int to, int isofficical) {
        return MsgSocketProtoBean.S_Chat_Msg.newBuilder().setMsgid(msgid).setSenderid(from).setReceiverid(to)
                .setMessage("text " + msgid).setReceivetime(1500 + msgid).setMsgflag(to == self ? "inbox" : "outbox")
                .setMsgidentity(2).setUnreadcount(to == self ? 1 : 0).setIsofficical(isofficical)
                .setNick("nick" + (to == self ? from : to)).setFace("http://img.example/f.png").build();
    }

    private static void push(MsgSocketProtoBean.S_Chat_Msg chat) {
        // Differs from sevenDays only in the third code and the payload: here a single S_Chat_Msg,
        // there an S_ChatList_Msg.
        MsgReceiver.getInstance().dispatch(new MsgPbBean(3, 31, 2, chat.toByteArray()));
    }

    private static void sevenDays(MsgSocketProtoBean.S_Chat_Msg... chats) {
        MsgSocketProtoBean.S_ChatList_Msg.Builder list = MsgSocketProtoBean.S_ChatList_Msg.newBuilder();
        for (MsgSocketProtoBean.S_Chat_Msg chat : chats) {
            list.addChatlist(chat);
        }
        // Sends every given message in one list payload through the same dispatch entry point.
        MsgReceiver.getInstance().dispatch(new MsgPbBean(3, 31, 3, list.build().toByteArray()));
    }

    private int unread(int objuserid) {
        MsgSessionBean session = DbManager.getInstance().getMsgSessionDao().querySession(self, objuserid);
        // -1 means no session row exists, which keeps a missing row apart from a row with zero
        // unread.
        return session == null ? -1 : session.unreadcount;
    }

    @Test
    public void unreadCounting() {
        push(chat(1, 2002, self, 0));
        push(chat(2, 2002, self, 0));
        push(chat(3, self, 2002, 0)); // his own message, sent from another device
        // Two incoming messages from 2002, each with unread 1, give 2; the outgoing message 3 adds
        // nothing.
        assertEquals(2, unread(2002));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setChattingUserId(3003); // the chat with 3003 is open
        // With 3003 set as the user being chatted with, message 4 from 3003 is stored with unread
        // 0.
        push(chat(4, 3003, self, 0));
        assertEquals(0, unread(3003));
        push(chat(5, 4004, self, 200)); // strangers: folded into one row holding their sum
        push(chat(6, 5005, self, 200));
        MsgSessionDao dao = DbManager.getInstance().getMsgSessionDao();
        // 4 = 2 for 2002, 0 for 3003 and 2 for the folded strangers' row, which holds messages 5
        // and 6.
        assertEquals(4, dao.getUnreadCount(self));
        // Messages 5 and 6 are the newest, so the folded row comes first; its objuserid is -10000.
        MsgSessionBean folded = dao.querySessions(self, 1).get(0);
        assertEquals(-10000, folded.objuserid);
        assertEquals(2, folded.unreadcount);
        dao.markRead(self, 2002);
        // Marking 2002 read removes its 2, leaving the folded row's 2; marking -10000 read clears
        // that too.
        assertEquals(2, dao.getUnreadCount(self));
        dao.markRead(self, -10000);
        assertEquals(0, dao.getUnreadCount(self));
        int rows = dao.querySessions(self, 1).size();
        // Empty column and value arrays must return false and delete no row; the row count before
        // and after proves it.
        assertFalse(dao.deleteByColumns(new String[0], new String[0])); // no condition deletes nothing
        assertEquals(rows, dao.querySessions(self, 1).size());
    }

    @Test
    public void sessionOrdering() throws Exception {
        push(chat(1, 2002, self, 0));
        // The sleeps keep the pushes apart in time, so the expected order does not hang on ties.
        Thread.sleep(5);
        push(chat(2, 4004, self, 200));
        Thread.sleep(5);
        push(chat(3, 3003, self, 0));
        List<MsgSessionBean> sessions = DbManager.getInstance().getMsgSessionDao().querySessions(self, 1);
        // 3003 is the newest message (3), the folded row takes the time of message 2, and 2002 is
        // the oldest (1).
        assertEquals("3003 -10000 2002", ids(sessions)); // newest first, the folded row by its time

        MsgSessionAdapter adapter = new MsgSessionAdapter(RuntimeEnvironment.getApplication());
        // Loads the adapter with the stored order before the upsert, so the move to the top is
        // visible.
        adapter.setSessions(sessions, true);
        Thread.sleep(5);
        MsgSessionBean newer = MsgBeanFactory.getInstance().createOutgoingSession(self, 2002, "nick2002", "", "again", 0L, 1, 0);
        // Only 2002's row moves up; the other two keep their relative order, and the unread 1 from
        // message 1 survives the outgoing session.
        adapter.upsertSession(newer, false); // A writes to 2002: to the top, its unread kept
        List<MsgSessionBean> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(adapter.getSession(i));
        }
        assertEquals("2002 3003 -10000", ids(shown));
        assertEquals(1, shown.get(0).unreadcount);
    }

    private static String ids(List<MsgSessionBean> sessions) {
        StringBuilder sb = new StringBuilder();
        for (MsgSessionBean bean : sessions) {
            // Joins the ids with single spaces, for example "3003 -10000 2002"; an empty list
            // gives "".
            sb.append(sb.length() > 0 ? " " : "").append(bean.objuserid);
        }
        return sb.toString();
    }

    @Test
    public void messageSeenTwiceIsKeptOnce() {
        MsgSocketProtoBean.S_Chat_Msg first = chat(7, 2002, self, 0);
        push(first);
        // Dispatching the same message again must store nothing new and post no second event.
        push(first); // the server pushes it again
        MsgReceiver.getInstance().clearLastMsgIds(); // a new chat login or seven-day request
        // After the id memory is cleared, message 7 arrives again in the list together with the
        // new message 8.
        sevenDays(first, chat(8, 2002, self, 0));
        // Two rows, 7 and 8: the third delivery of 7 was recognised from the database even though
        // the id memory had been cleared.
        assertEquals(2, DbManager.getInstance().getMsgChatDao().queryPage(self, 2002, 0, false).size());
        // Unread 2 means 7 and 8 each counted once.
        assertEquals(2, unread(2002));
        int posted = 0;
        for (RxBean event : events) {
            posted += event.type == 1 ? 1 : 0;
        }
        // One type-1 event for 7 and one for 8; the repeated pushes and the list copy of 7 post
        // nothing.
        assertEquals(2, posted);
    }
}
