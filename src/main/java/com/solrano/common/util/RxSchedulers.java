package com.solrano.common.util;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 常用线程调度器
 */
public class RxSchedulers {

    /**
     * IO 线程（读写文件、数据库、网络）
     */
    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * 后台计算线程
     */
    public static Scheduler background() {
        return Schedulers.computation();
    }

    /**
     * Android 主线程
     */
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
