/*
 * Adds no behaviour to CommonDialog; the separate type only marks its use.
 */
package com.solrano.common.view;

import android.content.Context;

/**
 * 浏览器长按图片的操作框（底部弹出，见 CommonDialog）
 */
public class ActionDialog extends CommonDialog {

    public ActionDialog(Context context) {
        super(context);
    }
}
