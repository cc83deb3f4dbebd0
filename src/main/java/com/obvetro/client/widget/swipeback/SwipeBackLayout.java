package com.obvetro.client.widget.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

public class SwipeBackLayout extends ViewGroup {
    public enum DragEdge {LEFT, TOP, RIGHT, BOTTOM}

    public enum DragDirectMode {EDGE, VERTICAL, HORIZONTAL}

    public interface SwipeBackListener {
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        void onFinish();
    }

    private static final float FINISH_FRACTION = 0.3f;
    private static final float FLING_VELOCITY = 2000;
    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    private DragDirectMode dragDirectMode = DragDirectMode.EDGE;
    private boolean enablePullToBack = true;
    private SwipeBackListener listener;
    private View target;
    private float downX, downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setDragDirectMode(DragDirectMode dragDirectMode) {
        this.dragDirectMode = dragDirectMode;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    private boolean isVertical() {
        if (dragDirectMode == DragDirectMode.VERTICAL) return true;
        if (dragDirectMode == DragDirectMode.HORIZONTAL) return false;
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    private int range() {
        return isVertical() ? getHeight() : getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        target = getChildCount() > 0 ? getChildAt(0) : null;
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target != null) {
            int left = target.getLeft(), top = target.getTop();
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
    }

    private static boolean canScroll(View view, int x, int y, int direction, boolean vertical) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + group.getScrollX() - child.getLeft(), cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, cx, cy, direction, vertical)) {
                    return true;
                }
            }
        }
        return vertical ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || target == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float d = isVertical() ? ev.getY() - downY : ev.getX() - downX;
            if (d != 0 && canScroll(target, (int) downX - target.getLeft(), (int) downY - target.getTop(), d > 0 ? -1 : 1, isVertical())) {
                return false;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) return false;
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == target && enablePullToBack;
        }

        private int clamp(int value, int size) {
            if (dragDirectMode != DragDirectMode.EDGE) return Math.max(-size, Math.min(value, size));
            boolean fromStart = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.TOP;
            return fromStart ? Math.max(0, Math.min(value, size)) : Math.max(-size, Math.min(value, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return isVertical() ? clamp(top, getHeight()) : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return isVertical() ? 0 : clamp(left, getWidth());
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int offset = Math.abs(isVertical() ? top : left);
            if (listener != null && range() > 0) {
                listener.onViewPositionChanged(Math.min(1f, (float) offset / (range() * FINISH_FRACTION)), (float) offset / range());
            }
            if (offset >= range() && range() > 0 && listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = isVertical() ? releasedChild.getTop() : releasedChild.getLeft();
            float velocity = isVertical() ? yvel : xvel;
            int end = 0;
            if (offset != 0 && (Math.abs(offset) > range() * FINISH_FRACTION || Math.abs(velocity) > FLING_VELOCITY && Math.signum(velocity) == Math.signum(offset))) {
                end = offset > 0 ? range() : -range();
            }
            if (isVertical()) {
                dragHelper.settleCapturedViewAt(0, end);
            } else {
                dragHelper.settleCapturedViewAt(end, 0);
            }
            invalidate();
        }
    }
}
