/*
 * Resolves and creates the app's storage folders, using external storage when it is available and
 * internal storage otherwise. The files and cache roots are looked up once from the application
 * context and cached in static fields. The records and image folders sit under the cache root and
 * are created again whenever their getters find them missing. Static initializers already call
 * getCacheDir, so the class must not load before BaseApplication has a context, or
 * resolveCachePath throws.
 */
package com.solrano.common.base;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solrano.common.util.LogUtil;

import java.io.File;

public class StoragePaths {

	private static final String appDirPath = getSdPath() + File.separator + "com.solrano.adchat";
	private static final String imageDirPath = getSdPath() + File.separator + "com.solrano.adchat/img";

	private static final String recordsDirPath = getCacheDir() + File.separator + "records";
	private static final String imgsDirPath = getCacheDir() + File.separator + "imgs";

	/**
	 * Calls getRecordsDir during class loading, so the records folder is created as soon as the
	 * class loads.
	 */
	public static final String cityDbPath = getRecordsDir()+"/city2.db";

	/**
	 * These two caches must keep no initializer: the path initializers above already fill
	 * cacheDirPath, and an explicit initializer here would run afterwards and overwrite it.
	 */
	private static String filesDirPath;
	private static String cacheDirPath;

	public static String getAppDir() {
		if (isSdMounted()) {
			File dirFile = new File(getSdPath() + File.separator + "com.solrano.adchat");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}
		return appDirPath;
	}

	public static String getCacheDir() {
		if (cacheDirPath == null) {
			Context context = BaseApplication.getAppContext();
			cacheDirPath = resolveCachePath(context);
		}
		return cacheDirPath;
	}

	public static String getDownloadDir() {
		String downloadDir = getFilesDir() + File.separator + "download";
		ensureDir(downloadDir);
		return downloadDir;
	}

	public static String getRecordsDir() {
		File file = new File(recordsDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return recordsDirPath;
	}

	public static String getImgsDir() {
		File file = new File(imgsDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return imgsDirPath;
	}

	/**
	 * @return /data/data/packagename/files  or   /storage/emulated/0/android/data/packagename/files
	 */
	public static String getFilesDir() {
		if (filesDirPath == null) {
			Context context = BaseApplication.getAppContext();
			filesDirPath = resolveFilesPath(context);
		}
		return filesDirPath;
	}

	private static String resolveFilesPath(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null !");
		}
		String filesPath;
		try {
			// If the external lookup throws, for example because getExternalFilesDir returned
			// null, the catch falls back to internal storage and logs the error.
			if (isExternalAvailable()) {
				filesPath = context.getExternalFilesDir(null).getPath();
			} else {
				filesPath = context.getFilesDir().getPath();
				runChmod("chmod 777", filesPath);
			}
		} catch (Throwable ex) {
			filesPath = context.getFilesDir().getAbsolutePath();
			runChmod("chmod 777", filesPath);
			LogUtil.logError(ex);
		}
		return filesPath;
	}

	private static String resolveCachePath(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null !");
		}
		String cachePath;

		try {
			if (isExternalAvailable()) {
				cachePath = context.getExternalCacheDir().getPath();
			} else {
				cachePath = context.getCacheDir().getPath();
				runChmod("chmod 777", cachePath);
			}
		} catch (Throwable ex) {
			cachePath = context.getCacheDir().getAbsolutePath();
			runChmod("chmod 777", cachePath);
			LogUtil.logError(ex);
		}
		return cachePath;
	}

	private static boolean isExternalAvailable() {
		// True when the card is mounted, and also when external storage is built in even if it is
		// not currently mounted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable();
	}

	public static void runChmod(String operation, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (TextUtils.isEmpty(operation)) {
			// An empty operation defaults to chmod 777; the command and path are joined with one
			// space and run as a separate process.
			operation = "chmod 777";
		}

		try {
			Runtime.getRuntime().exec(operation + " " + path);
		} catch (Throwable ex) {
			LogUtil.logError(ex);
		}
	}

	public static String getSdRoot() {
		String sdPath = "";
		if (isExternalAvailable()) {
			sdPath = Environment.getExternalStorageDirectory().getPath();
		}
		LogUtil.log("sd卡根目录---" + sdPath);
		return sdPath;
	}

	public static String getDownloadRoot() {
		LogUtil.log("directory_downloads--" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
		// When no storage is available getSdRoot is empty, so the result is just /download/.
		return getSdRoot() + "/download/";
	}

	/**
	 * 确保目录存在
	 * @param path
	 * @return 目录已存在或创建成功
	 */
	public static boolean ensureDir(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			return true;
		}
		boolean success = dir.mkdirs();

		return success;
	}

	/**
	 * SDCARD是否存在
	 */
	public static boolean isSdMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取SD卡路径
	 */
	public static String getSdPath() {
		// Unlike getSdRoot, this checks only the mounted state and returns null otherwise.
		if (isSdMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
	}
}
