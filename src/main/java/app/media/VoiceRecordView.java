/*
 * Builds and drives a voice-message panel: hold the record button to record for up to maxSeconds,
 * release it to stop, then tap to play back or re-record. In listen-only mode the panel only plays
 * an existing file. A long press starts the AmrRecorder and a java.util.Timer that ticks every 100
 * ms; releasing the button or reaching the limit stops both. Playback runs a separate one-second
 * timer that counts up to durationSeconds and then stops playback. Timer threads never touch
 * views: they post numbered messages to uiHandler on the main looper (1 recording tick, 2
 * recording limit reached, 3 playback tick, 4 playback end), and the handler updates the progress
 * ring and labels. Button tags 0, 1 and 2 select the click action, and playButton's tag flips
 * between 0 and 2 so one button toggles play and stop.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrano.common.util.LogUtil;
import com.solrano.media.view.CircleProgressBar;

import app.resources2.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Not a View itself: callers add getView() to their layout, and this object handles the clicks on
 * its buttons.
 */
public class VoiceRecordView implements View.OnClickListener {

    /**
     * Built with the file path only in record mode; in listen-only mode the path is held in
     * filePath instead.
     */
    private AmrRecorder recorder;

    /**
     * 视图
     */
    private View rootView;
    private View recordButton;
    private View playButton;
    private View reRecordButton;
    private TextView tipTimeText;
    private TextView recordTimeText;
    private TextView operationTipText;
    /**
     * While recording it counts down from maxSeconds; while playing it counts up from 0 to
     * durationSeconds.
     */
    private CircleProgressBar playProgressBar;

    /**
     * These two marks are shown during recording and selected once it starts; they are hidden when
     * a recording is ready to play.
     */
    private View leftAct;
    private View rightAct;


    private RecordListener listener;


    /**
     * 定时器
     */
    private Timer timer;
    /**
     * A new timer and task are made for each session, because a cancelled Timer cannot schedule
     * again and a TimerTask can be scheduled only once.
     */
    private TimerTask timerTask;

    /**
     * UI Handler
     */
    private Handler uiHandler;


    /**
     * 记录的计数器
     */
    private int elapsedTicks;

    private LayoutInflater inflater;


    private Context context;

    private View.OnClickListener extraClickListener;

    //录音时长
    private int durationSeconds;

    //是否录音完毕
    private boolean recordFinished;

    //是否有录音
    private boolean hasVoice;

    //录音文件
    private String filePath;

    //是否监听
    private boolean listenOnly;

    /**
     * The recording limit in seconds, which is also the ring's maximum while recording; the record
     * timer reaches it after 600 ticks of 100 ms.
     */
    private final int maxSeconds=60;

    /**
     * Views are built first, then the handler, then the listeners; in listen-only mode initHandler
     * calls updateState(false), which needs the views to exist.
     */
    public VoiceRecordView(Context context, String filePath, boolean listenOnly) {
        this.listenOnly = listenOnly;
        this.context = context;
        if (listenOnly) {
            this.filePath = filePath;
            recorder = new AmrRecorder();
        } else {
            recorder = new AmrRecorder(filePath);
        }
        inflater = LayoutInflater.from(context);
        initViews();
        initHandler();
        bindListeners();
    }

    private void initViews() {
        rootView = inflater.inflate(R.layout.solrano_media_record_voice, null);
        recordButton = rootView.findViewById(R.id.solrano_media_voice_btn_record_start);
        playButton = rootView.findViewById(R.id.solrano_media_voice_btn_startplay);
        reRecordButton = rootView.findViewById(R.id.solrano_media_voice_btn_rerecord);
        operationTipText = (TextView) rootView.findViewById(R.id.solrano_media_voice_tv_operation_tips);
        recordTimeText = (TextView) rootView.findViewById(R.id.solrano_media_voice_record_time);
        leftAct = rootView.findViewById(R.id.solrano_media_voice_act_left);
        rightAct = rootView.findViewById(R.id.solrano_media_voice_act_right);
        playProgressBar = (CircleProgressBar) rootView.findViewById(R.id.solrano_media_voice_play_progressbar);
        tipTimeText = (TextView) rootView.findViewById(R.id.solrano_media_voice_tv_tips_time);
    }

