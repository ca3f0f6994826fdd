/*
 * Holds an app's display name, version text and icon, all set through the constructor and read as
 * public fields.
 */
package com.solrano.filemanager.bean;

import android.graphics.drawable.Drawable;

/**
 * 应用信息
 */
public class ApkInfo {
	/** 应用名称 */
	public String appName = "";
	/** 版本 */
	public String version = "";
	/** 应用图标 */
	public Drawable icon = null;
	
	public ApkInfo(String name, String version, Drawable icon) {
		super();
		this.appName = name;
		this.version = version;
		this.icon = icon;
	}
	
}
