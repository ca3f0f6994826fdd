package com.solrano.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.solrano.common.receiver.NetWorkReceiver;

/**
 * 程序的 Application 基类：全局上下文、前后台状态、当前页面
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * 当前登录用户的 id（登录成功时写入，崩溃日志里带上）
     */
    public static long loginUserId;

    /**
     * 没有处于 started 状态的页面时为 true
     */
    protected boolean inBackground = true;

    /**
     * 正在聊天的对象 id，不在聊天页时为 0
     */
    protected int chattingUserId;

    /**
     * 当前在前台的页面
     */
    protected Activity currentActivity;

    private int startedCount;
    private boolean callbacksRegistered;
    private NetWorkReceiver netWorkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerNetworkReceiver();
    }

    /**
     * 全局上下文，Application 还没创建时为 null
     */
    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    /**
     * 同 getAppContext，给可能在 Application 创建前被调用的地方用
     */
    public static Context getContextIfReady() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public int getChattingUserId() {
        return chattingUserId;
    }

    public void setChattingUserId(int chattingUserId) {
        this.chattingUserId = chattingUserId;
    }

    /**
     * 网络变化广播，经 RxBus 的 "network_status" 发给各页面
     */
    private void registerNetworkReceiver() {
        netWorkReceiver = new NetWorkReceiver();
        registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 跟踪页面生命周期：当前页面、前后台、页面栈
     */
    protected void registerLifecycleCallbacks() {
        if (callbacksRegistered) {
            return;
        }
        callbacksRegistered = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.getInstance().add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                inBackground = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                }
                inBackground = startedCount == 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.getInstance().remove(activity);
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
