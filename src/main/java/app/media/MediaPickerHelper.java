/*
 * Lets the user either capture a video with the Qupai recorder or pick one from the gallery, and
 * writes a thumbnail image next to a video file. A dialog offers both choices. Recording first
 * asks for camera, phone-state and microphone permission, and opens the recorder page only once
 * all of them are granted. Encoding and session values come from EncoderSettings. Both choices
 * report back through the calling activity's onActivityResult, with request code 206 for recording
 * and 203 for the gallery, so that activity must handle both codes.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.duanqu.qupai.android.app.QupaiServiceImpl;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.solrano.common.util.BitmapUtil;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.view.CommonDialog;

import app.config.EncoderSettings;
import app.resources2.AppResources;


import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import app.file.MediaThumbnails;

public class MediaPickerHelper {

    /**
     * 请求录制系统权限
     */
    private static void requestRecordPermissions(Activity activity, int requestCode, String path) {
        // RxPermissions emits one Boolean for the whole request, which is true only when every
        // listed permission is granted. Errors are ignored, so a denied or failed request opens
        // nothing.
        com.tbruyelle.rxpermissions2.RxPermissions.getInstance(activity)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Boolean aBoolean) {
                        handlePermission(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handlePermission(Boolean aBoolean) {
                        if (!aBoolean) {
                            return;
                        }
                        startRecordPage(activity, path, requestCode);
                    }
                });
    }

    /**
     * 启动录制
     */
    public static void startRecordPage(Activity activity, String path, int requestCode) {
        // Export options for the recorder's encoder: the high profile, plus bitrate, preset, CRF,
        // level, tune and one muxer flag, all read from EncoderSettings at call time.
        MovieExportOptions mMovieExportOptions = new MovieExportOptions.Builder()
                .setVideoProfile("high")
                .setVideoBitrate(EncoderSettings.videoBitrate)
                .setVideoPreset(EncoderSettings.videoPreset)
                .setVideoRateCRF(EncoderSettings.videoRateCrf)
                .setOutputVideoLevel(EncoderSettings.outputVideoLevel)
                .setOutputVideoTune(EncoderSettings.outputVideoTune)
                .configureMuxer(EncoderSettings.muxerOptionKey, EncoderSettings.muxerOptionValue)
                .build();
        // Session settings: the duration bounds, the beauty filter on at the configured level, the
        // back camera, flash on, the frame size, and a capture height taken from a dimension
        // resource.
        VideoSessionCreateInfo mVideoSessionCreateInfo = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit(EncoderSettings.outputDurationLimit).setOutputDurationMin(EncoderSettings.outputDurationMin).setMovieExportOptions(mMovieExportOptions)
                .setBeautyProgress(EncoderSettings.beautyProgress).setBeautySkinViewOn(true).setBeautySkinOn(true)
                .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setVideoSize(EncoderSettings.videoWidth, EncoderSettings.videoHeight)
                .setCaptureHeight(activity.getResources().getDimension(AppResources.DimenRes2.qupai_recorder_capture_height_size))
                .setFlashLightOn(true)
                .setTimelineTimeIndicator(true)
                .build();
        EditorCreateInfo mEditorCreateInfo = new EditorCreateInfo();
        mEditorCreateInfo.setSessionCreateInfo(mVideoSessionCreateInfo);
        mEditorCreateInfo.setNextIntent(null);
        // The thumbnail has the same size as the video frame.
        mEditorCreateInfo.setOutputThumbnailSize(EncoderSettings.videoWidth, EncoderSettings.videoHeight);
        // Builds the thumbnail path by replacing ".mp4" with "-1.png", so "/v/a.mp4" becomes
        // "/v/a-1.png". saveThumbnail uses the same rule, so both write the same file. A path
        // without ".mp4" leaves the thumbnail path equal to the video path.
        String thumbnail = path.replace(".mp4", "-1.png");
        mEditorCreateInfo.setOutputVideoPath(path);
        mEditorCreateInfo.setOutputThumbnailPath(thumbnail);
        new QupaiServiceImpl.Builder()
                .setEditorCreateInfo(mEditorCreateInfo)
                .build().showRecordPage(activity, requestCode);
    }

    /**
     * 带权限检查的启动录制
     */
    public static void startRecordingWithPermission(Activity activity, int requestCode, String path) {
        // The permission check happens only on this route; calling startRecordPage directly skips
        // it.
        requestRecordPermissions(activity, requestCode, path);
    }

    /**
     * 显示视频来源选择对话框
     */
    public static void showPickerDialog(final Activity mActivity, final String path) {
        final CommonDialog dialog = new CommonDialog(mActivity);
        View view = View.inflate(mActivity, AppResources.LayoutRes2.select_vedio_layout, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        // Each choice closes the dialog before it acts; cancel only closes it.
        view.findViewById(AppResources.IdRes.solrano_headimg_camera_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startVideoRecord(mActivity, path);
            }
        });
        view.findViewById(AppResources.IdRes.solrano_headimg_gallery_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openGallery(mActivity);
            }
        });
        view.findViewById(AppResources.IdRes.solrano_headimg_cancel_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 启动视频录制
     */
    public static void startVideoRecord(Activity activity, String path) {
        startRecordingWithPermission(activity, 206, path);
    }

    /**
     * 从本地选择视频
     */
    private static void openGallery(Activity mActivity) {
        // Any app that can return video content may answer. The chosen item's Uri comes back in
        // the result Intent under request code 203.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(intent, 203);
    }

    /**
     * 生成视频缩略图
     *
     * @param path 视频文件路径
     */
    public static void saveThumbnail(String path) {
        // Runs on the computation scheduler and returns at once. subscribe() is given no handlers,
        // and map catches its own exceptions, so nothing reaches RxJava's error path.
        Observable.just(path)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        try {
                            String thumbnail = s.replace(".mp4", "-1.png");
                            // A path without ".mp4" keeps its name, and returning here stops a PNG
                            // from overwriting the video file.
                            if (thumbnail.equals(s)) return "";
                            FileUtils.createFile(thumbnail);
                            // The video thumbnail frame is saved at quality 100.
                            Bitmap bitmap = MediaThumbnails.createVideoThumbnail(s);
                            //把缩略图压缩保存到指定文件夹中
                            BitmapUtil.saveBitmap(thumbnail, bitmap, 100);
                            LogUtil.log("预览图保存成功！");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The returned string is never used; the only effect is the file that was
                        // written.
                        return "";
                    }
                }).subscribeOn(Schedulers.computation()).subscribe();
    }

}
