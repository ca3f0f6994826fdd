package com.solrano.common.base;

import android.content.Context;

import java.io.File;

/**
 * 用系统程序打开文件：即 app.file.FileUtils.openFile，另加按 File 打开
 */
public class FileOpenHelper extends app.file.FileUtils {

    public static void openFile(Context context, File file) {
        if (file == null) {
            return;
        }
        openFile(context, file.getPath());
    }
}
