package com.solrano.common.base;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.solrano.JniCommon;
import com.solrano.common.util.CryptoUtil;
import com.solrano.common.util.FileUtils2;
import com.solrano.common.util.LxDateUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.StringUtil;
import com.solrano.common.view.CommonDialog;
import com.solrano.common.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base layer: bus and network events reaching BaseActivity, the application's lifecycle
 * tracking, dialogs, the native common library and the small utilities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, sdk = 34)
public class BaseLayerTest {

    public static class BusActivity extends BaseActivity {
        final List<RxBean> events = new ArrayList<>();
        final List<Boolean> network = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected boolean needsBus() {
            return true;
        }

        @Override
        protected boolean needsNetwork() {
            return true;
        }

        @Override
        protected boolean needsSwipeBack() {
            return false;
        }

        @Override
        protected void onBusEvent(RxBean rxBean) {
            events.add(rxBean);
        }

        @Override
        protected void onNetworkChanged(boolean isnetwork) {
            network.add(isnetwork);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void busAndNetworkEventsReachTheActivity() {
        ActivityController<BusActivity> controller = Robolectric.buildActivity(BusActivity.class).setup();
        BusActivity activity = controller.get();

        RxBus.getInstance().post(activity.activityKey, new RxBean<>(95, "x"));
        RxBus.getInstance().post("network_status", new RxBean(2, "off"));
        RxBus.getInstance().post("network_status", new RxBean(3));
        idle();
        assertEquals(1, activity.events.size());
        assertEquals(95, activity.events.get(0).type);
        assertEquals(1, activity.network.size());
        assertFalse(activity.network.get(0));

        // The receiver BaseApplication registered turns a connectivity broadcast into "network_status".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(2, activity.network.size());

        controller.pause().stop().destroy();
        RxBus.getInstance().post(activity.activityKey, new RxBean(96));
        idle();
        assertEquals(1, activity.events.size());
    }

    @Test
    public void applicationTracksCurrentActivityAndBackground() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.registerLifecycleCallbacks();
        assertNotNull(BaseApplication.getAppContext());
        ActivityController<BusActivity> controller = Robolectric.buildActivity(BusActivity.class).setup();
        assertSame(controller.get(), app.currentActivity);
        assertFalse(app.inBackground);
        app.setActivityCount(42);
        assertEquals(42, app.getActivityCount());
        controller.pause().stop();
        assertTrue(app.inBackground);
        controller.destroy();
    }

    @Test
    public void dialogsShow() {
        BusActivity activity = Robolectric.buildActivity(BusActivity.class).setup().get();
        activity.showLoading("loading");
        assertTrue(activity.progressDialog.isShowing());
        activity.dismissLoading();
        assertEquals(null, activity.progressDialog);
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setContentView(new android.widget.TextView(activity));
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        new LoadingDialog(activity, null).show();
    }

    @Test
    public void glideTransformations() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        android.graphics.Bitmap source = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Bitmap circle = new com.solrano.common.view.CircleCropTransformation(context)
                .transform(com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(source, pool), 40, 20).get();
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());
        android.graphics.Bitmap rounded = new com.solrano.common.view.RoundedCornersTransformation(context, 6)
                .transform(com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(source, pool), 40, 20).get();
        assertEquals(40, rounded.getWidth());
    }

    @Test
    public void nativeCommonLibrary() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(JniCommon.jniMD5String("abc".getBytes("UTF-8")), "US-ASCII"));
        byte[] plain = {1, 2, 3, (byte) 0xff};
        byte[] enc = JniCommon.jniEncryptString2(plain);
        // hex of each byte XOR "SolranoLxCommon1"
        byte[] key = "SolranoLxCommon1".getBytes("US-ASCII");
        String hex = new String(enc, "US-ASCII");
        byte[] back = new byte[hex.length() / 2];
        for (int i = 0; i < back.length; i++) {
            back[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key[i % key.length]);
        }
        assertArrayEquals(plain, back);
        assertEquals(JniCommon.GetGBKStr(JniCommon.jniEncryptString2("userid=1".getBytes("UTF-8"))), JniCommon.jniEncryptString("userid=1"));
        assertEquals("中文abc", JniCommon.GetGBKStr("中文abc".getBytes(Charset.forName("GBK"))));
    }

    @Test
    public void utilities() throws Exception {
        assertTrue(LxDateUtil.isToday(new Date()));
        assertTrue(LxDateUtil.isYesterday(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        assertFalse(LxDateUtil.isOtherYear(new Date()));
        assertEquals(5, LxDateUtil.format(new Date(), LxDateUtil.DateStyle.HH_MM).length());
        assertEquals("<img src=\"a\"> & ' é", StringUtil.unescape("&lt;img src=&quot;a&quot;&gt; &amp; &#39; &#xe9;"));
        assertEquals(16, CryptoUtil.encrypt("12345", "YOUR_COOKIE_KEY").length());
        assertEquals("YWJj", CryptoUtil.encode("abc"));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fu2/a/b");
        File f = new File(dir, "x.txt");
        assertTrue(FileUtils2.createFile(f));
        assertTrue(FileUtils2.writeFile(f, "hello"));
        assertEquals(5, f.length());
        assertTrue(FileUtils2.deleteFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "fu2")));
        assertFalse(f.exists());
        assertEquals(f.getPath(), FileUtils2.getPathFromUri(RuntimeEnvironment.getApplication(), android.net.Uri.fromFile(f)));
    }
}
