package com.solrano.common.util;

/**
 * UiSchedulers 的另一个名字：MainThreadSchedulers.mainThread() 即 Android 主线程
 */
public class MainThreadSchedulers extends UiSchedulers {
}
