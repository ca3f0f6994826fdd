/*
 * Measures and clears the app's on-device storage. getCacheSize sums the files, internal cache and
 * external cache directories through getFileSize and renders the total with formatSize. clearAll
 * deletes those three directories through deleteRecursively, then wipes cookies, web storage and
 * WebView databases. All methods are static and keep no state of their own.
 */
package app.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;

import java.io.File;
import java.text.DecimalFormat;

public class CacheManager {

	/**
	 * 获取应用程序缓存
	 */
	public static String getCacheSize(Context context) {
		File dataFile = context.getFilesDir();
		File cacheFile = context.getCacheDir();
		// getExternalCacheDir can return null when external storage is unavailable, hence the
		// guard below before measuring it.
		File extraCacheFile = context.getExternalCacheDir();
		long dataSize = getFileSize(dataFile);
		long cacheSize = getFileSize(cacheFile);
		long extraSize = 0;
		if(extraCacheFile != null){
			extraSize = getFileSize(extraCacheFile);
		}
		long total = dataSize + cacheSize + extraSize;
		// A zero total returns the fixed "0KB" instead of going through formatSize; for example, a
		// 1536-byte total gives "1.50KB".
		return total > 0 ? formatSize(total) : "0KB";
	}

	public static void clearAll(Context con){
		if (con == null) {
			return;
		}

		// 清理缓存
		clearInternalCache(con);
		// External cache is cleared only while storage reports mounted, as checked in
		// clearExternalCache.
		clearExternalCache(con);
		clearFilesDir(con);
		// 清理cookie和web缓存
		clearCookies(con);
		// Each web-data step checks that its target exists first, so running after the directory
		// deletions above does not fail.
		clearWebData(con);
	}

	/**
	 * 清理 WebView 数据库与网页缓存目录
	 */
	private static void clearWebData(Context context) {
		// Each of the two blocks catches its own errors, so a failure deleting the databases still
		// lets the directory cleanup run.
		try {
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Throwable e) {
			LogUtil.log(e);
		}
		try {
			File webData = new File(context.getFilesDir().getAbsolutePath() + "/webcache");
			File webCache = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
			if (webCache.exists()) {
				FileUtils.deleteFile(webCache);
			}
			if (webData.exists()) {
				FileUtils.deleteFile(webData);
			}
		} catch (Throwable e) {
			LogUtil.log(e);
		}
	}

	/**
	 * 清理所有cookie
	 */
	public static void clearCookies(Context context){
		try {
			// CookieSyncManager must exist before CookieManager is used on older releases; it is
			// created from the application context.
			CookieSyncManager.createInstance(context.getApplicationContext());
			CookieManager cm = CookieManager.getInstance();
			// Lollipop added the callback-taking removeSessionCookies and flush; older releases
			// use the deprecated calls and persist through CookieSyncManager.sync.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cm.removeSessionCookies(null);
				cm.removeAllCookie();
				cm.flush();
			} else {
				cm.removeSessionCookie();
				cm.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
			// HTML5 web storage is cleared in the same try, so any failure here is only logged.
			WebStorage.getInstance().deleteAllData();
		} catch (Throwable e) {
			LogUtil.log(e);
		}
	}

	/**
	 * 清除/data/data/com.xxx.xxx/cache下的内容
	 */
	public static void clearInternalCache(Context context) {
		deleteRecursively(context.getCacheDir());
	}

	/**
	 * 清除/data/data/com.xxx.xxx/files下的内容
	 */
	public static void clearFilesDir(Context context) {
		deleteRecursively(context.getFilesDir());
	}

	/**
	 * 外部存储已挂载时, 清除外部存储上的应用缓存目录
	 */
	public static void clearExternalCache(Context context) {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			deleteRecursively(context.getExternalCacheDir());
		}
	}

	/**
	 * Walks depth first, so each subdirectory is emptied before its own delete, because
	 * File.delete fails on a non-empty directory; the starting directory is removed last.
	 */
	private static void deleteRecursively(File dir){
		if(dir != null && dir.exists() && dir.isDirectory()){
			for(File f:dir.listFiles()){
				if(f.isDirectory()){
					deleteRecursively(f);
				}
				f.delete();
			}
			dir.delete();
		}
	}

	/**
	 * 获取目录大小, 非目录返回 0
	 */
	public static long getFileSize(File f) {
		long size = 0;
		if(f == null){
			return 0;
		}
		if(!f.isDirectory()){
			return 0;
		}

		File flist[] = f.listFiles();

		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isFile()) {
				size = size + flist[i].length();
			} else if (flist[i].isDirectory()) {
				// A directory entry adds its own length as well as its contents, so the result
				// slightly exceeds the plain sum of file sizes.
				size = size + flist[i].length() + getFileSize(flist[i]);
			}
		}
		return size;

	}

	/**
	 * 转换文件大小
	 */
	public static String formatSize(long filesize) {
		// Example: 500 gives "500.00B", 2621440 gives 2.5 and "2.50MB", and 1073741824 or more
		// uses the "G" suffix.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (filesize < 1024) {
			fileSizeString = df.format((double) filesize) + "B";
		} else if (filesize < 1048576) {
			fileSizeString = df.format((double) filesize / 1024) + "KB";
		} else if (filesize < 1073741824) {
			fileSizeString = df.format((double) filesize / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) filesize / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
