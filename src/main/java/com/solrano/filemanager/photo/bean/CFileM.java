package com.solrano.filemanager.photo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 文件管理实体类
 */
public class CFileM implements Serializable{
	/**
	 * Changing this id makes earlier serialized instances unreadable. Nothing here limits flag and
	 * check to their listed values.
	 */
	private static final long serialVersionUID = -6399619725945121890L;
	/** * 文件类型 */
	public int ftype;
	/** * 文件标题 */
	public String title;
	/** * 文件路径、下载地址 */
	public String filepathandName;
	/** * 下载地址 */
	public String prevpath;
	/** * 存储文件夹 */
	public String dirPath;
	/** * 本地存储地址，文件名 */
	public String filePath;

	/** * 文件id */
	public int fileid;
	/** * 创建时间 */
	public long credate;
	/** * 文件大小 */
	public long size;
	/** * 文件扩展 */
	public String fileext;
	/** * 文件状态 0--待下载，1--下载中，2--失败，3--成功 */
	public int flag = 0;
	
	/**选中状态 1 选中 0 未选中**/
	public int check;
	
	public int position;
	
	/**
	 * 正确的文件类型，目前有音乐、视频、图片、文档、电子书、apk图标
	 */
	public Bitmap bitmap;
}
