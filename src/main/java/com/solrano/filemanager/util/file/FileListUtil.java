/*
 * Lists a folder's entries for display and finds storage card roots. loadDirectory turns each
 * allowed entry into a FileInfo through FileNameUtils, then sorts the result by name with
 * directories first using FileSortHelper; findSdcardRoots scans /mnt and falls back to primary
 * external storage.
 */
package com.solrano.filemanager.util.file;

import android.os.Environment;
import android.util.Log;

import com.solrano.common.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取文件夹中的文件列表
 */
public class FileListUtil {
	
	/**
	 * 获取dir文件夹中的文件[包含目录]
	 * @param dir 文件夹路径
	 * @param fileList 结果列表
	 * @param directoriesOnly 只显示目录
	 * @return 文件夹存在且列表不为null时返回true
	 */
	public static boolean loadDirectory(final String dir,
			final List<FileInfo> fileList, boolean directoriesOnly) {
		if (fileList == null)
			return false;
		File currentFile = new File(dir);
		if (!currentFile.exists() || !currentFile.isDirectory()) {
			return false;
		}
		// The list is cleared only after the null and directory checks pass, so a false return
		// leaves the caller's list as it was.
		fileList.clear();
		File[] files = currentFile.listFiles();
		// listFiles gives null on an I/O error; the call then still reports success, with the list
		// left empty.
		if (files == null) {
			return true;
		}

		for (File f : files) {
			if (directoriesOnly && !f.isDirectory())
				continue;
			final String path = f.getAbsolutePath();
			// 如果当前目录需要过滤，则不显示
			if (!FileNameUtils.shouldShowFile(path) || !FileNameUtils.isValidPath(path))
				continue;

			FileInfo lfi = FileNameUtils.getFileInfo(f, true);
			if (lfi != null) {
				fileList.add(lfi);
			} 
		}
		try {
			if (fileList.size() > 0) {
				FileSortHelper fileSortHelper = new FileSortHelper();
				fileSortHelper.setSortMethod(FileSortHelper.SortMethod.name);
				Collections.sort(fileList, fileSortHelper.getComparator());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 查找sdcard的根目录
	 * @return 非空的sdcard目录列表
	 */
	public static List<String> findSdcardRoots() {
		List<String> ls = new ArrayList<String>();
		File file = new File("/mnt");
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					LogUtil.log("path: " + f.getAbsolutePath());
					// Lowercasing lets /mnt/extSdCard match too; a match is kept only if listing
					// it gives at least one entry, so an unmounted or empty card is left out.
					if (f.getAbsolutePath().toLowerCase().contains("sdcard")) {
						if (f.listFiles() != null && f.listFiles().length > 0) {
							ls.add(f.getAbsolutePath());
						}
						Log.e("searchSdcard", "sdcard" + f.getAbsolutePath());
					}
				}
			}
		}
		// Where /mnt shows no card (a system that keeps apps out of /mnt), the primary external storage is the card.
		if (ls.isEmpty() && Environment.getExternalStorageDirectory().isDirectory())
			ls.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		return ls;
	}
}
