/*
 * Drives the whole client shell under Robolectric from its launcher. Accounts come from
 * TestSupport.signIn, and other users send chat messages as raw frames. Every screen a test opens
 * goes through build, which records its controller in OPENED. stop tears those down newest first,
 * then ends the chat connection and resets RxBus, so the next test's program does not get this
 * one's events. Server-side state is prepared by writing files under STANDINS (game config,
 * releases.json, apk files). Results are read back from the same place (http.log, errors), so
 * these tests need the servers that use that directory to be running.
 */
package com.solrano.clientlexun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solrano.TestSupport.browserTab;
import static com.solrano.TestSupport.reset;
import static com.solrano.TestSupport.signIn;
import static com.solrano.TestSupport.waitFor;
import static com.solrano.TestSupport.wechatAnswers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.login2.LoginManager;

import com.alipay.sdk.app.PayTask;
import com.solrano.AppGlobals;
import com.solrano.TestSupport.RawUser;
import com.solrano.clientlexun.wxapi.WXEntryActivity;
import com.solrano.clientlexun.wxapi.WXPayEntryActivity;
import com.solrano.clientlexun.ui.AboutActivity;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.ClientSettingActivity;
import com.solrano.clientlexun.ui.InviteActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.clientlexun.ui.MineInfoActivity;
import com.solrano.clientlexun.ui.MsgAlertActivity;
import com.solrano.clientlexun.ui.PersionInfoActivity;
import com.solrano.common.base.ImagePicker;
import com.solrano.common.base.RxBean;
import com.solrano.common.error.ErrorReporter;
import com.solrano.common.share.bean.ShareBean;
import com.solrano.common.util.RxBus;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.client.ClientNavigator;
import com.solrano.login.ui.LoginActivity;
import com.solrano.lxbrowser.activity.SingleBrowserActivity;
import com.solrano.lxbrowser.downdload.DownloadActivity;
import com.solrano.lxbrowser.fragment.BrowserFragment;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.solrano.lxmessage.ui.ChatDetailActivity;
import com.solrano.lxmessage.ui.FriendListActivity;
import com.solrano.lxmessage.ui.NewFriendMsgActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.reactivex.Observable;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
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
 * The client shell's work, each from the program's start (launcher -> ClientMainActivity, logged in at the account
 * stand-in), against the stand-ins of stubs/servers (bash stubs/servers/run.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Controllers of every screen built in the current test, in build order; close removes one,
     * and stop empties the list.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /**
     * Directory shared with the servers: the tests write configs and releases there and read the
     * servers' log and stored error reports from it.
     */
    private static final Path STANDINS = Paths.get("/tmp/solrano-standins");
    /**
     * The nanoTime suffix makes the name unique per run, so a match cannot come from an older
     * config file.
     */
    private static final String GAME_NAME = "游戏-" + System.nanoTime();

    /** The storage host's game config, there before the program starts. */
    @BeforeClass
    public static void publishGameConfig() throws Exception {
        // Written once before any test, so any program start in this class can fetch it; the test
        // config lists two game URLs.
        Files.createDirectories(STANDINS.resolve("config"));
        Files.write(STANDINS.resolve("config").resolve("gamehotel_app_config.json"), ("{\"gamename\": \"" + GAME_NAME
                + "\", \"gameicon\": \"\", \"game_url\": [\"http://g1.example/\", \"http://g2.example/\"]}").getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void fresh() throws Exception {
        // Without this, LoginManager would keep the previous test's database and login.
        reset(LoginManager.class); // process-wide singletons holding the previous test's state
        // Not a first open and terms agreed, so mainScreen's launcher goes straight to
        // ClientMainActivity once a login is saved.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
    }

    @After
    public void stop() throws Exception {
        // Newest first, so a screen is destroyed before the screen that opened it.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            // Any RuntimeException from pause or stop is swallowed, so destroy still runs for
            // every controller.
            try {
                OPENED.get(i).pause().stop();
            } catch (RuntimeException stoppedBefore) {
            }
            OPENED.get(i).destroy(); // their bus subscriptions outlive the test otherwise
        }
        OPENED.clear();
        // Ends the chat connection this test's program opened before the next test starts a new
        // one.
        SocketConnectManager.getInstance().destroy();
        reset(RxBus.class); // the next test's program subscribes afresh; this one's would get its events too
    }

    // ---------- from the program's start ----------

    @Test
    public void mainScreenShowsTheUserAndUnreadCountAndOpensPersionInfo() throws Exception {
        // The friend writes before mainScreen starts the program, so the badge's count of 1 must
        // come from what the program loads at its start.
        LoginBean friend = signIn();
        LoginBean me = loggedIn();
        messageFrom(friend, me, "hello");
        ClientMainActivity main = mainScreen();
        BrowserFragment browser = browserTab(main);
        TextView badge = browser.getView().findViewById(suggest.R.id.lx_br_msg_count_view);
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("1")); // the message kept for me
        TextView nick = main.findViewById(R.id.usernick);
        waitFor(() -> nick.getText().toString().equals(me.getNick())); // userinfo.aspx
        // Asserted without waiting: the id line is expected as soon as the screen is built from
        // the saved login.
        assertEquals("ID:" + me.getLxuserid(), ((TextView) main.findViewById(R.id.userid)).getText().toString());

        // The browser footer's message button opens the message panel and moves the tab selection
        // from friends to messages.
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
        browserTab(main).getView().findViewById(suggest.R.id.lx_br_foot_msg_btn).performClick();
        View[] row = new View[1];
        // A one-element array lets the lambda hand the found row out. A sender who is not yet a
        // friend is grouped under the new-friends row, so that row is opened first.
        waitFor(() -> (row[0] = sessionRow(main.findViewById(R.id.recycleview_id), "新朋友")) != null); // not a friend yet
        row[0].performClick();
        NewFriendMsgActivity strangers = build(NewFriendMsgActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> (row[0] = sessionRow(strangers.findViewById(R.id.recycleview_id), friend.getNick())) != null);
        row[0].performClick();
        ChatDetailActivity chat = build(ChatDetailActivity.class, shadowOf(strangers).getNextStartedActivity());
        View offline = chat.findViewById(R.id.netword_error_layout);
        View browserOffline = browserTab(main).netErrorLayout;

        // The ConnectivityManager shadow lets the test drop the active network to null, and
        // keeping the old value allows it to be restored.
        ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The shadow does not announce the change itself, so the connectivity broadcast is sent by
        // hand, then the looper is idled so the receivers run.
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, offline.getVisibility());
        // Both the chat screen and the main screen's browser tab must react to the same single
        // broadcast.
        assertEquals(View.VISIBLE, browserOffline.getVisibility()); // the main screen's browser hears it too
        // Restoring the saved network info, not a new one, brings back the state the screens
        // started with.
        shadowOf(cm).setActiveNetworkInfo(online);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(View.GONE, browserOffline.getVisibility());
    }

    @Test
    public void ownInfoLinksOpenInTheBrowserAndANewHeadImageIsUploaded() throws Exception {
        LoginBean me = loggedIn();
        PersionInfoActivity info = open(PersionInfoActivity.class, mainScreen(), R.id.userinfo_layout);
        TextView name = info.findViewById(R.id.user_name);
        waitFor(() -> name.getText().toString().equals(me.getNick()));
        // rows[i] pairs with pages[i]; each click must start SingleBrowserActivity on that zone
        // page with the current lxt appended.
        int[] rows = {R.id.attent_layout, R.id.myfans_layout, R.id.tiezi_layout}; // follows, fans, posts
        String[] pages = {"fans.aspx?lxt=", "fans.php?order=1&vs=2&lxt=", "folder.php?&vs=2&lxt="};
        for (int i = 0; i < rows.length; i++) {
            click(info, rows[i]);
            Intent page = shadowOf(info).getNextStartedActivity();
            assertEquals(SingleBrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://zone.example/touch/user/" + pages[i] + LoginManager.getInstance().getLxt(), page.getStringExtra("url"));
        }

        MineInfoActivity mine = open(MineInfoActivity.class, info, R.id.client_iv_image_head);
        click(mine, R.id.user_face);
        // Chooses the gallery entry of the head-image dialog, which starts a pick-for-result.
        ShadowDialog.getLatestDialog().findViewById(R.id.solrano_headimg_gallery_id).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        // Answers the pick with an image URI; MineInfoActivity must then start the crop request.
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(ImagePicker.REQUEST_CROP, crop.requestCode);
        // A 200x200 filled bitmap in the "data" extra is the shape of a crop result. Its upload
        // must leave the current login's headimg pointing at the local uploads path.
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff3366cc);
        shadowOf(mine).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
        waitFor(() -> LoginManager.getInstance().getCurrentLogin().getHeadimg() != null
                && LoginManager.getInstance().getCurrentLogin().getHeadimg().startsWith("http://127.0.0.1:18080/uploads/"));
    }

    @Test
    public void settingsAlertsFeedbackDownloadsAboutAndClearCache() throws Exception {
        loggedIn();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        // 2048 bytes in the cache dir are shown as "2.00KB" (2048 / 1024 = 2.00) on the settings
        // cache line.
        Files.write(cached.toPath(), new byte[2048]);
        ClientSettingActivity settings = settings(mainScreen());
        MsgAlertActivity alert = open(MsgAlertActivity.class, settings, R.id.msg_alert_layout);
        // Switching night mode on and saving must store the night flag as true and the all-day
        // flag as false.
        click(alert, R.id.switch_night_id);
        click(alert, R.id.btn_save);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(true, PrefsHelper.get(alert, "msg_notif_night", false));
        assertEquals(false, PrefsHelper.get(alert, "msg_notif_allday", true));
        // The sound row toggles right away: the label reads "off" and msg_tip_sound_open becomes
        // false.
        click(settings, R.id.msg_sound_alert_layout);
        assertEquals("已关闭", ((TextView) settings.findViewById(R.id.msg_sound_alert_text)).getText().toString());
        assertEquals(false, PrefsHelper.get(settings, "msg_tip_sound_open", true));
        click(settings, R.id.feedback_layout);
        assertEquals("http://f4.community.example/touch/list.php?bid=26991&bid=26991&vs=2",
                shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        open(DownloadActivity.class, settings, R.id.download_manager_layout);
        AboutActivity about = open(AboutActivity.class, settings, R.id.about_layout);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_view)).getText().toString());

        assertEquals("2.00KB", ((TextView) settings.findViewById(R.id.cache_view)).getText().toString());
        // Confirming the clear-cache dialog deletes the file, sends the user to LoginActivity and
        // finishes the settings screen.
        click(settings, R.id.clear_cache_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cached.exists());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutThenExit() {
        loggedIn();
        ClientMainActivity main = mainScreen();
        ClientSettingActivity settings = settings(main);
        // Logout starts LoginActivity and finishes settings at once, but LoginManager reaches the
        // logged-out state later, hence the waitFor.
        click(settings, R.id.setting_logout);
        Intent toLogin = shadowOf(settings).getNextStartedActivity();
        assertTrue(settings.isFinishing());
        LoginActivity login = build(LoginActivity.class, toLogin);
        waitFor(() -> !LoginManager.getInstance().isLoggedIn());
        // The main screen is still alive behind the login screen and now shows the loading
        // placeholder instead of a nick.
        assertEquals("加载中...", ((TextView) main.findViewById(R.id.usernick)).getText().toString());
        // Two back presses inside the window finish the login screen and the main screen under it.
        login.onBackPressed();
        login.onBackPressed(); // twice within 2 s: the program exits
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void inviteSharesThroughTheShareHostAndBySms() throws Exception {
        loggedIn();
        InviteActivity invite = open(InviteActivity.class, settings(mainScreen()), R.id.invite_layout);
        // The line the share server logs for the invite link; it is counted before and after,
        // because http.log keeps earlier tests' lines.
        String invited = "to target 4: http://a.app.qq.com/o/simple.jsp?pkgname=com.solrano.clientlexun";
        int before = standinLogCount(invited);
        click(invite, R.id.share_qq_layout);
        // The QQ share path ends in the failure toast, but its log line must already have been
        // recorded.
        waitFor(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast())); // the QQ stand-in: no QQ app here
        assertEquals(before + 1, standinLogCount(invited)); // recorded by the share host first
        click(invite, R.id.share_wc_layout);
        waitFor(() -> "你的手机没有安装微信，请先安装微信！".equals(ShadowToast.getTextOfLatestToast()));

        // Registers AddressBook under the contacts authority and grants READ_CONTACTS, so the
        // invite screen can read the picked contact.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(invite, R.id.send_msg_layout);
        ShadowActivity.IntentForResult pick = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns contact 7 from the picker; AddressBook answers with one phone number, which
        // becomes the smsto target.
        shadowOf(invite).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals("smsto:13800001111", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://f6.community.example/client/dl.aspx"));
        // WeChat's answer to a share, handed to the app's entry screen: shown, and the invite page closes
        assertTrue(wechatAnswers(new SendMessageToWX.Resp(), WXEntryActivity.class).isFinishing());
        waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()) && invite.isFinishing());
        // Deleting the error log first means any log found after close was written while the
        // screen was being torn down.
        File crashLog = new File(ErrorReporter.getErrorLogPath());
        crashLog.delete();
        close(invite);
        assertFalse(crashLog.exists()); // leaving the screen crashed nothing
    }

    @Test
    public void paymentFromAPageEndsUnpaidAndTheMainScreenLoadsTheResultPage() throws Exception {
        loggedIn();
        ClientMainActivity main = mainScreen();
        // The WebView of the browser tab's current page; its client is where lxpay links are
        // caught.
        WebView page = browserTab(main).getCurrentTab().getWebView();
        String order = "out_trade_no=\"T1\"&notify_url=\"http://pay.example/wappay/alipay/notify.php\"";
        // The client must claim the lxpay link (return true). The pay result then comes back as a
        // start of ClientMainActivity from the main screen itself, hence payResult(main, main).
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lxpay://alipay?" + order));
        payResult(main, main);
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast()); // the billing stand-in: unpaid
        // Changes what PayTask hands back for the second try. The finally block clears it, so no
        // later test sees this result.
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        try {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lxpay://alipay?" + order);
            payResult(main, main);
        } finally {
            PayTask.setTestResult(null);
        }
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // After the success toast, the page is sent to the pay callback with ret=0.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://pay.example/wappay/WxPay_App/callback_app.php?ret=0"));

        String wx = "{\"noncestr\":\"n\",\"partnerid\":\"1\",\"timestamp\":\"1\",\"prepayid\":\"p\",\"sign\":\"s\",\"callback_url\":\"\"}";
        // The order JSON is URL-encoded into the lxpay wxpay link; with no WeChat app present,
        // only the toast follows.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lxpay://wxpay?" + URLEncoder.encode(wx, "UTF-8"));
        assertEquals("没有安装微信，请先安装微信！", ShadowToast.getTextOfLatestToast());
        PayResp answer = new PayResp(); // WeChat's answer, as its pay screen would give it: an error
        answer.errCode = BaseResp.ErrCode.ERR_COMM;
        // Here the pay result is started from the pay entry screen, which forwards the error
        // answer to the main screen.
        payResult(wechatAnswers(answer, WXPayEntryActivity.class), main);
        assertEquals("支付错误！", ShadowToast.getTextOfLatestToast());
        // The error result sends the page to the callback with ret=-1.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://pay.example/wappay/WxPay_App/callback_app.php?ret=-1"));
    }

    @Test
    public void updateCheckDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
        loggedIn();
        // A sid of its own keeps this release invisible to other tests' update checks.
        int sid = ownSid();
        // The apk bytes name the sid, so the final byte comparison proves this test's file was the
        // one downloaded.
        byte[] apk = ("release of sid " + sid).getBytes(StandardCharsets.UTF_8);
        String name = "client_" + sid + ".apk";
        Files.write(STANDINS.resolve("files").resolve(name), apk);
        Files.write(STANDINS.resolve("releases.json"), ("[{\"version\": 2, \"vername\": \"1.1\", \"force\": 1, \"sid\": "
                + sid + ", \"msg\": \"新版本\", \"file\": \"" + name + "\"}]").getBytes(StandardCharsets.UTF_8));
        try {
            ClientSettingActivity settings = settings(mainScreen());
            // Clears older dialogs, so getLatestDialog can only return the one this click opens.
            ShadowDialog.reset();
            click(settings, R.id.version_updata_layout);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("新版本", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // The installer intent is started from the application context, not the settings
            // screen, so the application's shadow is polled.
            waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The file the intent's data URI points at must hold exactly the published bytes.
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        } finally {
            // Removed even on failure, so later update checks find no newer release.
            Files.delete(STANDINS.resolve("releases.json"));
        }
    }

    @Test
    public void crashIsReportedAtTheNextStart() throws Exception {
        LoginBean me = loggedIn();
        mainScreen();
        String marker = "crash-" + System.nanoTime();
        // The exception is thrown on a thread of its own and so reaches the process's default
        // uncaught-exception handler; join waits until that handler is done.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        crashing.start();
        crashing.join();
        mainScreen(); // the next start sends the crash log to the error host
        String[] report = new String[1];
        waitFor(() -> (report[0] = storedReport(marker)) != null);
        // The report must name the logged-in user; the assertion message prints the whole report
        // when it does not.
        assertTrue(report[0], report[0].contains("\"error\": \"*****userid:" + me.getLxuserid() + "*****"));
        assertTrue(report[0].contains("\"sid\": 932"));
    }

    @Test
    public void gameConfigFromTheStorageHostIsUsedAndKept() {
        // No screen is built in this test, so the config has to arrive through application startup
        // alone, and be kept in the lx_game_confi_info preference.
        waitFor(() -> ((String) PrefsHelper.get(RuntimeEnvironment.getApplication(), "lx_game_confi_info", "")).contains(GAME_NAME));
        assertEquals(GAME_NAME, AppGlobals.entryConfig.gamename);
        // Of the two URLs in the published config, the first is the current one.
        assertEquals("http://g1.example/", AppGlobals.entryConfig.getCurGameUrl());
    }

    @Test
    public void navigatorActionsOpenTheirScreens() throws Exception {
        loggedIn();
        ClientMainActivity main = mainScreen();
        ClientNavigator.openSettings(main);
        ClientNavigator.openFriendList(main, new ShareBean());
        ClientNavigator.openMainPage(main);
        // Reverse of the call order, because getNextStartedActivity hands back the most recent
        // start first.
        String[] screens = {ClientMainActivity.class.getName(), FriendListActivity.class.getName(),
                ClientSettingActivity.class.getName()}; // the last started first
        for (String screen : screens) {
            Intent intent = shadowOf(main).getNextStartedActivity(); // by action, as the manifest declares it
            // resolveActivity maps each action-only intent to a class through the manifest, and
            // building it checks that the screen does not finish at once.
            assertEquals(screen, main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            assertFalse(build(Class.forName(screen).asSubclass(Activity.class), intent).isFinishing());
        }
    }

    // ---------- the rules they rest on ----------

    @Test
    public void messageAlertsKeepQuietHoursOverMidnightAndHideDetailsWhenAsked() throws Exception {
        LoginBean friend = signIn();
        LoginBean me = loggedIn();
        mainScreen();
        // The chat link must be logged in before the settings change, so the message later arrives
        // live and not at the next start.
        waitFor(() -> SocketConnectManager.getInstance().isLoggedIn());
        Calendar now = Calendar.getInstance();
        // Example: at 22:10, minutesLeft = 1440 - 1320 - 10 = 110 and k = max(1, min(30, 109 / 2 =
        // 54)) = 30. The quiet start is then 23:10 and the end 22:40, so the window wraps midnight
        // and 22:10 falls inside it.
        int minutesLeft = 24 * 60 - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
        int k = Math.max(1, Math.min(30, (minutesLeft - 1) / 2)); // both times today, the start after the end
        // Built directly with no intent; it saves into the same preferences the running program
        // reads.
        MsgAlertActivity alert = build(MsgAlertActivity.class, null);
        click(alert, R.id.switch_night_id);
        pickTime(alert, R.id.alert_opentime_view, now, 2 * k);
        pickTime(alert, R.id.alert_endtime_view, now, k); // so the quiet hours began yesterday and end soon
        click(alert, R.id.btn_save);
        // Pauses and stops every screen, so an incoming message goes down the notification path.
        toBackground();
        NotificationManager notices = (NotificationManager) alert.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second bus subscriber gives the test a point to wait on: when it receives the event,
        // the program has got the message.
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        Observable<Object> bus = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
        bus.subscribe(received::add);
        messageFrom(friend, me, "quiet");
        assertNotNull(received.poll(15, TimeUnit.SECONDS));
        RxBus.getInstance().unregister("socket_msg_receive_upload_key", bus);
        ShadowLooper.idleMainLooper(); // the program's own handler of the message, queued before
        // During quiet hours the message must raise no notification at all.
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());

        PrefsHelper.put(alert, "msg_notif_night", false); // all day, saved as MsgAlertActivity saves it
        PrefsHelper.put(alert, "msg_notif_allday", true);
        // Posted so the program takes up the changed alert preferences; the 200 ms sleep lets that
        // event be handled before the next message.
        RxBus.getInstance().post("msg_notifi_control", new RxBean());
        Thread.sleep(200);
        messageFrom(friend, me, "loud");
        // With alerts on all day, the notification text is the message body itself.
        waitFor(() -> notice(notices).equals("loud"));
        // With details hidden, the notification shows fixed generic text instead of the body.
        PrefsHelper.put(alert, "msg_tip_show_msg_detail", false); // the settings' detail switch
        messageFrom(friend, me, "secret");
        waitFor(() -> notice(notices).equals("您有一条新的内线消息"));
    }

    @Test
    public void updateCheckSaysLatestOrForcesTheUpdate() throws Exception {
        loggedIn();
        int sid = ownSid();
        ClientSettingActivity settings = settings(mainScreen());
        click(settings, R.id.version_updata_layout);
        // No releases.json exists yet, so the check for this sid finds nothing newer.
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())); // nothing newer for this sid
        String name = "client_" + sid + ".apk";
        Files.write(STANDINS.resolve("files").resolve(name), new byte[16]);
        // A release with version 5 and a force value of 3 for this sid must bring up the custom
        // update dialog.
        Files.write(STANDINS.resolve("releases.json"), ("[{\"version\": 5, \"force\": 3, \"sid\": " + sid
                + ", \"msg\": \"必须更新\", \"file\": \"" + name + "\"}]").getBytes(StandardCharsets.UTF_8));
        try {
            Thread.sleep(650); // the row takes one click in 600 ms
            click(settings, R.id.version_updata_layout);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Files.delete(STANDINS.resolve("releases.json"));
        }
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("必须更新", ((TextView) forced.findViewById(R.id.version_content_view)).getText().toString());
        // The forced dialog cannot be dismissed by back or by an outside touch.
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void mainScreenBackClosesThePanelThenAsksBeforeExit() {
        loggedIn();
        ClientMainActivity main = mainScreen();
        browserTab(main).getView().findViewById(suggest.R.id.lx_br_foot_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.msg_layout).getVisibility());
        // The first back closes the message panel, the second only shows the press-again toast,
        // and the third, inside the window, finishes the screen.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.msg_layout).getVisibility());
        main.onBackPressed();
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---------- helpers ----------

    /** Leaves the screen (back): it is paused, stopped and destroyed. */
    static void close(Activity activity) {
        // Closes only that activity's controller and drops it from OPENED, so stop will not tear
        // it down twice. Returning right after remove stops the for-each before it goes on over
        // the changed list. An activity not in OPENED is left as it is.
        for (ActivityController<?> c : OPENED) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
                OPENED.remove(c);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
    }

    static ClientSettingActivity settings(ClientMainActivity main) {
        // The settings screen is reached as a user would reach it: main screen, then the user info
        // row, then the settings row.
        return open(ClientSettingActivity.class, open(PersionInfoActivity.class, main, R.id.userinfo_layout), R.id.setting_layout);
    }

    /** This test's app is a build of its own sid, so the release it publishes reaches no other test's app. */
    static int ownSid() {
        Application app = RuntimeEnvironment.getApplication();
        // Example: a nanoTime ending in 123456 gives 123456 % 50000 = 23456, so sid 33456.
        int sid = 10000 + (int) (System.nanoTime() % 50000);
        // Sets SOLRANO_SID in the package meta-data that the package manager shadow hands back to
        // the app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("SOLRANO_SID", sid);
        return sid;
    }

    /** Picks the time minutes after now in the time picker the view opens. */
    static void pickTime(Activity activity, int viewId, Calendar now, int minutes) {
        // Works on a clone, because the same now is passed to both pickTime calls and must not
        // move.
        Calendar at = (Calendar) now.clone();
        at.add(Calendar.MINUTE, minutes);
        click(activity, viewId);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the wanted hour and minute, then presses OK so the activity's time-set callback
        // runs.
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Every opened screen paused and stopped: the program runs in the background. */
    static void toBackground() {
        // Only paused and stopped; stop destroys them later.
        for (ActivityController<?> c : OPENED) {
            c.pause().stop();
        }
    }

    /** The text of the message notification, or "". */
    static String notice(NotificationManager notices) {
        List<Notification> all = shadowOf(notices).getAllNotifications();
        // Only the first notification is read; a missing text becomes the string "null", not "".
        return all.isEmpty() ? "" : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Hands the pay result the program sends to the main screen over to it (it is on top: onNewIntent). */
    static void payResult(Activity from, ClientMainActivity main) {
        Intent[] result = new Intent[1];
        // Polls until the program starts ClientMainActivity from `from`. Main's controller then
        // delivers that intent through onNewIntent, since main is already on top.
        waitFor(() -> (result[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(ClientMainActivity.class.getName(), result[0].getComponent().getClassName());
        for (ActivityController<?> c : OPENED) {
            if (c.get() == main) {
                c.newIntent(result[0]);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** How many lines of the HTTP stand-in's log hold the text. */
    static int standinLogCount(String text) throws Exception {
        int n = 0;
        // Reads the whole log on every call, so callers compare counts before and after.
        for (String line : Files.readAllLines(STANDINS.resolve("http.log"), StandardCharsets.UTF_8)) {
            n += line.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The phone's address book with one contact (no contacts provider runs under Robolectric). */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone queries for the contact are answered with one number. Every other query gets
            // contact 7 with HAS_PHONE_NUMBER set to 1, so the invite screen goes on to the phone
            // query.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"13800001111"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{"7", 1});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The message panel's session row of that user, or null. */
    static View sessionRow(View list, String nick) {
        RecyclerView rows = (RecyclerView) list;
        // A null list (panel not built yet) or a missing name view yields null, so waitFor tries
        // again; only the rows currently attached are searched.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.session_name);
            if (name != null && nick.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The crash report holding the marker, as the error stand-in stored it, or null. */
    static String storedReport(String marker) {
        File[] reports = STANDINS.resolve("errors").toFile().listFiles();
        // listFiles gives null when the errors directory does not exist yet, which is treated as
        // no reports.
        for (File f : reports == null ? new File[0] : reports) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                if (text.contains(marker)) {
                    return text;
                }
            } catch (java.io.IOException ignored) {
            }
        }
        return null;
    }

    /** Signed in and saved as LoginActivity saves it. */
    static LoginBean loggedIn() {
        LoginBean bean = signIn();
        bean.setIsLogin(1);
        // saveLogin must succeed, or the launcher would go to login instead of the main screen.
        assertTrue(LoginManager.getInstance().saveLogin(bean));
        return bean;
    }

    /** Another user sends one chat message through the chat stand-in. */
    static void messageFrom(LoginBean from, LoginBean to, String text) throws Exception {
        // Logs a new raw client in as `from` and sends one chat frame. It then reads until a 31/1
        // frame arrives before closing the socket, so the send is complete when this returns.
        RawUser user = new RawUser(from);
        user.send(31, 1001, MsgSocketProtoBean.C_Chat_Msg.newBuilder().setSenderid((int) from.getLxuserid())
                .setReceiverid((int) to.getLxuserid()).setMessage(text).setLocalmsgid("1").build());
        user.read(31, 1);
        user.socket.close();
    }

    static ClientMainActivity mainScreen() {
        // A fresh launcher each call, so a second call restarts the program on top of the screens
        // already built.
        Activity launcher = build(LauncherActivity.class, null);
        Intent toMain = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClientMainActivity.class.getName(), toMain.getComponent().getClassName());
        return build(ClientMainActivity.class, toMain);
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup runs create, start, resume and the first layout; recording the controller lets
        // stop tear the screen down.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Clicks the view and opens the activity the click starts. */
    static <T extends Activity> T open(Class<T> type, Activity from, int viewId) {
        click(from, viewId);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The message names the source screen, so a click that started nothing fails clearly
        // instead of with a null pointer.
        assertNotNull("nothing started by a click in " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return build(type, next);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails on a wrong id here rather than with a null pointer inside performClick.
        assertNotNull(view);
        view.performClick();
        // Runs the work the click posted to the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }
}
