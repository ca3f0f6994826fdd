/*
 * Robolectric tests of file uploading, run against a server on the local machine. One test follows
 * the whole path: a browser tab's link to a local PNG, the upload activity, its result intent, and
 * the copy stored on disk. The other test queues three files straight on SocketUploadManager and
 * waits for each of them to report on the RxBus. Both build their files with file() in a per-test
 * temporary folder, and both poll with sleeps of up to about 20 seconds, since the uploads finish
 * asynchronously.
 */
package com.solrano.media.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.login2.LoginManager;
import app.resources2.AppResources.IdRes;

import com.solrano.TestSupport;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.common.base.RxBean;
import com.solrano.common.socketupload.SocketUploadManager;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.RxBus;
import com.solrano.login.bean.LoginBean;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A file is sent through JniUpload to the upload stand-in (port 8311, stubs/servers/run.sh). */
@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {

    /**
     * Gives each test a new root folder, which is deleted after the test, so files from one test
     * never meet another's.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void freshSingletons() throws Exception {
        // Runs before every test so that login and upload-manager state left by one test does not
        // leak into the next.
        TestSupport.reset(LoginManager.class, SocketUploadManager.class);
    }

    /**
     * The file is the head followed by extra random bytes, so its length is head.length + extra.
     * For the PNG that is 29 + 200000 = 200029, the filesize the first test expects back. For the
     * text files the head is empty, so each is 5000 bytes.
     */
    private File file(String name, byte[] head, int extra) throws Exception {
        byte[] tail = new byte[extra];
        new Random().nextBytes(tail); // a new MD5 each run, so the file is really sent
        File f = new File(dir.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(head);
            out.write(tail);
        }
        return f;
    }

    @Test
    public void browserStartsUploadAndGetsTheStoredUrl() throws Exception {
        // This head is written before the random tail; the width and height asserted at the end of
        // the test must come from it.
        byte[] pngHead = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R',
                0, 0, 0, 3, 0, 0, 0, 2, 8, 2, 0, 0, 0};
        File png = file("photo.png", pngHead, 200000);
        LoginBean user = new LoginBean();
        user.setLxuserid(10001);
        ClientMainActivity main = TestSupport.startAs(user).get();
        // A page's link to a local file that is not a page: the browser hands it to the upload page.
        assertTrue(TestSupport.browserTab(main).shouldOverrideUrlLoading("file://" + png.getPath()));
        // Robolectric records started activities but does not launch them, so the test takes the
        // intent the browser sent and builds UpAllFileAct from it.
        ShadowActivity.IntentForResult toUpload = Shadows.shadowOf(main).getNextStartedActivityForResult();
        ActivityController<UpAllFileAct> page = Robolectric.buildActivity(UpAllFileAct.class, toUpload.intent).setup();
        UpAllFileAct up = page.get();
        // Up to 200 rounds of 100 ms, about 20 s. Each round lets real time pass and then runs
        // whatever was posted to the main looper, which is where the activity can finish.
        for (int i = 0; i < 200 && !up.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        // If the loop timed out before the activity finished, this fails here rather than at a
        // later check.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(up).getResultCode());
        assertEquals("100%", ((TextView) up.findViewById(IdRes.update_progress_tv)).getText().toString());
        UpResultBean result = (UpResultBean) Shadows.shadowOf(up).getResultIntent().getSerializableExtra("up_result_bean_str");
        // The server is expected to name the stored file after the lowercase MD5 plus the
        // extension.
        String name = result.filemd5.toLowerCase() + ".png";
        assertEquals("http://127.0.0.1:18080/uploads/" + name, result.actpath);
        assertEquals(png.length(), result.filesize);
        assertEquals(3, result.actwidth);
        assertEquals(2, result.actheight);
        // The stored copy must match the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(png.toPath()),
                Files.readAllBytes(new File("/tmp/solrano-standins/uploads", name).toPath()));
        page.pause().stop().destroy();
    }

    @Test
    public void queuedUploadsAllFinish() throws Exception {
        // Files queued while one is sent go one after another, each to its own result.
        final List<String> done = Collections.synchronizedList(new ArrayList<String>());
        // Subscribes before any task is added, so no status event can be missed. Only events of
        // type 5 record their key.
        Observable<RxBean> bus = RxBus.getInstance().subscribe("upload_callback_status");
        bus.subscribe(e -> {
            if (e.type == 5) done.add(((UpResultBean) e.data).key);
        });
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            keys.add(SocketUploadManager.getInstance().addServiceFileTask(10001,
                    file("doc" + i + ".txt", new byte[0], 5000).getPath(), 100));
        }
        // This loop does not idle the main looper, so it relies on the events reaching the bus
        // subscriber without it.
        for (int i = 0; i < 200 && done.size() < 3; i++) {
            Thread.sleep(100);
        }
        // Unregisters so that this subscriber does not outlive the test.
        RxBus.getInstance().unregister("upload_callback_status", bus);
        // Compared as sets, so the order of finishing does not matter. A key that reports twice
        // while another never reports still fails.
        assertEquals(new HashSet<>(keys), new HashSet<>(done));
    }
}
