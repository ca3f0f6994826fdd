/*
 * Records uncaught exceptions to a JSON log file and then passes them on. The single instance from
 * getInstance fills an ErrorBean once with device and build details. uncaughtException adds the
 * user id and stack trace to the bean, serializes it with Gson, writes it under
 * StoragePaths.getFilesDir(), and then calls the handler that was the default when the instance
 * was built. ErrorReporter.installCrashHandler builds the instance before installing it, so the
 * saved handler is the one that was in place before.
 */
package com.solrano.common.error;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private String logFileName = "app_error.log";
    private String logDir = StoragePaths.getFilesDir();
    private static CrashHandler instance;
    private ErrorBean errorBean = null;
    /**
     * Read when the instance is constructed, so it holds the handler that was set before
     * installCrashHandler replaced it.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler(Context context, String fileName) {
        errorBean = new ErrorBean();

        errorBean.sid = CommonUtils.getMetaData(BaseApplication.getAppContext()).getInt("SOLRANO_SID");
        // Bundle.getInt gives 0 for a missing key, so an absent or zero SOLRANO_SID falls back to
        // 932.
        if (errorBean.sid == 0) {
            errorBean.sid = 932;
        }

        errorBean.imei = DeviceUtils.getDeviceId(BaseApplication.getAppContext());
        if (errorBean.imei == null) {
            errorBean.imei = "";
        }

        // A null or empty name keeps app_error.log, the same name ErrorReporter.getErrorLogPath
        // reads for upload.
        if (!TextUtils.isEmpty(fileName)) {
            logFileName = fileName;
        }

        errorBean.systemversion = android.os.Build.VERSION.RELEASE;
        if (errorBean.systemversion == null) {
            errorBean.systemversion = "";
        }
        errorBean.softversion = "" + DeviceUtils.getVersionCode(BaseApplication.getAppContext());
        if (errorBean.softversion == null) {
            errorBean.softversion = "";
        }
        errorBean.phonename = android.os.Build.MODEL;
        if (errorBean.phonename == null) {
            errorBean.phonename = "";
        }

    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static synchronized CrashHandler getInstance(Context context, String fileName) {
        // The arguments only matter on the first call; later calls return the existing instance
        // whatever fileName they pass.
        if (instance == null) {
            instance = new CrashHandler(context, fileName);
        }
        return instance;
    }


    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The same bean is reused, so each crash replaces its error field rather than adding to
        // it.
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);

            errorBean.error = "*****userid:" + BaseApplication.loginUserId + "*****\n\n";
            errorBean.error += sw.toString();
            LogUtil.log(sw.toString());
            String sJson = new Gson().toJson(errorBean);
            File fileErrorLog = new File(logDir, logFileName);
            if (!fileErrorLog.exists()) {
                FileUtils.createFile(fileErrorLog);
            }
            FileUtils.writeFile(fileErrorLog, sJson);

        } catch (Throwable exp) {
            // A failure while writing the log is only logged, so the crash still reaches the
            // previous handler below.
            LogUtil.log(exp);
        }
        // The handler set before this one (on a device, the system's) ends the process.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
