// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe), which no registry serves:
// a row whose swipe menu is open and can be closed again.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    /** Slides the row's content back over its menu. */
    void smoothCloseMenu();
}
