package com.solrano.lxmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.db2.DbManager;
import app.friend.ChatMessageManager;
import app.friend2.MsgChatAdapter;
import app.login2.LoginManager;
import app.message.R;
import app.net.ServerSetting;

import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.ui.ChatDetailActivity;
import com.solrano.lxmessage.ui.SimplePagerPhotoViewActivity;
import com.solrano.lxmessage.ui.NewFriendMsgActivity;

import java.io.DataOutputStream;
import java.io.File;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Issue 5, jobs 2-5, each from the program's start (LauncherActivity -> ClientMainActivity, user A logged in),
 * with users talking to A through the chat stand-in (stubs/servers/run.sh up) as raw protocol clients.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void fresh() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        com.solrano.common.util.LogUtil.debug = true; // DEBUG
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
                System.err.println("TIMING " + what + " " + i);
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** The program's start with A logged in: launcher, main screen, chat login. */
    static ActivityController<ClientMainActivity> startAs(LoginBean a) throws Exception {
        assertTrue(LoginManager.getInstance().saveLogin(a));
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent toMain = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        launcher.pause().stop().destroy(); // it has finished
        ActivityController<ClientMainActivity> main = Robolectric.buildActivity(ClientMainActivity.class, toMain).setup();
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

    /** Drags a row of a swipe-menu list to the left, as a finger does, to show its right menu. */
    static void swipeLeft(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 700, y, 0));
        for (int x = 650; x >= 100; x -= 50) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700 - x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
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

        ClientMainActivity main = startAs(a).get();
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

        swipeLeft(list, rowB);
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

    /**
     * Job 3 (text and faces): with A's app in the background, B's text with a face raises a notification that
     * opens the chat with B, where it shows with its face; A answers with text and a face from the face panel;
     * a message A sends while B is offline is kept by the stand-in and given to B at his next login.
     */
    @Test
    public void chatWithOneUserFromNotification() throws Exception {
        final LoginBean a = ChatSocketTest.signIn("a-" + System.nanoTime());
        LoginBean b = ChatSocketTest.signIn("b-" + System.nanoTime());
        ActivityController<ClientMainActivity> main = startAs(a);
        ChatSocketTest.RawUser userB = new ChatSocketTest.RawUser(b);
        main.pause().stop(); // the app goes to the background

        say(userB, b, a, "hi A(img/)rlyface/05.gif(/img)");
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Shadows.shadowOf(nm).getAllNotifications().isEmpty();
            }
        });
        Notification note = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals(b.getNick(), Shadows.shadowOf(note).getContentTitle().toString());
        assertTrue(nm.getNotificationChannel(note.getChannelId()) != null); // shown at API 26+
        assertTrue((Shadows.shadowOf(note.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0); // target 31+
        Intent toChat = Shadows.shadowOf(note.contentIntent).getSavedIntent();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, toChat).setup().get();

        final RecyclerView messages = chat.findViewById(R.id.recycleview_id);
        waitFor("B's message shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getItemCount() == 1;
            }
        });
        layout(messages);
        TextView received = messages.getChildAt(0).findViewById(R.id.receive_msg);
        assertTrue(received.getText().toString().startsWith("hi A"));
        assertEquals(1, ((Spanned) received.getText()).getSpans(0, received.length(), ImageSpan.class).length);

        EditText input = chat.findViewById(R.id.input_msg_view);
        input.setText("hello B");
        input.setSelection(input.length()); // the cursor after the typed text
        chat.findViewById(R.id.emoj_view).performClick();
        RecyclerView faces = chat.findViewById(R.id.face_recyclerview);
        layout(faces);
        faces.getChildAt(2).findViewById(R.id.face_view).performClick(); // face_03
        View send = field(chat, "sendButton"); // the chat's sent-text rows use the same id
        send.performClick();
        MsgSocketProtoBean.S_Chat_Msg atB = MsgSocketProtoBean.S_Chat_Msg.parseFrom(userB.read(31, 2));
        assertTrue(atB.getMessage(), atB.getMessage().startsWith("hello B(img/)") && atB.getMessage().endsWith("rlyface/03.gif(/img)"));
        userB.send(31, 1002, MsgSocketProtoBean.C_Feedback_Chat_Msg.newBuilder().setSenderid(atB.getSenderid())
                .setReceiverid(atB.getReceiverid()).setMsgflag("inbox").setMsgid(atB.getMsgid()).build()); // B's receipt
        waitFor("sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(messages);
                return messages.getChildCount() == 2 && messages.getChildAt(1).findViewById(R.id.send_status_layout).getVisibility() == View.GONE;
            }
        });

        userB.socket.close();
        Thread.sleep(300);
        input.setText("are you there?");
        send.performClick();
        Thread.sleep(500);
        ChatSocketTest.RawUser backB = new ChatSocketTest.RawUser(b);
        MsgSocketProtoBean.S_Chat_Msg kept = MsgSocketProtoBean.S_Chat_Msg.parseFrom(backB.read(31, 2));
        assertEquals("are you there?", kept.getMessage());
        assertEquals(3, kept.getMsgidentity());
        backB.socket.close();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
    }

    /** From the start: the message panel, then B's row in the session list, opens the chat with B. */
    static ChatDetailActivity openChat(ClientMainActivity main, final String nick) throws Exception {
        main.findViewById(res.R.id.lx_br_foot_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        Fragment fragment = field(main, "messageFragment");
        final RecyclerView list = fragment.getView().findViewById(R.id.recycleview_id);
        waitFor("session row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(list);
                return row(list, nick) != null;
            }
        });
        row(list, nick).performClick();
        Intent toChat = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChatDetailActivity.class, toChat).setup().get();
    }

    /** The next chat message pushed to a raw user, with his receipt sent as the app sends it. */
    static MsgSocketProtoBean.S_Chat_Msg receive(ChatSocketTest.RawUser user) throws Exception {
        MsgSocketProtoBean.S_Chat_Msg m = MsgSocketProtoBean.S_Chat_Msg.parseFrom(user.read(31, 2));
        user.send(31, 1002, MsgSocketProtoBean.C_Feedback_Chat_Msg.newBuilder().setSenderid(m.getSenderid())
                .setReceiverid(m.getReceiverid()).setMsgflag(m.getMsgflag()).setMsgid(m.getMsgid()).build());
        return m;
    }

    /** The chat's row for the last message once it is there, laid out. */
    static View lastRow(final RecyclerView messages, final int count) throws Exception {
        waitFor(count + " messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(messages);
                return messages.getAdapter().getItemCount() == count;
            }
        });
        messages.scrollToPosition(count - 1);
        layout(messages);
        return messages.getChildAt(messages.getChildCount() - 1);
    }

    static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] data = new byte[size];
        new java.util.Random(size).nextBytes(data);
        java.nio.file.Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Job 3 (media): in the chat with B, A sends an image (album), a voice message (held button) and a video
     * (recorder page); each is uploaded to the upload stand-in and B gets its address; B's image and voice
     * come back to A: the image opens in the photo viewer, the voice downloads and plays.
     */
    @Test
    public void mediaInChat() throws Exception {
        LoginBean a = ChatSocketTest.signIn("a-" + System.nanoTime());
        LoginBean b = ChatSocketTest.signIn("b-" + System.nanoTime());
        befriend(a, b);
        ClientMainActivity main = startAs(a).get();
        ChatSocketTest.RawUser userB = new ChatSocketTest.RawUser(b);
        say(userB, b, a, "hi");
        ChatDetailActivity chat = openChat(main, b.getNick());
        RecyclerView messages = chat.findViewById(R.id.recycleview_id);

        // image from the album
        chat.findViewById(R.id.select_photo).performClick();
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        File png = file("photo.png", 3000);
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String image = receive(userB).getMessage();
        assertTrue(image, image.matches("\\(img/\\)http://127\\.0\\.0\\.1:18080/uploads/\\w+\\.jpg\\(/img\\)"));
        lastRow(messages, 2).findViewById(R.id.send_img_msg).performClick();
        Intent viewer = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(SimplePagerPhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        say(userB, b, a, image);
        lastRow(messages, 3).findViewById(R.id.receive_img_msg).performClick();
        viewer = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(image.substring(6, image.length() - 6), viewer.getStringArrayListExtra("img_urls").get(0));
        Robolectric.buildActivity(SimplePagerPhotoViewActivity.class, viewer).setup();

        // voice: held down, recorded for 1.5 s
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.audio_view).performClick();
        View hold = chat.findViewById(R.id.open_audio_view);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        Object recorder = field(chat, "recorder");
        java.nio.file.Files.write(new File((String) field(recorder, "recordPath")).toPath(), new byte[2048]); // the microphone's bytes
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        String voice = receive(userB).getMessage();
        assertTrue(voice, voice.matches("\\(audio/\\)http://127\\.0\\.0\\.1:18080/uploads/\\w+\\.mp3;2048;\\d+\\(/audio\\)"));
        say(userB, b, a, voice.replace(".mp3", ".aac"));
        View voiceRow = lastRow(messages, 5);
        voiceRow.findViewById(R.id.receive_audio_layout).performClick(); // downloads it
        final MsgChatBean heard = ((MsgChatAdapter) messages.getAdapter()).getItem(4);
        waitFor("voice downloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.localpath != null && new File(heard.localpath).length() == 2048;
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(heard.localpath), new ShadowMediaPlayer.MediaInfo(1500, 0));
        lastRow(messages, 5).findViewById(R.id.receive_audio_layout).performClick(); // plays it
        assertEquals(heard.localpath, ((ChatMessageManager) recorder).getRecorder().getPlayingPath());

        // video from the recorder page
        chat.findViewById(R.id.select_medio).performClick();
        String mediaPath = field(chat, "mediaPath");
        java.nio.file.Files.write(new File(mediaPath).toPath(), new byte[4096]); // what a recorder writes
        Shadows.shadowOf(chat).callOnActivityResult(206, Activity.RESULT_OK, new Intent());
        String video = receive(userB).getMessage();
        assertTrue(video, video.matches("\\(video/\\)http://127\\.0\\.0\\.1:18080/uploads/\\w+\\.mp4;4096;\\d+\\(/video\\)"));
        userB.socket.close();
    }
}
