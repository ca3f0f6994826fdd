/*
 * Describes one folder: its id, names, path, file type, total and new file counts, preview image,
 * and a chosen flag.
 */
package com.solrano.filemanager.photo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 文件夹实体类
 */
public class CPicdir implements Serializable{
	private static final long serialVersionUID = -3099013176747294371L;
	public int dirid;
	public String dirshortname;
	public String dirpath;
	public int filetype;
	public int nums; //总共有多少个
	public int newnum;//新的文件个数
	public String prevpath;//预览图路径
	public Bitmap mbitmap;
	//文件列表显示
	public boolean ischoose=false;
	
}
