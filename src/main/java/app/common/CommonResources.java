package app.common;

/**
 * Resource ids shared by the common screens; each field is the app R value of the same name.
 */
public final class CommonResources {

    public static final class Strings {
        public static final int dialog_map_string = R.string.dialog_map_string;
    }
}
