/*
 * Base cancel callback for ConfirmDialog; subclasses return false to keep it open.
 */
package com.solrano.media.view;

import android.view.View;

/**
 * 取消按钮的点击，默认只关闭对话框；返回true时关闭对话框
 */
public class CancelClickListener {
	public boolean onCancel(View v) {
		return true;
	}
}
