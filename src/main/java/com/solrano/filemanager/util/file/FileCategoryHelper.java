/*
 * Sorts files into categories by extension and reads each category from the device media store.
 * Music, video and pictures come unfiltered from their own media tables. Documents, archives and
 * APKs come from the files table, filtered by path suffix. contentUri, buildSelection and
 * buildSelectionArgs build the table, the filter and the arguments from a category. scan fills
 * categoryMap for each entry of CATEGORIES, and callers must close any cursor that query returns.
 */
package com.solrano.filemanager.util.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import com.solrano.common.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 文件分类：从媒体库(MediaStore)按类别查询文件、统计各类数量与大小
 */
public class FileCategoryHelper {

	/**
	 * All and Favorite are never queried. Other has no extension list, so querying it returns the
	 * whole files table without a filter.
	 */
	public enum FileCategory {
		All, Music, Video, Picture, Doc, Zip, Apk, Other, Favorite
	}

	public enum SortMethod {
		name, size, date, type
	}

	/** 左栏显示数量的分类 */
	public static final FileCategory[] CATEGORIES = new FileCategory[] {
			FileCategory.Music, FileCategory.Video, FileCategory.Picture,
			FileCategory.Doc, FileCategory.Zip, FileCategory.Apk };

	/**
	 * Kept in lower case because getCategoryFromPath lowercases the extension before its exact
	 * match. Only the doc, zip and apk arrays also feed the SQL filter.
	 */
	private static final String[] MUSIC_EXTS = { "mp3", "wav", "ogg", "wma", "amr", "aac", "m4a", "flac", "mid", "midi", "ape" };
	private static final String[] VIDEO_EXTS = { "mp4", "3gp", "avi", "rm", "rmvb", "mkv", "flv", "wmv", "mov", "mpg", "mpeg", "m4v", "asf" };
	private static final String[] PICTURE_EXTS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] DOC_EXTS = { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf" };
	private static final String[] ZIP_EXTS = { "zip", "rar", "7z", "tar", "gz" };
	private static final String[] APK_EXTS = { "apk" };

	/** 查询的列，顺序固定：0 id，1 路径，2 大小，3 修改时间(秒) */
	private static final String[] COLUMNS = new String[] {
			FileColumns._ID, FileColumns.DATA, FileColumns.SIZE, FileColumns.DATE_MODIFIED };

	/**
	 * When it is null, every query returns null.
	 */
	private final Context context;

	private FileCategory currentCategory = FileCategory.All;

	/** 各分类的数量(low)与总大小(high)，scan后有效 */
	private final HashMap<FileCategory, SizeRange> categoryMap = new HashMap<FileCategory, SizeRange>();

	/**
	 * Every category in CATEGORIES gets an entry up front, so scan and readers of getCategoryMap
	 * find no null values.
	 */
	public FileCategoryHelper(Context context) {
		this.context = context;
		for (FileCategory fc : CATEGORIES) {
			categoryMap.put(fc, new SizeRange());
		}
	}

	public void setCategory(FileCategory category) {
		currentCategory = category;
	}

	public FileCategory getCurrentCategory() {
		return currentCategory;
	}

	public HashMap<FileCategory, SizeRange> getCategoryMap() {
		return categoryMap;
	}

	/**
	 * 当前分类的查询条件，值用 ? 占位，由 {@link #query(String, SortMethod)} 带上参数；媒体类别查询各自的表，条件为null
	 */
	public String getSelection() {
		return buildSelection(currentCategory);
	}

	/**
	 * 当前分类的查询条件所对应的表：音乐、视频、图片查媒体库各自的表，其余查文件表
	 */
	public Uri getContentUri(String selection) {
		return contentUri(currentCategory);
	}

	public String getSortOrder(SortMethod sort) {
		// A null sort passes a null order, which leaves the row order to the provider.
		if (sort == null)
			return null;
		switch (sort) {
		case name:
			return FileColumns.TITLE + " asc";
		case size:
			return FileColumns.SIZE + " asc";
		case date:
			// Newest first: DATE_MODIFIED holds seconds, and a larger value is later.
			return FileColumns.DATE_MODIFIED + " desc";
		case type:
			return FileColumns.MIME_TYPE + " asc, " + FileColumns.TITLE + " asc";
		}
		return null;
	}

	/**
	 * 按当前分类查询，selection 为 {@link #getSelection()} 的结果
	 */
	public Cursor query(String selection, SortMethod sort) {
		// The arguments come from the current category, so the selection passed in must have one
		// placeholder per argument. For Zip that means five "?" and the args "%.zip" through
		// "%.gz"; for Music both are null.
		return query(contentUri(currentCategory), selection, buildSelectionArgs(currentCategory), sort);
	}

	/**
	 * 查询某分类的文件，收藏与全部不查询，返回null
	 */
	public Cursor query(FileCategory category, SortMethod sort) {
		// Other is not excluded, so it returns the unfiltered files table.
		if (category == null || category == FileCategory.Favorite || category == FileCategory.All)
			return null;
		return query(contentUri(category), buildSelection(category), buildSelectionArgs(category), sort);
	}

	private Cursor query(Uri uri, String selection, String[] selectionArgs, SortMethod sort) {
		if (context == null)
			return null;
		try {
			// A null cursor from the provider passes through unchanged. Any exception is logged
			// and also gives null.
			return context.getContentResolver().query(uri, COLUMNS, selection, selectionArgs, getSortOrder(sort));
		} catch (Exception e) {
			LogUtil.log(e);
			return null;
		}
	}

	/**
	 * 统计各分类的文件数与总大小
	 */
	public void scan() {
		for (FileCategory fc : CATEGORIES) {
			SizeRange range = categoryMap.get(fc);
			// The counters are reset before the query, so a category whose query fails shows 0
			// files and 0 bytes rather than old totals.
			range.low = 0;
			range.high = 0;
			Cursor c = query(fc, null);
			if (c == null)
				continue;
			try {
				while (c.moveToNext()) {
					range.low++;
					// Column 2 of COLUMNS is SIZE, in bytes. If reading fails partway through, the
					// counts made so far are kept.
					range.high += c.getLong(2);
				}
			} catch (Exception e) {
				LogUtil.log(e);
			} finally {
				c.close();
			}
		}
	}

	/**
	 * 根据扩展名得到文件的分类，无法识别时为 Other
	 */
	public static FileCategory getCategoryFromPath(String path) {
		// Only the text after the last dot of the last path segment is compared, in lower case.
		// Example: "/sdcard/IMG.JPG" gives "jpg" and Picture; "a.tar.gz" gives "gz" and Zip; a
		// null path gives "" and Other.
		String ext = FileNameUtils.getExtension(path).toLowerCase(Locale.US);
		if (TextUtils.isEmpty(ext))
			return FileCategory.Other;
		if (contains(MUSIC_EXTS, ext))
			return FileCategory.Music;
		if (contains(VIDEO_EXTS, ext))
			return FileCategory.Video;
		if (contains(PICTURE_EXTS, ext))
			return FileCategory.Picture;
		if (contains(DOC_EXTS, ext))
			return FileCategory.Doc;
		if (contains(ZIP_EXTS, ext))
			return FileCategory.Zip;
		if (contains(APK_EXTS, ext))
			return FileCategory.Apk;
		return FileCategory.Other;
	}

	/**
	 * 删除媒体库中该路径的记录
	 * @param deleteOnDisk 是否同时删除磁盘上的文件
	 * @return 文件已不在磁盘上(或无需删除)时为true
	 */
	public static boolean deleteFile(Context context, String path, boolean deleteOnDisk) {
		if (TextUtils.isEmpty(path))
			return false;
		// Example: with deleteOnDisk true and the file already gone, done stays true, so the media
		// store record is still removed.
		boolean done = true;
		if (deleteOnDisk) {
			File file = new File(path);
			if (file.exists())
				done = file.delete();
		}
		// A failed disk delete skips removing the record and returns false. A provider error is
		// only logged and does not change the result.
		if (done && context != null) {
			try {
				context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
						FileColumns.DATA + "=?", new String[] { path });
			} catch (Exception e) {
				LogUtil.log(e);
			}
		}
		return done;
	}

	private static Uri contentUri(FileCategory category) {
		switch (category) {
		case Music:
			return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		case Video:
			return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		case Picture:
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		default:
			return MediaStore.Files.getContentUri("external");
		}
	}

	private static String[] extensions(FileCategory category) {
		switch (category) {
		case Doc:
			return DOC_EXTS;
		case Zip:
			return ZIP_EXTS;
		case Apk:
			return APK_EXTS;
		// Music, video and picture need no extension filter, because each queries a table that
		// holds only that media type.
		default:
			return null;
		}
	}

	/** 文档、压缩包、安装包按扩展名匹配：(_data LIKE ? OR ...) */
	private static String buildSelection(FileCategory category) {
		String[] exts = extensions(category);
		if (exts == null)
			return null;
		// Apk gives "(_data LIKE ?)". Zip gives five such terms joined by OR, all inside one pair
		// of parentheses.
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < exts.length; i++) {
			if (i > 0)
				sb.append(" OR ");
			sb.append(FileColumns.DATA).append(" LIKE ?");
		}
		return sb.append(")").toString();
	}

	private static String[] buildSelectionArgs(FileCategory category) {
		String[] exts = extensions(category);
		if (exts == null)
			return null;
		String[] args = new String[exts.length];
		for (int i = 0; i < exts.length; i++) {
			// "%.pdf" matches any path that ends in ".pdf". SQLite's LIKE ignores ASCII case, so
			// "A.PDF" matches too.
			args[i] = "%." + exts[i];
		}
		return args;
	}

	private static boolean contains(String[] array, String value) {
		for (String s : array) {
			// Exact and case-sensitive; the only caller lowercases the value first.
			if (s.equals(value))
				return true;
		}
		return false;
	}
}
