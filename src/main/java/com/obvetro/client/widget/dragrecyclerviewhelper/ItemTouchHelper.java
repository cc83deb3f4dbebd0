package com.obvetro.client.widget.dragrecyclerviewhelper;

public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {
    private final Callback callback;

    public ItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public void reset() {
        if (callback instanceof ItemDragHelperCallback) {
            ((ItemDragHelperCallback) callback).reset();
        }
    }
}
