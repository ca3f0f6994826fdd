// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe), which no registry serves:
// told when a menu item of a swiped row is tapped: the row (to close it), the row's adapter position,
// the item's index in its menu, and the side (1 = left menu, -1 = right menu).
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
