// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no registry serves, with its members
// told about a swipe-back gesture: a() when the edge is touched, onScroll while dragging, b() when the
// page is about to close.
package com.jude.swipbackhelper;

public interface SwipeListener {

    void a();

    void onScroll(float scrollPercent, int edgeFlag);

    void b();
}
