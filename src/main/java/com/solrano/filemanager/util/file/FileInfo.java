/*
 * Records one file or folder for the file list: name, path, size, modified time, directory and
 * access flags, selection state, apk package data and a bitmap; FileSortHelper orders these by
 * fileName, fileSize, ModifiedDate and IsDir.
 */
package com.solrano.filemanager.util.file;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 重要信息类
 *
 */
public class FileInfo implements Serializable {
	public String fileName = "";
	public String filePath = "";
	public long fileSize = 0;
	public boolean isHidden;
	public boolean IsDir = false;
	public int Count = 0;
	public long ModifiedDate = 0;
	public boolean canRead;
	public boolean canWrite;
	public long dbId = 0;
	public boolean Selected;
	public boolean isinstall = false;
	
	private static final long serialVersionUID = 7941404190054423205L;
	public String apkpackagename = "";
	public boolean ischoose = false;
	public Bitmap bitmap;
}
