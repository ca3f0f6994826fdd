package com.solrano.common.util;

/**
 * FileUtils 的另一个名字（文件类型判断：FileTypeUtil.isAudioFile 即 FileUtils.isAudioFile）
 */
public class FileTypeUtil extends FileUtils {
}
