/*
 * Installs CrashHandler as the process-wide default handler and uploads the crash log it writes.
 * installCrashHandler should run early, because only crashes after it are recorded. uploadCrashLog
 * later takes the file at getErrorLogPath, which uses the same directory and default name as
 * CrashHandler, and posts it as a multipart form over OkHttp without blocking the caller.
 */
package com.solrano.common.error;

import android.content.Context;

import com.solrano.common.base.StoragePaths;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Describe:错误日志收集，上传类
 */

public class ErrorReporter {

    private static String logFileName = "app_error.log";
    private static String logFilePath;

    /**
     * Describe:安装崩溃日志记录系统
     */
    public static void installCrashHandler(Context context) {
        //注册异常处理
        CrashHandler crashHandler = CrashHandler.getInstance(
                context.getApplicationContext(), null);
        // Replaces the default handler; CrashHandler keeps the previous one and calls it after
        // writing the log.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Describe:上传错误日志
     */
    public static void uploadCrashLog(Context context) {
        //本地日志文件location
        File location = new File(getErrorLogPath());
        uploadFile(location);
    }

    public static void uploadFile(File location) {
        // A missing file means nothing was recorded, so no request is made.
        if (location == null || !location.exists()) {
            return;
        }
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), location);
        // The file goes in a form part named image under its own file name, typed as raw bytes.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", location.getName(), requestFile)
                .build();
        final Request request = new Request.Builder()
                .url(app.net.ServerSetting.url("http://clienterror.example/post.aspx"))
                .post(requestBody)
                .build();
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // enqueue runs the call on OkHttp's own threads; both outcomes are only logged, and the
        // local file is left in place.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("错误信息上传失败：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.log("错误信息上传成返回：" + response.body().string());
            }
        });

    }

    /**
     * Describe:初始化日志文件
     */
    public static void initLogFile(Context context) {
        // Only in debug builds, creates an empty file whose name comes from the current time in
        // milliseconds.
        if (LogUtil.debug) {
            logFilePath = StoragePaths.getFilesDir() + File.separator + "log_" + System.currentTimeMillis() + ".txt";
            FileUtils.createFile(new File(logFilePath));
        }
    }

    public static String getErrorLogPath() {
        return StoragePaths.getFilesDir() + File.separator + logFileName;
    }
}
