package com.obvetro.client.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvetro.client.activity.base.ActivityBase;

/**
 * A spinner over a FrameLayout while data loads; with showBackground the content under it is
 * covered too. Taps on the frame are swallowed.
 */
public class LoadingUtil {
    private static final String TAG_LOADING = "LoadingUtil.frame";

    public static void showLoadingFrame(FrameLayout container, ActivityBase activity, boolean showBackground) {
        if (container == null || activity == null) {
            return;
        }
        hideLoadingFrame(container);
        FrameLayout frame = new FrameLayout(activity);
        frame.setTag(TAG_LOADING);
        frame.setClickable(true);
        if (showBackground) {
            frame.setBackgroundColor("1".equals(activity.IsNightMode) ? 0xFF1B1B1B : Color.WHITE);
        }
        int size = DensityUtil.dip2px(activity, 36);
        frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideLoadingFrame(FrameLayout container) {
        if (container == null) {
            return;
        }
        View frame = container.findViewWithTag(TAG_LOADING);
        if (frame != null) {
            container.removeView(frame);
        }
    }
}
