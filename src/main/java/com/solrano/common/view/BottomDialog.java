/*
 * A bottom dialog with CommonDialog's behaviour unchanged; only the type is distinct.
 */
package com.solrano.common.view;

import android.content.Context;

/**
 * 聊天消息的操作框（底部弹出，见 CommonDialog）
 */
public class BottomDialog extends CommonDialog {

    public BottomDialog(Context context) {
        super(context);
    }
}
