/*
 * Scroll callbacks that match View's over-scroll and scroll-change hooks, carrying clamping flags
 * and the new and old scroll coordinates.
 */
package com.obvetro.client.widget.api;

import android.view.View;

/**
 * 滚动监听
 *
 */

public interface OnScrollListener {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void onScrollChanged(View view, int l, int t, int oldl, int oldt);

}
