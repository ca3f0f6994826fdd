/*
 * Describes one file category by its name, numeric type and extension, with a total size and a
 * newnum count.
 */
package com.solrano.filemanager.photo.bean;

import java.io.Serializable;

/**
 * 文件分类类型bean
 */
public class CFileType implements Serializable
{

	private static final long serialVersionUID = 8111538053227252405L;
	/** * 文件类型名称 */
	public String ftypename;

	/** * 文件类型 */
	public int ftype;
	/** 文件类型扩展名 */
	public String fTypeExt;
	/** * 总共大小 */
	public int totalsize;

	public int newnum;

}
