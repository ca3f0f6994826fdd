// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe), which no registry serves:
// one button of a swipe menu: background colour, text, text colour and size, width and height.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

public class SwipeMenuItem {
    int backgroundColor;
    String text;
    int textColor;
    int textSize;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** In px, or a LayoutParams constant. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** In px, or a LayoutParams constant (-1 fills the row's height). */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
