// Stand-in for BRVAH (BaseRecyclerViewAdapterHelper 2.x): the item type of a multi-layout list.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
