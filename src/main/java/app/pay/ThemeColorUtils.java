/*
 * Reads color attributes from the context's theme, with the primary color as a shortcut.
 */
package app.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import suggest.R;

public class ThemeColorUtils {

    private static final TypedValue typedValue = new TypedValue();

    public static int getPrimaryColor(@NonNull Context context) {
        return getThemeColor(context, R.attr.colorPrimary);
    }

    public static int getThemeColor(@NonNull Context context, @AttrRes int attr) {
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{attr});
        // If the attribute is missing or not a color, the default 0 is returned, which is fully
        // transparent.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