    private void initHandler() {
        // Bound to the main looper so that messages from the timer threads update views on the UI
        // thread.
        uiHandler = new Handler(context.getMainLooper()) {
            public void handleMessage(Message msg) {
                // arg1 holds whole seconds elapsed, and the ring shows the time left: arg1 15
                // gives progress 45 of 60.
                if (msg.what == 1) {
                    playProgressBar.setProgress(maxSeconds - msg.arg1);//录音中
                    tipTimeText.setText(msg.arg1 + "\'");
                } else if (msg.what == 2) {                                                         //录制结束，由于到达60s
                    // recordFinished is set before stopping, so the button's later ACTION_UP does
                    // not measure or stop this recording again.
                    durationSeconds = msg.arg1;
                    playProgressBar.setProgress(maxSeconds - msg.arg1);
                    tipTimeText.setText(msg.arg1 + "\'");
                    recordFinished = true;
                    try {
                        stopRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log("停止录音失败！");
                    }
                } else if (msg.what == 3) {                                                         //播放中
                    // Playback progress rises toward durationSeconds: with a 5-second recording,
                    // arg1 2 shows 2 of 5.
                    playProgressBar.setProgress(msg.arg1);
                    tipTimeText.setText(msg.arg1 + "\'");
                } else if (msg.what == 4) {                                                         //播放结束
                    try {
                        // Message 4 arrives one tick after the last played second.
                        stopPlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log("停止播放失败！");
                    }
                }
            }
        };
        // Listen-only panels open straight in the play-ready layout, without the record or
        // re-record buttons.
        if (listenOnly) {
            updateState(false);
        }
    }

    /**
     * In listen-only mode a click on the play button passes this field to playFile; in record mode
     * getFilePath reads the recorder instead.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The file played in listen-only mode, otherwise the recorder's last recording.
     */
    public String getFilePath() {
        return listenOnly ? filePath : recorder.getFilePath();
    }


    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * When set, the re-record button calls this listener instead of reset(), so the caller decides
     * whether the old file is deleted.
     */
    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    /**
     * The panel is inflated without a parent, so the caller must attach it.
     */
    public View getView() {
        return rootView;
    }

