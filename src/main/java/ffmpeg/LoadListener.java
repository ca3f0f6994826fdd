/*
 * Receives the outcome of FfmpegRunner.loadBinary: success or a failure reason.
 */
package ffmpeg;

public interface LoadListener {

    void onFinish();

    void onError(String message);

}
