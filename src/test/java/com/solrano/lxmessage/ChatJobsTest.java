package com.solrano.lxmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrano.TestSupport.endChat;
import static com.solrano.TestSupport.reset;
import static com.solrano.TestSupport.signIn;
import static com.solrano.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.db2.DbManager;
import app.friend.ChatMessageManager;
import app.friend2.MsgChatAdapter;
import app.msgdb.MsgSessionDao;
import app.login2.LoginManager;
import app.message.R;
import app.message.FriendsApi;
import app.net.RetrofitClient;

import com.duanqu.qupai.android.app.RecordPageActivity;
import com.solrano.TestSupport;
import com.solrano.TestSupport.RawUser;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.common.view.DimPopupWindow;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.solrano.lxmessage.ui.ChatDetailActivity;
import com.solrano.lxmessage.ui.HongBaoActivity;
import com.solrano.lxmessage.ui.LocationActivity;
import com.solrano.lxmessage.ui.NewFriendMsgActivity;
import com.solrano.lxmessage.ui.SimplePagerPhotoViewActivity;
import com.solrano.lxmessage.ui.fragment.MessageFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Chat work, each from the program's start (LauncherActivity -> ClientMainActivity, user A logged in),
 * with other users talking to A through the chat stand-in (stubs/servers/run.sh up) as raw protocol clients.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void fresh() throws Exception {
        reset(LoginManager.class);
        endChat();
    }

    @After
    public void stop() {
        LocationClient.setTestLocation(null);
        SocketConnectManager.getInstance().destroy();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** The program's start with A logged in: launcher, main screen, chat login. */
    static ActivityController<ClientMainActivity> startAs(LoginBean a) throws Exception {
        ActivityController<ClientMainActivity> main = TestSupport.startAs(a);
        waitFor("chat login", () -> SocketConnectManager.getInstance().isLoggedIn());
        return main;
    }

    /** A adds B as a friend at the friends stand-in (which tells the chat stand-in: 31/1007 to both). */
    static void befriend(LoginBean a, LoginBean b) throws Exception {
        FriendsApi api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        assertEquals("0", api.addFriend("0", "" + a.getLxuserid(), "" + b.getLxuserid(), a.lxt).blockingFirst().getErrortype());
        Thread.sleep(200);
    }

    /** A raw user sends a text and waits for the stand-in's answer. */
    static void say(RawUser from, LoginBean sender, LoginBean to, String text) throws Exception {
        from.send(31, 1001, MsgSocketProtoBean.C_Chat_Msg.newBuilder().setSenderid((int) sender.getLxuserid())
                .setReceiverid((int) to.getLxuserid()).setMessage(text).setLocalmsgid("l" + System.nanoTime()).build());
        from.read(31, 1);
    }

    /** The next message pushed to a raw user (the app's main looper runs meanwhile), with his receipt. */
    static MsgSocketProtoBean.S_Chat_Msg receive(RawUser user) throws Exception {
        FutureTask<byte[]> read = new FutureTask<>(() -> user.read(31, 2));
        new Thread(read).start();
        waitFor("a message at the raw user", read::isDone);
        MsgSocketProtoBean.S_Chat_Msg m = MsgSocketProtoBean.S_Chat_Msg.parseFrom(read.get());
        user.send(31, 1002, MsgSocketProtoBean.C_Feedback_Chat_Msg.newBuilder().setSenderid(m.getSenderid())
                .setReceiverid(m.getReceiverid()).setMsgflag(m.getMsgflag()).setMsgid(m.getMsgid()).build());
        return m;
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
    }

    /** The session list's row whose name reads name, or null. */
    static View row(RecyclerView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(R.id.session_name);
            if (name.contentEquals(v.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** The session list in the message panel of the main screen (its first tab). */
    static RecyclerView sessionList(ClientMainActivity main) throws Exception {
        main.findViewById(res.R.id.lx_br_foot_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(res.R.id.msg_layout).getVisibility());
        Fragment fragment = field(main, "messageFragment");
        return fragment.getView().findViewById(R.id.recycleview_id);
    }

    /** From the start: the message panel, then the row of nick in the session list, opens the chat. */
    static ChatDetailActivity openChat(ClientMainActivity main, String nick) throws Exception {
        RecyclerView list = sessionList(main);
        waitFor("session row", () -> row(list, nick) != null);
        row(list, nick).performClick();
        Intent toChat = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChatDetailActivity.class, toChat).setup().get();
    }

    /** The chat's row of its last message once there are count messages. */
    static View lastRow(RecyclerView messages, int count) throws Exception {
        waitFor(count + " messages", () -> messages.getAdapter().getItemCount() == count);
        messages.scrollToPosition(count - 1);
        layout(messages);
        return messages.getChildAt(messages.getChildCount() - 1);
    }

    /** Drags a row of a swipe-menu list to the left, as a finger does, to show its right menu, and presses 删除. */
    static void delete(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, y, 0));
        for (int x = 650; x >= 100; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 700 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 100, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
    }

    static File write(File f, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Friend B and stranger C write to A while A is away; at A's start the session list (message panel,
     * first tab) shows B's session with its last message and 2 unread, and C folded into the new-friend row
     * (which opens NewFriendMsgActivity, listing C's session), the badge 3; deleting B's session takes it out of the list and the
     * message DB, and the badge drops to 1. Deleting the new-friend row deletes C's request (a pull-down does not bring it
     * back); when C writes again, deleting his request on the new-friend page takes the row and the count away.
     */
    @Test
    public void sessionListFromStart() throws Exception {
        LoginBean a = signIn();
        LoginBean b = signIn();
        LoginBean c = signIn();
        befriend(a, b);
        RawUser userB = new RawUser(b);
        RawUser userC = new RawUser(c);
        say(userB, b, a, "first from B");
        say(userB, b, a, "second from B");
        say(userC, c, a, "hello from C");

        ClientMainActivity main = startAs(a).get();
        RecyclerView list = sessionList(main);
        TextView badge = main.findViewById(res.R.id.lx_br_msg_count_view);
        waitFor("two sessions", () -> row(list, b.getNick()) != null && "2".equals(text(row(list, b.getNick()), R.id.session_unread))
                && row(list, "新朋友") != null && "3".equals(text(badge, badge.getId())));
        View rowB = row(list, b.getNick());
        assertEquals("second from B", text(rowB, R.id.session_content));
        View folded = row(list, "新朋友");
        assertEquals("1", text(folded, R.id.session_unread));
        assertTrue(text(folded, R.id.session_content).endsWith("hello from C"));

        folded.performClick();
        Intent toNew = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(NewFriendMsgActivity.class.getName(), toNew.getComponent().getClassName());
        NewFriendMsgActivity strangers = Robolectric.buildActivity(NewFriendMsgActivity.class, toNew).setup().get();
        RecyclerView strangerList = strangers.findViewById(R.id.recycleview_id);
        waitFor("C's session", () -> row(strangerList, c.getNick()) != null);
        assertEquals("hello from C", text(row(strangerList, c.getNick()), R.id.session_content));

        delete(list, rowB);
        MsgSessionDao dao = DbManager.getInstance().getMsgSessionDao();
        int me = (int) a.getLxuserid();
        waitFor("B's session deleted", () -> "1".equals(text(badge, badge.getId()))
                && dao.querySession(me, (int) b.getLxuserid()) == null);
        assertNull(row(list, b.getNick()));

        // the folded row deleted from the list takes C's request with it, and a pull-down does not bring it back
        delete(list, row(list, "新朋友"));
        waitFor("C's request deleted", () -> "".equals(text(badge, badge.getId())) && dao.querySessions(me, 2).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emput_msg_view).getVisibility()); // the list is empty
        MessageFragment panel = field(main, "messageFragment");
        panel.onRefresh();
        waitFor("reloaded", () -> field(panel, "dataLoaded"));
        assertNull(row(list, "新朋友"));

        // C writes again; his request deleted on the new-friend page takes the folded row and the count
        say(userC, c, a, "again from C");
        waitFor("C's request again", () -> row(strangerList, c.getNick()) != null && row(list, "新朋友") != null);
        delete(strangerList, row(strangerList, c.getNick()));
        waitFor("folded row gone", () -> row(list, "新朋友") == null && "".equals(text(badge, badge.getId())));
        userB.socket.close();
        userC.socket.close();
    }

    /**
     * Text and faces: with A's app in the background, B's text with a face raises a notification that
     * opens the chat with B, where it shows with its face; A answers with text and a face from the face panel;
     * a message A sends while B is offline is kept by the stand-in and given to B at his next login.
     */
    @Test
    public void chatWithOneUserFromNotification() throws Exception {
        LoginBean a = signIn();
        LoginBean b = signIn();
        ActivityController<ClientMainActivity> main = startAs(a);
        RawUser userB = new RawUser(b);
        main.pause().stop(); // the app goes to the background

        say(userB, b, a, "hi A(img/)rlyface/05.gif(/img)");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        Notification note = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals(b.getNick(), Shadows.shadowOf(note).getContentTitle().toString());
        assertTrue(nm.getNotificationChannel(note.getChannelId()) != null); // shown at API 26+
        assertTrue((Shadows.shadowOf(note.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0); // target 31+
        Intent toChat = Shadows.shadowOf(note.contentIntent).getSavedIntent();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, toChat).setup().get();

        RecyclerView messages = chat.findViewById(R.id.recycleview_id);
        TextView received = lastRow(messages, 1).findViewById(R.id.receive_msg);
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
        String atB = receive(userB).getMessage();
        assertTrue(atB, atB.startsWith("hello B(img/)") && atB.endsWith("rlyface/03.gif(/img)"));
        waitFor("sent", () -> lastRow(messages, 2).findViewById(R.id.send_status_layout).getVisibility() == View.GONE);

        userB.socket.close();
        input.setText("are you there?");
        send.performClick();
        waitFor("kept", () -> lastRow(messages, 3).findViewById(R.id.send_status_layout).getVisibility() == View.GONE);
        RawUser backB = new RawUser(b);
        MsgSocketProtoBean.S_Chat_Msg kept = receive(backB);
        assertEquals("are you there?", kept.getMessage());
        assertEquals(3, kept.getMsgidentity()); // offline message
        backB.socket.close();
    }

    /**
     * Media: in the chat with B, A sends an image (album), a voice message (held button) and a video
     * (recorder page); each is uploaded to the upload stand-in and B gets its address; B's image, voice and
     * video come back to A: the image opens in the photo viewer, the voice downloads and plays, the video
     * downloads and opens in a player.
     */
    @Test
    public void mediaInChat() throws Exception {
        LoginBean a = signIn();
        LoginBean b = signIn();
        befriend(a, b);
        ClientMainActivity main = startAs(a).get();
        RawUser userB = new RawUser(b);
        say(userB, b, a, "hi");
        ChatDetailActivity chat = openChat(main, b.getNick());
        RecyclerView messages = chat.findViewById(R.id.recycleview_id);
        String uploads = "http://127\\.0\\.0\\.1:18080/uploads/\\w+";

        // an image from the album
        chat.findViewById(R.id.select_photo).performClick();
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        File png = write(new File(chat.getCacheDir(), "photo.png"), 3000);
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String image = receive(userB).getMessage();
        assertTrue(image, image.matches("\\(img/\\)" + uploads + "\\.jpg\\(/img\\)"));
        lastRow(messages, 2).findViewById(R.id.send_img_msg).performClick();
        assertEquals(SimplePagerPhotoViewActivity.class.getName(), Shadows.shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        say(userB, b, a, image);
        lastRow(messages, 3).findViewById(R.id.receive_img_msg).performClick();
        Intent viewer = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(image.substring(6, image.length() - 6), viewer.getStringArrayListExtra("img_urls").get(0));
        Robolectric.buildActivity(SimplePagerPhotoViewActivity.class, viewer).setup();

        // a voice message: the button held for 1.5 s
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.audio_view).performClick();
        View hold = chat.findViewById(R.id.open_audio_view);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        ChatMessageManager recorder = field(chat, "recorder");
        write(new File((String) field(recorder, "recordPath")), 2048); // what the microphone gives
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        String voice = receive(userB).getMessage();
        assertTrue(voice, voice.matches("\\(audio/\\)" + uploads + "\\.mp3;2048;\\d+\\(/audio\\)"));
        say(userB, b, a, voice.replace(".mp3", ".aac"));
        lastRow(messages, 5).findViewById(R.id.receive_audio_layout).performClick(); // downloads it
        MsgChatBean heard = ((MsgChatAdapter) messages.getAdapter()).getItem(4);
        waitFor("voice downloaded", () -> heard.localpath != null && new File(heard.localpath).length() == 2048);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(heard.localpath), new ShadowMediaPlayer.MediaInfo(1500, 0));
        lastRow(messages, 5).findViewById(R.id.receive_audio_layout).performClick(); // plays it
        assertEquals(heard.localpath, recorder.getRecorder().getPlayingPath());

        // a video from the recorder page (its stand-in writes 4 KB)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        chat.findViewById(R.id.select_medio).performClick();
        IntentForResult toRecord = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        Activity recordPage = Robolectric.buildActivity(RecordPageActivity.class, toRecord.intent).setup().get();
        assertEquals(206, toRecord.requestCode);
        Shadows.shadowOf(chat).receiveResult(toRecord.intent, Shadows.shadowOf(recordPage).getResultCode(), new Intent());
        String video = receive(userB).getMessage();
        assertTrue(video, video.matches("\\(video/\\)" + uploads + "\\.mp4;4096;\\d+\\(/video\\)"));
        say(userB, b, a, video);
        lastRow(messages, 7).findViewById(R.id.receive_vedio_msg).performClick(); // downloads it
        MsgChatBean seen = ((MsgChatAdapter) messages.getAdapter()).getItem(6);
        waitFor("video downloaded", () -> seen.localpath != null && new File(seen.localpath).length() == 4096);
        lastRow(messages, 7).findViewById(R.id.receive_vedio_msg).performClick(); // opens it
        Intent player = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        userB.socket.close();
    }

    /**
     * A picks his location (LocationActivity, the location stand-in's fix) and sends it: B gets the
     * place with the uploaded map image, and B's location shown in A's chat opens the map in view mode;
     * A sends a red packet (HongBaoActivity): B gets it, A's chat shows it with the packet's link; B's red
     * packet shows in A's chat.
     */
    @Test
    public void locationAndRedPacket() throws Exception {
        LoginBean a = signIn();
        LoginBean b = signIn();
        befriend(a, b);
        ClientMainActivity main = startAs(a).get();
        RawUser userB = new RawUser(b);
        say(userB, b, a, "where are you?");
        ChatDetailActivity chat = openChat(main, b.getNick());
        RecyclerView messages = chat.findViewById(R.id.recycleview_id);

        LocationClient.setTestLocation(new BDLocation(39.915, 116.404, 30f, "Chang'an Avenue 1"));
        chat.findViewById(R.id.select_location).performClick();
        Intent toMap = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, toMap).setup().get();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.msg_send).performClick();
        waitFor("map sent", map::isFinishing);
        Shadows.shadowOf(chat).receiveResult(toMap, Shadows.shadowOf(map).getResultCode(), Shadows.shadowOf(map).getResultIntent());
        String place = receive(userB).getMessage();
        assertTrue(place, place.matches("\\(position/\\)Chang'an Avenue 1\\|\\|\\|39915000\\|\\|\\|116404000\\|\\|\\|"
                + "http://127\\.0\\.0\\.1:18080/uploads/\\w+\\.png\\(/position\\)"));
        assertTrue(lastRow(messages, 2).findViewById(R.id.send_map_msg).isShown());
        say(userB, b, a, place);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        lastRow(messages, 3).findViewById(R.id.receive_map_msg).performClick();
        Intent view = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(39915000, view.getDoubleExtra("latitude", 0), 0);
        map = Robolectric.buildActivity(LocationActivity.class, view).setup().get();
        assertEquals("查看位置", ((TextView) map.findViewById(R.id.app_title)).getText().toString());

        chat.findViewById(R.id.select_redpack).performClick();
        Intent toPacket = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        HongBaoActivity packet = Robolectric.buildActivity(HongBaoActivity.class, toPacket).setup().get();
        packet.findViewById(R.id.select_count_2_view).performClick();
        ((EditText) packet.findViewById(R.id.input_content_view)).setText("good luck");
        packet.findViewById(R.id.send_view).performClick();
        Shadows.shadowOf(chat).receiveResult(toPacket, Shadows.shadowOf(packet).getResultCode(), Shadows.shadowOf(packet).getResultIntent());
        String atB = receive(userB).getMessage();
        assertTrue(atB, atB.matches("@redpacket_\\d+_good luck"));
        View sent = lastRow(messages, 4);
        assertEquals("good luck", text(sent, R.id.hongbao_view_send_text));
        MsgChatBean sentPacket = ((MsgChatAdapter) messages.getAdapter()).getItem(3);
        waitFor("packet sent", () -> sentPacket.sendstate == 1);
        assertEquals(atB.split("_")[1], sentPacket.hongbaolinkurl);

        userB.send(31, 1006, MsgSocketProtoBean.C_Hongbao_Msg.newBuilder().setSenderid((int) b.getLxuserid())
                .setReceiverid((int) a.getLxuserid()).setMessage("thanks").setLexunmoney(100000).setLocalmsgid("p1").build());
        assertEquals("thanks", text(lastRow(messages, 5), R.id.hongbao_view_receive_text));
        userB.socket.close();
    }

    /** The text of the chat's row at position i (sent or received text). */
    static String said(RecyclerView messages, int i) {
        MsgChatBean bean = ((MsgChatAdapter) messages.getAdapter()).getItem(i);
        return bean.content;
    }

    /**
     * A's other device and B talked before the app starts (all delivered, the last one unread);
     * pulling the session list fetches the last seven days (C_GetSevenDay_Msg): B's session with 1 unread;
     * opening the chat reads it (C_Read_Msg); with the local record cleared (chat menu), pulling the chat fetches the
     * history (C_HistoryChat_Msg) in order; a message B sends into the open chat is receipted as read
     * (C_Feedback_Chat_Msg): the stand-in's seven-day list shows all of it read.
     */
    @Test
    public void historyAndSync() throws Exception {
        LoginBean a = signIn();
        LoginBean b = signIn();
        befriend(a, b);
        RawUser other = new RawUser(a); // A's other device
        RawUser userB = new RawUser(b);
        say(userB, b, a, "m1");
        receive(other);
        other.send(31, 1004, MsgSocketProtoBean.C_Read_Msg.newBuilder().setSenderid((int) b.getLxuserid())
                .setReceiverid((int) a.getLxuserid()).build());
        say(other, a, b, "m2");
        receive(userB);
        say(userB, b, a, "m3");
        receive(other);
        other.socket.close();

        ClientMainActivity main = startAs(a).get();
        RecyclerView list = sessionList(main);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(row(list, b.getNick())); // all was delivered: nothing is pushed
        ((MessageFragment) field(main, "messageFragment")).onRefresh(); // the list pulled down
        waitFor("seven days", () -> row(list, b.getNick()) != null && "m3".equals(text(row(list, b.getNick()), R.id.session_content))
                && "1".equals(text(row(list, b.getNick()), R.id.session_unread)));

        ChatDetailActivity chat = openChat(main, b.getNick());
        RecyclerView messages = chat.findViewById(R.id.recycleview_id);
        lastRow(messages, 3);
        chat.findViewById(R.id.app_right_view).performClick(); // the chat's menu
        Field menu = DimPopupWindow.class.getDeclaredField("current");
        menu.setAccessible(true);
        ((DimPopupWindow) menu.get(null)).getContentView().findViewById(R.id.rl_func_3).performClick(); // clear the record
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("record cleared", () -> messages.getAdapter().getItemCount() == 0);
        chat.onRefresh(); // the chat pulled down
        lastRow(messages, 3);
        assertEquals("m1 m2 m3", said(messages, 0) + " " + said(messages, 1) + " " + said(messages, 2));

        say(userB, b, a, "m4");
        lastRow(messages, 4);
        Thread.sleep(300);
        other = new RawUser(a);
        other.send(31, 1003, MsgSocketProtoBean.C_GetSevenDay_Msg.newBuilder().setSenderid((int) a.getLxuserid()).build());
        StringBuilder server = new StringBuilder();
        for (MsgSocketProtoBean.S_Chat_Msg m : MsgSocketProtoBean.S_ChatList_Msg.parseFrom(other.read(31, 3)).getChatlistList()) {
            server.append(m.getMessage()).append(m.getMsgidentity()).append(m.getUnreadcount()).append(' ');
        }
        assertEquals("m120 m220 m320 m420 ", server.toString()); // text, delivered (2), unread 0
        other.socket.close();
        userB.socket.close();
    }
}
