/*
 * Reports a three-state scroll status for a NestedScrollView. The state is dragging while a finger
 * is down and the content moves, settling when it moves with no finger, and idle once no scroll
 * change has arrived for 100 ms and no finger is down. Touch events set the touching flag, scroll
 * changes set the scrolling flag and push back a delayed idle check, and both paths share one
 * check. The listener hears only real changes of state.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ScrollListenNestedScrollView extends NestedScrollView {

    private static final String TAG = "ScrollListenNestedScrollView";
    public ScrollListenNestedScrollView(Context context) {
        super(context);
    }

    public ScrollListenNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * 滚动状态
     * 手指放在View上 SCROLL_STATE_DRAGGING
     * 手指离开后 SCROLL_STATE_SETTLING
     * 手指离开后不滑动或者消失了 SCROLL_STATE_IDLE
     */

    private boolean isTouching;
    /**
     * Set on every scroll change; only the delayed runnable clears it.
     */
    private boolean isScrolling;
    private int state;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so only the primary DOWN, UP and CANCEL codes match, and
        // secondary-pointer actions fall through. The flag is set before the event is passed on,
        // so scroll changes it causes see the finger as down.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                // If the content moved in the last 100 ms, this does nothing and the pending check
                // reports idle later. A finger held still past that window reports idle here, on
                // lift.
                checkDispatchScrollStopEvent();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkDispatchScrollStopEvent() {
        if (!isScrolling && !isTouching && state != SCROLL_STATE_IDLE) {
            state = SCROLL_STATE_IDLE;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, SCROLL_STATE_IDLE);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        isScrolling = true;
        int s = isTouching ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING;
        if (state != s) {
            state = s;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, s);
            }
        }

        //这个方法只是在滚动时调用，
        // 把正在滚动标志置为false的代码主要靠这里
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            isScrolling = false;
            checkDispatchScrollStopEvent();
        }, 100);
    }

    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollStateChanged(ScrollListenNestedScrollView view, int scrollState);
    }
}
