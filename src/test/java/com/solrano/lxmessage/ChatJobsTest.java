package com.solrano.lxmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.db2.DbManager;
import app.login2.LoginManager;
import app.message.R;
import app.net.ServerSetting;

import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.solrano.lxmessage.ui.NewFriendMsgActivity;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Issue 5, jobs 2-5, each from the program's start (LauncherActivity -> ClientMainActivity, user A logged in),
 * with users talking to A through the chat stand-in (stubs/servers/run.sh up) as raw protocol clients.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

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
        SocketConnectManager.getInstance().destroy();
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** The program's start with A logged in: launcher, main screen, chat login. */
    static ClientMainActivity startAs(LoginBean a) throws Exception {
        assertTrue(LoginManager.getInstance().saveLogin(a));
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
        Intent toMain = Shadows.shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class, toMain).setup().get();
        waitFor("chat login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocketConnectManager.getInstance().isLoggedIn();
            }
        });
        return main;
    }

    /** What the friends stand-in tells the chat stand-in when a friend is added: one 31/1007 per side. */
    static void befriend(LoginBean a, LoginBean b) throws Exception {
        try (Socket s = new Socket(ServerSetting.host("h5s.example"), 8503)) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            for (LoginBean[] pair : new LoginBean[][]{{a, b}, {b, a}}) {
                byte[] change = MsgSocketProtoBean.S_FriendChange_Msg.newBuilder().setUserid((int) pair[0].getLxuserid())
                        .setFriuserid((int) pair[1].getLxuserid()).setChangetype(1).build().toByteArray();
                out.writeInt(change.length);
                out.writeInt(31);
                out.writeInt(1007);
                out.write(change);
            }
            out.flush();
        }
        Thread.sleep(200);
    }

    static void say(ChatSocketTest.RawUser from, LoginBean sender, LoginBean to, String text) throws Exception {
        from.send(31, 1001, MsgSocketProtoBean.C_Chat_Msg.newBuilder().setSenderid((int) sender.getLxuserid())
                .setReceiverid((int) to.getLxuserid()).setMessage(text).setLocalmsgid("l" + System.nanoTime()).build());
        from.read(31, 1);
    }

    /** The row of the list whose name reads name, or null. */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v.getId() == R.id.session_name && name.contentEquals(((TextView) v).getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /**
     * Job 2: friend B and stranger C write to A while A is away; at A's start the session list (message panel,
     * first tab) shows B's session with its last message and 2 unread, and C folded into the new-friend row
     * (which opens NewFriendMsgActivity); deleting B's session takes it out of the list and the message DB.
     */
    @Test
    public void sessionListFromStart() throws Exception {
        final LoginBean a = ChatSocketTest.signIn("a-" + System.nanoTime());
        final LoginBean b = ChatSocketTest.signIn("b-" + System.nanoTime());
        LoginBean c = ChatSocketTest.signIn("c-" + System.nanoTime());
        befriend(a, b);
        ChatSocketTest.RawUser userB = new ChatSocketTest.RawUser(b);
        ChatSocketTest.RawUser userC = new ChatSocketTest.RawUser(c);
        say(userB, b, a, "first from B");
        say(userB, b, a, "second from B");
        say(userC, c, a, "hello from C");

        ClientMainActivity main = startAs(a);
        main.findViewById(res.R.id.lx_br_foot_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(res.R.id.msg_layout).getVisibility());
        Field fragment = ClientMainActivity.class.getDeclaredField("messageFragment");
        fragment.setAccessible(true);
        final RecyclerView list = ((Fragment) fragment.get(main)).getView().findViewById(R.id.recycleview_id);
        waitFor("two sessions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 800, 1600);
                View rowB = row(list, b.getNick());
                return rowB != null && "2".equals(text(rowB, R.id.session_unread)) && row(list, "新朋友") != null;
            }
        });
        View rowB = row(list, b.getNick());
        assertEquals("second from B", text(rowB, R.id.session_content));
        View folded = row(list, "新朋友");
        assertEquals("1", text(folded, R.id.session_unread));
        assertTrue(text(folded, R.id.session_content).endsWith("hello from C"));

        folded.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(NewFriendMsgActivity.class.getName(), next.getComponent().getClassName());

        ArrayList<View> delete = new ArrayList<>();
        rowB.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        waitFor("B's session deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DbManager.getInstance().getMsgSessionDao().querySession((int) a.getLxuserid(), (int) b.getLxuserid()) == null;
            }
        });
        list.layout(0, 0, 800, 1600);
        assertNull(row(list, b.getNick()));
        userB.socket.close();
        userC.socket.close();
    }
}
