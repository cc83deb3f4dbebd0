/*
 * Turns RecyclerView scroll events into pager-style callbacks for a list driven by a SnapHelper.
 * onScrolled asks the snap helper for the view it would snap to, fires onPageSelected when that
 * view's adapter position differs from currentPosition, and then reports onPageScrolled with a
 * page index and the absolute distance to the snap point, both as a fraction of the item size and
 * in pixels. When the snap view's distance is positive, the previous item's distance and position
 * are reported instead. When scrolling goes idle, onPageScrolled is repeated with zero offsets for
 * the last selected page. The code expects a SnapHelper to be attached as the fling listener, or
 * set in snapHelper, before scrolling starts.
 */
package com.obvetro.client.widget.api;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 按页吸附的滚动监听
 */
public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Stays -1 until the first page is found; while it is -1, onScrollStateChanged ignores idle
     * events.
     */
    public int currentPosition = -1;
    /**
     * Read lazily from the RecyclerView's OnFlingListener when that listener is a SnapHelper,
     * which is where SnapHelper.attachToRecyclerView installs itself.
     */
    protected SnapHelper snapHelper;
    /**
     * 当前页选择完成
     *
     * @param position
     */
    public void onPageSelected(int position) {

    }

    /**
     * 滚动状态变化
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }



    /**
     * Final, so subclasses react only through onPageSelected and onPageScrolled.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int position = -1;
        View frontItemView=null;
        if (snapHelper==null){
            RecyclerView.OnFlingListener onFlingListener = recyclerView.getOnFlingListener();
            if (onFlingListener instanceof SnapHelper){
                snapHelper= (SnapHelper) onFlingListener;
            }
        }
        if (layoutManager != null&&(frontItemView = snapHelper.findSnapView(layoutManager))!= null) {
            position = layoutManager.getPosition(frontItemView);
        }
        // With no snap view there is no page to report, so no callback fires.
        if (position == -1) return;
        if (currentPosition != position) {
            currentPosition = position;
            onPageSelected(position);
        }

        float offsetPercent = 0;
        int offsetValue = 0;
        float interceptPercent;
        int interceptValue;
        //先计算吸附视图到最终吸附位置的偏移
        if (frontItemView != null) {
            // The distance comes as an x,y pair and only the layout's scroll axis is used; for
            // example -300 on a 1000px-wide item gives offsetPercent -0.3 and offsetValue -300.
            int[] frontOffsetFrontItemArr = snapHelper.calculateDistanceToFinalSnap(layoutManager, frontItemView);
            if (frontOffsetFrontItemArr != null) {
                if (layoutManager.canScrollHorizontally()) {
                    offsetPercent = Float.valueOf(frontOffsetFrontItemArr[0]) / frontItemView.getWidth();
                    offsetValue = frontOffsetFrontItemArr[0];
                } else {
                    offsetPercent = Float.valueOf(frontOffsetFrontItemArr[1]) / frontItemView.getHeight();
                    offsetValue = frontOffsetFrontItemArr[1];
                }
            }
        }

        //偏移为正时，改用前一项的偏移
        if (offsetPercent > 0) {
            // When the distance is positive, the offset is taken from the item just before the
            // snap view, and that earlier position is the one reported.
            int previousPosition = position - 1;


            // If the previous item is not laid out, the zero-filled array leaves both offsets at
            // 0.
            View currentItemView = layoutManager.findViewByPosition(previousPosition);
            int[] beforeOffsetToItemArr= new int[2];
            if (currentItemView != null) {
                beforeOffsetToItemArr = snapHelper.calculateDistanceToFinalSnap(layoutManager, currentItemView);
            }
            // Reset here, so a null result from calculateDistanceToFinalSnap reports a zero
            // offset.
            offsetPercent = 0;
            offsetValue = 0;
            if (beforeOffsetToItemArr != null) {
                if (layoutManager.canScrollHorizontally()) {
                    offsetPercent = beforeOffsetToItemArr[0];
                    offsetValue = beforeOffsetToItemArr[0];
                    // The fraction is taken against the snap view's width, not the previous
                    // item's.
                    offsetPercent = offsetPercent / frontItemView.getWidth();
                } else {
                    offsetPercent = beforeOffsetToItemArr[1];
                    offsetValue = beforeOffsetToItemArr[1];
                    offsetPercent = offsetPercent / frontItemView.getHeight();
                }
            }

            position = previousPosition;
        }

        // The sign is dropped, so listeners get only the size of the distance: -0.3 and -300
        // arrive as 0.3 and 300.
        interceptPercent = Math.abs(offsetPercent);
        interceptValue = Math.abs(offsetValue);
        onPageScrolled(position, interceptPercent, interceptValue);

    }



    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (currentPosition==-1) return;
        // Idle means the snap has settled, so the current page is reported with both offsets reset
        // to zero.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = currentPosition;
            //滚动停止时，即滚动完成，可以将偏移量重置
            onPageScrolled(position, 0, 0);
        }


    }



}
