package com.solrano;

import android.content.Context;

/**
 * 公共 jni：请求参数加密、MD5 校验串、GBK 字符串
 */
public class JniCommon {

    /** 装载动态链接库 */
    static {
        System.loadLibrary("jnicommon");
    }

    /**
     * 初始化底层（flag 同 SocketUploadManager.initFlag）
     */
    public static native void jniInit(Context context, int flag);

    /**
     * 加密字符串，返回可打印的加密串
     */
    public static native String jniEncryptString(String content);

    /**
     * 加密字节（protobuf 请求参数），返回可打印的加密串的字节
     */
    public static native byte[] jniEncryptString2(byte[] content);

    /**
     * MD5，返回 32 位小写十六进制串的字节
     */
    public static native byte[] jniMD5String(byte[] content);

    /**
     * 按 GBK 把字节转成字符串
     */
    public static native String GetGBKStr(byte[] content);
}
