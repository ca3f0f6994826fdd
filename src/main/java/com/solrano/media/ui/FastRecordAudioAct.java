/*
 * Implements hold-to-record: a long press on the record button starts the VoiceRecorder, lifting
 * the finger stops it, and the recorder's listener callbacks update the UI. When recording stops
 * normally, the recorded file goes back to the caller as an UpResultBean in the result intent. The
 * touch listener and the listener callbacks share touchReleased, recordStarted and recordable. A
 * stop only goes through once onMinimumLengthReached has set recordStarted, so a release that
 * comes earlier is kept in touchReleased and acted on by that callback. Dragging off the button, a
 * second release without a new long press, or the cancel button closes the page.
 */
package com.solrano.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.media.VoiceRecorder;
import app.login2.LoginManager;
import app.resources2.AppResources;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.DateUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.media.view.CircleProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 可语音录制页面
 */
public class FastRecordAudioAct extends BaseActivity {
    private View recordButton, tipsLayout, operationTipsView, cancelButton;
    private VoiceRecorder recorder;
    private TextView timeView;
    private SimpleDateFormat timeFormat;
    private CircleProgressBar progressBar;
    /**
     * The same value goes to setMaxDuration and to the progress bar as its maximum, so both share one
     * limit.
     */
    private int maxDuration = 5 * 60;
    /**
     * Holds the last value from onRecordingTick and becomes the result bean's duration when
     * recording stops.
     */
    private long durationSeconds;
    private boolean touchReleased;//按钮是否放开
    /**
     * This is set only in onMinimumLengthReached, not when recording begins. ACTION_UP stops the
     * recorder only once it is true; before that, onMinimumLengthReached does the stop.
     */
    private boolean recordStarted;
    //是否可以录音
    private boolean recordable = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be found in onPrepare before initListeners attaches handlers and onLoad
        // configures the progress bar; either of those would hit null fields if run first.
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.solrano_media_audio_record_new);
        onPrepare();
        initListeners();
        onLoad();
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    protected void onPrepare() {
        recordButton = findViewById(AppResources.IdRes.solrano_media_voice_btn_record_start);
        operationTipsView = findViewById(AppResources.IdRes.solrano_media_voice_tv_operation_tips);
        tipsLayout = findViewById(AppResources.IdRes.solrano_media_voice_tv_tips_layout);
        cancelButton = findViewById(AppResources.IdRes.solrano_media_record_cacel);
        timeView = (TextView) findViewById(AppResources.IdRes.solrano_media_voice_record_time);
        progressBar = (CircleProgressBar) findViewById(AppResources.IdRes.solrano_media_voice_play_progressbar);
    }

    @Override
    protected void onLoad() {
        timeFormat = DateUtil
                .newDateFormat("HH:mm:ss");
        // The listener is set before any recording can start, since every UI change while
        // recording comes from its callbacks.
        recorder = new VoiceRecorder(this, StoragePaths.getRecordsDir());
        recorder.setListener(new FastRecordStateListener());
        // With maxDuration at 300, both the recorder limit and the progress bar's maximum are 300,
        // and tick values are passed straight to setProgress against that same maximum.
        recorder.setMaxDuration(maxDuration);
        progressBar.setProgressColor("#72c3f2");
        progressBar.setProgressStrokeWidth(15);
        progressBar.setMaxProgress(maxDuration);
    }

    protected void initListeners() {
        // The cancel button is handled in onClick, which closes the page.
        cancelButton.setOnClickListener(this);
        //长按
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each new long press clears both flags, so a release or minimum-length event from
                // an earlier press cannot affect this one. If starting throws, recordable becomes
                // false and stays false for the rest of the page.
                touchReleased = false;
                recordStarted = false;
                try {
                    recorder.setRecording(true);
                } catch (Exception e) {
                    recordable = false;
                    showToast("录音失败！可能因为您没有录音权限!");
                    e.printStackTrace();
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        //松开 移动
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {//手指离开屏幕
                    // On the first release the recorder is stopped only if the minimum length was
                    // already reached; otherwise it keeps running until onMinimumLengthReached
                    // sees touchReleased. If touchReleased is already true, as with a plain tap
                    // after an earlier release, the page closes instead.
                    if (!touchReleased) {
                        touchReleased = true;
                        if (recordStarted) {
                            try {
                                recorder.setRecording(false);
                            } catch (Exception e) {
                                // A failed stop marks the page unable to record and closes it.
                                recordable = false;
                                showToast("停止失败！");
                                e.printStackTrace();
                                finish();
                            }
                        }
                    } else {
                        finish();

                    }
                } else if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {//手指在屏幕移动
                    // getX and getY are relative to the button, so on a 200-pixel-wide button an x
                    // of -5 or 210 counts as leaving it and closes the page.
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    //判断手势移出界面
                    if (x > recordButton.getWidth() ||
                            x < 0 ||
                            y > recordButton.getHeight() ||
                            y < 0) {
                        touchReleased = true;
                        finish();
                    }
                }

                // Returning false lets the button's own touch handling run, which is what detects
                // the long press.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == AppResources.IdRes.solrano_media_record_cacel) {
            finish();
        }
    }

    /**
     * 结果返回监听
     */
    class FastRecordStateListener implements VoiceRecorder.VoiceRecorderListener {
        @Override
        public void onRecordingStarted() {
            recordButton.setSelected(true);
            tipsLayout.setVisibility(View.VISIBLE);
            operationTipsView.setVisibility(View.GONE);
        }

        @Override
        public void onRecordingStopped() {
            // recordable is false only after a start or stop failed; then no result is returned
            // and the button and tips go back to their idle look.
            if (recordable) {
                String audioPath = recorder.getFilePath();
                showToast("录音成功！");
                LogUtil.log("录音成功！---" + audioPath);
                Intent intent = new Intent();
                File file = new File(audioPath);
                // The bean holds the recorded file both as a File and as localpath, plus the
                // current user's id. The caller reads it from the extra "up_media_bean".
                UpResultBean bean = new UpResultBean(LoginManager.getInstance().getUserId(), file, 0);
                bean.filename = "正在上传录音...";
                bean.uploadflag = 2;
                bean.localpath = audioPath;
                // The long count from the last tick is narrowed to int here.
                bean.duration = (int) durationSeconds;
                intent.putExtra("up_media_bean", bean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                recordButton.setSelected(false);
                tipsLayout.setVisibility(View.GONE);
                operationTipsView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onRecordingTick(long seconds) {
            // Each tick records the elapsed seconds, advances the circle and shows the time in
            // HH:mm:ss form.
            durationSeconds = seconds;
            progressBar.setProgress(seconds);
            timeView.setText(DateUtil.formatTimestamp(timeFormat, seconds));
        }

        @Override
        public void onMinimumLengthReached() {
            // This is the only place recordStarted becomes true. If the finger was already lifted,
            // the stop that ACTION_UP skipped is done here. runOnUiThread makes it run on the main
            // thread whatever thread delivers this callback.
            recordStarted = true;
            //防止他点的时间短暂，结束时恰好没走结束方法
            if (touchReleased) {
                if (recorder.isRecording()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                recorder.setRecording(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            }
        }

        /**
         * The playback callbacks are empty because this page never calls setPlaying.
         */
        @Override
        public void onPlaybackTick(long seconds) {

        }

        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onPlaybackPaused() {

        }

        @Override
        public void onPlaybackStopped() {

        }

        @Override
        public void onPlaybackResumed() {

        }

        @Override
        public void onRecordingAborted() {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping on destroy ends a recording left running when the page closes, such as after a
        // drag off the button; any exception is only printed.
        try {
            recorder.setRecording(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
