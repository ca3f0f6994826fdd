/*
 * Records microphone audio as AAC into a file under a given directory, plays it back, and reports
 * progress to a listener. A java.util.Timer drives the counting. While recording it ticks every
 * 100 ms and turns every tenth tick into a whole second, stopping once the count passes
 * maxDuration. While playing it ticks once a second and stops when the count reaches the recorded
 * length. Timer threads post Messages to a Handler on the activity's main looper, and that Handler
 * calls the listener. recordedSeconds links recording and playback, so the length of playback
 * follows the timer count rather than the file itself.
 */
package app.media;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solrano.common.util.DateUtil;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder {
    private Activity activity;
    private boolean recording;
    private MediaPlayer player = null;
    private MediaRecorder recorder = null;
    private String filePath;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    private VoiceRecorderListener listener;
    /**
     * A limit in seconds, compared against recordedSeconds. Recording stops on the first whole
     * second above it.
     */
    private long maxDuration = 600;//默认10分钟
    /**
     * Written on the timer thread while recording, then read on the main thread as the end point
     * of playback.
     */
    private long recordedSeconds;
    /**
     * Survives pause and resume, and is reset only in stopPlayback.
     */
    private long playedSeconds;

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    private String outputDir;

    public VoiceRecorder() {
    }

    public VoiceRecorder(Activity activity, String outputDir) {
        this.outputDir = outputDir;
        this.activity = activity;
        FileUtils.mkdirs(outputDir);
        initHandler();
    }

    public void setListener(VoiceRecorderListener listener) {
        this.listener = listener;
    }

    private void initHandler() {
        // Runs on the main thread. A msg.what of 0 carries a recording second and any other value
        // carries a playback second. obj is the boxed long from ProgressTimerTask, and if the cast
        // fails, time stays 0.
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                long time = 0;
                try {
                    time = (long) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msg.what == 0) {//正在录音
                    if (listener != null) {
                        listener.onRecordingTick(time);
                        // Fires once, on the first whole second, which is the 10th tick of 100 ms.
                        if (time == 1) {
                            listener.onMinimumLengthReached();
                        }
                    }
                } else {//正在播放
                    if (listener != null) {
                        listener.onPlaybackTick(time);
                        // With recordedSeconds at 5, the tick that carries 5 stops the player.
                        // Like every callback here, this automatic stop happens only when a
                        // listener is set.
                        if (time == recordedSeconds) {//播放完成
                            try {
                                setPlaying(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    public void setRecording(boolean recording) throws Exception {
        if (recording) {
            if (AudioPermissionChecker.canRecordAudio(activity)) {
                // createTimer only creates the Timer and task; startRecording schedules them, so
                // this order is required. A cancelled Timer cannot be reused, so each start makes
                // a new one.
                createTimer(0);
                startRecording();
            } else {
                String message = "请打开应用的录音权限!";
                ToastUtil.show(activity, message);
                LogUtil.log(message);
            }
        } else {
            stopRecording();
        }
    }

    /**
     * Replaces both fields, because a TimerTask can be scheduled only once.
     */
    private void createTimer(int action) {
        timer = new Timer();
        //0表示录音 1表示播放
        timerTask = new ProgressTimerTask(action);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startRecording() throws Exception {
        if (recorder != null) {
            recorder.release();
        }
        this.recording = true;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(generateFilePath());
        // The MediaRecorder setters must run in the order source, format, file, encoder.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            this.recording = false;
            throw e;
        }
        recorder.start();
        // Scheduled after start, so ticks count only time spent actually recording.
        timer.schedule(timerTask, 0, 100);//录制时记录0.1秒
        if (listener != null) {
            listener.onRecordingStarted();
        }
    }

    private String generateFilePath() {
        // The name is DateUtil's current-time string plus ".aac"; playback and deleteFile then use
        // this path.
        this.filePath = outputDir + File.separator + DateUtil.getCurrentTime() + ".aac";
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void deleteFile() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        FileUtils.delete(filePath);
    }

    /**
     * Stops playback, deletes the file and notifies the listener. With recordedSeconds at 0, any
     * later playback tick sends no message. A recording in progress keeps going, and exceptions
     * are only logged.
     */
    public void discardRecording() {
        try {
            setPlaying(false);
            recordedSeconds = 0;
            deleteFile();
            if (listener != null) {
                listener.onRecordingAborted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecording() throws Exception {
        this.recording = false;
        if (recorder != null) {
            synchronized (recorder) {
                recorder.setOnErrorListener(null);
                // If stop throws, finally still releases the recorder and cancels the timer. The
                // exception then skips onRecordingStopped and reaches the caller.
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                    cancelTimer();
                }
            }
            // Reported only when a recorder existed, so extra stop requests posted after the limit
            // do nothing.
            if (listener != null) {
                listener.onRecordingStopped();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPlaying(boolean playing) throws Exception {
        if (playing) {
            createTimer(1);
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
        player.setDataSource(filePath);
        player.prepare();
        player.start();
        // The first tick comes after one second and then one each second, and each tick adds one
        // to playedSeconds.
        timer.schedule(timerTask, 1000, 1000);//播放时记录1秒
        if (listener != null) {
            listener.onPlaybackStarted();
        }
    }

    private void stopPlayback() throws Exception {
        // Does nothing without a player, so the automatic end stop and a user stop never both send
        // onPlaybackStopped.
        if (player != null) {
            playedSeconds = 0;
            player.stop();
            player.release();
            player = null;
            cancelTimer();
            if (listener != null) {
                listener.onPlaybackStopped();
            }
        }
    }

    public void pausePlayback() throws Exception {
        if (player != null) {
            // Cancelling the timer freezes the count, and playedSeconds keeps its value for
            // resumePlayback.
            player.pause();
            cancelTimer();
        }
        if (listener != null) {
            listener.onPlaybackPaused();
        }
    }

    public void resumePlayback() {
        if (player != null) {
            createTimer(1);
            player.start();
            // The delay is 0, so the first tick fires at once: pausing at 3 and then resuming
            // reports 4 right away.
            timer.schedule(timerTask, 0, 1000);//播放时记录1秒
        }
        if (listener != null) {
            listener.onPlaybackResumed();
        }
    }

    class ProgressTimerTask extends TimerTask {
        /**
         * Starts at 0 in each new task, so every recording counts from zero.
         */
        private long elapsedTicks;//0.1秒计数单位
        private int mode;

        /**
         * @param mode 0表示录制 1表示播放
         */
        public ProgressTimerTask(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            // Tick 10 gives 1 s and tick 20 gives 2 s; the ticks in between send nothing. With
            // maxDuration at 600, tick 6010 gives 601 and posts a stop instead of a message.
            if (mode == 0) {//记录秒 继续改变时分秒
                elapsedTicks += 1;
                if (elapsedTicks % 10 == 0) {
                    recordedSeconds = elapsedTicks / 10;
                    if (recordedSeconds <= maxDuration) {
                        message.what = 0;
                        message.obj = recordedSeconds;
                        handler.sendMessage(message);
                    } else {//到达最大时长时，执行此方法（在主线程停止，监听器在那里更新界面）
                        // Stopping on the main thread keeps listener calls on that thread. Ticks
                        // that arrive before the timer is cancelled post more stops, and those
                        // find no recorder.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    stopRecording();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else {//播放时更改秒
                playedSeconds += 1;
                if (playedSeconds <= recordedSeconds) {
                    message.what = 1;
                    message.obj = playedSeconds;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Tick callbacks and the stop at the limit arrive through the main-looper handler. The other
     * callbacks run on whichever thread called the matching method.
     */
    public interface VoiceRecorderListener {
        void onRecordingStarted();

        void onRecordingTick(long seconds);

        void onRecordingStopped();

        void onPlaybackTick(long seconds);

        void onMinimumLengthReached();

        void onPlaybackStarted();

        void onPlaybackPaused();

        void onPlaybackStopped();

        void onPlaybackResumed();

        void onRecordingAborted();
    }

    /*检查当前麦克是否被其它应用占用*/
    public static int probeMicrophoneState() {
        // Records mono 16-bit audio at 44.1 kHz from the default source, using 100 times the
        // minimum buffer, and reads one chunk. It returns 21 when startRecording throws or the
        // read gives nothing, 22 when the recording state is not reached, and 23 when samples are
        // read. Every path releases the AudioRecord.
        int frequency = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioEncode = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(frequency, channelConfig, audioEncode);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, frequency,
                channelConfig, audioEncode, minBufferSize * 100);
        // minBufferSize is a byte count, so the read asks for that many 16-bit samples.
        short[] point = new short[minBufferSize];
        int readSize = 0;
        try {
            audioRecord.startRecording();//检测是否可以进入初始化状态
        } catch (Exception e) {
            audioRecord.release();
            Log.d("CheckAudioPermission", "无法进入录音初始状态");
            return 21;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            Log.d("CheckAudioPermission", "录音机被占用");
            return 22;
        } else {
            readSize = audioRecord.read(point, 0, point.length);
            if (readSize <= 0) {
                audioRecord.stop();
                audioRecord.release();
                Log.d("CheckAudioPermission", "录音的结果为空");
                return 21;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return 23;
            }
        }
    }
}
