/*
 * Records microphone audio to an MPEG-4/AAC file and plays audio files back, holding at most one
 * recorder and one player at a time. While a recording runs, pollAmplitude posts a level on RxBus
 * under eventKey and reschedules itself on the handler every pollInterval ms, until
 * releaseRecorder sets recorder to null. setEventKey should be called before startRecord, because
 * the first post happens inside startRecord. stopRecord returns the duration, or 0 for recordings
 * of 1200 ms or less. checkAudioPermission is a separate static probe that uses AudioRecord.
 */
package app.chat;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;

import java.io.IOException;

/**
 * Audio recording and playback helper.
 */
public class VoiceMediaHelper {
    private int pollInterval = 300;
    private int amplitudeScale = 600;

    private MediaRecorder recorder;
    private MediaPlayer player;

    private String eventKey;
    private String playingPath;

    private long startTime;

    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * new Handler() binds to the looper of the thread that builds this object, so the polling runs
     * on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            pollAmplitude();
        }
    };

    /**
     * 记录开始录音时间,打开录音器
     */
    public void startRecord(String path) {
        try {
            // Any recording already running is released before a new one starts.
            if (recorder != null) releaseRecorder();
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, output file, encoder, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(path);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
            // The start time is recorded only after start succeeds, so stopRecord measures actual
            // recording time.
            startTime = System.currentTimeMillis();
            pollAmplitude();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    private void pollAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude returns the peak since the last call, and integer division scales it
            // down. For example, a peak of 6000 gives ratio 10, and 20 * log10(10) gives 20 dB. A
            // ratio of 0 or 1 reports 0.
            int ratio = recorder.getMaxAmplitude() / amplitudeScale;
            LogUtil.logAll("ratio", "ratio=" + ratio);
            int db = 0;// 分贝
            if (ratio > 1)
                db = (int) (20 * Math.log10(ratio));
            LogUtil.logAll("db", "db=" + db);

            RxBus.getInstance().post(eventKey, new RxBean(15, Integer.valueOf(db)));
            handler.postDelayed(amplitudeTask, pollInterval);
        }
    }

    /**
     * 计算录音时间
     *
     * @return 返回录音时长，录音太短时返回0
     */
    public long stopRecord() {
        try {
            if (recorder != null) {
                // A short recording returns 0 at once and is released 500 ms later. The release
                // happens only if the field still holds that same recorder, so a recording started
                // in the meantime is left alone. Polling continues until that release.
                if (System.currentTimeMillis() - startTime <= 1200) {
                    // 录制时间太短
                    final MediaRecorder shortRecorder = recorder;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recorder == shortRecorder) releaseRecorder();
                        }
                    }, 500);
                    return 0;
                }

                // The duration is computed after the release.
                synchronized (recorder) {
                    releaseRecorder();
                    return System.currentTimeMillis() - startTime;
                }
            }
        } catch (IllegalStateException e) {
            LogUtil.log(e);
        }
        return 0;
    }

    /**
     * Setting recorder to null here is what ends the pollAmplitude loop.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 播放录音
     */
    public void startPlay(String path) {
        try {
            // The previous player is released without being stopped first. A completion listener
            // applies only if it was set before this call.
            if (player != null) player.release();
            player = new MediaPlayer();
            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }
            player.setDataSource(path);
            player.prepare();
            player.start();
            // playingPath is set only after playback has started.
            playingPath = path;
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
        }
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public void stopPlay() {
        try {
            if (player != null) {
                // Stopping clears playingPath, so getPlayingPath returns null once nothing is
                // playing.
                player.stop();
                player.release();
                player = null;
                playingPath = null;
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public String getPlayingPath() {
        return playingPath;
    }

    // 检查录音权限
    public static int checkAudioPermission() {
        // Opens a 44100 Hz mono 16-bit recorder with a buffer 100 times the minimum, tries to
        // start it and read one block. A start failure or an empty read returns 21, a recorder not
        // in the recording state returns 22, and a successful read returns 23. Every path releases
        // the AudioRecord.
        int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(0, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 100);
        short[] samples = new short[minBufferSize];
        int length = 0;

        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            Log.d("CheckAudioPermission", "无法进入录音初始状态");
            return 21;
        }

        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            length = audioRecord.read(samples, 0, samples.length);
        } else {
            audioRecord.stop();
            audioRecord.release();
            Log.d("CheckAudioPermission", "录音机被占用");
            return 22;
        }

        if (length > 0) {
            audioRecord.stop();
            audioRecord.release();
        } else {
            audioRecord.stop();
            audioRecord.release();
            Log.d("CheckAudioPermission", "录音的结果为空");
            return 21;
        }

        return 23;
    }
}
