package com.solrano.clientlexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.login2.LoginApi;
import app.login2.LoginManager;
import app.net.RetrofitClient;
import app.net.ServerSetting;

import com.google.protobuf.MessageLite;

import com.solrano.JniCommon;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.clientlexun.ui.MineInfoActivity;
import com.solrano.clientlexun.ui.PersionInfoActivity;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.RxBus;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxbrowser.activity.SingleBrowserActivity;
import com.solrano.lxbrowser.fragment.BrowserFragment;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.solrano.lxmessage.ui.ChatDetailActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7's jobs, each from the program's start (launcher -> ClientMainActivity, logged in at the account
 * stand-in), against the stand-ins of stubs/servers (bash stubs/servers/run.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Before
    public void fresh() throws Exception {
        Field f = LoginManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // process-wide singletons holding the previous test's state
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
    }

    @After
    public void stop() {
        SocketConnectManager.getInstance().destroy();
    }

    // ---------- the jobs ----------

    @Test
    public void mainScreenShowsTheUserAndUnreadCountAndOpensPersionInfo() throws Exception {
        LoginBean friend = signIn();
        LoginBean me = loggedIn();
        messageFrom(friend, me, "hello");
        ClientMainActivity main = mainScreen();
        Fragment browser = main.getSupportFragmentManager().findFragmentById(R.id.browser_layout);
        assertTrue(browser instanceof BrowserFragment);
        TextView badge = browser.getView().findViewById(suggest.R.id.lx_br_msg_count_view);
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("1")); // the message kept for me
        TextView nick = main.findViewById(R.id.usernick);
        waitFor(() -> nick.getText().toString().equals(me.getNick())); // userinfo.aspx
        assertEquals("ID:" + me.getLxuserid(), ((TextView) main.findViewById(R.id.userid)).getText().toString());

        browser.getView().findViewById(suggest.R.id.lx_br_foot_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.msg_layout).isShown());
        assertTrue(main.findViewById(R.id.tab_msg).isSelected());
        assertFalse(main.findViewById(R.id.tab_friend).isSelected());
        open(PersionInfoActivity.class, main, R.id.userinfo_layout);
    }

    @Test
    public void networkChangeReachesAChatScreen() throws Exception {
        LoginBean friend = signIn();
        LoginBean me = loggedIn();
        messageFrom(friend, me, "hello");
        ClientMainActivity main = mainScreen();
        RxBus.getInstance().post("community_info_data_key", new RxBean(1)); // the browser's message button
        waitFor(() -> main.findViewById(R.id.recycleview_id) != null
                && ((RecyclerView) main.findViewById(R.id.recycleview_id)).getChildCount() == 1);
        ((RecyclerView) main.findViewById(R.id.recycleview_id)).getChildAt(0).performClick();
        Intent toChat = shadowOf(main).getNextStartedActivity();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, toChat).setup().get();
        View offline = chat.findViewById(R.id.netword_error_layout);

        ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    public void ownInfoLinksOpenInTheBrowserAndANewHeadImageIsUploaded() throws Exception {
        LoginBean me = loggedIn();
        PersionInfoActivity info = open(PersionInfoActivity.class, mainScreen(), R.id.userinfo_layout);
        TextView name = info.findViewById(R.id.user_name);
        waitFor(() -> name.getText().toString().equals(me.getNick()));
        click(info, R.id.myfans_layout);
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(SingleBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://zone.example/touch/user/fans.php?order=1&vs=2&lxt=" + LoginManager.getInstance().getLxt(),
                page.getStringExtra("url"));

        MineInfoActivity mine = open(MineInfoActivity.class, info, R.id.client_iv_image_head);
        click(mine, R.id.user_face);
        ShadowDialog.getLatestDialog().findViewById(R.id.solrano_headimg_gallery_id).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(204, crop.requestCode);
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff3366cc);
        shadowOf(mine).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
        waitFor(() -> LoginManager.getInstance().getCurrentLogin().getHeadimg() != null
                && LoginManager.getInstance().getCurrentLogin().getHeadimg().startsWith("http://127.0.0.1:18080/uploads/"));
    }

    // ---------- helpers ----------

    /** A QQ-type sign-in at the account stand-in, made with the app's request builders. */
    static LoginBean signIn() {
        String openid = "shell-" + System.nanoTime();
        LoginManager m = LoginManager.getInstance();
        byte[] data = m.buildAuthLoginRequest("token-" + openid, "", openid, "2");
        LoginBean bean = RetrofitClient.getInstance().createRetrofit("http://capi.portal.example/login/")
                .create(LoginApi.class)
                .authLogin(m.buildBaseInfo(), JniCommon.GetGBKStr(data), JniCommon.GetGBKStr(JniCommon.jniMD5String(data)))
                .blockingFirst();
        assertEquals(1, bean.getMsginfo().getRetcode());
        return bean;
    }

    /** Signed in and saved as LoginActivity saves it. */
    static LoginBean loggedIn() {
        LoginBean bean = signIn();
        bean.setIsLogin(1);
        assertTrue(LoginManager.getInstance().saveLogin(bean));
        return bean;
    }

    /** Another user sends one chat message through the chat stand-in (frames: length, main, sub, payload). */
    static void messageFrom(LoginBean from, LoginBean to, String text) throws Exception {
        try (Socket socket = new Socket(ServerSetting.host("h5s.example"), 8503)) {
            socket.setSoTimeout(15000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            send(out, 11, 1001, MsgSocketProtoBean.C_Login_Server_Msg.newBuilder()
                    .setUserencrypstring(from.getUserencrypstring()).setUserencryptkey(from.getEncryptkey()).build());
            String code = MsgSocketProtoBean.S_Login_ServerList_Msg.parseFrom(read(in, 11, 1)).getCode();
            send(out, 21, 1001, MsgSocketProtoBean.C_Login_ChatServer_Msg.newBuilder()
                    .setUserid((int) from.getLxuserid()).setCode(code).build());
            read(in, 21, 1);
            send(out, 31, 1001, MsgSocketProtoBean.C_Chat_Msg.newBuilder().setSenderid((int) from.getLxuserid())
                    .setReceiverid((int) to.getLxuserid()).setMessage(text).setLocalmsgid("1").build());
            read(in, 31, 1);
        }
    }

    private static void send(DataOutputStream out, int main, int sub, MessageLite msg) throws Exception {
        byte[] b = msg.toByteArray();
        out.writeInt(b.length);
        out.writeInt(main);
        out.writeInt(sub);
        out.write(b);
        out.flush();
    }

    private static byte[] read(DataInputStream in, int main, int sub) throws Exception {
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

    static ClientMainActivity mainScreen() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toMain = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClientMainActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(ClientMainActivity.class, toMain).setup().get();
    }

    /** Clicks the view and opens the activity the click starts. */
    static <T extends Activity> T open(Class<T> type, Activity from, int viewId) {
        click(from, viewId);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by a click in " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (100 ms of its clock a round) until the condition holds; 15 s at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
