package com.obvetro.client.widget.dragrecyclerviewhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.widget.api.OnMergeListener;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
    private RecyclerView.ViewHolder mergeTarget;

    public boolean isItemMergeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof OnDragVHListener)
                || isLongPressDragEnabled() && !((OnDragVHListener) viewHolder).isLongPressDragEnabled()) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return target instanceof OnDragVHListener && target != mergeTarget;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (!isItemMergeEnabled() || actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) return;
        View dragged = viewHolder.itemView;
        float cx = dragged.getLeft() + dX + dragged.getWidth() / 2f;
        float cy = dragged.getTop() + dY + dragged.getHeight() / 2f;
        RecyclerView.ViewHolder candidate = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == dragged) continue;
            float w = child.getWidth() / 4f, h = child.getHeight() / 4f;
            if (cx > child.getLeft() + w && cx < child.getRight() - w && cy > child.getTop() + h && cy < child.getBottom() - h) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof OnMergeListener && ((OnMergeListener) holder).canBeMerged()
                        && viewHolder instanceof OnMergeListener && ((OnMergeListener) viewHolder).canBeMerged()) {
                    candidate = holder;
                }
                break;
            }
        }
        if (candidate != mergeTarget) {
            if (mergeTarget != null) ((OnMergeListener) mergeTarget).onCancelMerge();
            mergeTarget = candidate;
            if (mergeTarget != null) {
                ((OnMergeListener) mergeTarget).onPrepareMerge();
                ((OnMergeListener) viewHolder).onPrepareBeMerge();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mergeTarget != null) {
            RecyclerView.ViewHolder target = mergeTarget;
            if (recyclerView.getAdapter() instanceof OnItemMoveListener
                    && ((OnItemMoveListener) recyclerView.getAdapter()).checkMerge(viewHolder, target)) {
                ((OnMergeListener) target).onMerge(viewHolder);
            } else {
                reset();
            }
        }
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
    }

    public void reset() {
        if (mergeTarget != null) {
            ((OnMergeListener) mergeTarget).onCancelMerge();
            mergeTarget = null;
        }
    }
}
