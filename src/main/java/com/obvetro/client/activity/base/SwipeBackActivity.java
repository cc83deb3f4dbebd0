package com.obvetro.client.activity.base;

import android.view.MotionEvent;

/**
 * A screen that closes when swiped to the right from its left edge.
 */
public class SwipeBackActivity extends ActivityBase {
    private float downX = -1;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float edge = 20 * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX() < edge ? ev.getX() : -1;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (downX >= 0 && dx > getResources().getDisplayMetrics().widthPixels / 3f && Math.abs(ev.getY() - downY) < dx / 2) {
                    downX = -1;
                    onBackPressed();
                    return true;
                }
                downX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
