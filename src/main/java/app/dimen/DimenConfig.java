/*
 * Fixed 5dp and 15dp spacings, converted to pixels once when the class loads.
 */
package app.dimen;

import com.solrano.common.util.DisplayUtil;

public class DimenConfig {
    public final static int gapSmall = DisplayUtil.dpToPx(5.0F);
    public final static int gapLarge = DisplayUtil.dpToPx(15.0F);
}
