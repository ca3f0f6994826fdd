/*
 * Runs the file manager, photo, recording and upload screens under Robolectric against a test
 * folder on external storage. Before each test an in-memory content provider is registered under
 * the media store authority. Three small files and a .nomedia marker are written, and rows for the
 * audio, image and plain file are inserted into the provider, so screens that query MediaStore
 * find them. A shadow of AudioRecord replaces buffer sizing and reads so the recording pages can
 * run. Helpers start screens as the app would (launcher entry, main-screen link, resolved implicit
 * intent), build list rows and poll while background loading finishes; the last two tests check
 * extension categories and size formatting directly.
 */
package com.solrano.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.file.FormatUtils;
import app.login2.LoginManager;
import app.resources2.AppResources.IdRes;

import com.solrano.TestSupport;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.filemanager.photo.GridItem;
import com.solrano.filemanager.photo.bean.CPicdir;
import com.solrano.filemanager.util.file.FileCategoryHelper;
import com.solrano.filemanager.util.file.FileCategoryHelper.FileCategory;
import com.solrano.filemanager.util.file.FileInfo;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxbrowser.fragment.BrowserFragment;
import com.solrano.media.ui.FastRecordAudioAct;
import com.solrano.media.ui.RecordAudioAct;
import com.solrano.media.ui.RecordVoiceAct;
import com.solrano.media.ui.UpAllFileAct;
import com.solrano.media.view.CircleProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Picking files, photos, file properties, recording and the media dialogs, on a folder
 * of small files in the external storage that the system's media store lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileScreensTest.Microphone.class)
public class FileScreensTest {

