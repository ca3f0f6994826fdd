/*
 * Wraps ConfirmDialog in positive/negative naming. init hides the title, and the button setters
 * pass straight through to setConfirm and setCancel.
 */
package com.solrano.media.view;

import android.content.Context;

/**
 * 只有消息与取消/确认按钮的对话框，按钮名称取 positive/negative
 */
public class MessageDialog extends ConfirmDialog {

	public MessageDialog(Context context) {
		super(context);
	}

	/**
	 * 消息对话框不显示标题
	 */
	public MessageDialog init() {
		hideTitle();
		return this;
	}

	/**
	 * The override only narrows the return type, so a chain that starts with init() stays a
	 * MessageDialog.
	 */
	@Override
	public MessageDialog setMessage(String message) {
		super.setMessage(message);
		return this;
	}

	public MessageDialog setPositiveButton(String text, OnConfirmListener listener) {
		setConfirm(text, listener);
		return this;
	}

	/**
	 * 写全名：Dialog 继承来的 DialogInterface.OnCancelListener 会遮住同包的 OnCancelListener
	 */
	public MessageDialog setNegativeButton(String text, com.solrano.media.view.OnCancelListener listener) {
		// OnCancelListener extends CancelClickListener, so it is accepted as the cancel callback
		// unchanged.
		setCancel(text, listener);
		return this;
	}
}
