/*
 * Carries one file's extension, pixel width and height, size, path, full path and name, and a
 * bitmap.
 */
package com.solrano.filemanager.photo.bean;

import android.graphics.Bitmap;

public class CFileBean {
	/** * 文件类型 */
	public String fileext;
	/** * 文件宽度 */
	public int width;
	/** * 文件高度 */
	public int heigth;
	/** * 文件大小 */
	public int filesize;
	/** * 文件路径 */
	public String Path;

	public Bitmap bitmap;

	public String fullPathAndName;

}