    /**
     * A device microphone: buffer sizes whole frames (Robolectric's own AudioRecord answers 44.1 kHz stereo with
     * a size that is no whole number of frames, which the real AudioRecord refuses) and reads that hear silence.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * Ignores the format and returns a tenth of a second at two bytes per channel: 44100 Hz
         * stereo gives 4410 × 4 = 17640 bytes, exactly 4410 four-byte frames, and 8000 Hz mono
         * gives 800 × 2 = 1600.
         */
        @Implementation
        protected static int getMinBufferSize(int rate, int channels, int format) {
            return rate / 10 * (channels == AudioFormat.CHANNEL_IN_STEREO ? 4 : 2);
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            // Reports every requested short as read without writing to the array, so callers get
            // whatever the buffer already held, zeros for a fresh array.
            return size;
        }
    }

    /** The system's media store as its scanner fills it: one files table; audio, video and images by media_type. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory database made per provider instance, so each test's registration starts with
         * an empty files table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // One table holds every kind of file; media_type tells audio, video and images apart,
            // and rows inserted through an untyped URI get 0.
            db.execSQL("create table files (_id integer primary key, _data text, _size integer, date_modified integer,"
                    + " title text, title_key text, _display_name text, mime_type text, media_type integer, album_id integer)");
            return true;
        }

        /**
         * Chooses media_type from the URI path, checked in this order: "/audio/" gives 2,
         * "/video/" 3, "/images/" 1; any other path, such as the generic files URI, gives null.
         */
        private static String mediaType(Uri uri) {
            String p = uri.getPath();
            return p.contains("/audio/") ? "2" : p.contains("/video/") ? "3" : p.contains("/images/") ? "1" : null;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            String type = mediaType(uri);
            if (type == null) {
                // Untyped URIs query the whole table with the caller's filter unchanged.
                return db.query("files", columns, where, args, null, null, order);
            }
            // The type goes first, to match the placeholder put in front of the caller's clause;
            // null args give a one-element array holding only the type.
            String[] all = new String[args == null ? 1 : args.length + 1];
            all[0] = type;
            for (int i = 1; i < all.length; i++) {
                all[i] = args[i - 1];
            }
            // The caller's clause is parenthesised so an OR inside it cannot escape the type
            // filter; audio with where "title = ?" and args {"voice"} becomes "media_type = ? and
            // (title = ?)" with {"2", "voice"}.
            return db.query("files", columns, "media_type = ?" + (where == null ? "" : " and (" + where + ")"), all,
                    null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Overwrites any media_type the caller supplied; untyped URIs store 0, so typed
            // queries never return those rows.
            values.put("media_type", mediaType(uri) == null ? "0" : mediaType(uri));
            // Returns the insert URI with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Delete and update ignore the URI and act on every row matching the clause, whatever
            // its media type.
            return db.delete("files", where, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return db.update("files", values, where, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The test folder and the three listed files the setup writes into it, fresh for each test.
     */
    private File folder, voice, photo, notes;

    @Before
    public void folderOfSmallFiles() throws Exception {
        // Hands LoginManager and ralvivik.PicdirDatabase to TestSupport.reset before anything else
        // runs.
        TestSupport.reset(LoginManager.class, ralvivik.PicdirDatabase.class);
        // Must come before file() inserts rows, since those inserts go through the content
        // resolver to MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        folder = new File(Environment.getExternalStorageDirectory(), "solranotest");
        folder.mkdirs();
        // 8000 samples of 16-bit mono at 8000 Hz make one second of silent audio.
        voice = file("voice.wav", wav(8000), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/x-wav");
        photo = file("photo.png", png(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        // 2048 zero bytes listed through the generic files URI, so its media_type is 0; the
        // properties screen later shows it as 2.0K.
        notes = file("notes.txt", new byte[2048], MediaStore.Files.getContentUri("external"), "text/plain");
        // Written to disk only, with no media store row; the folder listing later leaves it out
        // and shows three entries.
        file(".nomedia", new byte[0], null, null);
    }

    /** Writes the file and, when a table is given, lists it in the media store as the media scanner would. */
    private File file(String name, byte[] bytes, Uri table, String mime) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        if (table != null) {
            ContentValues v = new ContentValues();
            v.put("_data", f.getPath());
            v.put("_size", f.length());
            // Seconds, from the millisecond value lastModified returns.
            v.put("date_modified", f.lastModified() / 1000);
            // Title is the name up to its first dot, so every listed name needs one: "voice.wav"
            // gives "voice".
            v.put("title", name.substring(0, name.indexOf('.')));
            v.put("title_key", name.substring(0, name.indexOf('.')));
            v.put("_display_name", name);
            v.put("mime_type", mime);
            // Goes through the registered provider, whose insert sets media_type from this table
            // URI.
            RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
        }
        return f;
    }

    /**
     * A 44-byte canonical WAV header followed by samples × 2 data bytes, left zero by allocate.
     */
    private static byte[] wav(int samples) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data length; the fmt chunk gives PCM (1), one channel, 8000 Hz,
        // byte rate 16000 = 8000 × 2, block align 2 and 16 bits, so 8000 samples give a 16044-byte
        // array.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        return b.array();
    }

    /** The decoded photo (4 x 3, cropped to a 3 px circle), not the 48 px placeholder. */
    private static boolean showsPhoto(ImageView view) {
        // A placeholder or empty view counts as not showing the photo.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getWidth() == 3 && shown.getHeight() == 3;
    }

    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 4 × 3 RGB image, all pixels zero, encoded with the desktop JVM's ImageIO, which the
        // test run has available.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", out);
        return out.toByteArray();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, true);
    }

    /** Waits up to 5 s; the main thread's queue runs in between only when idle is true. */
    private static void waitFor(Callable<Boolean> done, boolean idle) throws Exception {
        // At most 100 polls 50 ms apart, about 5 s, stopping early once done returns true.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            if (idle) {
                // Runs main-looper tasks posted by background work so UI updates land between
                // polls.
                ShadowLooper.idleMainLooper();
            }
        }
        // Checks once more after the loop so a timeout fails the test here.
        assertTrue(done.call());
    }

    /** An implicit intent resolved through the package manager, as Android picks the activity from the manifest. */
    private static Intent resolved(Intent intent) {
        // If no activity matches, info is null and the test fails on the next line.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Copies the intent and makes it explicit for the matched activity so Robolectric can
        // build that activity from it.
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static void clickItem(ListView list, int position) {
        // A fresh row is built from the adapter for the click, and position doubles as the item
        // id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    private static int indexOf(java.util.List<FileInfo> files, String name) {
        // Position of the first file with that name in the listing, or -1 when none matches.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).fileName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The program's start, logged in and agreed: launcher, then the main screen with its browser. */
    private static ClientMainActivity mainScreen() {
        LoginBean user = new LoginBean();
        // A user with id 10001 is handed to TestSupport.startAs.
        user.setLxuserid(10001);
        return TestSupport.startAs(user).get();
    }

    /** From the program's start, a page's link to a local audio file opens the voice page on it. */
    private static RecordVoiceAct voicePageFromPageLink(File audio) {
        ClientMainActivity main = mainScreen();
        assertTrue(TestSupport.browserTab(main).shouldOverrideUrlLoading("file://" + audio.getPath()));
        // Built from that started intent, so the voice page opens on the linked file.
        return Robolectric.buildActivity(RecordVoiceAct.class,
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The file manager's own start: its entry among the app's launcher activities, in normal mode. */
    private static AddResActivity fileManager() {
        // Lists launcher activities in this app's own package and builds the file manager from its
        // matching entry, with the launcher intent made explicit.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(AddResActivity.class.getName())) {
                return Robolectric.buildActivity(AddResActivity.class,
                        new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            }
        }
        throw new AssertionError("no launcher entry for the file manager");
    }

    @Test
    public void pageAudioIsRepickedFromTheMusicCategoryAndUploaded() throws Exception {
        // An empty file outside the test folder with no media store row, so the music picker
        // cannot list it.
        File pageAudio = new File(Environment.getExternalStorageDirectory(), "page.mp3");
        pageAudio.createNewFile();
        RecordVoiceAct voicePage = voicePageFromPageLink(pageAudio);

        voicePage.findViewById(IdRes.solrano_khd_show_choose_again_id).performClick();
        IntentForResult toPick = Shadows.shadowOf(voicePage).getNextStartedActivityForResult();
        // The choose-again button starts the picker for result, and the test pins request code
        // 205.
        assertEquals(205, toPick.requestCode);
        // Built from the implicit intent as resolved through the manifest.
        final AddResActivity picker = Robolectric.buildActivity(AddResActivity.class,
                resolved(toPick.intent)).setup().get();
        // The music picker opens on the Music category, which lists the media store's audio only.
        waitFor(() -> picker.categoryFiles.size() > 0);
        // Only voice.wav has an audio row; page.mp3 was never inserted.
        assertEquals(1, picker.categoryFiles.size());
        assertEquals(voice.getPath(), picker.categoryFiles.get(0).filePath);
        // Tapping the single entry picks it and finishes the picker.
        clickItem((ListView) picker.findViewById(R.id.post_add_att_card_category), 0);
        assertTrue(picker.isFinishing());

        // Hands the picker's result intent back to the voice page, as on a real return.
        Shadows.shadowOf(voicePage).receiveResult(toPick.intent, Activity.RESULT_OK,
                Shadows.shadowOf(picker).getResultIntent());
        voicePage.findViewById(IdRes.solrano_khd_show_dialog_comfirm_id).performClick();
        IntentForResult toUpload = Shadows.shadowOf(voicePage).getNextStartedActivityForResult();
        assertEquals(UpAllFileAct.class.getName(), toUpload.intent.getComponent().getClassName());
        // The upload page receives the repicked file, not the page's own audio.
        assertEquals(voice.getPath(), toUpload.intent.getStringExtra("upFilePath"));
    }

    @Test
    public void photoFoldersOpenToTheirSelectablePhotos() throws Exception {
        AddResActivity manager = fileManager();
        // The image category button starts the photo album screen.
        manager.findViewById(R.id.post_add_att_ico_image_tv).performClick();
        final PhotoListAct album = Robolectric.buildActivity(PhotoListAct.class,
                Shadows.shadowOf(manager).getNextStartedActivity()).setup().get();
        // picdirs fills in the background.
        waitFor(() -> album.picdirs.size() > 0);
        CPicdir dir = album.picdirs.get(0);
        final ListView folders = album.findViewById(AppResources.Id.chose_list);
        // Waits until the first folder row shows the decoded photo rather than its placeholder.
        waitFor(() -> folders.getChildCount() > 0 && showsPhoto((ImageView) folders.getChildAt(0).findViewById(AppResources.Id.eg_pic)));
        // One folder, since photo.png is the only image row: named after the test folder, counting
        // one photo, with prevpath holding that photo's path.
        assertEquals(1, album.picdirs.size());
        assertEquals("solranotest", dir.dirshortname);
        assertEquals(1, dir.nums);
        assertEquals(photo.getPath(), dir.prevpath);

        clickItem((ListView) album.findViewById(AppResources.Id.chose_list), 0);
        IntentForResult toPhotos = Shadows.shadowOf(album).getNextStartedActivityForResult();
        // The folder's photos screen is built from the intent the album started for result.
        PhotoSelectActivity photos = Robolectric.buildActivity(PhotoSelectActivity.class, toPhotos.intent).setup().get();
        assertEquals(1, photos.files.size());
        assertEquals(photo.getPath(), photos.files.get(0).filePath);
        // The grid's own item: Glide loads the thumbnail once the view has its size on screen.
        final GridItem item = (GridItem) photos.gridView.getChildAt(0);
        waitFor(() -> showsPhoto(item.imageView));

        // edit_btn switches the grid into selection, so the next tap checks the item's box.
        photos.findViewById(R.id.edit_btn).performClick();
        // A fresh view from the adapter carries the checkbox whose state is read after the click.
        GridItem selectable = (GridItem) photos.adapter.getView(0, null, photos.gridView);
        photos.gridView.performItemClick(selectable, 0, 0);
        assertTrue(((CheckBox) selectable.findViewWithTag("checkbox")).isChecked());
        photos.findViewById(R.id.shuxing_btn).performClick();
        // The properties button sends the selected photo's path as the filepath extra.
        assertEquals(photo.getPath(), Shadows.shadowOf(photos).getNextStartedActivity().getStringExtra("filepath"));
    }

    @Test
    public void documentOpensByTypeAndShowsItsProperties() throws Exception {
        final AddResActivity manager = fileManager();
        final TextView docs = manager.findViewById(R.id.post_add_att_ico_text_tv);
        // Category counts load in the background, so the document label is polled until it reads
        // 文档(1).
        waitFor(() -> "文档(1)".equals(docs.getText().toString()));
        // One row each for music, images and documents, and no .apk file anywhere, so the
        // install-package count is 0.
        assertEquals("音乐(1)", ((TextView) manager.findViewById(R.id.post_add_att_ico_music_tv)).getText().toString());
        assertEquals("图片(1)", ((TextView) manager.findViewById(R.id.post_add_att_ico_image_tv)).getText().toString());
        assertEquals("安装包(0)", ((TextView) manager.findViewById(R.id.post_add_att_ico_apk_tv)).getText().toString());

        docs.performClick();
        waitFor(() -> manager.categoryFiles.size() > 0);
        // Tapping the only document hands it to another app rather than opening it in the manager.
        clickItem((ListView) manager.findViewById(R.id.post_add_att_card_category), 0);
        Intent open = Shadows.shadowOf(manager).getNextStartedActivity();
        // An ACTION_VIEW intent typed with the stored MIME type, carrying the file path as data.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals(notes.getPath(), open.getData().getPath());

        // Folders: the card's root, then the test folder (hidden files left out), then properties of one file.
        manager.findViewById(R.id.post_bt_sd).performClick();
        final ListView list = manager.findViewById(R.id.post_add_att_card_first);
        // The card root lists in the background; the test folder is found by name, not by a fixed
        // position.
        waitFor(() -> indexOf(manager.fileList, "solranotest") >= 0);
        clickItem(list, indexOf(manager.fileList, "solranotest"));
        // Three entries: voice.wav, photo.png and notes.txt, with .nomedia left out.
        waitFor(() -> manager.fileList.size() == 3);
        // pathStack holds the root and the test folder.
        assertEquals(2, manager.pathStack.size());
        manager.findViewById(R.id.edit_btn).performClick();
        // The row for notes.txt is looked up by name at click time because the listing order is
        // not assumed.
        View row = list.getAdapter().getView(indexOf(manager.fileList, "notes.txt"), null, list);
        list.performItemClick(row, indexOf(manager.fileList, "notes.txt"), 0);
        assertTrue(((CheckBox) row.findViewWithTag("checkbox")).isChecked());
        manager.findViewById(R.id.shuxing_btn).performClick();
        Activity properties = Robolectric.buildActivity(FileShuxingAct.class,
                Shadows.shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("notes.txt", ((TextView) properties.findViewById(R.id.file_name)).getText().toString());
        // 2048 bytes show as 2048 / 1024 = 2.0K.
        assertEquals("2.0K", ((TextView) properties.findViewById(R.id.file_size)).getText().toString());
        // The file can be both read and written, shown as 可读可写.
        assertEquals("可读可写", ((TextView) properties.findViewById(R.id.file_read_write)).getText().toString());
    }

    private static void press(View button, int action) {
        // A touch at (1, 1) with zero times and no meta state; used to release a button held down
        // by a long click.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void recordingsAreHandedOn() throws Exception {
        // No launcher opens these pages in record mode; they are started as they are.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordVoiceAct voicePage = Robolectric.buildActivity(RecordVoiceAct.class).setup().get();
        View record = voicePage.findViewById(IdRes.solrano_media_voice_btn_record_start);
        // A long click starts recording while the shadow microphone feeds silence.
        record.performLongClick();
        // Over one second of wall-clock time passes before the release.
        Thread.sleep(1100);
        press(record, MotionEvent.ACTION_UP);
        voicePage.findViewById(IdRes.solrano_khd_show_dialog_comfirm_id).performClick();
        String clip = Shadows.shadowOf(voicePage).getNextStartedActivityForResult().intent.getStringExtra("upFilePath");
        // The voice page hands on an .amr file from the records folder.
        assertTrue(clip, clip.startsWith(StoragePaths.getRecordsDir()) && clip.endsWith(".amr"));

        RecordAudioAct audioPage = Robolectric.buildActivity(RecordAudioAct.class).setup().get();
        audioPage.findViewById(IdRes.lying_icon_id).performClick();
        Thread.sleep(1100);
        // Runs posted main-looper work before recording is stopped.
        ShadowLooper.idleMainLooper();
        audioPage.findViewById(IdRes.lying_stop_id).performClick();
        audioPage.findViewById(IdRes.ly_upload_id).performClick();
        String take = Shadows.shadowOf(audioPage).getNextStartedActivityForResult().intent.getStringExtra("upFilePath");
        // The audio page's upload sends an .aac file from the same folder.
        assertTrue(take, take.startsWith(StoragePaths.getRecordsDir()) && take.endsWith(".aac"));

        FastRecordAudioAct fastPage = Robolectric.buildActivity(FastRecordAudioAct.class).setup().get();
        View hold = fastPage.findViewById(IdRes.solrano_media_voice_btn_record_start);
        hold.performLongClick();
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        press(hold, MotionEvent.ACTION_UP);
        // The fast page returns its take as a result instead of opening the upload page; the hold
        // of about 1.1 s is reported as duration 1.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(fastPage).getResultCode());
        UpResultBean bean = (UpResultBean) Shadows.shadowOf(fastPage).getResultIntent().getSerializableExtra("up_media_bean");
        assertTrue(bean.localpath.endsWith(".aac"));
        assertEquals(1, bean.duration);
    }

    @Test
    public void pickedVideoGetsItsThumbnailAndDuration() throws Exception {
        // A 4096-byte file on disk only; its metadata comes from the shadow retriever, keyed by
        // path.
        File video = file("clip.mp4", new byte[4096], null, null);
        // Key 9 is given 3500 for the source; the test expects videoLength to read 3.5.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 9, "3500");
        ClientMainActivity main = mainScreen();
        BrowserFragment browser = TestSupport.browserTab(main);
        final Uri[][] pageGot = new Uri[1][];
        // The callback keeps the URIs a page's file field would receive.
        browser.onShowFileChooser(value -> pageGot[0] = value); // a page's file field
        // The chooser shows a dialog; its gallery button starts a pick for result, and the test
        // pins code 203.
        ShadowDialog.getLatestDialog().findViewById(IdRes.solrano_headimg_gallery_id).performClick();
        IntentForResult gallery = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(203, gallery.requestCode);
        Shadows.shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // videoLength is private, so it is read by reflection.
        Field length = ClientMainActivity.class.getDeclaredField("videoLength");
        length.setAccessible(true);
        assertEquals(3.5, (Double) length.get(main), 0.001);

        // The compressed copy appears (its end is reported on the main thread, held until the platform's decoder
        // knows the copy's frames).
        final File[] out = new File[1];
        // Polled without idling the main looper, so the copy's completion stays queued until the
        // copy's metadata is registered below.
        waitFor(() -> {
            for (File f : new File(StoragePaths.getFilesDir()).listFiles()) {
                // The copy is recognised by its .mp4 name and a length equal to the source's 4096
                // bytes.
                if (f.getName().endsWith(".mp4") && f.length() == 4096) {
                    out[0] = f;
                }
            }
            return out[0] != null;
        }, false);
        // Key 9 gets the same 3500 for the copy, keys 18 and 19 get 4 and 3, and a 4 × 3 frame is
        // added at 1750000, half of 3500 × 1000.
        ShadowMediaMetadataRetriever.addMetadata(out[0].getPath(), 9, "3500");
        ShadowMediaMetadataRetriever.addMetadata(out[0].getPath(), 18, "4");
        ShadowMediaMetadataRetriever.addMetadata(out[0].getPath(), 19, "3");
        ShadowMediaMetadataRetriever.addFrame(out[0].getPath(), 1750000, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        // The thumbnail is expected beside the copy, its .mp4 ending replaced by -1.png.
        final File thumb = new File(out[0].getPath().replace(".mp4", "-1.png"));
        // This wait idles the main looper, so the held completion runs now that the frame exists.
        waitFor(() -> thumb.length() > 0);
        // The page's file field receives the compressed copy, not the picked source.
        assertEquals(out[0].getPath(), pageGot[0][0].getPath());
    }

    @Test
    public void recordingPagesShowProgressAndDialogs() throws Exception {
        // A page's local audio: the voice page plays it and its ring follows the playback (1 s of 4).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        RecordVoiceAct voicePage = voicePageFromPageLink(voice);
        final CircleProgressBar ring = voicePage.findViewById(IdRes.solrano_media_voice_play_progressbar);
        voicePage.findViewById(IdRes.solrano_media_voice_btn_startplay).performClick();
        // Each poll draws the ring onto a fresh canvas; two arcs must be painted, the second
        // sweeping 90°, which is 1000 / 4000 × 360.
        waitFor(() -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
            ring.draw(canvas);
            return Shadows.shadowOf(canvas).getArcPaintHistoryCount() == 2
                    && Math.abs(Shadows.shadowOf(canvas).getDrawnArc(1).sweepAngle - 90f) < 0.1f;
        });

        // Leaving the upload page asks first; confirming cancels and closes it.
        voicePage.findViewById(IdRes.solrano_khd_show_dialog_comfirm_id).performClick();
        // The confirm button opens the upload page for the voice file, built here from the started
        // intent.
        UpAllFileAct upload = Robolectric.buildActivity(UpAllFileAct.class,
                Shadows.shadowOf(voicePage).getNextStartedActivityForResult().intent).setup().get();
        // Back does not close the page at once; it shows a dialog whose message ends in 取消？.
        upload.onBackPressed();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel.isShowing());
        assertTrue(((TextView) cancel.findViewById(app.resources2.R.id.solrano_media_dialog_message)).getText()
                .toString().endsWith("取消？"));
        cancel.findViewById(app.resources2.R.id.solrano_media_dialog_confirm).performClick();
        // Confirming dismisses the dialog and finishes the page.
        assertFalse(cancel.isShowing());
        assertTrue(upload.isFinishing());

        // Nothing in the app opens RecordAudioAct (README); its message dialog shows when it is started.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordAudioAct audioPage = Robolectric.buildActivity(RecordAudioAct.class).setup().get();
        // Starts recording, so that back brings up the leave dialog.
        audioPage.findViewById(IdRes.lying_icon_id).performClick();
        audioPage.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("正在录音，确定离开？",
                ((TextView) leave.findViewById(app.resources2.R.id.solrano_media_dialog_message)).getText().toString());
        // Cancel only dismisses the dialog; the page keeps running.
        leave.findViewById(app.resources2.R.id.solrano_media_dialog_cancel).performClick();
        assertFalse(leave.isShowing());
        assertFalse(audioPage.isFinishing());
        // A second back shows the dialog again, and confirming finishes the page.
        audioPage.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(app.resources2.R.id.solrano_media_dialog_confirm).performClick();
        assertTrue(audioPage.isFinishing());
    }

    @Test
    public void categoriesFollowTheExtension() {
        // Extensions match regardless of case.
        assertEquals(FileCategory.Music, FileCategoryHelper.getCategoryFromPath("/a/B.MP3"));
        assertEquals(FileCategory.Video, FileCategoryHelper.getCategoryFromPath("/a/b.rmvb"));
        assertEquals(FileCategory.Picture, FileCategoryHelper.getCategoryFromPath("/a/b.jpeg"));
        assertEquals(FileCategory.Doc, FileCategoryHelper.getCategoryFromPath("/a/b.docx"));
        // A dotted folder name and a double extension still give Zip.
        assertEquals(FileCategory.Zip, FileCategoryHelper.getCategoryFromPath("/a.b/c.tar.gz"));
        assertEquals(FileCategory.Apk, FileCategoryHelper.getCategoryFromPath("/a/b.apk"));
        // With no dot in the file name itself, the folder's dot is not taken as an extension,
        // giving Other.
        assertEquals(FileCategory.Other, FileCategoryHelper.getCategoryFromPath("/a.b/c"));
        assertTrue(com.solrano.common.util.FileUtils.isAudioFile("/a/b.AMR"));
        // A name equal to an extension but without a dot is not counted as audio.
        assertFalse(com.solrano.common.util.FileUtils.isAudioFile("/a/mp3"));
        assertEquals("audio/x-wav", app.file.FileUtils.getMimeType(new File("/a/b.WAV")));
        // A file with no extension gets the wildcard type.
        assertEquals("*/*", app.file.FileUtils.getMimeType(new File("/a/b")));
    }

    @Test
    public void sizesAreShownIn1024Steps() {
        // Below 1024 the whole byte count is shown with B; each step up divides by 1024, so 1536 /
        // 1024 = 1.5K.
        assertEquals("0B", FormatUtils.formatFileSize(0));
        assertEquals("1023B", FormatUtils.formatFileSize(1023));
        assertEquals("1.5K", FormatUtils.formatFileSize(1536));
        assertEquals("1.0M", FormatUtils.formatFileSize(1024 * 1024));
        // 2 × 1024³ + 256 × 1024² bytes is 2.25 × 1024³, shown with two decimals as 2.25G, while
        // 1.0M keeps one.
        assertEquals("2.25G", FormatUtils.formatFileSize(2L * 1024 * 1024 * 1024 + 256L * 1024 * 1024));
    }
}
