/*
 * Single-method callback; ConfirmDialog closes only when onConfirm returns true.
 */
package com.solrano.media.view;

import android.view.View;

/**
 * 确认按钮的点击，返回true时关闭对话框
 */
public interface ConfirmClickListener {
	boolean onConfirm(View v);
}
