/*
 * Base for the bottom dialogs. The constructor removes the title bar and lets a touch outside
 * dismiss the dialog. onStart restyles the window each time the dialog starts.
 */
package com.solrano.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出的选择框：调用方 setContentView 自己的布局后 show()。
 * 无标题、透明背景、宽度铺满、贴在屏幕底部，点外面关闭。
 * ActionDialog、ActionSheetDialog、CustomDialog、BottomDialog 都是这一种。
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        // Window features have to be requested before any content is set, so this runs here,
        // before callers call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
