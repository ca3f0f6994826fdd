// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no registry serves: SwipeBackPage,
// the swipe-back settings of one activity: enabled, edge width, relate-to-previous, listeners.
package com.jude.swipbackhelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackPage {
    boolean swipeBackEnabled = true;
    float edgePercent;
    boolean relateEnabled;
    final List<SwipeListener> listeners = new ArrayList<>();

    SwipeBackPage() {
    }

    /** Turns swipe-to-finish on or off. */
    public SwipeBackPage setSwipeBackEnable(boolean enabled) {
        this.swipeBackEnabled = enabled;
        return this;
    }

    /** The part of the screen width, from the left edge, where a swipe may start. */
    public SwipeBackPage setSwipeEdgePercent(float edgePercent) {
        this.edgePercent = edgePercent;
        return this;
    }

    /** Whether the previous page moves along with this one. */
    public SwipeBackPage setSwipeRelateEnable(boolean relateEnabled) {
        this.relateEnabled = relateEnabled;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }
}
