package ffmpeg;

import android.app.Activity;

import com.github.hiteshsondhi88.libffmpeg.d_2;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.j_2;

public class FfmpegRunner {

    public Activity activity;
    public d_2 ffmpeg;

    public FfmpegRunner(Activity activity) {
        this.activity = activity;
        // The instance comes from the activity passed in.
        ffmpeg = d_2.a(activity);
    }

    /**
     * Only the c and d callbacks reach the listener; if FFmpegNotSupportedException is thrown, it
     * is only printed and the listener is never called.
     */
    public void loadBinary(final LoadListener listener) {
        try {
            ffmpeg.a(new j_2() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {
                    listener.onError("incompatible with this device");
                }

                @Override
                public void d() {
                    listener.onFinish();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void execute(String command, final OutputListener listener) {
        try {
            // Split on single spaces, so no argument can contain a space and two spaces in a row
            // yield an empty argument.
            String[] params = command.split(" ");
            ffmpeg.a(params, new com.github.hiteshsondhi88.libffmpeg.c_2() {

                @Override
                public void a(String message) {
                    listener.onProgress(message);
                }

                @Override
                public void b(String message) {
                    listener.onSuccess(message);
                }

                @Override
                public void c(String message) {
                    listener.onFailure(message);
                }

                @Override
                public void a() {

                }

                @Override
                public void b() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

}
