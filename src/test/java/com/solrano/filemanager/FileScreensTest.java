package com.solrano.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.FileListAdapter;
import app.file.FileUtils;
import app.file.PathFilter;
import app.resources2.AppResources;

import com.solrano.filemanager.photo.GridItem;
import com.solrano.filemanager.util.file.FileCategoryHelper;
import com.solrano.filemanager.util.file.FileCategoryHelper.FileCategory;
import com.solrano.filemanager.util.file.FileInfo;
import com.solrano.filemanager.util.file.FileListUtil;
import com.solrano.filemanager.util.file.FileNameUtils;
import com.solrano.media.ui.FastRecordAudioAct;
import com.solrano.media.ui.RecordAudioAct;
import com.solrano.media.ui.RecordVoiceAct;
import com.solrano.media.ui.UpAllFileAct;
import com.solrano.media.view.CancelClickListener;
import com.solrano.media.view.ConfirmClickListener;
import com.solrano.media.view.ConfirmDialog;
import com.solrano.media.view.MessageDialog;
import com.solrano.media.view.OnCancelListener;
import com.solrano.media.view.OnConfirmListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The file manager and media screens of the "files" area: layouts bind, helpers answer, dialogs close. */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(File dir, String name, int bytes) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void fileNamesAndCategories() {
        assertEquals("sdcard", FileNameUtils.getFileName("/mnt/sdcard/"));
        assertEquals("/a", FileNameUtils.getParentPath("/a/b.jpg"));
        assertEquals("gz", FileNameUtils.getExtension("a.tar.gz"));
        assertEquals("a.tar", FileNameUtils.getNameWithoutExtension("a.tar.gz"));
        assertFalse(FileNameUtils.shouldShowFile("/x/.hidden"));
        assertFalse(FileNameUtils.shouldShowFile("/mnt/obb/x"));
        assertEquals(FileCategory.Picture, FileCategoryHelper.getCategoryFromPath("/a/B.JPG"));
        assertEquals(FileCategory.Apk, FileCategoryHelper.getCategoryFromPath("/a/x.apk"));
        assertEquals(FileCategory.Zip, FileCategoryHelper.getCategoryFromPath("/a/x.rar"));
        assertEquals(FileCategory.Other, FileCategoryHelper.getCategoryFromPath("/a/x"));
        assertFalse(PathFilter.isExcluded("/sd/DCIM/Camera", "/sd/DCIM/Camera/a.jpg"));
        assertTrue(PathFilter.isExcluded("/sd/DCIM/Camera", "/sd/DCIM/Camera2/a.jpg"));
        assertTrue(PathFilter.isExcluded("/sd/DCIM/.thumbnails/a.jpg"));
        assertEquals("image/jpeg", FileUtils.getMimeType(new File("/a/b.JPG")));
    }

    @Test
    public void directoryListingSortsFoldersFirst() throws Exception {
        File dir = tmp.newFolder("d");
        file(dir, "b.txt", 3);
        new File(dir, "a").mkdir();
        file(dir, ".hidden", 1);
        List<FileInfo> list = new ArrayList<FileInfo>();
        assertTrue(FileListUtil.loadDirectory(dir.getAbsolutePath(), list, false));
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).fileName);
        assertTrue(list.get(0).IsDir);
        assertEquals(3, list.get(1).fileSize);
    }

    @Test
    public void fileBrowserBindsItsViews() {
        // No sd card root on the test machine ends the page with a toast, after every view was bound.
        Activity a = Robolectric.buildActivity(AddResActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.post_add_att_see_the_class));
        Robolectric.buildActivity(SelResActivity.class).setup();
    }

    @Test
    public void fileListCheckboxIsFoundByItsTag() throws Exception {
        Activity a = Robolectric.buildActivity(FileShuxingAct.class).setup().get();
        List<FileInfo> files = new ArrayList<FileInfo>();
        FileInfo fi = new FileInfo();
        fi.fileName = "x.txt";
        fi.filePath = "/x.txt";
        files.add(fi);
        FileListAdapter adapter = new FileListAdapter(a, files);
        adapter.setSelectMode(true, false);
        View item = adapter.getView(0, null, new ListView(a));
        assertTrue(item.findViewWithTag("checkbox") instanceof CheckBox);
        GridItem grid = new GridItem(a);
        grid.setSecletViewTag("checkbox");
        assertTrue(grid.findViewWithTag("checkbox") instanceof CheckBox);
    }

    @Test
    public void fileAttributesShowSizeAndRights() throws Exception {
        File f = file(tmp.getRoot(), "a.bin", 2048);
        Intent it = new Intent().putExtra("filename", "a.bin").putExtra("filepath", f.getAbsolutePath());
        Activity a = Robolectric.buildActivity(FileShuxingAct.class, it).setup().get();
        assertEquals("2.0K", ((TextView) a.findViewById(R.id.file_size)).getText().toString());
        assertEquals("可读可写", ((TextView) a.findViewById(R.id.file_read_write)).getText().toString());
    }

    @Test
    public void photoScreensOpen() throws Exception {
        Activity list = Robolectric.buildActivity(PhotoListAct.class).setup().get();
        assertNotNull(list.findViewById(R.id.chose_list));
        Intent it = new Intent().putExtra("dirpath", tmp.getRoot().getAbsolutePath()).putExtra("headtext", "d");
        Activity one = Robolectric.buildActivity(PhotoSelectActivity.class, it).setup().get();
        assertTrue(one.findViewById(R.id.id_pic_gridview) instanceof GridView);
    }

    @Test
    public void recordingIsHandedToTheUpload() throws Exception {
        Activity a = Robolectric.buildActivity(RecordVoiceAct.class).setup().get();
        View record = a.findViewById(AppResources.IdRes.solrano_media_voice_btn_record_start);
        record.performLongClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(AppResources.IdRes.solrano_khd_show_dialog_comfirm_id).performClick();
        Intent up = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UpAllFileAct.class.getName(), up.getComponent().getClassName());
        assertNotNull(up.getStringExtra("upFilePath"));
        assertTrue(up.getStringExtra("upFilePath").endsWith(".amr"));
    }

    @Test
    public void recordScreensOpen() {
        Robolectric.buildActivity(RecordAudioAct.class).setup();
        Robolectric.buildActivity(FastRecordAudioAct.class).setup();
        // A missing file ends the upload page before any upload starts.
        Activity up = Robolectric.buildActivity(UpAllFileAct.class,
                new Intent().putExtra("upFilePath", "/no/such/file")).setup().get();
        assertTrue(up.isFinishing());
    }

    @Test
    public void dialogsCloseOnTheirButtons() {
        Activity a = Robolectric.buildActivity(FileShuxingAct.class).setup().get();
        final boolean[] confirmed = {false};
        ConfirmDialog d = new ConfirmDialog(a);
        d.hideTitle().setMessage("m").setConfirm(null, new ConfirmClickListener() {
            @Override
            public boolean onConfirm(View v) {
                confirmed[0] = true;
                return true;
            }
        }).setCancel(null, new CancelClickListener()).show();
        d.findViewById(app.resources2.R.id.solrano_media_dialog_confirm).performClick();
        assertTrue(confirmed[0]);
        assertFalse(d.isShowing());
        MessageDialog m = new MessageDialog(a).init().setMessage("m").setPositiveButton(null, new OnConfirmListener() {
            @Override
            public boolean onConfirm(View v) {
                return false;
            }
        }).setNegativeButton(null, new OnCancelListener());
        m.show();
        m.findViewById(app.resources2.R.id.solrano_media_dialog_confirm).performClick();
        assertTrue(m.isShowing());
        m.findViewById(app.resources2.R.id.solrano_media_dialog_cancel).performClick();
        assertFalse(m.isShowing());
        assertNull(new FileCategoryHelper(a).query(FileCategory.All, null));
    }
}
