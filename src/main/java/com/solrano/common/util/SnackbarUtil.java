package com.solrano.common.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import design.R;

public class SnackbarUtil
{
    // Color constants
    public static int colorHighlight = -769226,
            colorError = -769226,
            colorInfo = -14576141,
            colorWarning = -16121;

    /**
     * Snackbar.make() a view and apply a background style. The snackbar is not shown.
     *
     * @param view  View : The view to find a parent from.
     * @param msg   String : The text to show.  Can be formatted text.
     * @param style int : A value of 1 to 4.  Any other value sets no background color, showing the snackbar normally.
     * @return Snackbar : The newly created Snackbar
     */
    public static Snackbar makeStyledSnackbar(View view, String msg, int style)
    {
        // The duration is always short. The caller must still call show().
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        applyStyle(snackbar, style);
        return snackbar;
    }

    /**
     * Set the background color.
     *
     * @param snackbar     An existing Snackbar
     * @param bgColorColor Int of a color
     */
    public static void setBackgroundColor(Snackbar snackbar, int bgColorColor)
    {
        // Only the background changes. The text keeps its default color.
        View snackbarView = snackbar.getView();
        if (snackbarView != null)
            snackbarView.setBackgroundColor(bgColorColor);
    }

    /**
     * Applies the color to R.id.snackbar_text and background color to the supplied snackbar.
     *
     * @param snackbar       An existing Snackbar view.
     * @param textColor      The color for the text of the snackbar.
     * @param backgroundColor The color for the background of the snackbar.
     */
    public static void setColors(Snackbar snackbar, int textColor, int backgroundColor)
    {
        // Get snackbar view and set background color
        View snackbarView = snackbar.getView();
        if (snackbarView != null)
        {
            // The snackbar view must contain a TextView with the id snackbar_text for the text
            // color to be set.
            snackbarView.setBackgroundColor(backgroundColor);
            ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(textColor);
        }
    }

    private static void applyStyle(Snackbar snackbar, int style)
    {
        // Styles 1 to 3 change only the background. Style 4 also sets yellow text. Any other value
        // leaves the default look.
        switch (style)
        {
            case 1:
                setBackgroundColor(snackbar, colorInfo);
                break;
            case 2:
                setBackgroundColor(snackbar, colorError);
                break;
            case 3:
                setBackgroundColor(snackbar, colorWarning);
                break;
            case 4:
                setColors(snackbar, Color.YELLOW, colorHighlight);
                break;
            default:
                break;
        }
    }
}
