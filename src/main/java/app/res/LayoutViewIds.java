package app.res;

/**
 * Ids of the update dialog; each field is the app R value of the same name.
 */
public final class LayoutViewIds {

    public static final class id {
        public static final int dd_present_view = R.id.dd_present_view;
        public static final int dd_size_view = R.id.dd_size_view;
        public static final int identy_cancle_view = R.id.identy_cancle_view;
        public static final int identy_ok_view = R.id.identy_ok_view;
        public static final int pb_present = R.id.pb_present;
        public static final int version_content_view = R.id.version_content_view;
        public static final int version_hint_layout = R.id.version_hint_layout;
    }

    public static final class layout {
        public static final int updata_version_dialog = R.layout.updata_version_dialog;
    }

    public static final class style {
        public static final int BaseDialogStyle = R.style.BaseDialogStyle;
    }
}
