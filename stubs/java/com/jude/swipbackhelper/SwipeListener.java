// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no registry serves: SwipeListener,
// told about a swipe-back gesture: onEdgeTouch() when the edge is touched, onScroll while dragging,
// onScrollToClose() when the page is about to close.
package com.jude.swipbackhelper;

public interface SwipeListener {

    void onEdgeTouch();

    void onScroll(float scrollPercent, int edgeFlag);

    void onScrollToClose();
}
