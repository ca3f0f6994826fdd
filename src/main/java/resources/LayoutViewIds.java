package resources;

/**
 * Ids of the common browser screen; each field is the app R value of the same name.
 */
public final class LayoutViewIds {

    public static final class id {
        public static final int app_title = R.id.app_title;
        public static final int refalsh_view = R.id.refalsh_view;
        public static final int webview = R.id.webview;
    }

    public static final class layout {
        public static final int common_browser_layout = R.layout.common_browser_layout;
    }
}
