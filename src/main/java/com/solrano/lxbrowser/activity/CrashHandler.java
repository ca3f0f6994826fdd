/*
 * Logs the full stack trace of an uncaught exception, then passes it to the handler that was the
 * default when the single shared instance was built. With no such handler, it kills the process
 * itself. getInstance creates that instance lazily under a lock.
 */
package com.solrano.lxbrowser.activity;

import com.solrano.common.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash异常处理
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read once at construction, so installing this object as the default later does not change
     * where it forwards.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        LogUtil.log("app崩溃消息:" + writer.toString());
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private static CrashHandler instance;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }
}
