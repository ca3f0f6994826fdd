/*
 * Builds a title-less window from a fixed layout and looks up its title, message and two button
 * views once. The setters return this so calls can be chained before show(). Both buttons report
 * to the dialog's own onClick. That method asks the matching listener whether to close, and closes
 * by default when no listener is set.
 */
package com.solrano.media.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.resources2.R;

/**
 * 标题、消息与取消/确认两个按钮的对话框；监听返回true或未设置监听时，点击按钮后关闭
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private final TextView titleView;
	private final TextView messageView;
	private final TextView cancelButton;
	private final TextView confirmButton;
	private ConfirmClickListener confirmListener;
	private CancelClickListener cancelListener;

	public ConfirmDialog(Context context) {
		super(context);
		// Must come before setContentView, because the window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.solrano_media_confirm_dialog);
		titleView = (TextView) findViewById(R.id.solrano_media_dialog_title);
		messageView = (TextView) findViewById(R.id.solrano_media_dialog_message);
		cancelButton = (TextView) findViewById(R.id.solrano_media_dialog_cancel);
		confirmButton = (TextView) findViewById(R.id.solrano_media_dialog_confirm);
		// The dialog is the click handler for both buttons, and onClick tells them apart by view
		// identity.
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	public ConfirmDialog hideTitle() {
		titleView.setVisibility(View.GONE);
		return this;
	}

	public ConfirmDialog hideCancel() {
		cancelButton.setVisibility(View.GONE);
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * @param text 按钮文字，为null时保留"确定"
	 */
	public ConfirmDialog setConfirm(String text, ConfirmClickListener listener) {
		if (text != null)
			confirmButton.setText(text);
		// A null listener is allowed here; onClick then simply closes the dialog.
		confirmListener = listener;
		return this;
	}

	/**
	 * @param text 按钮文字，为null时保留"取消"
	 */
	public ConfirmDialog setCancel(String text, CancelClickListener listener) {
		if (text != null)
			cancelButton.setText(text);
		cancelListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Starts as true, so a button with no listener, or a click from any other view, still
		// dismisses.
		boolean close = true;
		if (v == confirmButton) {
			if (confirmListener != null)
				close = confirmListener.onConfirm(v);
		} else if (v == cancelButton) {
			if (cancelListener != null)
				close = cancelListener.onCancel(v);
		}
		if (close)
			dismiss();
	}
}
