/*
 * Loads list-row icons asynchronously and applies them by file category. A cache hit in the
 * soft-reference map updates the views at once on the calling thread. A miss submits a fetch to a
 * shared pool of five threads; the result is cached and posted to a Handler. That Handler is
 * created on the calling thread, so loadIcon must run on a thread with a Looper, normally the UI
 * thread.
 */
package app.file;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.filemanager.AppResources;
import com.solrano.filemanager.bean.ApkInfo;
import com.solrano.filemanager.util.file.FileCategoryHelper;
import com.solrano.filemanager.util.file.FileCategoryHelper.FileCategory;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 缩略图的获取与显示加载器
 *  
 *
 */
public class ThumbnailLoader {
	/** 软引用对象管理缓存空间  */
	private HashMap<String,SoftReference<Object>> softCache = new HashMap<String, SoftReference<Object>>();
	/** 等待加载结果的视图 */
	private HashMap<String,ImageView> pendingViews = new HashMap<String,ImageView>();

	/**
	 * 加载图标
	 * @param title 显示文件名的标签
	 * @param icon 显示图标的视图
	 * @param label 显示文件扩展名的标签
	 * @param filePath 文件路径
	 * @param iconFetcher 图标获取器
	 * @param category 文件类别
	 * @param fallbackName 为空时显示的文件名
	 * @return 始终返回空，图标在后台加载后再显示
	 */
	public Bitmap loadIcon(
			final TextView title, final ImageView icon, final TextView label, 
			final String filePath, final IconFetcher iconFetcher, 
			final FileCategoryHelper.FileCategory category, final String fallbackName) {
		// The map is also written from pool threads, so reads and writes share this lock.
		SoftReference<Object> cached;
		synchronized (softCache) {
			cached = softCache.get(filePath);
		}
		if (cached != null) {
			// A reference cleared by GC, or a null fetch result that was cached, reads as null
			// here and triggers a fresh fetch.
			Object result = cached.get();
			if (result != null) {
				if(category == FileCategory.Apk) {
					ApkInfo apkInfo = (ApkInfo)result;
					if (apkInfo == null || apkInfo.icon == null) {
						title.setText(fallbackName);
						icon.setImageResource(AppResources.Drawable.solrano_filemanager_sel_apk_img);
					} else {
						icon.setImageDrawable(apkInfo.icon);
						if (null != apkInfo.appName) {
							title.setText(apkInfo.appName);
						} else {
							title.setText(fallbackName);
						}
					}
					showLabel(label, View.GONE, null);
				} else {
					Bitmap bitmap = (Bitmap)result;
					switch (category) {
						case Music:
							icon.setImageBitmap(bitmap);
							showLabel(label, View.GONE, null);
							break;
						case Video:
							icon.setImageBitmap(bitmap);
							showLabel(label, View.GONE, null);
							break;
						// Picture hits leave the extension label as it is.
						case Picture:
							icon.setImageBitmap(bitmap);
							break;
						default:
							break;
					}
				}
				// Every path returns null; images arrive through the views.
				return null;
			}
		}

		// Keeps the first view registered for a path; later calls for the same path do not replace
		// it.
		if (!pendingViews.containsKey(filePath)) {
			pendingViews.put(filePath, icon);
		}

		// new Handler() binds to the current thread's Looper; on a thread without one,
		// construction throws.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// A view tagged with position 0 under glide_tag is skipped, so the background
				// result is not applied to it.
				Integer position = (Integer)icon.getTag(AppResources.Id.glide_tag);
				if (position != null && position == 0) {
					return;
				}
				if (category == FileCategory.Apk) {
					ApkInfo apkInfo = (ApkInfo) message.obj;
					if (apkInfo == null || apkInfo.icon == null) {
						title.setText(fallbackName);
						icon.setImageResource(AppResources.Drawable.solrano_filemanager_sel_apk_img);
					} else {
						icon.setImageDrawable(apkInfo.icon);
						if (null != apkInfo.appName) {
							title.setText(apkInfo.appName);
						} else {
							title.setText(fallbackName);
						}
					}
					showLabel(label, View.GONE, null);
				} else {
					Bitmap bitmap = (Bitmap) message.obj;
					switch (category) {
						case Music:
							if (bitmap != null) {
								icon.setImageBitmap(bitmap);
								showLabel(label, View.GONE, null);
							} else {
								icon.setImageResource(AppResources.Drawable.solrano_filemanager_sel_music_img);
								// Without album art, the default music image and the file
								// extension are shown instead.
								showLabel(label, View.VISIBLE, FormatUtils.getFileExtension(filePath));
							}

							break;
						case Video:
							if (bitmap != null) {
								icon.setImageBitmap(bitmap);
								showLabel(label, View.GONE, null);
							} else {
								icon.setImageResource(AppResources.Drawable.solrano_filemanager_sel_video_img);
								showLabel(label, View.VISIBLE, FormatUtils.getFileExtension(filePath));
							}
							break;
						case Picture:
							if (bitmap != null) {
								icon.setImageBitmap(bitmap);
							} else {
								icon.setImageResource(AppResources.Drawable.solrano_filemanager_sel_picture_img);
							}
							break;
						default:
							break;
					}
				}
			}
		};

		Runnable taskRunnable = new Runnable () {
			public void run() {
				// Runs on a pool thread, so the fetcher must not touch views; it returns ApkInfo
				// for Apk and a Bitmap otherwise, or null.
				Object result = iconFetcher.fetch(filePath);
				synchronized (softCache) {
					softCache.put(filePath, new SoftReference<Object>(result));
				}
				Message message = handler.obtainMessage(0, result);
				handler.sendMessage(message);
			};
		};

		// The static pool is shared by all loaders and is rebuilt with five threads whenever it is
		// missing or shut down.
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			executor = Executors.newFixedThreadPool(5);
		}
		executor.submit(taskRunnable);

		return null;
	}

	public static ExecutorService executor;

	public static interface IconFetcher {
		Object fetch(String filePath);
	}

	/**
	 * A null label is ignored, and an empty extension leaves the existing text in place.
	 */
	public void showLabel(TextView label, int visible, String extension) {
		if (label != null) {
			label.setVisibility(visible);
			if (!TextUtils.isEmpty(extension)) {
				label.setText(extension);
			}
		}
	}


}
