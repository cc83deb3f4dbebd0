package com.obvetro.client.widget.dragrecyclerviewhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hooks for decorating an item view while it is dragged or swiped. onDraw runs before the item
 * content is drawn and onDrawOver runs after it. Because RecyclerView reuses item views, any
 * change made in onSelected must be undone in clearView. Otherwise it stays on a view that later
 * shows another item. Either selection method may receive null.
 */
public interface ItemTouchUIUtil {

    /**
     * Child drawing callback that is called before a view is updated by the ItemTouchHelper.
     *
     * @param c                 The canvas which RecyclerView is drawing its children
     * @param recyclerView      The RecyclerView to which ItemTouchHelper is attached to.
     * @param view              The view which is being dragged by the user or is animating as a
     *                          result of a swipe action
     * @param dX                The amount of horizontal displacement caused by user's action
     * @param dY                The amount of vertical displacement caused by user's action
     * @param actionState       The type of interaction on the View. Is either {@link
     *                          ItemTouchHelper#ACTION_STATE_DRAG} or {@link
     *                          ItemTouchHelper#ACTION_STATE_SWIPE}.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or false
     *                          it is simply animating back to its original state.
     * @see #onDrawOver(Canvas, RecyclerView, View, float, float, int, boolean)
     */
    void onDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Child drawing callback that is called after a view is updated by the ItemTouchHelper.
     *
     * @param c                 The canvas which RecyclerView is drawing its children
     * @param recyclerView      The RecyclerView to which ItemTouchHelper is attached to.
     * @param view              The view which is being dragged by the user or is animating back
     *                          to its original state.
     * @param dX                The amount of horizontal displacement caused by user's action
     * @param dY                The amount of vertical displacement caused by user's action
     * @param actionState       The type of interaction on the View. Is either {@link
     *                          ItemTouchHelper#ACTION_STATE_DRAG} or {@link
     *                          ItemTouchHelper#ACTION_STATE_SWIPE}.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or false
     *                          it is simply animating back to its original state.
     * @see #onDraw(Canvas, RecyclerView, View, float, float, int, boolean)
     */
    void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                    View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Called when the given View becomes active (is selected).
     * This can either be a swipe or drag event.
     *
     * @param view The View that is selected
     * @see #clearView(View)
     */
    void onSelected(@Nullable View view);

    /**
     * Should reverse everything done in {@link #onSelected(View)}.
     *
     * @param view The View that was selected
     */
    void clearView(@Nullable View view);
}
