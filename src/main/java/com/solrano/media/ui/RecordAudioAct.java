/*
 * Runs a tap-driven recording page: each button gets an integer tag through bindTagButton, and
 * onClick dispatches on that tag. The stop and go buttons change meaning as recorder callbacks
 * rebind their tags: stop becomes re-record (4) after a recording stops, and go switches between
 * pause (6) and resume (7). Starting needs RECORD_AUDIO through RxPermissions plus a microphone
 * probe. durationSeconds, set by recording ticks and cleared on abort, decides whether back and
 * upload ask first or go ahead. Upload opens UpAllFileAct with the file path, and a result for
 * request 1013 with RESULT_OK is passed back as result 1013 before the page closes.
 */
package com.solrano.media.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.VoiceRecorder;
import app.resources2.AppResources;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.util.DateUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.media.view.MessageDialog;
import com.solrano.media.view.OnCancelListener;
import com.solrano.media.view.OnConfirmListener;


import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import io.reactivex.functions.Consumer;

public class RecordAudioAct extends BaseActivity {
    private View backButton, uploadButton, lineView, recordHintView, tryListenView;
    private ImageView stopButton, recordButton, goButton;
    private TextView timeView;
    private VoiceRecorder recorder;
    private SimpleDateFormat timeFormat;
    /**
     * Nonzero once any recording tick has arrived; reset to 0 only by onRecordingAborted. Playback
     * ticks do not change it.
     */
    private long durationSeconds;

    @Override
    protected void onCreate(Bundle state) {
        // The views have to be found before onLoad and onRetry use them, so the order of these
        // calls matters.
        super.onCreate(state);
        setContentView(AppResources.LayoutRes2.solrano_khd_ly_layout);
        onPrepare();
        onLoad();
        onRetry();
    }

    @Override
    protected void onPrepare() {
        backButton = findViewById(AppResources.IdRes.solrano_khd_return_id);
        uploadButton = findViewById(AppResources.IdRes.ly_upload_id);
        stopButton = (ImageView) findViewById(AppResources.IdRes.lying_stop_id);
        timeView = (TextView) findViewById(AppResources.IdRes.lying_time_id);
        lineView = findViewById(AppResources.IdRes.ly_line_id);
        recordHintView = findViewById(AppResources.IdRes.click_to_ly_id);
        recordButton = (ImageView) findViewById(AppResources.IdRes.lying_icon_id);
        tryListenView = findViewById(AppResources.IdRes.lying_try_listen_id);
        goButton = (ImageView) findViewById(AppResources.IdRes.lying_go_id);
    }

    @Override
    protected void onLoad() {
        timeFormat = DateUtil
                .newDateFormat("HH:mm:ss");
        recorder = new VoiceRecorder(this, StoragePaths.getRecordsDir());
        // All button states after the first tap change through this listener's callbacks, so it
        // must be in place before recording starts.
        recorder.setListener(new RecordStateListener());
    }

