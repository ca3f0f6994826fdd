package design;

/**
 * Ids of views inside the design library's layouts; each field is the R value of the same name.
 */
public final class LayoutViewIds {

    public static final class id {
        public static final int snackbar_text = R.id.snackbar_text;
    }
}
