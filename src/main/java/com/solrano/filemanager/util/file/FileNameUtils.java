/*
 * String helpers for names and extensions, plus checks that touch the disk. shouldShowFile hides
 * dot-names and configured directories, and isValidPath checks that a path exists and is readable.
 * getFileInfo uses both to count a directory's visible children. getExtension and
 * getNameWithoutExtension work on getFileName's result, so dots in directory names never count.
 */
package com.solrano.filemanager.util.file;

import android.text.TextUtils;

import com.solrano.filemanager.bean.Constant;

import java.io.File;

/**
 * 文件名、路径的解析与过滤
 */
public class FileNameUtils {

	/**
	 * 路径中最后一段的名称，"/mnt/sdcard/" 与 "/mnt/sdcard" 都得到 "sdcard"；null 得到 ""
	 */
	public static String getFileName(String path) {
		if (TextUtils.isEmpty(path))
			return "";
		String p = path;
		// Trailing separators are stripped, but at least one character always remains, so "/" is
		// returned whole.
		while (p.length() > 1 && p.endsWith(File.separator)) {
			p = p.substring(0, p.length() - 1);
		}
		int index = p.lastIndexOf(File.separatorChar);
		// A name with no separator, such as "a.txt", comes back unchanged.
		return index >= 0 && p.length() > 1 ? p.substring(index + 1) : p;
	}

	/**
	 * 上级目录路径，"/a/b.jpg" 得到 "/a"，"/b.jpg" 得到 "/"，没有分隔符时得到 ""
	 */
	public static String getParentPath(String path) {
		if (TextUtils.isEmpty(path))
			return "";
		// Unlike getFileName, this does not strip trailing separators: "/a/b/" gives "/a/b".
		int index = path.lastIndexOf(File.separatorChar);
		if (index > 0)
			return path.substring(0, index);
		return index == 0 ? File.separator : "";
	}

	/**
	 * 扩展名，不带点："a.tar.gz" 得到 "gz"，没有扩展名或以点开头的名称得到 ""
	 */
	public static String getExtension(String name) {
		String fileName = getFileName(name);
		int dot = fileName.lastIndexOf('.');
		// ".bashrc" (dot at 0) and "a." (dot last) both give "".
		if (dot <= 0 || dot == fileName.length() - 1)
			return "";
		return fileName.substring(dot + 1);
	}

	/**
	 * 去掉扩展名的名称："a.txt" 得到 "a"
	 */
	public static String getNameWithoutExtension(String name) {
		String fileName = getFileName(name);
		int dot = fileName.lastIndexOf('.');
		// Dot-names such as ".bashrc" are kept whole, while "a." gives "a".
		if (dot <= 0)
			return fileName;
		return fileName.substring(0, dot);
	}

	/**
	 * 隐藏文件(以点开头)与 {@link Constant#filterDirs} 中的目录不显示。 以 "/" 开头的项按路径前缀过滤，其余按目录名(不分大小写)过滤。
	 */
	public static boolean shouldShowFile(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		String name = getFileName(path);
		if (name.startsWith("."))
			return false;
		boolean isDir = new File(path).isDirectory();
		for (String filter : Constant.filterDirs) {
			if (filter.startsWith(File.separator)) {
				// Adding the separator stops a filter "/sdcard/foo" from hiding "/sdcard/foobar".
				// Both sides are lowercased, so the match ignores case.
				if (path.equalsIgnoreCase(filter) || path.toLowerCase().startsWith(filter.toLowerCase() + File.separator))
					return false;
			} else if (isDir && name.equalsIgnoreCase(filter)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 路径存在且可读
	 */
	public static boolean isValidPath(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		File file = new File(path);
		return file.exists() && file.canRead();
	}

	/**
	 * 读取文件的信息，文件不存在时返回null
	 * @param countChildren 为目录时是否统计其中显示的文件个数(Count)
	 */
	public static FileInfo getFileInfo(File file, boolean countChildren) {
		if (file == null || !file.exists())
			return null;
		FileInfo info = new FileInfo();
		info.filePath = file.getAbsolutePath();
		info.fileName = getFileName(info.filePath);
		info.IsDir = file.isDirectory();
		info.isHidden = file.isHidden();
		info.canRead = file.canRead();
		info.canWrite = file.canWrite();
		info.ModifiedDate = file.lastModified();
		if (info.IsDir) {
			int count = 0;
			if (countChildren) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						String childPath = child.getAbsolutePath();
						// A child is counted only if it would itself be listed. An unreadable
						// directory, where listFiles returns null, counts 0.
						if (shouldShowFile(childPath) && isValidPath(childPath))
							count++;
					}
				}
			}
			// A directory gets a Count and no size; a file gets a size and keeps the default
			// Count.
			info.Count = count;
		} else {
			info.fileSize = file.length();
		}
		return info;
	}
}
