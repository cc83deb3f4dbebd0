package com.obvetro.client.widget.dragrecyclerviewhelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports completed moves by source and target position, and asks whether dragging over an item
 * merges with it.
 */
public interface OnItemMoveListener {

    /**
     * Called when a full drag has been completed
     */
    void onItemMove(int sourcePosition, int targetPosition);

    /**
     * When a dragged object enters another object, judge whether to combine.
     * @return true: Can merge; false: Can't merge
     */
    boolean checkMerge(RecyclerView.ViewHolder dragHolder, RecyclerView.ViewHolder targetHolder);
}
