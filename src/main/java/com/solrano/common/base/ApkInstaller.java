package com.solrano.common.base;

import android.content.Context;

import java.io.File;

/**
 * 安装 apk：即 app.file.FileUtils.installApk，按 File 调用
 */
public class ApkInstaller extends FileOpenHelper {

    /**
     * 打开系统安装界面；返回 true 只表示界面已打开
     */
    public static boolean install(Context context, File apkFile) {
        if (apkFile == null) {
            return false;
        }
        return installApk(context, apkFile.getPath());
    }
}
