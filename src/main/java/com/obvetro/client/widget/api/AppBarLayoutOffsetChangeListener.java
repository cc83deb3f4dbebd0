/*
 * Filters AppBarLayout offset callbacks so a subclass's onOffsetChanged(int) runs only when the
 * vertical offset differs from the last one passed on.
 */
package com.obvetro.client.widget.api;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 差异更新监听, 去重
 *
 */
public abstract class AppBarLayoutOffsetChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starting at Integer.MAX_VALUE lets a first offset of 0 pass the duplicate check.
     */
    private int lastVerticalOffset = Integer.MAX_VALUE;

    public abstract void onOffsetChanged(int verticalOffset);

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == lastVerticalOffset) return;
        lastVerticalOffset = verticalOffset;
        this.onOffsetChanged(verticalOffset);
    }

}
