/*
 * Adds nothing to CommonDialog; the type exists only to name this use.
 */
package com.solrano.common.view;

import android.content.Context;

/**
 * 头像、性别等的选择框（底部弹出，见 CommonDialog）
 */
public class ActionSheetDialog extends CommonDialog {

    public ActionSheetDialog(Context context) {
        super(context);
    }
}
