package com.solrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.cache.PrefsHelper;
import app.login2.LoginApi;
import app.login2.LoginManager;
import app.net.RetrofitClient;
import app.net.ServerSetting;

import com.google.protobuf.MessageLite;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.pb.LoginPB;
import com.solrano.login.pb.ServerBasePB;
import com.solrano.lxbrowser.fragment.BrowserFragment;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: fresh singletons, waiting on the main looper, the start as a user, users of the stand-ins. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops process-wide singletons (their static "instance") that hold a previous test's state. */
    public static void reset(Class<?>... singletons) throws Exception {
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Ends the chat link a previous test's program left, if there is one. */
    public static void endChat() throws Exception {
        Field f = SocketConnectManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) {
            SocketConnectManager.getInstance().destroy();
        }
    }

    /** Runs the main looper (100 ms of its clock a round) until the condition holds; 15 s at most. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void waitFor(BooleanSupplier condition) {
        try {
            waitFor("a condition", condition::getAsBoolean);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The program's start with the user's login saved, agreed, not the first open: launcher, then the main screen. */
    public static ActivityController<ClientMainActivity> startAs(LoginBean user) {
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
        user.setIsLogin(1);
        assertTrue(LoginManager.getInstance().saveLogin(user));
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent toMain = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(ClientMainActivity.class.getName(), toMain.getComponent().getClassName());
        launcher.pause().stop().destroy(); // it has finished
        return Robolectric.buildActivity(ClientMainActivity.class, toMain).setup();
    }

    /** The main screen's browser tab. */
    public static BrowserFragment browserTab(ClientMainActivity main) {
        return (BrowserFragment) main.getSupportFragmentManager().findFragmentById(com.solrano.clientlexun.R.id.browser_layout);
    }

    /** What the WeChat app does with an answer: its open SDK's channel starts the app's entry screen with it. */
    public static <T extends Activity> T wechatAnswers(BaseResp answer, Class<T> entry) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // the mark of an intent from WeChat
        answer.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(app, args));
        return Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** A new user of the account stand-in (a QQ-type sign-in made with the app's builders). */
    public static LoginBean signIn() {
        return signIn(null);
    }

    /** A new user of the account stand-in, renamed when a nick is given. */
    public static LoginBean signIn(String nick) {
        String openid = "user-" + System.nanoTime();
        LoginManager m = LoginManager.getInstance();
        byte[] data = m.buildAuthLoginRequest("token-" + openid, "", openid, "2");
        LoginApi api = RetrofitClient.getInstance().createRetrofit("http://capi.portal.example/login/").create(LoginApi.class);
        LoginBean bean = api.authLogin(m.buildBaseInfo(), gbk(data), gbk(JniCommon.jniMD5String(data))).blockingFirst();
        assertEquals(1, bean.getMsginfo().getRetcode());
        if (nick != null) {
            byte[] base = JniCommon.jniEncryptString2(ServerBasePB.PBBaseInfo.newBuilder()
                    .setUserencrypstring(bean.getUserencrypstring()).setEncryptkey(bean.getEncryptkey()).build().toByteArray());
            byte[] edit = JniCommon.jniEncryptString2(LoginPB.PBEditUserBaseParams.newBuilder().setNick(nick).build().toByteArray());
            assertEquals(1, api.editNickname(gbk(base), gbk(edit), gbk(JniCommon.jniMD5String(edit))).blockingFirst().retcode);
            bean.setNick(nick);
        }
        return bean;
    }

    private static String gbk(byte[] b) {
        return JniCommon.GetGBKStr(b);
    }

    /** Another user: a raw client of the chat stand-in (frames: length, main, sub, payload), logged in to chat. */
    public static final class RawUser {
        public final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        public RawUser(LoginBean bean) throws Exception {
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

        public void send(int main, int sub, MessageLite msg) throws Exception {
            byte[] b = msg.toByteArray();
            out.writeInt(b.length);
            out.writeInt(main);
            out.writeInt(sub);
            out.write(b);
            out.flush();
        }

        /** The payload of the next frame main/sub (frames of other kinds are passed over). */
        public byte[] read(int main, int sub) throws Exception {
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
}
