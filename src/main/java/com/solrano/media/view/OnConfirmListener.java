package com.solrano.media.view;

/**
 * {@link MessageDialog} 的确认按钮点击，与 {@link ConfirmClickListener} 相同
 */
public interface OnConfirmListener extends ConfirmClickListener {
}
