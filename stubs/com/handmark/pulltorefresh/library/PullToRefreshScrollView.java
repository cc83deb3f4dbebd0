// Stand-in for Android-PullToRefresh (fork API): a pull-to-refresh ScrollView that reports reaching its top and bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    public interface OnScrollListener {
        void onTop();

        void onBottom();
    }

    private OnScrollListener onScrollListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView view = new ScrollView(context, attrs);
        view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (onScrollListener == null || y == oldY) return;
            if (y == 0) onScrollListener.onTop();
            else if (!v.canScrollVertically(1)) onScrollListener.onBottom();
        });
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    public ScrollView getView() {
        return getRefreshableView();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }
}
