// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe), which no registry serves:
// the adapter base of a SwipeMenuRecyclerView. A subclass inflates a row's content and makes its holder;
// when the list has a menu creator, the content is wrapped with the menus the creator builds for the
// row's view type, and menu taps go to the list's SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;

    void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** Inflates the row's own content, without any menu. */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** Makes the holder for a row; realContentView is the row as it is added to the list. */
    public abstract RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (menuCreator == null) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        menuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
        if (leftMenu.getMenuItems().isEmpty() && rightMenu.getMenuItems().isEmpty()) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        final RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), contentView, leftMenu, rightMenu,
                new SwipeMenuLayout.MenuClick() {
                    @Override
                    public void onMenuClick(SwipeMenuLayout row, int menuPosition, int direction) {
                        int position = holder[0].getAdapterPosition();
                        if (menuItemClickListener == null || position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        menuItemClickListener.onItemClick(row, position, menuPosition, direction);
                    }
                });
        holder[0] = onCompatCreateViewHolder(layout, viewType);
        return holder[0];
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeMenuNow();
        }
    }
}
