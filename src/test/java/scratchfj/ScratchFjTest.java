package scratchfj;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ScratchFjTest.Microphone.class)
public class ScratchFjTest {
    @org.robolectric.annotation.Implements(AudioRecord.class)
    public static class Microphone {
        @org.robolectric.annotation.Implementation
        protected static int getMinBufferSize(int rate, int channelConfig, int format) {
            return rate / 10 * (channelConfig == android.media.AudioFormat.CHANNEL_IN_STEREO ? 4 : 2);
        }
        @org.robolectric.annotation.Implementation
        protected int native_read_in_short_array(short[] data, int off, int size, boolean blocking) {
            return size;
        }
    }
    @Test
    public void probe() throws Exception {
        System.out.println("EXT=" + Environment.getExternalStorageDirectory() + " exists=" + Environment.getExternalStorageDirectory().exists());
        System.out.println("probe=" + app.media.VoiceRecorder.probeMicrophoneState());
        System.out.println("canrec=" + app.media.AudioPermissionChecker.canRecordAudio(RuntimeEnvironment.getApplication()));
        Activity a = Robolectric.buildActivity(com.solrano.filemanager.FileShuxingAct.class).setup().get();
        File f = new File(Environment.getExternalStorageDirectory(), "x.txt");
        f.createNewFile();
        try {
            app.file.FileUtils.openFile(a, f.getPath());
            System.out.println("open ok " + Shadows.shadowOf(a).getNextStartedActivity());
        } catch (Throwable t) { System.out.println("open threw " + t); }
        Intent i = new Intent("com.solrano.filemanager_select_file_action");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        System.out.println("resolve=" + a.getPackageManager().resolveActivity(i, 0));
        System.out.println("sdroots=" + com.solrano.filemanager.util.file.FileListUtil.findSdcardRoots());
        System.out.println("records=" + com.solrano.common.base.StoragePaths.getRecordsDir());
    }
}
