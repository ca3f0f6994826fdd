package tip;

/**
 * Ids of the message tip bar; each field is the app R value of the same name.
 */
public final class LayoutViewIds {

    public static final class color {
        public static final int transparent = R.color.transparent;
    }

    public static final class drawable {
        public static final int user_icon = R.drawable.user_icon;
    }

    public static final class id {
        public static final int iv_user_img = R.id.iv_user_img;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_user_name = R.id.tv_user_name;
    }

    public static final class layout {
        public static final int tip_layout = R.layout.tip_layout;
    }
}