    private void bindListeners() {
        // Recording starts on a long press, not on touch down; returning true consumes the long
        // click, so no plain click follows.
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("录音失败！");
                }
                return true;
            }
        });

        // The listener returns false, so the button's own long-press detection still receives
        // every event.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The guard skips a release that follows a recording already stopped at
                        // the limit.
                        if (!recordFinished) {
                            recordFinished = true;
                            // Ticks are 100 ms each and the division truncates: 25 ticks give 2
                            // seconds, and 7 ticks give 0.
                            durationSeconds = elapsedTicks / 10;
                            // A take under one second is dropped: the recorder and the timer stop
                            // and the record layout stays, with hasVoice unchanged and no listener
                            // call.
                            if (durationSeconds < 1) {
                                LogUtil.log("录音时间太短！");
                                try {
                                    recorder.setRecording(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.log("停止录音失败！");
                                }
                                playProgressBar.setProgress(0);
                                cancelTimer();
                                updateState(true);
                                tipTimeText.setVisibility(View.GONE);
                            } else {
                                try {
                                    stopRecording();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.log("停止录音失败！");
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Tag 0 plays and tag 1 re-records; showPlayUi later switches playButton to tag 2.
        bindButton(playButton, 0);
        bindButton(reRecordButton, 1);
    }

    private void startRecording() throws Exception {
        // State from any earlier take is cleared before the new timer begins counting.
        elapsedTicks = 0;
        recordFinished = false;
        updateState(true);                                                                          //录音
        operationTipText.setText(R.string.solrano_media_voice_text_tip_stoprecord);
        // This has to run before timer.schedule below, because it creates the timer and the task
        // that get scheduled.
        createRecordTimer();
        recordTimeText.setText("0'");
        tipTimeText.setText("0'");
        playProgressBar.setMaxProgress(maxSeconds);
        playProgressBar.setProgress(maxSeconds);
        leftAct.setSelected(true);
        rightAct.setSelected(true);

        // The recorder starts before the first tick; the 100 ms period is the unit that the tick
        // math divides by 10.
        recorder.setRecording(true);
        timer.schedule(timerTask, 0, 100);
        if (listener != null) {
            listener.onStart();
        }
    }

    //停止录音
    public void stopRecording() throws Exception {
        // Called on release and from the handler at the limit, so in both cases it runs on the
        // main thread.
        recorder.setRecording(false);
        recordTimeText.setText(elapsedTicks / 10 + "'");
        playProgressBar.setProgress(0);
        cancelTimer();
        // Only this method sets hasVoice; reset clears it.
        hasVoice = true;
        updateState(false);                                                                         //就绪，可以播放
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * Repeated calls do nothing once timer is null; purge removes cancelled tasks from the timer's
     * queue.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    //开始播放
    public void startPlaying() throws Exception {
        // Playback relies on durationSeconds from the last recording; showPlayUi sets the ring's
        // maximum from it and creates the timer scheduled below.
        showPlayUi();
        recorder.setPlaying(true);
        // The first tick comes after one second, so the label shows 1' once a second has played.
        timer.schedule(timerTask, 1000, 1000);//1s为单位读秒
        if (listener != null) {
            listener.onStart();
        }
    }

    public void playFile(String filePath) {
        // A duration of 0 ends the call with no change to the UI; otherwise the milliseconds are
        // truncated to seconds, so 4500 gives 4.
        int duration = recorder.getFileDuration(filePath);
        if (duration == 0) {
            return;
        }
        durationSeconds = duration / 1000;
        showPlayUi();
        // Only the countdown starts here; this method calls neither recorder.setPlaying nor
        // listener.onStart.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Both play paths share this method; tag 2 makes the next click on playButton stop playback.
     */
    private void showPlayUi() {
        playProgressBar.setMaxProgress(durationSeconds);
        tipTimeText.setVisibility(View.VISIBLE);
        recordTimeText.setVisibility(View.INVISIBLE);
        if (listenOnly) {
            recordTimeText.setText(durationSeconds + "'");
        }
        operationTipText.setText(R.string.solrano_media_voice_text_tip_stop);
        createPlayTimer();
        playButton.setSelected(true);
        playButton.setTag(2);
    }

    //停止播放
    public void stopPlaying() throws Exception {
        // The timer is cancelled first, so no further tick messages are posted; tag 0 makes the
        // next click play again.
        cancelTimer();
        recorder.setPlaying(false);
        tipTimeText.setVisibility(View.GONE);
        recordTimeText.setVisibility(View.VISIBLE);
        if(listenOnly) {
            operationTipText.setText(R.string.solrano_media_voice_listen_tip);
        } else{
            operationTipText.setText(R.string.solrano_media_voice_text_tip_play);
        }
        playProgressBar.setProgress(0);
        playButton.setSelected(false);
        playButton.setTag(0);
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    //录音倒计时
    private void createRecordTimer() {
        // Any running timer is cancelled first, so a new take never shares a timer with the
        // previous session.
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs every 100 ms on the timer thread, but only every tenth tick posts a
                // message; at tick 600, elapsedSeconds equals maxSeconds and message 2 ends the
                // recording.
                elapsedTicks++;
                int elapsedSeconds = elapsedTicks / 10;
                if (elapsedTicks % 10 == 0) {                                                       //100毫秒作为基础单位，每10个单位为1秒
                    Message message;
                    if (elapsedSeconds == maxSeconds) {
                        message = uiHandler.obtainMessage();
                        message.what = 2;                                                            //刚好60秒
                    } else {
                        try {
                            message = uiHandler.obtainMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = new Message();
                        }
                        message.what = 1;                                                           //还没到时间
                    }
                    message.arg1 = elapsedSeconds;
                    uiHandler.sendMessage(message);
                }
            }
        };
    }

    //播放倒计时
    private void createPlayTimer() {
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            // The seconds played are kept inside the task, so each new play timer starts again at
            // 0.
            int count = 0;

            @Override
            public void run() {
                count++;
                Message message = uiHandler.obtainMessage();
                // With durationSeconds 3, ticks 1 to 3 post progress and tick 4 posts the end
                // message.
                if (count <= durationSeconds) {                                                      //没到播放时长
                    message.what = 3;
                    message.arg1 = count;
                } else if (count > durationSeconds) {                                              //播放结束
                    message.what = 4;
                }
                uiHandler.sendMessage(message);
            }
        };
    }

    /**
     * true gives the record layout and hides the play button; false gives the play-ready layout,
     * which shows the re-record button only outside listen-only mode.
     */
    public void updateState(boolean isRecording) {
        if (isRecording) {
            operationTipText.setText(R.string.solrano_media_voice_text_tip_operation);
            tipTimeText.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            leftAct.setSelected(false);
            rightAct.setSelected(false);
            leftAct.setVisibility(View.VISIBLE);
            rightAct.setVisibility(View.VISIBLE);
            recordTimeText.setVisibility(View.INVISIBLE);
            reRecordButton.setVisibility(View.GONE);
        } else {
            recordButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            leftAct.setVisibility(View.GONE);
            rightAct.setVisibility(View.GONE);
            recordTimeText.setVisibility(View.VISIBLE);
            if (!listenOnly) {
                operationTipText.setText(R.string.solrano_media_voice_text_tip_play);
                reRecordButton.setVisibility(View.VISIBLE);
            }else{
                operationTipText.setText(R.string.solrano_media_voice_listen_tip);
            }
            tipTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * A null button is skipped; the tag chooses the action in onClick.
     */
    public void bindButton(View button, int tag) {
        if (button != null) {
            button.setOnClickListener(this);
            button.setTag(tag);
        }
    }

    @Override
    public void onClick(View v) {
        // A view with no tag is ignored, and a tag other than 0, 1 or 2 matches no case.
        Integer tag = (Integer) v.getTag();
        if (tag == null) {
            return;
        }
        switch (tag) {
            case 0: {                                                                               //播放，就绪时首次点击
                if (!listenOnly) {
                    try {
                        startPlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log("播放失败！");
                    }
                } else {
                    playFile(filePath);
                }
                break;
            }
            case 1: {                                                                               //放弃重录
                if (extraClickListener == null) {
                    // Without an extra listener, re-recording deletes the current file and returns
                    // to the record layout.
                    reset();
                } else {
                    extraClickListener.onClick(v);
                }
                break;
            }
            case 2: {                                                                               //播放中点击，停止播放
                try {
                    stopPlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("停止播放失败！");
                }
                break;
            }
        }
    }

    public void resetRecorder() {
        recorder.deleteFile();
    }

    /**
     * Clears hasVoice and deletes the recorder's file before showing the record layout, so
     * hasRecord then reports false.
     */
    public void reset() {
        hasVoice = false;
        resetRecorder();
        updateState(true);
        tipTimeText.setVisibility(View.GONE);
        if (listener != null) {
            listener.onReset();
        }
    }

    public boolean hasRecord() {
        // Reports whether a recording has been saved and not reset since.
        return hasVoice;
    }


    /**
     * 录音监听器
     */
    public static interface RecordListener {
        /**
         * Called both when recording starts and when startPlaying begins playback.
         */
        void onStart();

        /**
         * Called after a recording of at least one second stops, whether by release or at the
         * limit.
         */
        void onStop();

        /**
         * Called from stopPlaying, whether playback is stopped by a click or by the end of the
         * countdown.
         */
        void onPlayStop();

        /**
         * Called at the end of reset, after the file has been deleted.
         */
        void onReset();

    }
}
