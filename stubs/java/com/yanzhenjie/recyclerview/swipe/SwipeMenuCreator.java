// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe), which no registry serves:
// asked once per view type for the menu items a row of that type shows on its left and right side.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
