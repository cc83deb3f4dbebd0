// Stand-in for Android-PullToRefresh (fork API): wraps a scrollable view, shows a header while pulled down from the top and calls the refresh listener on release.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_FROM_START;

        boolean canPullDown() {
            return this != DISABLED;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;
    private final LoadingLayout header;
    private final int touchSlop;
    protected T mRefreshableView;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private boolean showTopLoadingView = true;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        if (attrs != null) mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return header;
    }

    public final LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setShowTopLoadingView(boolean show) {
        showTopLoadingView = show;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (refreshing) return;
        refreshing = true;
        if (showTopLoadingView) {
            header.setVisibility(VISIBLE);
            header.setPadding(header.getPaddingLeft(), header.getPaddingBottom(), header.getPaddingRight(), header.getPaddingBottom());
        }
        header.refreshing();
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        header.setVisibility(GONE);
        header.reset();
    }

    public final void onRefreshComplete(String tip, boolean showTip) {
        if (!showTip || tip == null) {
            onRefreshComplete();
            return;
        }
        refreshing = false;
        header.showTip(tip);
        postDelayed(() -> {
            if (!refreshing) onRefreshComplete();
        }, 1500);
    }

    public void changeNightMode(String isNightMode) {
        header.setNightMode("1".equals(isNightMode));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.canPullDown() || refreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                    header.setVisibility(VISIBLE);
                    header.startPull();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) return super.onTouchEvent(event);
        float pulled = (event.getY() - downY) / FRICTION;
        int threshold = header.getMeasuredHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setPadding(header.getPaddingLeft(), (int) pulled - threshold, header.getPaddingRight(), header.getPaddingBottom());
                if (pulled > threshold) header.releaseToRefresh();
                else header.pullToRefresh();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pulled > threshold && event.getActionMasked() == MotionEvent.ACTION_UP) setRefreshing(true);
                else onRefreshComplete();
                return true;
        }
        return true;
    }
}
