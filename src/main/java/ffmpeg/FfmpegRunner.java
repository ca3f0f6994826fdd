/*
 * Wraps the libffmpeg FFmpeg instance so callers can load its binary and run commands through the
 * small LoadListener and OutputListener interfaces instead of the library's response handlers.
 * loadBinary turns a library failure or an unsupported-device exception into onError, and success
 * into onFinish. execute forwards progress, success and failure text, and reports a command
 * already running as an ordinary failure. Both methods drop the library's onStart and onFinish
 * callbacks.
 */
package ffmpeg;

import android.app.Activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

public class FfmpegRunner {

    public Activity activity;
    public FFmpeg ffmpeg;

    public FfmpegRunner(Activity activity) {
        this.activity = activity;
        // getInstance supplies the library's FFmpeg object for this activity's context.
        ffmpeg = FFmpeg.getInstance(activity);
    }

    /**
     * Only the onFailure and onSuccess callbacks reach the listener; if FFmpegNotSupportedException is thrown, it
     * is printed and the listener's onError is called.
     */
    public void loadBinary(final LoadListener listener) {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure() {
                    listener.onError("incompatible with this device");
                }

                @Override
                public void onSuccess() {
                    listener.onFinish();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            listener.onError("incompatible with this device");
        }
    }

    /**
     * params are the ffmpeg arguments, passed to the library as given; the results arrive through
     * the listener.
     */
    public void execute(String[] params, final OutputListener listener) {
        try {
            ffmpeg.execute(params, new com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {

                @Override
                public void onProgress(String message) {
                    listener.onProgress(message);
                }

                @Override
                public void onSuccess(String message) {
                    listener.onSuccess(message);
                }

                @Override
                public void onFailure(String message) {
                    listener.onFailure(message);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // The listener receives this failure within the call itself, rather than through a
            // thrown exception.
            listener.onFailure("command already running");
        }
    }

}
