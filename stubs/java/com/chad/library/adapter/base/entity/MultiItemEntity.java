// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which no registry serves:
// an item that names its own view type, so one adapter can show several row layouts.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
