package com.solrano.common.base;

import android.content.Context;

/**
 * 程序退出管理
 */
public class AppManager {

    private static volatile AppManager instance;

    private AppManager() {}

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关闭所有页面并结束进程
     */
    public void exit(Context context) {
        ActivityStack.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 退出程序（登录页按两次返回）
     */
    public void exitApp(Context context) {
        exit(context);
    }
}
