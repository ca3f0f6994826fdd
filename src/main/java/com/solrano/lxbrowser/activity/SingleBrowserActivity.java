/*
 * Hosts a single BrowserFragment built from intent extras and passes activity results and the back
 * key to it. A picked video is compressed with FfmpegRunner into the app files directory while a
 * progress dialog shows the percentage parsed from ffmpeg output. The result then goes to the
 * fragment for upload or to SendVedioActivity. compressVideo resets lastProgress, startTime and
 * videoLength, which its callbacks and parseProgress then read, so one compression is expected at
 * a time.
 */
package com.solrano.lxbrowser.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.media.MediaPickerHelper;
import ffmpeg.FfmpegRunner;
import ffmpeg.LoadListener;
import ffmpeg.OutputListener;
import suggest.R;
import com.solrano.common.util.FileUtils;

import com.solrano.common.base.StoragePaths;
import com.solrano.common.util.LogUtil;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.lxbrowser.fragment.BrowserFragment;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 浏览器 单开Activity
 */
public class SingleBrowserActivity extends ClientBaseActivity

{
    private BrowserFragment browserFragment;

    @Override
    protected int getLayoutId()
    {
        return R.layout.lx_br_act_single;
    }

    @Override
    protected void initView()
    {
        // Without extras, the fragment gets a null url, an empty title and false for
        // isNotUseClientCall.
        Bundle data = getIntent().getExtras();
        boolean isNotUseClientCall = false;
        String url;
        String title;
        if (data != null)
        {
            url = data.getString("url");
            title = data.getString("title");
            isNotUseClientCall = data.getBoolean("isNotUseClientCall", false);
        }
        else
        {
            title = "";
            url = null;
        }

        browserFragment = BrowserFragment.newInstance(1, url, title, isNotUseClientCall);
        getSupportFragmentManager().beginTransaction().replace(R.id.single_br_parent_id, browserFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        switch (requestCode)
        {
            case 203://视频路径
                try
                {
                    // The content Uri is resolved to a file path and compressed with mode 2, so
                    // the output is uploaded through the fragment.
                    Uri uri = data.getData();
                    final String path_vedio = FileUtils.getPathFromUri(this, uri);
                    LogUtil.log("视频路径：" + path_vedio);
                    compressVideo(path_vedio, 2);
                }
                catch (Exception e)
                {
                    LogUtil.log(e);
                }
                break;
            case 206://录制视频成功
                try
                {
                    // A recording is uploaded from the fragment's recordFilePath directly, without
                    // compression; nothing happens when that path is empty.
                    if (browserFragment != null && !TextUtils.isEmpty(browserFragment.recordFilePath))
                    {
                        browserFragment.openUploadFile(browserFragment.recordFilePath);
                    }
                }
                catch (Exception e)
                {
                    LogUtil.log(e);
                }
                break;

            case 6607:
                try
                {
                    if (browserFragment != null)
                    {
                        // On this request code the fragment's browser is reset.
                        browserFragment.resetBrowser();
                    }
                }
                catch (Exception e)
                {
                    LogUtil.log(e);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onBackPressed()
    {
        try
        {
            if (browserFragment != null)
            {
                // exitOnBack closes at once. Otherwise, if the current tab can go back,
                // closeDragLayout is called and the activity stays open. Any other case, including
                // an exception, finishes the activity.
                if (browserFragment.exitOnBack)
                {
                    finish();
                }
                else if (browserFragment.getCurrentTab() != null && browserFragment.getCurrentTab().canGoBack())
                {
                    browserFragment.closeDragLayout();
                }
                else
                {
                    finish();
                }
            }
            else
            {
                finish();
            }
        }
        catch (Exception e)
        {
            finish();
            LogUtil.log(e);
        }

    }

    /**
     * Last percentage shown; parseProgress returns it whenever a message carries no usable time.
     */
    int lastProgress = 0;
    private long startTime;
    /**
     * Video duration in seconds, used by parseProgress as the denominator; 0 disables percentage
     * updates.
     */
    private Double videoLength;

    /**
     * 视频压缩
     * @param videoPath 压缩视频的地址
     * @param mode 1：压缩后进入发布页 2：压缩后交给浏览器上传
     */
    public void compressVideo(final String videoPath, final int mode)
    {

        // Duration in milliseconds as text, with 0 when it cannot be read.
        String videoLength = "" + FileUtils.extractMetadataInt(Uri.parse(videoPath), MediaMetadataRetriever.METADATA_KEY_DURATION, 0);

        try
        {
            // Milliseconds become seconds, for example 95000 becomes 95.0; a parse failure leaves
            // 0.0.
            this.videoLength = Double.parseDouble(videoLength) / 1000;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.videoLength = 0.0;
        }
        startTime = System.currentTimeMillis();
        lastProgress = 0;

        // The output file is named after the current time in milliseconds, in the app files
        // directory.
        final String outputPath = StoragePaths.getFilesDir() + File.separator + System.currentTimeMillis() + ".mp4";
        FfmpegRunner ffmpegRunner = new FfmpegRunner(SingleBrowserActivity.this);
        // The load callbacks only log; execute below is called whether or not loading succeeded.
        ffmpegRunner.loadBinary(new LoadListener()
        {
            @Override
            public void onFinish()
            {
                LogUtil.log("onLoadSuccess");
            }

            @Override
            public void onError(String message)
            {
                LogUtil.log("onLoadFail()" + message);
            }
        });

        // -s 设置分辨率，-b:a 设置音频码率
        String[] cmd = {"-y", "-i", videoPath,
                "-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", "30",
                "-acodec", "aac", "-ar", "44100", "-ac", "2", "-b:a", "32k", "-s", "960*540", "-aspect", "16:9", outputPath};
        LogUtil.log("视频压缩的地址：" + outputPath);

        // Any leftover file at the output path is removed before encoding.
        File file = new File(outputPath);
        if (file.exists())
        {
            file.delete();
        }

        // The maximum of 100 matches the percentages from parseProgress. Back can cancel the
        // dialog, but touches outside it cannot.
        final ProgressDialog progressDialog = new ProgressDialog(SingleBrowserActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格，风格为长形  
        progressDialog.setCancelable(true);   /*该属性设置是否可以通过点击Back键取消*/
        progressDialog.setCanceledOnTouchOutside(false);      /*该属性设置当点击进度对话框外的区域的时候是否可以取消进度对话 */
        progressDialog.setIcon(R.mipmap.app_logo);
        progressDialog.setTitle("视频压缩");
        progressDialog.setMax(100);
        progressDialog.show();

        ffmpegRunner.execute(cmd, new OutputListener()
        {
            @Override
            public void onSuccess(String message)
            {
                // A thumbnail is saved for the output first. Mode 1 then opens the publish screen,
                // and mode 2 hands the file to the fragment for upload.
                MediaPickerHelper.saveThumbnail(outputPath);
                if (mode == 1)
                {
                    SendVedioActivity.start(SingleBrowserActivity.this, outputPath);
                }
                else if (mode == 2)
                {
                    if (browserFragment != null && !TextUtils.isEmpty(outputPath))
                    {
                        browserFragment.openUploadFile(outputPath);
                    }
                }

                LogUtil.log("onExecSuccess() 视频压缩时长" + (System.currentTimeMillis() - startTime));
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String message)
            {
                LogUtil.log("onExecFail()：" + message);
                // On failure the dialog is closed and nothing is handed on.
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(String message)
            {
                LogUtil.log("视频压缩进度：" + parseProgress(message));
                // The message is parsed a second time here; both calls return the same value for
                // the same message.
                progressDialog.setProgress(parseProgress(message));
            }


        });

    }

    private int parseProgress(String message)
    {
        // Messages with "start: 0.000000" keep the last value.
        if (message.contains("start: 0.000000"))
        {
            return lastProgress;
        }
        // Takes the first "00:MM:SS" in the message, so the hour field must be 00. Example:
        // "time=00:01:30.50" gives 90 seconds, and with a videoLength of 180 that is 90*100/180 =
        // 50.
        String regexDuration = "00:\\d{2}:\\d{2}";
        Pattern patternDuration = Pattern.compile(regexDuration);
        Matcher matcherDuration = patternDuration.matcher(message);
        if (matcherDuration.find())
        {
            String str = matcherDuration.group(0);
            String[] times = str.split(":");
            Double currentSec = Double.parseDouble(times[1]) * 60 + Double.parseDouble(times[2]);
            // A zero duration skips the division and keeps the last value.
            if (0 != videoLength)
            {
                Log.v("进度长度", "current second = " + currentSec + "/videoLength=" + videoLength);
                lastProgress = (int) ((currentSec * 100) / videoLength);
                return lastProgress;
            }
            return lastProgress;
        }
        return lastProgress;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
