/*
 * Decides which image paths a gallery hides. The one-argument check rejects empty, hidden or
 * app-private paths. The two-argument check also requires the file to sit directly in a given
 * folder.
 */
package app.file;

import android.text.TextUtils;

import com.solrano.filemanager.util.file.FileNameUtils;

import java.io.File;

/**
 * 图库中不展示的图片路径：隐藏目录(如 .thumbnails)里的图片、应用私有数据目录里的图片
 */
public class PathFilter {

	/** 应用私有数据所在的目录，其中的图片不属于用户相册 */
	private static final String[] EXCLUDED_DIRS = { "/Android/data/", "/Android/obb/" };

	/**
	 * 路径中任一段以点开头(隐藏)或位于应用私有数据目录中时排除；空路径也排除
	 */
	public static boolean isExcluded(String path) {
		if (TextUtils.isEmpty(path))
			return true;
		for (String dir : EXCLUDED_DIRS) {
			if (path.contains(dir))
				return true;
		}
		for (String segment : path.split(File.separator)) {
			if (segment.startsWith("."))
				return true;
		}
		return false;
	}

	/**
	 * 只保留直接位于 dir 中的图片：子目录与同前缀的兄弟目录中的文件都排除
	 */
	public static boolean isExcluded(String dir, String path) {
		if (isExcluded(path) || TextUtils.isEmpty(dir))
			return true;
		String parent = FileNameUtils.getParentPath(path);
		// A trailing separator is dropped unless dir is just /, so /sdcard/DCIM/ and /sdcard/DCIM
		// compare the same against the parent path.
		String folder = dir.length() > 1 && dir.endsWith(File.separator) ? dir.substring(0, dir.length() - 1) : dir;
		return !parent.equals(folder);
	}
}
