/*
 * CommonDialog's bottom-sheet behaviour unchanged; this type only names a separate use.
 */
package com.solrano.common.view;

import android.content.Context;

/**
 * 保存与否等的询问框（底部弹出，见 CommonDialog）
 */
public class CustomDialog extends CommonDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
