/*
 * Gathers app-wide constants: folder names under a postArticle root, article type codes with
 * matching labels and ids, a dialog display time, storage root paths, and directory lists for
 * filtering and for showing first. The path fields are read from Environment when the class is
 * first loaded, and callers read every value straight from the public static fields.
 */
package com.solrano.filemanager.bean;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	public static final String httpimgfile = "postArticle/httpimg";
	public static final String logfile = "postArticle/log";
	public static final String filename = "postArticle";
	public static final String tmpfile = "postArticle/tmp";
	/**
	 * The ARTICLE_TYPE values index the parallel arrays below; ARTICLE_TYPE_APK, which is 1, picks
	 * the label 软件 and the id 101.
	 */
	public static final int ARTICLE_TYPE_GAME = 0;
    public static final int ARTICLE_TYPE_APK = 1;
    public static final int ARTICLE_TYPE_VIDEO = 2;
    public static final int ARTICLE_TYPE_MUSIC = 3;
	public static String[] article_type = { "游戏", "软件", "视频","音乐"};
	public static int[] article_type_id = { 102, 101, 107,106};
	/** 黑色提示框的显示时间 */
	public static final int BLACK_DIALOG_EXIST_TIME = 4000;
	
	/** sdcard的根路径 */
	public static String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String rootDir = Environment.getRootDirectory().getAbsolutePath();
	
	/** 过滤的目录名称 */
	public static String[] filterDirs = {
		"log",
		"logs",
		"theme",
		"tencent",
		"tempdata",
		"images",
		"image",
		"camera",
		"dcim",
		"framework",
		"/mnt/obb", 
		"/mnt/asec",
		"/mnt/secure",
		"/mnt/usbdrive"									
	};
	
	/** 优先显示的目录，如果有这些文件夹，就优先显示 */
	public static String[] priorityDirs = {
		"/taoupdate",
		"/wandoujia/app",
		"/ucdownloads",
		"/download",
		"/pris/download",
		"/qcpicture/softupdate",
		"/qqbrowser/download",
		"/qyer/qyerguide/zip",
		"/tqpic/reload",
		"/exampledownload"
	};
	
	/**
	 * Full paths made by prefixing sdcardDir to the same suffixes as priorityDirs; the static
	 * block can use sdcardDir because its initializer appears earlier in the class.
	 */
	public static List<String> priorityDirList = new ArrayList<String>();
	
	static {
		priorityDirList.add(sdcardDir + "/taoupdate");
		priorityDirList.add(sdcardDir + "/wandoujia/app");
		priorityDirList.add(sdcardDir + "/ucdownloads");
		priorityDirList.add(sdcardDir + "/download");
		priorityDirList.add(sdcardDir + "/pris/download");
		priorityDirList.add(sdcardDir + "/qcpicture/softupdate");
		priorityDirList.add(sdcardDir + "/qqbrowser/download");
		priorityDirList.add(sdcardDir + "/qyer/qyerguide/zip");
		priorityDirList.add(sdcardDir + "/tqpic/reload");
		priorityDirList.add(sdcardDir + "/exampledownload");
	}
	
}
