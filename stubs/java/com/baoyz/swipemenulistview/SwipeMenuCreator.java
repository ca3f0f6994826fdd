// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves:
// asked for the menu items of each row (once per row view).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
