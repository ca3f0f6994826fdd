/*
 * Robolectric tests that walk login, registration, password recovery, phone binding, nickname
 * editing and QQ or WeChat sign-in from the launcher onward, then check the refusals those flows
 * rest on. Each flow chains screens: a helper clicks a view, takes the intent the shadow activity
 * recorded, and builds the next activity from it, while results are handed back with
 * receiveResult. Verification codes are read from the account server's log, so the server must be
 * writing to STANDIN_LOG while tests run. registerAccount and loggedIn prepare accounts through
 * LoginManager's request builders and LoginApi rather than through screens. Before every test the
 * LoginManager singleton is reset, so each test's saved logins start empty.
 */
package com.solrano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solrano.TestSupport.reset;
import static com.solrano.TestSupport.waitFor;
import static com.solrano.TestSupport.wechatAnswers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.login2.LoginApi;
import app.login2.LoginManager;
import app.net.RetrofitClient;
import app.resources.R2;

import com.solrano.JniCommon;
import com.solrano.clientlexun.R;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.ClientSettingActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.clientlexun.ui.MineInfoActivity;
import com.solrano.clientlexun.ui.PersionInfoActivity;
import com.solrano.clientlexun.ui.SafeNumActivity;
import com.solrano.clientlexun.wxapi.WXEntryActivity;
import com.solrano.common.util.Md5Utils;
import com.solrano.common.util.RxBus;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.ui.AppNoteActivity;
import com.solrano.login.ui.BindPhoneActivity;
import com.solrano.login.ui.EditUserInfoActivity;
import com.solrano.login.ui.LoginActivity;
import com.solrano.login.ui.RegisterActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and account work from the program's start (launcher -> LoginActivity / ClientMainActivity) against the account
 * stand-in (stubs/servers/account.py; start it first: bash stubs/servers/run.sh), then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Log file that codeOrNull reads; the server writes each verification code here, and tests on
     * another machine would find no codes.
     */
    private static final String STANDIN_LOG = "/tmp/solrano-standins/http.log";
    /**
     * Source of fresh phone numbers and WeChat codes, so repeated runs against one server are
     * unlikely to reuse an account made earlier.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    @Before
    public void freshStart() throws Exception {
        reset(LoginManager.class); // a process-wide singleton holding the previous test's database
        // Stored as false before every test, so the launcher's first-open preference is the same
        // in each test.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
    }

    // ---------- from the program's start ----------

    @Test
    public void passwordLoginOpensMainScreenAndIsRemembered() {
        // Without this, LoginActivity starts AppNoteActivity at once and the login button asks
        // again instead of logging in.
        agree();
        String phone = newPhone();
        // The account is made through LoginApi, so only the password login itself goes through the
        // screen.
        long userId = registerAccount(phone, "pass1234");
        LoginActivity login = loginScreen();
        type(login, R2.IdRes.login_input_user_id, phone);
        type(login, R2.IdRes.login_input_password_id, "pass1234");
        click(login, R2.IdRes.login_btn_ok_id);
        assertOpensMainPage(login);
        // Because reset cleared the previous test's store, get(0) is the one record this login
        // saved, and its lxuserid must match the id the server returned at registration.
        assertEquals(userId, LoginManager.getInstance().getLoginDao().queryAll().get(0).getLxuserid());
        // the next start goes straight to the main screen
        assertEquals(ClientMainActivity.class.getName(), startedBy(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
    }

    @Test
    public void registerWithPhoneAndCodeThenLogIn() {
        agree();
        String phone = newPhone();
        LoginActivity login = loginScreen();
        // The register screen is started for a result; keeping toRegister lets receiveResult later
        // match the request code 6601.
        click(login, R2.IdRes.login_regiest_btn);
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(6601, toRegister.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        type(register, R2.IdRes.login_input_phone, phone);
        click(register, R2.IdRes.get_code_id);
        // Waits until the server has logged a "register" code for this phone and types it in.
        type(register, R2.IdRes.login_input_code_id, codeFromLog("register", phone));
        type(register, R2.IdRes.login_input_password_id, "abc12345");
        click(register, R2.IdRes.login_btn_ok_id);
        // Registration answers asynchronously, so the test polls until the screen finishes.
        waitFor(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // Hands the register screen's result back to LoginActivity, which then logs in with it.
        shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertOpensMainPage(login);
    }

    @Test
    public void findPasswordByPhoneCodeSetsANewOne() {
        agree();
        String phone = newPhone();
        long userId = registerAccount(phone, "old12345");
        LoginActivity login = loginScreen();
        click(login, R2.IdRes.forget_password_id);
        Intent toFind = shadowOf(login).getNextStartedActivity();
        // Password recovery reuses RegisterActivity, built from the intent the forget-password
        // click started.
        RegisterActivity find = Robolectric.buildActivity(RegisterActivity.class, toFind).setup().get();
        type(find, R2.IdRes.login_input_phone, phone);
        click(find, R2.IdRes.get_code_id);
        type(find, R2.IdRes.login_input_code_id, codeFromLog("findpwd", phone));
        type(find, R2.IdRes.login_input_password_id, "new12345");
        click(find, R2.IdRes.login_btn_ok_id);
        // After the new password is accepted, a dialog lists the accounts on this phone; the test
        // waits for it to show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R2.IdRes.login_recycleview_id);
        waitFor(() -> users.getChildCount() == 1); // the phone's one account
        // Clicking the single row picks that account and completes the password change.
        users.getChildAt(0).performClick();
        waitFor(find::isFinishing);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(find).getResultIntent();
        // The result carries the user id as a string under userid_key, compared with the id
        // registerAccount returned.
        assertEquals(String.valueOf(userId), result.getStringExtra("userid_key"));
        shadowOf(login).receiveResult(toFind, Activity.RESULT_OK, result);
        assertOpensMainPage(login);
    }

    @Test
    public void bindPhoneFromSettings() {
        // A saved login makes the launcher start ClientMainActivity, which mainScreen asserts.
        loggedIn();
        // Read inside out: main screen, then personal info, then settings, then the safe-number
        // screen, each reached by clicking the given view.
        SafeNumActivity safe = open(SafeNumActivity.class, open(ClientSettingActivity.class,
                open(PersionInfoActivity.class, mainScreen(), R.id.userinfo_layout), R.id.setting_layout), R.id.id_safe_layout);
        click(safe, R.id.safe_bind_phone_layout);
        Intent toBind = shadowOf(safe).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        String phone = newPhone();
        type(bind, R2.IdRes.login_input_phone, phone);
        click(bind, R2.IdRes.get_code_id);
        type(bind, R2.IdRes.login_input_code_id, codeFromLog("bind", phone));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the count-down ends before the user binds
        click(bind, R2.IdRes.login_btn_ok_id);
        waitFor(bind::isFinishing);
        // Returning the bind result lets the safe screen show the phone at once, while the stored
        // record is updated later, hence the waitFor below.
        shadowOf(safe).receiveResult(toBind, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(phone, ((TextView) safe.findViewById(R.id.safe_phone_view)).getText().toString());
        waitFor(() -> phone.equals(LoginManager.getInstance().getLoginDao().queryAll().get(0).getPhone()));
    }

    @Test
    public void editNickThroughMineInfoWhichShowsTheUserFromTheServer() {
        String phone = loggedIn();
        MineInfoActivity mine = open(MineInfoActivity.class, open(PersionInfoActivity.class, mainScreen(), R.id.userinfo_layout), R.id.client_iv_image_head);
        TextView nick = mine.findViewById(R.id.tv_nick);
        // The server shows the phone masked: 13812345678 keeps substring(0, 3) "138" and
        // substring(7) "5678", giving 138****5678.
        waitFor(() -> nick.getText().toString().equals(phone.substring(0, 3) + "****" + phone.substring(7))); // otherinfo.aspx
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, mine, R.id.ll_nick);
        type(edit, R2.IdRes.edit_input_view, "新的昵称");
        click(edit, R2.IdRes.login_btn_ok_id);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> nick.getText().toString().equals("新的昵称")); // told through the bus
        // The saved login record takes the new nick as well as the screen.
        assertEquals("新的昵称", LoginManager.getInstance().getLoginDao().queryAll().get(0).getNick());
    }

    @Test
    public void agreementMustBeAcceptedBeforeLogin() {
        LoginActivity login = loginScreen();
        // Nothing was agreed, so the login screen's first started activity is the agreement note.
        Intent toNote = shadowOf(login).getNextStartedActivity(); // asked at once, not yet agreed
        assertEquals(AppNoteActivity.class.getName(), toNote.getComponent().getClassName());
        AppNoteActivity note = Robolectric.buildActivity(AppNoteActivity.class, toNote).setup().get();
        // Declining leaves the agreement unset.
        click(note, R2.IdRes.note_user_not_agree);
        assertFalse(LoginManager.getInstance().isAgreed(login));
        type(login, R2.IdRes.login_input_user_id, "100001");
        type(login, R2.IdRes.login_input_password_id, "whatever");
        click(login, R2.IdRes.login_btn_ok_id); // asks again instead of logging in
        assertEquals(AppNoteActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A fresh note screen is built from the first intent; the re-ask intent was checked only
        // for its class.
        note = Robolectric.buildActivity(AppNoteActivity.class, toNote).setup().get();
        click(note, R2.IdRes.note_user_agree);
        assertTrue(note.isFinishing());
        assertTrue(LoginManager.getInstance().isAgreed(login));
    }

    @Test
    public void qqSignInLandsInAuthLogin() {
        agree();
        LoginActivity login = loginScreen();
        // With the agreement stored, the QQ button alone leads to a logged-in session.
        click(login, R2.IdRes.login_qq_id);
        assertOpensMainPage(login);
        assertTrue(LoginManager.getInstance().getCurrentLogin().getNick().startsWith("QQ用户"));
    }

    @Test
    public void wechatSignInLandsInAuthLogin() throws Exception {
        agree();
        // Counted before the login screen exists, so the count after it is destroyed shows whether
        // it removed its own observer.
        int listening = listeners("wechat_msg");
        // The controller is kept so the screen can later be driven through pause, stop and
        // destroy.
        ActivityController<LoginActivity> screen = loginController();
        LoginActivity login = screen.get();
        click(login, R2.IdRes.login_wc_id);
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast()); // no WeChat app here
        // WeChat's answer once the user has authorised the app: a code, handed to the app's entry screen
        SendAuth.Resp answer = new SendAuth.Resp();
        // A new code each run; nextInt(1 << 30) gives 0 to 1073741823.
        answer.code = "wxcode-" + RANDOM.nextInt(1 << 30);
        // wechatAnswers delivers the response to WXEntryActivity, which must finish; the login
        // that follows comes from the waiting LoginActivity.
        assertTrue(wechatAnswers(answer, WXEntryActivity.class).isFinishing());
        assertOpensMainPage(login);
        assertTrue(LoginManager.getInstance().getCurrentLogin().getNick().startsWith("微信用户"));
        // Ends the screen's lifecycle, which must unregister its wechat_msg observer.
        screen.pause().stop().destroy();
        assertEquals(listening, listeners("wechat_msg")); // a closed login screen takes no later answer
    }

    // ---------- the rules they rest on ----------

    @Test
    public void loginChecksEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        agree();
        String phone = newPhone();
        registerAccount(phone, "right123");
        LoginActivity login = loginScreen();
        // A user id of only spaces gets the empty-user-id message, so the check ignores
        // surrounding whitespace.
        type(login, R2.IdRes.login_input_user_id, "   ");
        type(login, R2.IdRes.login_input_password_id, "right123");
        click(login, R2.IdRes.login_btn_ok_id);
        assertEquals(login.getString(R2.StringRes.input_userid_error_string), ShadowToast.getTextOfLatestToast());
        type(login, R2.IdRes.login_input_user_id, phone);
        type(login, R2.IdRes.login_input_password_id, "  ");
        Thread.sleep(650); // the button takes one click in 600 ms
        click(login, R2.IdRes.login_btn_ok_id);
        assertEquals(login.getString(R2.StringRes.input_password_error_string), ShadowToast.getTextOfLatestToast());
        type(login, R2.IdRes.login_input_password_id, "wrong123");
        Thread.sleep(650);
        click(login, R2.IdRes.login_btn_ok_id);
        // The wrong password is refused by the server, so the toast is polled for.
        waitFor(() -> "账号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // A refused login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R2.IdRes.login_btn_ok_id).isEnabled()); // can try again
    }

    @Test
    public void wrongCodeIsRefusedAndPhoneFormatCheckedFirst() {
        agree();
        LoginActivity login = loginScreen();
        click(login, R2.IdRes.login_regiest_btn);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // An 11-digit number starting with 12 is refused; the toast is read right after the click,
        // without waitFor, so the refusal comes on the click itself.
        type(register, R2.IdRes.login_input_phone, "12345678901");
        click(register, R2.IdRes.get_code_id);
        assertEquals("手机号码格式错误！", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(register, R2.IdRes.login_input_phone, phone);
        // No code was sent for this phone, so any six digits are refused.
        type(register, R2.IdRes.login_input_code_id, "000000");
        type(register, R2.IdRes.login_input_password_id, "abc12345");
        click(register, R2.IdRes.login_btn_ok_id); // no code was sent for this phone
        waitFor(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertTrue(register.findViewById(R2.IdRes.login_btn_ok_id).isEnabled()); // can try again
    }

    @Test
    public void editUserInfoRefusals() throws Exception {
        loggedIn();
        // The edit screen is opened directly with editType 6604 and an initial text, skipping
        // navigation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                .putExtra("editType", 6604).putExtra("initContent", "旧昵称");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        // A single space counts as empty.
        type(edit, R2.IdRes.edit_input_view, " ");
        click(edit, R2.IdRes.login_btn_ok_id);
        assertEquals("修改的内容不能为空！", ShadowToast.getTextOfLatestToast());
        // Trailing space aside this equals initContent, so it counts as unchanged.
        type(edit, R2.IdRes.edit_input_view, "旧昵称 ");
        Thread.sleep(650); // the button takes one click in 600 ms
        click(edit, R2.IdRes.login_btn_ok_id);
        assertEquals("您需修改的内容没有变化！", ShadowToast.getTextOfLatestToast());
        // A 20-character nick passes the empty and unchanged checks; its refusal is awaited with
        // waitFor rather than read at once.
        type(edit, R2.IdRes.edit_input_view, "一个超过了十六个字的非常非常非常长的昵称");
        Thread.sleep(650);
        click(edit, R2.IdRes.login_btn_ok_id);
        waitFor(() -> "昵称不能超过16个字！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    // ---------- helpers ----------

    private static void agree() {
        // Stores the agreement preference the login screen checks, so tests calling this never see
        // AppNoteActivity.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
    }

    private static LoginActivity loginScreen() {
        // Same as loginController when the caller does not need the lifecycle.
        return loginController().get();
    }

    private static ActivityController<LoginActivity> loginController() {
        // With no saved login the launcher's next started activity must be LoginActivity.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toLogin = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        // Runs work the login screen posted during setup before the caller inspects toasts or
        // started activities.
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** How many observers the app's bus holds on a topic. */
    private static int listeners(String topic) throws Exception {
        // Reads RxBus's private subjectsByTag map by reflection, as the bus offers no count; a
        // topic with no entry counts as zero.
        Field f = RxBus.class.getDeclaredField("subjectsByTag");
        f.setAccessible(true);
        List<?> subjects = ((Map<?, List<?>>) f.get(RxBus.getInstance())).get(topic);
        return subjects == null ? 0 : subjects.size();
    }

    private static ClientMainActivity mainScreen() {
        // Needs a saved login, or the launcher starts LoginActivity and the assertion below fails.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toMain = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClientMainActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(ClientMainActivity.class, toMain).setup().get();
    }

    /** Clicks the view and opens the activity the click starts. */
    private static <T extends Activity> T open(Class<T> type, Activity from, int viewId) {
        // Each call consumes the next started intent, so chained calls must follow the order in
        // which screens open.
        click(from, viewId);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by a click in " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails on a missing view, then idles the main looper so toasts and started activities from
     * the click are in place before the test checks them.
     */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String startedBy(Activity activity) {
        // Consumes the next started intent; with none started it throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A login ends in ClientNavigator.openMainPage's action, which the manifest gives ClientMainActivity. */
    private static void assertOpensMainPage(LoginActivity login) {
        waitFor(login::isFinishing); // after the cookie page (5 s at most)
        Intent next = shadowOf(login).getNextStartedActivity();
        // The login ends with an implicit action intent; resolving it checks that the manifest
        // maps it to ClientMainActivity.
        assertEquals("com.solrano.clientlexun_mainpage_action", next.getAction());
        assertEquals(ClientMainActivity.class.getName(),
                login.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(LoginManager.getInstance().isLoggedIn());
    }

    private static String newPhone() {
        // "138" plus eight zero-padded digits makes 11 digits, e.g. nextInt returning 42 gives
        // 13800000042.
        return "138" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    private static String codeOrNull(String purpose, String phone) {
        try {
            // purpose and phone go into the pattern unescaped, so they must hold no regex
            // metacharacters; the whole log is read on each call.
            Matcher m = Pattern.compile(purpose + " code for " + phone + ": (\\d{6})")
                    .matcher(new String(Files.readAllBytes(Paths.get(STANDIN_LOG)), StandardCharsets.UTF_8));
            String code = null;
            // Keeps the last match, so a code sent again for the same phone wins over an earlier
            // one.
            while (m.find()) {
                code = m.group(1);
            }
            return code;
        } catch (java.io.IOException e) {
            // A log not yet written gives null, so codeFromLog keeps polling.
            return null;
        }
    }

    /** The verification code the stand-in printed to its log for this phone. */
    private static String codeFromLog(String purpose, String phone) {
        // One-element array because the lambda cannot assign a local variable.
        String[] code = new String[1];
        waitFor(() -> (code[0] = codeOrNull(purpose, phone)) != null);
        return code[0];
    }

    private static LoginApi api() {
        // Builds a new LoginApi service for the login base address on each call.
        return RetrofitClient.getInstance().createRetrofit("http://capi.portal.example/login/").create(LoginApi.class);
    }

    private static String gbk(byte[] b) {
        // Converts bytes with JniCommon.GetGBKStr, used for both each request body and its digest.
        return JniCommon.GetGBKStr(b);
    }

    /** An account made through the app's own request builders and LoginApi. */
    private static long registerAccount(String phone, String password) {
        LoginManager m = LoginManager.getInstance();
        // The first register call, step 1 with empty code and passwords, makes the server log a
        // code; the second, step 2, submits it with the password twice.
        byte[] ask = m.buildRegisterRequest(phone, 1, "", "", "");
        // blockingFirst waits for the response on the test thread.
        api().register(m.buildBaseInfo(), gbk(ask), gbk(JniCommon.jniMD5String(ask))).blockingFirst();
        byte[] reg = m.buildRegisterRequest(phone, 2, codeFromLog("register", phone), password, password);
        LoginBean bean = api().register(m.buildBaseInfo(), gbk(reg), gbk(JniCommon.jniMD5String(reg))).blockingFirst();
        // Retcode 1 is required; outmsg is the failure message.
        assertEquals(bean.getMsginfo().getOutmsg(), 1, bean.getMsginfo().getRetcode());
        return bean.getLxuserid();
    }

    /** A logged-in user, saved as LoginActivity saves it; returns the phone. */
    private static String loggedIn() {
        agree();
        String phone = newPhone();
        registerAccount(phone, "pass1234");
        LoginManager m = LoginManager.getInstance();
        // The password is MD5-hashed before the login request is built.
        byte[] data = m.buildLoginRequest(phone, Md5Utils.getStringMd5("pass1234"));
        LoginBean bean = api().login(m.buildBaseInfo(), gbk(data), gbk(JniCommon.jniMD5String(data))).blockingFirst();
        // saveLogin must report success, or later screens would find no login.
        assertTrue(m.saveLogin(bean));
        return phone;
    }
}