    @Override
    protected void onRetry() {
        // Only tags 0, 1, 2, 3 and 5 are bound at first. Tags 4, 6 and 7 are assigned later by the
        // recorder callbacks, and goButton has no listener until a recording stops.
        bindTagButton(backButton, 0);
        bindTagButton(uploadButton, 1);
        bindTagButton(recordButton, 2);
        bindTagButton(stopButton, 3);
        bindTagButton(tryListenView, 5);
        // The disabling calls come after binding because setOnClickListener makes a view clickable
        // again; in the other order, stop, try-listen and upload would start out clickable.
        setStopEnabled(false);
        setTryListenEnabled(false);
        setUploadEnabled(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Views without a tag are ignored; the tags are always Integers set by bindTagButton.
        if (view.getTag() != null) {
            switch ((Integer) view.getTag()) {
                // Back follows the same rule as onBackPressed. A finished recording, meaning
                // nonzero seconds and not recording, asks before leaving. An ongoing recording
                // asks as well. Only with nothing recorded does the page close at once.
                case 0:
                    //返回
                    //没上传
                    if (0 != durationSeconds && !recorder.isRecording()) {
                        showConfirmDialog("录音还没上传，确定离开？");
                    } else if (recorder.isRecording()) {
                        //录制中
                        showConfirmDialog("正在录音，确定离开？");
                    } else {
                        finish();
                    }
                    break;
                // Upload is refused while durationSeconds is 0, that is, before the first tick or
                // after an abort.
                case 1:
                    //上传，带录音文件
                    if (0 != durationSeconds) {
                        //已经录音
                        UpAllFileAct.launchFromActivity(this, recorder.getFilePath());
                    } else {
                        //没录音
                        showToast("没录音数据！");
                    }
                    break;
                // A denied permission shows nothing. When permission is granted, only probe result
                // 23 starts recording, 21 and 22 show messages, and any other value does nothing.
                // An exception from the probe or from starting shows the permission toast.
                case 2:
                    //请求权限 录音
                    com.tbruyelle.rxpermissions2.RxPermissions.getInstance(this).request(new String[]{Manifest.permission.RECORD_AUDIO})
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        //录音
                                        try {
                                            switch (VoiceRecorder.probeMicrophoneState()) {
                                                case 21:
                                                    showToast("请先开启录音权限！");
                                                    break;
                                                case 22:
                                                    showToast("正在录音中");
                                                    break;
                                                case 23:
                                                    recorder.setRecording(true);
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            showToast("音频录制错误，请检查是否开启录音权限！");
                                            LogUtil.log(e.toString());
                                        }
                                    }
                                }
                            });
                    break;
                // Stop is clickable only after the minimum length was reached; see setStopEnabled.
                case 3:
                    //stop
                    try {
                        recorder.setRecording(false);
                    } catch (Exception e) {
                        showToast("录音停止异常！");
                        e.printStackTrace();
                    }
                    break;
                // Tag 4 exists only after onRecordingStopped has rebound the stop button, so
                // re-record can only be asked for once a recording has finished.
                case 4:
                    //重录
                    showReRecordDialog();
                    break;
                // Play is reachable through the try-listen view, which is enabled after recording
                // stops and disabled again while playback runs.
                case 5:
                    //播放
                    try {
                        recorder.setPlaying(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 6:
                    //暂停
                    try {
                        recorder.pausePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("暂停异常！");
                    }
                    break;
                // Unlike the other recorder calls in this switch, resume has no try block, so an
                // exception from it is not caught here.
                case 7:
                    //恢复
                    recorder.resumePlayback();
                    break;
            }
        }
    }

    //释放上传回调
    private Observable<RxBean> uploadSubscription;

