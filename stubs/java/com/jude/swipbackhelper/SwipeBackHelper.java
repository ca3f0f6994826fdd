// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no registry serves: keeps one
// SwipeBackPage of settings per activity. The swipe-to-finish gesture itself is not performed; the
// settings are only recorded.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> pages = new WeakHashMap<>();

    /** Sets up the activity's page (call from onCreate). */
    public static void onCreate(Activity activity) {
        getCurrentPage(activity);
    }

    /** Drops the activity's page (call from onDestroy). */
    public static synchronized void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    /** The activity's page, created on first use. */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            pages.put(activity, page);
        }
        return page;
    }
}
