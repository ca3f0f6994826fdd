/*
 * Declares the native upload library's entry points. The library is loaded once, when the class is
 * first used. An upload is started with jniUploadFile, and its status and sizes are then read by
 * polling the getters, so progress is a ratio: 512 of 2048 bytes gives 25%.
 */
package com.solrano;

import android.content.Context;

/**
 * 文件上传 jni：连接上传服务器、上传一个文件，并轮询上传状态与结果
 */
public class JniUpload {

    /** 装载动态链接库 */
    static {
        // If the library is missing, this throws UnsatisfiedLinkError during class setup, and
        // every later use of the class fails too.
        System.loadLibrary("jniupload");
    }

    /**
     * 初始化底层（flag 即 SocketUploadManager.initFlag）
     */
    public static native void jniInit(Context context, int flag);

    /**
     * 设置上传服务器地址
     */
    public static native void jniConnectInfo(String host, int port);

    /**
     * 开始上传一个文件，进度与结果由 jniGet* 读取
     *
     * @return 上传任务是否已开始
     */
    public static native boolean jniUploadFile(long userId, String fileMd5, String fileExt, String localPath, int upServiceId);

    /**
     * 停止当前上传
     */
    public static native void jniStop();

    /**
     * 当前上传状态码：0 等待，1 上传中，2/3/4/5/8 出错，6 等待，7/10 完成，9 网络异常
     */
    public static native int jniGetUploadCode();

    /**
     * 当前状态的说明文字
     */
    public static native String jniGetErrorDes();

    /**
     * 文件总大小（字节）
     */
    public static native long jniGetFileDataSize();

    /**
     * 已上传大小（字节）
     */
    public static native long jniGetUploadDataSize();

    /**
     * 上传完成后文件的地址
     */
    public static native String jniGetFileUrl();

    /**
     * 上传完成后预览图的地址
     */
    public static native String jniGetFilePrevUrl();

    public static native long jniGetFileExID();

    public static native long jniGetFileTextID();

    public static native long jniGetFileWidth();

    public static native long jniGetFileHeight();

    public static native long jniGetFilePrevWidth();

    public static native long jniGetFilePrevHeight();

    /**
     * 上传协议版本
     */
    public static native String jniGetVersion();
}
