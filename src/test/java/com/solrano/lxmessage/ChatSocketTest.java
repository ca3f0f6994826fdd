/*
 * Runs one chat exchange from start to finish under Robolectric. Two users are signed in, the app
 * is started as user A, and the test waits until SocketConnectManager reports a chat login. Then a
 * text goes from A to B through the app's socket, and another goes from B to A over a raw link.
 * Everything the app posts under the RxBus key "socket_msg_receive_upload_key" is queued by a
 * subscriber registered before start, and next() takes the first event of a wanted type from that
 * queue. The login singleton and chat are reset before each test; afterwards the bus subscription
 * is dropped and the socket manager destroyed.
 */
package com.solrano.lxmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login2.LoginManager;

import com.solrano.TestSupport;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.RxBus;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgChatFeedbackBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.ChatMsgManager;
import com.solrano.lxmessage.msgctr.SocketConnectManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the program's start the app connects through JniSocket to the chat stand-in
 * (stubs/servers/run.sh up), gets the server list, logs in to chat, and talks with a second user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
    /**
     * Filled on whatever thread the RxBus subscriber runs on and drained by next(); the blocking
     * queue lets the test wait for events that arrive later.
     */
    private final BlockingQueue<RxBean> received = new LinkedBlockingQueue<>();
    private Observable<RxBean> receiveBus;

    @Before
    public void fresh() throws Exception {
        // Clears the process-wide login state left by an earlier test, so the two signIn calls
        // below start from nothing.
        TestSupport.reset(LoginManager.class);
        TestSupport.endChat();
    }

    @After
    public void stop() {
        // Null when the test failed before subscribing, so there is nothing to unregister.
        if (receiveBus != null) {
            RxBus.getInstance().unregister("socket_msg_receive_upload_key", receiveBus);
        }
        // Runs even when the test failed, so the next test never finds a live chat connection.
        SocketConnectManager.getInstance().destroy();
    }

    /**
     * Waits at most 15 seconds in total, not per event, for an event of the given type. Events of
     * other types are taken off the queue and dropped, so a later call cannot see them. For
     * example, if a type-1 event arrives before the awaited type 2, that type-1 event is lost.
     */
    private RxBean next(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        RxBean bean;
        // The timeout passed to poll shrinks each round; once the deadline has passed, poll
        // returns null and the loop ends.
        while ((bean = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (bean.type == type) {
                return bean;
            }
        }
        // Reached when the 15 seconds ran out without a matching event.
        throw new AssertionError("no event of type " + type);
    }

    @Test
    public void twoUsersTalkThroughTheChatServer() throws Exception {
        // B is signed in first; only A's app is started later, while B talks over the raw link
        // below.
        LoginBean b = TestSupport.signIn();
        LoginBean a = TestSupport.signIn();
        TestSupport.RawUser userB = new TestSupport.RawUser(b);
        // Subscribed before startAs, so no event posted during login or the first exchange is
        // missed.
        receiveBus = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
        receiveBus.subscribe(new Consumer<RxBean>() {
            @Override
            public void accept(RxBean bean) {
                received.add(bean);
            }
        });

        // Polls the login flag up to 150 times at 100 ms intervals, about 15 seconds, before the
        // assertion below decides.
        TestSupport.startAs(a);
        for (int i = 0; i < 150 && !SocketConnectManager.getInstance().isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        assertTrue("chat login", SocketConnectManager.getInstance().isLoggedIn());

        // A -> B
        MsgChatBean sent = ChatMsgManager.getInstance().sendTextMsg((int) b.getLxuserid(), b.getNick(), "", "hello B", 0);
        // B's raw link receives the server's copy; A's id as sender and the "inbox" flag show it
        // was delivered to B as an incoming message.
        MsgSocketProtoBean.S_Chat_Msg atB = MsgSocketProtoBean.S_Chat_Msg.parseFrom(userB.read(31, 2));
        assertEquals("hello B", atB.getMessage());
        assertEquals(a.getLxuserid(), atB.getSenderid());
        assertEquals("inbox", atB.getMsgflag());
        // The type-2 event carries A's send result. It is tied to the sent message by its local
        // id, has send state 1, and carries the same server msgid that B received.
        MsgChatFeedbackBean result = (MsgChatFeedbackBean) next(2).data;
        assertEquals(sent.localmsgid, result.getLocalmsgid());
        assertEquals(1, result.getSendstate());
        assertEquals(atB.getMsgid(), result.getMsgid());

        // B -> A: stored by A's app and posted to its screens
        userB.send(31, 1001, MsgSocketProtoBean.C_Chat_Msg.newBuilder().setSenderid((int) b.getLxuserid())
                .setReceiverid((int) a.getLxuserid()).setMessage("hi A").setLocalmsgid("1").build());
        // The type-1 event carries the message A's app built from B's text, naming B as the other
        // party by id and nick.
        MsgChatBean atA = (MsgChatBean) next(1).data;
        assertEquals("hi A", atA.content);
        assertEquals(b.getLxuserid(), atA.objuserid);
        assertEquals(b.getNick(), atA.objnick);
        // Closes B's raw connection so it does not outlive the test.
        userB.socket.close();
    }
}
