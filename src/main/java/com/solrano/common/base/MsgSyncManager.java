package com.solrano.common.base;

/**
 * FileOpenHelper 的另一个名字（DownloadManager 用它打开下载完的文件）
 */
public class MsgSyncManager extends FileOpenHelper {
}
