/*
 * Sizes a dialog's window to the screen width less padding on both sides, capped at a dimension
 * resource, with its height wrapping the content.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import suggest.R;

import com.solrano.common.util.DisplayUtil;

public class DialogUtils {
    public static void setDialogWidth(@NonNull Context context, @NonNull Dialog dialog) {
        int maxSize = DisplayUtil.dimenToPx(context, R.dimen.lx_br_dialog_max_size);
        int padding = DisplayUtil.dimenToPx(context, R.dimen.lx_br_dialog_padding);
        int width = DisplayUtil.getScreenWidth(context) - padding * 2;
        // Takes the smaller of the two, e.g. screen 1080, padding 48 and cap 900 give width 984,
        // so 900 is used.
        int size = maxSize <= width ? maxSize : width;
        dialog.getWindow().setLayout(size, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
