// Stand-in for Android-PullToRefresh (fork API): the header row that shows the pull/refresh state and last-update label.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {
    public interface OnPullListener {
        void onStartPull();

        void onReset();
    }

    private final TextView label;
    private final TextView subLabel;
    private final ProgressBar progress;
    private OnPullListener onPullListener;

    public LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        label = new TextView(context);
        subLabel = new TextView(context);
        addView(progress);
        addView(label);
        addView(subLabel);
        subLabel.setVisibility(GONE);
        pullToRefresh();
    }

    public void setOnPullListener(OnPullListener listener) {
        onPullListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void pullToRefresh() {
        progress.setVisibility(GONE);
        label.setText("Pull to refresh");
    }

    public void releaseToRefresh() {
        label.setText("Release to refresh");
    }

    public void startPull() {
        if (onPullListener != null) onPullListener.onStartPull();
    }

    public void refreshing() {
        progress.setVisibility(VISIBLE);
        label.setText("Loading...");
    }

    public void showTip(CharSequence tip) {
        progress.setVisibility(GONE);
        label.setText(tip);
    }

    public void setNightMode(boolean night) {
        setBackgroundColor(night ? 0xff222222 : 0xfff5f5f5);
        label.setTextColor(night ? 0xff999999 : 0xff666666);
        subLabel.setTextColor(night ? 0xff777777 : 0xff999999);
    }

    public void reset() {
        pullToRefresh();
        if (onPullListener != null) onPullListener.onReset();
    }
}
