/*
 * Turns byte counts into text with a B, K, M or G suffix and two decimal places, and extracts the
 * text after a file name's last dot.
 */
package app.file;

/**
 * 文件的格式化
 *
 */
public class FormatUtils {
	/**
	 * 文件大小显示
	 */
	public static String formatFileSize(long filesize) {
		if (filesize < 1024) {
			return filesize + "B";
		} else if (filesize < 1024 * 1024) {
			// Scales by 100, rounds, then divides back to keep two decimals: 1536 bytes gives 1.5
			// → 150 → "1.5K".
			return Float.toString(Math.round(filesize / (float) 1024 * 100) / (float) 100) + "K";
		} else if (filesize < 1024 * 1024 * 1024) {
			return Float.toString(Math.round(filesize / (float) 1024 / 1024 * 100) / (float) 100) + "M";
		} else {
			return Float.toString(Math.round(filesize / (float) 1024 / 1024 / 1024 * 100) / (float) 100) + "G";
		}
	}
	
	
	/**
	 * 获取文件的扩展名
	 */
	public static String getFileExtension(String path){
		return parseExtension(path);
	}
	
	
	public static String parseExtension(final String fileName) {
		try {
			// With no dot lastIndexOf is -1, so the whole name comes back; a null name throws and
			// yields "".
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		} catch (Exception e) {
			return "";
		}
	}
}
