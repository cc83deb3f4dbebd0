// Stand-in for FloatingView (imuxuan): a draggable floating view that snaps to the screen edge when let go and reports taps.
package com.imuxuan.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {
    public enum DRAG_MODE {
        FREE, FREE_WELT, LEFT, RIGHT
    }

    private DRAG_MODE dragMode = DRAG_MODE.FREE_WELT;
    private MagnetViewListener magnetViewListener;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean moved;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public DRAG_MODE getDragMode() {
        return dragMode;
    }

    public void setDragMode(DRAG_MODE dragMode) {
        this.dragMode = dragMode;
    }

    public MagnetViewListener getMagnetViewListener() {
        return magnetViewListener;
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        magnetViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) onTouchEvent(event);
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                moved |= Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved) {
                    if (dragMode == DRAG_MODE.FREE || dragMode == DRAG_MODE.FREE_WELT) setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (magnetViewListener != null) magnetViewListener.onClick(this);
                } else {
                    snapToEdge();
                }
                break;
        }
        return true;
    }

    private void snapToEdge() {
        View parent = (View) getParent();
        if (parent == null || dragMode == DRAG_MODE.FREE) return;
        float left = 0;
        float right = parent.getWidth() - getWidth();
        float target = dragMode == DRAG_MODE.LEFT ? left : dragMode == DRAG_MODE.RIGHT ? right
                : (getX() + getWidth() / 2f < parent.getWidth() / 2f ? left : right);
        float maxY = parent.getHeight() - getHeight();
        animate().x(target).y(Math.max(0, Math.min(maxY, getY()))).setDuration(200).start();
    }
}
