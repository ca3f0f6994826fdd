package com.solrano.common.base;

/**
 * FileOpenHelper 的另一个名字（下载列表用 FileUtils.openFile(Context, File) 打开文件）
 */
public class FileUtils extends FileOpenHelper {
}
