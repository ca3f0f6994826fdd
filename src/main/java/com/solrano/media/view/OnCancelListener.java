package com.solrano.media.view;

/**
 * {@link MessageDialog} 的取消按钮点击，与 {@link CancelClickListener} 相同，默认只关闭对话框
 */
public class OnCancelListener extends CancelClickListener {
}