    /**
     * If a subscription is held, it is posted on RxBus under "upload_callback_status". Any
     * Throwable is only logged, and the finally block clears the field so a later call posts
     * nothing.
     */
    private void releaseUploadCallback() {
        try {
            if (null != uploadSubscription) {
                RxBus.getInstance().post("upload_callback_status", uploadSubscription);
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            uploadSubscription = null;
        }
    }

    //上传按钮是否可用
    private void setUploadEnabled(boolean enabled) {
        // The selected state mirrors clickability, so the button's look follows whether it can be
        // used.
        uploadButton.setClickable(enabled);
        uploadButton.setSelected(enabled);
    }

    //录音按钮是否可用
    private void setRecordEnabled(boolean enabled) {
        // The record button swaps its image rather than using the selected state to show whether
        // it can be tapped.
        recordButton.setClickable(enabled);
        if (enabled) {
            recordButton.setImageResource(AppResources.IconRes.ly_icon3);
        } else {
            recordButton.setImageResource(AppResources.DrawableRes.ly_cho_icon3_bg);
        }
    }

    //暂停按钮是否可用
    private void setPauseEnabled(boolean enabled) {
        goButton.setClickable(enabled);
        if (enabled) {
            goButton.setImageResource(AppResources.DrawableRes.pause_click_bg);
        } else {
            goButton.setImageResource(AppResources.IconRes.pause_unclick_icon);
        }
    }

    private void setStopEnabled(boolean enabled) {
        // Stop is clickable only after onMinimumLengthReached. It is disabled again on abort.
        stopButton.setClickable(enabled);
        if (enabled) {
            stopButton.setImageResource(AppResources.DrawableRes.stop_icon_bg);
        } else {
            stopButton.setImageResource(AppResources.IconRes.stop_unclick_btn);
        }
    }

    /**
     * Try-listen works like upload: selected and clickable always change together.
     */
    private void setTryListenEnabled(boolean enabled) {
        tryListenView.setSelected(enabled);
        tryListenView.setClickable(enabled);
    }

    /**
     * Same decision as tag 0 in onClick; the default back handling runs only when nothing is
     * recorded and no recording is running.
     */
    @Override
    public void onBackPressed() {
        //没上传
        if (0 != durationSeconds && !recorder.isRecording()) {
            showConfirmDialog("录音还没上传，确定离开？");
        } else if (recorder.isRecording()) {
            //录制中
            showConfirmDialog("正在录音，确定离开？");
        } else {
            super.onBackPressed();
        }
    }

    private void showConfirmDialog(String message) {
        // Confirming closes the page; cancelling uses a plain OnCancelListener with no extra
        // action.
        new MessageDialog(this).init().setMessage(message).setPositiveButton(null,
                new OnConfirmListener() {

                    @Override
                    public boolean onConfirm(View view) {
                        finish();
                        return true;
                    }
                }).setNegativeButton(null, new OnCancelListener()).show();
    }

    private void showReRecordDialog() {
        new MessageDialog(this).init()
                .setMessage("确定重新录音？").setPositiveButton(null, new OnConfirmListener() {

            @Override
            public boolean onConfirm(View view) {
                //放弃录音
                try {
                    // This handler changes no views itself; the page goes back to its start state
                    // only through onRecordingAborted. An exception from discarding is only
                    // printed.
                    recorder.discardRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).setNegativeButton(null, new OnCancelListener()).show();
    }

    @Override
    protected void onDestroy() {
        // The upload callback is released first. Recording and playback then stop inside one try
        // block, so if stopping the recording throws, stopping playback is skipped.
        super.onDestroy();
        releaseUploadCallback();
        try {
            recorder.setRecording(false);
            recorder.setPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null views are skipped. Calling this again on the same view replaces its tag, which is how
     * stop and go change their action, and setOnClickListener also makes the view clickable.
     */
    public void bindTagButton(View button, int tag) {
        if (button != null) {
            button.setOnClickListener(this);
            button.setTag(tag);
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.log("requestCode---" + requestCode + "---resultCode---" + resultCode);
        // A result with no intent is ignored before the codes are checked, so a cancelled child
        // with no data leaves this page open.
        if (null == intent) {
            return;
        }
        if (requestCode == 1013 && resultCode == Activity.RESULT_OK) {
            //录音上传成功，携带录音消息回去
            setResult(1013, intent);
            finish();
        }
    }

    /**
     * 结果返回监听
     */
    class RecordStateListener implements VoiceRecorder.VoiceRecorderListener {

        @Override
        public void onRecordingStarted() {
            // The record button is disabled as soon as recording begins, so another start cannot
            // be requested while it runs.
            recordHintView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            lineView.setSelected(true);
            setRecordEnabled(false);
        }

        @Override
        public void onRecordingStopped() {
            // After a stop, the stop button becomes re-record (tag 4) and go becomes pause (tag
            // 6). Try-listen and upload become usable.
            recordButton.setSelected(true);
            lineView.setSelected(false);
            stopButton.setSelected(true);
            bindTagButton(stopButton, 4);
            bindTagButton(goButton, 6);
            setTryListenEnabled(true);
            setUploadEnabled(true);

        }

        @Override
        public void onRecordingTick(long seconds) {
            // durationSeconds is set only here and cleared only on abort, so it keeps the recorded
            // length through playback.
            durationSeconds = seconds;
            timeView.setText(DateUtil.formatTimestamp(timeFormat, seconds));
        }

        @Override
        public void onPlaybackTick(long seconds) {
            // Playback reuses the time label. durationSeconds keeps the recorded length.
            timeView.setText(DateUtil.formatTimestamp(timeFormat, seconds));
        }

        @Override
        public void onMinimumLengthReached() {
            // Enabling stop only at the minimum length means a recording cannot be stopped before
            // that point from this page.
            setStopEnabled(true);
        }

        @Override
        public void onPlaybackStarted() {
            // Try-listen is disabled so playback is not started again while it runs.
            lineView.setSelected(true);
            setPauseEnabled(true);
            setTryListenEnabled(false);
        }

        @Override
        public void onPlaybackPaused() {
            // Go now resumes (tag 7) until onPlaybackResumed switches it back to pause.
            lineView.setSelected(false);
            goButton.setSelected(true);
            bindTagButton(goButton, 7);
        }

        @Override
        public void onPlaybackStopped() {
            // When playback ends, pause is turned off and try-listen is offered again; go keeps
            // its tag but is not clickable.
            lineView.setSelected(false);
            setPauseEnabled(false);
            setTryListenEnabled(true);
        }

        @Override
        public void onPlaybackResumed() {
            lineView.setSelected(true);
            goButton.setSelected(false);
            bindTagButton(goButton, 6);

        }

        @Override
        public void onRecordingAborted() {
            // This returns the page to the onRetry state and restores stop's tag 3. With
            // durationSeconds at 0, back leaves without asking and upload refuses.
            durationSeconds = 0;
            recordHintView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            timeView.setText(DateUtil.formatTimestamp(timeFormat, 0L));

            setRecordEnabled(true);
            stopButton.setSelected(false);
            setTryListenEnabled(false);
            // Binding before disabling matters here for the same reason as in onRetry:
            // setOnClickListener would otherwise leave stop clickable.
            bindTagButton(stopButton, 3);
            setStopEnabled(false);
            setUploadEnabled(false);
        }

    }
}
