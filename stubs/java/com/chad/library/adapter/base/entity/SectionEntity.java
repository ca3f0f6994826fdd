// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which no registry serves:
// an item that is either a section header or an ordinary row; isHeader tells which.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;

    public SectionEntity(boolean isHeader) {
        this.isHeader = isHeader;
    }
}
