/*
 * Receives the text FfmpegRunner.execute forwards from a running ffmpeg command.
 */
package ffmpeg;

public interface OutputListener {
    void onProgress(String message);

    void onFailure(String message);

    void onSuccess(String message);
}
