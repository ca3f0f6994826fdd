package com.solrano.lxmessage;

import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgChatFeedbackBean;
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
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.db2.DbManager;
import app.msgdb.MsgSessionDao;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The chat store: tables built by SchemaBuilder, the session table (MsgSessionDao) and the pushes
 * MsgReceiver turns into rows and bus events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatStoreTest {
    private static final int SELF = 1001;

    @Before
    public void loggedIn() throws Exception {
        Field f = SocketConnectManager.class.getDeclaredField("cachedUserId");
        f.setAccessible(true);
        f.setInt(SocketConnectManager.getInstance(), SELF);
        MsgReceiver.getInstance().clearLastMsgIds();
    }

    private MsgSessionBean session(int obj, int isofficical, int unread, long time) {
        MsgSessionBean bean = MsgBeanFactory.getInstance().createOutgoingSession(SELF, obj, "nick" + obj, "", "hello " + obj, 0L, 1, isofficical);
        bean.unreadcount = unread;
        bean.updatetime = time;
        return bean;
    }

    @Test
    public void sessionsFoldNonFriendsAndCountUnread() {
        MsgSessionDao dao = DbManager.getInstance().getMsgSessionDao();
        assertTrue(dao.saveSession(session(2, 0, 3, 100), true) > 0);
        assertEquals(0, dao.saveSession(session(2, 0, 2, 300), true));
        dao.saveSession(session(3, 200, 1, 200), true);
        dao.saveSession(session(4, 200, 4, 400), true);
        assertEquals(5, dao.querySession(SELF, 2).unreadcount);
        assertEquals(10, dao.getUnreadCount(SELF));

        List<MsgSessionBean> list = dao.querySessions(SELF, 1);
        assertEquals(2, list.size());
        assertEquals(-10000, list.get(0).objuserid);   // newest: the folded row, time 400
        assertEquals(5, list.get(0).unreadcount);
        assertEquals("nick4", list.get(0).objnick);
        assertEquals(2, list.get(1).objuserid);
        assertEquals(2, dao.querySessions(SELF, 2).size());

        // an outgoing save keeps the unread count
        dao.saveSession(session(2, 0, 0, 500), false);
        assertEquals(5, dao.querySession(SELF, 2).unreadcount);
        assertTrue(dao.hasUnread(SELF, 2));
        dao.markRead(SELF, 2);
        assertEquals(5, dao.getUnreadCount(SELF));
        dao.updateDisturb(SELF, 2, 1);
        assertEquals(1, dao.querySession(SELF, 2).isnotdisturb);

        MsgSessionBean folded = dao.findSession(SELF, 4);
        assertNotNull(folded);
        assertEquals(1, folded.unreadcount);
        assertNull(dao.querySession(SELF, 4));
        dao.markRead(SELF, -10000);
        assertEquals(0, dao.getUnreadCount(SELF));
        assertTrue(dao.deleteSession(SELF, 3));
        assertEquals(1, dao.querySessions(SELF, 1).size());
    }

    @Test
    public void receiverStoresPushesAndPostsThem() throws Exception {
        final List<RxBean> events = new ArrayList<>();
        Observable<RxBean> bus = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
        bus.subscribe(new Consumer<RxBean>() {
            @Override
            public void accept(RxBean rxBean) {
                events.add(rxBean);
            }
        });
        MsgSocketProtoBean.S_Chat_Msg chat = MsgSocketProtoBean.S_Chat_Msg.newBuilder()
                .setMsgid(77).setSenderid(2002).setReceiverid(SELF).setMessage("hi there")
                .setReceivetime(1500).setMsgflag("inbox").setMsgidentity(2).setUnreadcount(1)
                .setNick("peer").setFace("http://img.example/f.png").build();
        MsgReceiver.getInstance().dispatch(new MsgPbBean(3, 31, 2, chat.toByteArray()));
        // the same push again is dropped
        MsgReceiver.getInstance().dispatch(new MsgPbBean(3, 31, 2, chat.toByteArray()));

        assertEquals(1, events.size());
        assertEquals(1, events.get(0).type);
        MsgChatBean bean = (MsgChatBean) events.get(0).data;
        assertEquals(2002, bean.objuserid);
        assertEquals("hi there", bean.content);
        assertEquals(1500000L, bean.receivetime);
        assertEquals(1, bean.sessionBean.unreadcount);
        assertEquals(1, DbManager.getInstance().getMsgSessionDao().querySession(SELF, 2002).unreadcount);
        assertEquals(1, DbManager.getInstance().getMsgChatDao().queryPage(SELF, 2002, 0, false).size());

        // send result of an outgoing message
        MsgChatBean out = MsgBeanFactory.getInstance().createOutgoingChat(1, SELF, 2002, "peer", "", "yo", 0);
        DbManager.getInstance().getMsgChatDao().saveMsg(out);
        MsgSocketProtoBean.S_SendChat_Msg result = MsgSocketProtoBean.S_SendChat_Msg.newBuilder()
                .setResultbean(MsgSocketProtoBean.S_Result_Msg.newBuilder().setIssuccess(1))
                .setLocalmsgid(out.localmsgid).setMsgid(78).setReceivetime(1600).build();
        MsgReceiver.getInstance().dispatch(new MsgPbBean(3, 31, 1, result.toByteArray()));
        assertEquals(2, events.get(1).type);
        assertEquals(1, ((MsgChatFeedbackBean) events.get(1).data).getSendstate());
        MsgChatBean stored = DbManager.getInstance().getMsgChatDao().getByLocalId(SELF, out.localmsgid);
        assertEquals(78, stored.msgid);
        assertEquals(1, stored.sendstate);

        // a history page comes back sorted by msgid
        MsgSocketProtoBean.S_ChatList_Msg page = MsgSocketProtoBean.S_ChatList_Msg.newBuilder()
                .addChatlist(chat.toBuilder().setMsgid(50).setMessage("b"))
                .addChatlist(chat.toBuilder().setMsgid(40).setMessage("a")).build();
        MsgReceiver.getInstance().dispatch(new MsgPbBean(3, 31, 5, page.toByteArray()));
        assertEquals(6, events.get(2).type);
        List<MsgChatBean> history = (List<MsgChatBean>) events.get(2).data;
        assertEquals(40, history.get(0).msgid);
        assertEquals(50, history.get(1).msgid);

        final CountDownLatch latch = new CountDownLatch(1);
        final int[] total = {-1};
        Observable<RxBean> unread = RxBus.getInstance().subscribe("navi_unread_msg_count_key");
        unread.subscribe(new Consumer<RxBean>() {
            @Override
            public void accept(RxBean rxBean) {
                total[0] = (Integer) rxBean.data;
                latch.countDown();
            }
        });
        MsgReceiver.getInstance().refreshUnreadCount();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(1, total[0]);
    }
}
