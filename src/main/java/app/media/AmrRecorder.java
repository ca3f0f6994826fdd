/*
 * Records microphone audio with MediaRecorder into a file named by timestamp, using the AMR
 * narrowband encoder inside an MPEG-4 container, under a directory created at construction, and
 * plays that file back with MediaPlayer. A boolean setter starts or stops recording, and another
 * does the same for playback. Each new recording overwrites filePath, and playback, deleteFile and
 * getFilePath all use its current value. Playback and getFileDuration share the player field, so
 * each one releases the player that was there before.
 */
package app.media;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.solrano.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class AmrRecorder implements MediaPlayer.OnPreparedListener {
    public AmrRecorder() {
    }

    private MediaPlayer player = null;
    private MediaRecorder recorder = null;
    /**
     * Set to true before prepare, so isRecording already reports true during setup; abortRecording
     * and stopRecording clear it.
     */
    private boolean recording;
    private String filePath;
    private String outputDir;

    public AmrRecorder(String outputDir) {
        this.outputDir = outputDir;
        FileUtils.mkdirs(outputDir);
    }

    public void setRecording(boolean recording) throws Exception {
        if (recording) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() throws Exception {
        // Releases a recorder left from an earlier start, so at most one native recorder is held.
        if (recorder != null) {
            recorder.release();
        }
        this.recording = true;
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then file and encoder,
        // then prepare and start. Setting the encoder before the format throws
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(generateFilePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Prepare failures are logged, and the recorder is released before the failure is rethrown.
        try {
            recorder.prepare();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            abortRecording();
            throw ex;
        } catch (IOException ex) {
            ex.printStackTrace();
            abortRecording();
            throw ex;
        }
        recorder.start();
    }

    private void abortRecording() {
        recorder.release();
        recorder = null;
        this.recording = false;
    }

    private String generateFilePath() {
        // For example, outputDir "/rec" at millisecond 12345 gives "/rec/12345.amr". Two starts
        // within the same millisecond would get the same name.
        this.filePath = outputDir + File.separator + System.currentTimeMillis() + ".amr";
        return filePath;
    }

    public void deleteFile() {
        FileUtils.delete(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    private void stopRecording() throws Exception {
        this.recording = false;
        if (recorder != null) {
            // The release in finally runs even when stop throws, as MediaRecorder.stop does when
            // no audio was captured. The exception then reaches the caller with the recorder
            // already cleared.
            synchronized (recorder) {
                recorder.setOnErrorListener(null);
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPlaying(boolean playing) throws Exception {
        if (playing) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    private void startPlayback() throws Exception {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setDataSource(filePath);
        // prepare blocks until the file is ready, but playback begins in onPrepared, not here.
        player.prepare();
    }

    /**
     * 获取音频文件的播放时长
     *
     * @return 播放时长（毫秒），失败时返回0
     */
    public int getFileDuration(String filePath) {
        // Replaces the shared player field used by playback, releasing the one before it. Returns
        // milliseconds, or 0 on any caught failure.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setOnPreparedListener(this);
            player.setDataSource(filePath);
            player.prepare();
            return player.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void stopPlayback() {
        // Does nothing when no player exists, so a second stop call has no effect.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
