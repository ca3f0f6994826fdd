package com.solrano.lxmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.cache.PrefsHelper;
import app.login2.LoginApi;
import app.login2.LoginManager;
import app.net.RetrofitClient;
import app.net.ServerSetting;

import com.google.protobuf.MessageLite;
import com.solrano.JniCommon;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.RxBus;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgChatFeedbackBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.ChatMsgManager;
import com.solrano.lxmessage.msgctr.JniSocket;
import com.solrano.lxmessage.msgctr.SocketConnectManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Issue 5, job 1: from the program's start the app connects through JniSocket to the chat stand-in
 * (stubs/servers/run.sh up), gets the server list, logs in to chat, and talks with a second user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
    private final BlockingQueue<RxBean> received = new LinkedBlockingQueue<>();
    private Observable<RxBean> receiveBus;

    @Before
    public void fresh() throws Exception {
        Field login = LoginManager.class.getDeclaredField("instance");
        login.setAccessible(true);
        login.set(null, null);
        Field manager = SocketConnectManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            SocketConnectManager.getInstance().destroy();
        }
    }

    @After
    public void stop() {
        if (receiveBus != null) {
            RxBus.getInstance().unregister("socket_msg_receive_upload_key", receiveBus);
        }
        SocketConnectManager.getInstance().destroy();
    }

    /** A QQ-type login at the account stand-in, made with the app's own request builders. */
    static LoginBean signIn(String openid) {
        byte[] data = LoginManager.getInstance().buildAuthLoginRequest("token-" + openid, "", openid, "2");
        LoginBean bean = RetrofitClient.getInstance().createRetrofit("http://capi.portal.example/login/")
                .create(LoginApi.class)
                .authLogin(LoginManager.getInstance().buildBaseInfo(), JniCommon.GetGBKStr(data),
                        JniCommon.GetGBKStr(JniCommon.jniMD5String(data)))
                .blockingFirst();
        assertEquals(1, bean.getMsginfo().getRetcode());
        return bean;
    }

    /** User B: a raw client of the chat protocol (frames: length, main, sub, payload). */
    static final class RawUser {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        RawUser(LoginBean bean) throws Exception {
            socket = new Socket(ServerSetting.host("h5s.example"), 8503);
            socket.setSoTimeout(15000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            send(11, 1001, MsgSocketProtoBean.C_Login_Server_Msg.newBuilder()
                    .setUserencrypstring(bean.getUserencrypstring()).setUserencryptkey(bean.getEncryptkey()).build());
            String code = MsgSocketProtoBean.S_Login_ServerList_Msg.parseFrom(read(11, 1)).getCode();
            send(21, 1001, MsgSocketProtoBean.C_Login_ChatServer_Msg.newBuilder()
                    .setUserid((int) bean.getLxuserid()).setCode(code).build());
            assertEquals(1, MsgSocketProtoBean.S_Login_ChatServer_Msg.parseFrom(read(21, 1)).getResultbean().getIssuccess());
        }

        void send(int main, int sub, MessageLite msg) throws Exception {
            byte[] b = msg.toByteArray();
            out.writeInt(b.length);
            out.writeInt(main);
            out.writeInt(sub);
            out.write(b);
            out.flush();
        }

        byte[] read(int main, int sub) throws Exception {
            while (true) {
                byte[] b = new byte[in.readInt()];
                int m = in.readInt();
                int s = in.readInt();
                in.readFully(b);
                if (m == main && s == sub) {
                    return b;
                }
            }
        }
    }

    private RxBean next(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        RxBean bean;
        while ((bean = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (bean.type == type) {
                return bean;
            }
        }
        throw new AssertionError("no event of type " + type);
    }

    @Test
    public void twoUsersTalkThroughTheChatServer() throws Exception {
        LoginBean b = signIn("b-" + System.nanoTime());
        LoginBean a = signIn("a-" + System.nanoTime());
        assertTrue(LoginManager.getInstance().saveLogin(a));
        RawUser userB = new RawUser(b);
        receiveBus = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
        receiveBus.subscribe(new Consumer<RxBean>() {
            @Override
            public void accept(RxBean bean) {
                received.add(bean);
            }
        });

        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
        Intent toMain = Shadows.shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
        Robolectric.buildActivity(ClientMainActivity.class, toMain).setup();
        for (int i = 0; i < 150 && !SocketConnectManager.getInstance().isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        assertTrue("chat login", SocketConnectManager.getInstance().isLoggedIn());

        // A -> B
        MsgChatBean sent = ChatMsgManager.getInstance().sendTextMsg((int) b.getLxuserid(), b.getNick(), "", "hello B", 0);
        MsgSocketProtoBean.S_Chat_Msg atB = MsgSocketProtoBean.S_Chat_Msg.parseFrom(userB.read(31, 2));
        assertEquals("hello B", atB.getMessage());
        assertEquals(a.getLxuserid(), atB.getSenderid());
        assertEquals("inbox", atB.getMsgflag());
        MsgChatFeedbackBean result = (MsgChatFeedbackBean) next(2).data;
        assertEquals(sent.localmsgid, result.getLocalmsgid());
        assertEquals(1, result.getSendstate());
        assertEquals(atB.getMsgid(), result.getMsgid());

        // B -> A: stored by A's app and posted to its screens
        userB.send(31, 1001, MsgSocketProtoBean.C_Chat_Msg.newBuilder().setSenderid((int) b.getLxuserid())
                .setReceiverid((int) a.getLxuserid()).setMessage("hi A").setLocalmsgid("1").build());
        MsgChatBean atA = (MsgChatBean) next(1).data;
        assertEquals("hi A", atA.content);
        assertEquals(b.getLxuserid(), atA.objuserid);
        assertEquals(b.getNick(), atA.objnick);
        userB.socket.close();
    }

    /** The frame rule of libTCPSocket: frames split across TCP reads or sharing one are read whole. */
    @Test
    public void framesSplitOrJoinedOnTheWireArriveWhole() throws Exception {
        final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        JniSocket socket = new JniSocket() {
            @Override
            public void EventCallBack(int nErr, int mainCMD, int subCMD, byte[] buffer) {
                events.add(new Object[]{nErr, mainCMD, subCMD, buffer});
            }
        };
        try (ServerSocket server = new ServerSocket(0)) {
            assertTrue(socket.Connect("localhost", server.getLocalPort()));
            Socket peer = server.accept();
            assertEquals(1, events.poll(5, TimeUnit.SECONDS)[0]);
            OutputStream out = peer.getOutputStream();
            byte[] frame = {0, 0, 0, 3, 0, 0, 0, 31, 0, 0, 0, 2, 7, 8, 9};
            out.write(frame, 0, 5); // the length split
            out.flush();
            Thread.sleep(100);
            out.write(frame, 5, 8); // the payload split
            out.flush();
            Thread.sleep(100);
            byte[] rest = {8, 9, 0, 0, 0, 0, 0, 0, 0, 11, 0, 0, 0, 1};
            out.write(rest); // the rest, then a frame with no payload, in one write
            out.flush();
            Object[] first = events.poll(5, TimeUnit.SECONDS);
            assertEquals(3, first[0]);
            assertEquals(31, first[1]);
            assertEquals(2, first[2]);
            assertArrayEquals(new byte[]{7, 8, 9}, (byte[]) first[3]);
            Object[] second = events.poll(5, TimeUnit.SECONDS);
            assertEquals(11, second[1]);
            assertEquals(0, ((byte[]) second[3]).length);

            assertTrue(socket.SendData(21, 1001, new byte[]{5}));
            DataInputStream in = new DataInputStream(peer.getInputStream());
            assertEquals(1, in.readInt());
            assertEquals(21, in.readInt());
            assertEquals(1001, in.readInt());
            assertEquals(5, in.readByte());

            peer.close(); // the server ends the link: reported as a lost link
            assertEquals(-2, events.poll(5, TimeUnit.SECONDS)[0]);
            assertTrue(!socket.SendData(21, 1001, new byte[0]));
        }
        assertTrue(!socket.Connect("localhost", 1)); // refused: false and reported
        assertEquals(-1, events.poll(5, TimeUnit.SECONDS)[0]);
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }
}
