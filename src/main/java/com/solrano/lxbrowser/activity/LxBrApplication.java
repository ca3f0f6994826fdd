/*
 * Installs CrashHandler as the process-wide default uncaught-exception handler when the
 * application starts.
 */
package com.solrano.lxbrowser.activity;

import android.app.Application;

public class LxBrApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }
}
