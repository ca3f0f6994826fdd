/*
 * Groups static helpers that share no state: reading manifest meta-data and the version name and
 * code through PackageManager, checking whether this app's process is in the background, reading
 * the status-bar height, URL-decoding, wrapping an UpResultBean as JSON inside a javascript: call,
 * formatting byte sizes, and guarding RxJava observers against calls made off the main thread.
 */
package com.solrano.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.solrano.common.socketupload.UpResultBean;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 通用工具类
 */

public class CommonUtils {

    /**
     * 获取app的meta data
     */
    public static Bundle getMetaData(Context context) {
        Bundle bundle;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;
            // metaData is null when the manifest declares no meta-data, so an empty Bundle is put
            // in its place; callers never receive null, even when the lookup throws.
            if (bundle == null) {
                bundle = new Bundle();
            }
        } catch (Throwable e) {
            bundle = new Bundle();
            LogUtil.log(e);
        }
        return bundle;
    }

    /**
     * 判断app是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only a process whose name equals the package name exactly is considered, so a process
        // name with a suffix after the package name is skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts as background; every other importance level is
                // reported as foreground.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    LogUtil.logAll("isBackground---后台", appProcess.processName);
                    return true;
                } else {
                    LogUtil.logAll("isBackground---前台", appProcess.processName);
                    return false;
                }
            }
        }
        // When no process matches, the result is also false, which reads as foreground.
        return false;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimen named status_bar_height at runtime; getIdentifier returns 0
        // when it is absent, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log(e);
        }
        // A missing package gives "", but versionName itself can be null, so the result can still
        // be null.
        String version = "";
        if (packInfo != null) {
            version = packInfo.versionName;
        }
        return version;
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log(e);
        }
        int version = 0;
        if (packInfo != null) {
            version = packInfo.versionCode;
        }
        return version;
    }

    public static String decodeUrl(String url) {
        try {
            // On a malformed escape or an unsupported charset the input string is returned
            // unchanged; a '+' decodes to a space.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String toUploadScript(UpResultBean resultBean) {
        String tojson = "";
        try {
            tojson = new Gson().toJson(resultBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is placed between single quotes inside uploadmt(...); if serialisation throws,
        // the call receives an empty string, giving javascript:uploadmt('').
        return "javascript:uploadmt('" + tojson + "')";
    }

    //格式化文件大小
    public static String formatFileSize(long length) {
        double kb = length / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;
        double tb = gb / 1024;
        DecimalFormat format = new DecimalFormat("0.00");
        // Each threshold is strictly above 1 of its unit, so exactly 1024 bytes prints "1024.00
        // B", while 1536 bytes gives kb = 1.5 and prints "1.50 KB".
        if (tb > 1) {
            return format.format(tb).concat(" TB");
        } else if (gb > 1) {
            return format.format(gb).concat(" GB");
        } else if (mb > 1) {
            return format.format(mb).concat(" MB");
        } else if (kb > 1) {
            return format.format(kb).concat(" KB");
        } else {
            return format.format(length).concat(" B");
        }
    }

    /*判断是否在主线程,
     * 如果不是在主线程,则通知observer错误并返回false*/
    public static boolean checkMainThread(io.reactivex.Observer<?> observer) {
        // Compares looper identity. On any other thread, a non-null observer receives an
        // IllegalStateException that names the thread, and false tells the caller not to go on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (observer != null) {
                observer.onError(new IllegalStateException(
                        "CommonUtils-Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            }
            return false;
        }
        return true;
    }
}
