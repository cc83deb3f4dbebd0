package com.obvetro.client.widget.dragrecyclerviewhelper;

/**
 * Per-item drag callbacks. State set in onItemSelected should be reset in onItemFinish.
 */
public interface OnDragVHListener {

    /**
     * Called when the {@link ItemTouchHelper} has decided to select an item.
     */
    void onItemSelected();

    /**
     * Called when we finish interacting with an item and it's about to be deselected.
     */
    void onItemFinish();

    /**
     * @return true: Need to long press to drag; false: Can drag directly
     */
    boolean isLongPressDragEnabled();

    /**
     * @return true: Can swipe to delete; false: Can't swipe
     */
    boolean isItemViewSwipeEnabled();
}
