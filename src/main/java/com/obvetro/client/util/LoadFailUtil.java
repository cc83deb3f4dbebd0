package com.obvetro.client.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvetro.client.activity.base.ActivityBase;

/**
 * A "load failed" view at the top of a container (over it in a FrameLayout); a tap on it calls the caller's retry listener.
 */
public class LoadFailUtil {
    private static final String TAG_LOAD_FAIL = "LoadFailUtil.frame";

    public static void showLoadFailFrame(ViewGroup container, Activity activity, View.OnClickListener onRetry) {
        if (container == null || activity == null) {
            return;
        }
        hideLoadFailFrame(container);
        boolean night = activity instanceof ActivityBase && "1".equals(((ActivityBase) activity).IsNightMode);
        TextView frame = new TextView(activity);
        frame.setTag(TAG_LOAD_FAIL);
        frame.setGravity(Gravity.CENTER);
        frame.setText("加载失败，点击重试");
        frame.setTextSize(15);
        frame.setTextColor(night ? 0xFF8A8A8A : 0xFF666666);
        frame.setBackgroundColor(night ? 0xFF1B1B1B : Color.WHITE);
        frame.setClickable(true);
        frame.setOnClickListener(onRetry);
        container.addView(frame, container instanceof FrameLayout ? -1 : 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideLoadFailFrame(ViewGroup container) {
        if (container == null) {
            return;
        }
        View frame = container.findViewWithTag(TAG_LOAD_FAIL);
        if (frame != null) {
            container.removeView(frame);
        }
    }
}
