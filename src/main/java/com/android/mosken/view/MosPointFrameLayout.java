/*
 * A frame layout that records where each press starts and ends, converting the coordinates with
 * DensityUtil2.pxToDp. It records them before the normal dispatch, so the record is kept whichever
 * child handles the touch, and get() packs the last down and up points into a TouchInfo.
 */
package com.android.mosken.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import click.TouchInfo;

import util.DensityUtil2;

public class MosPointFrameLayout extends FrameLayout {

    /**
     * All four are zero until the first touch, and each keeps its last value until the matching
     * action comes again.
     */
    public int downX, downY, upX, upY;

    public MosPointFrameLayout(Context context) {
        super(context);
    }

    public MosPointFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosPointFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only exact ACTION_DOWN and ACTION_UP values are recorded; moves and other actions leave
        // the fields as they are.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = DensityUtil2.pxToDp(ev.getX());
                downY = DensityUtil2.pxToDp(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                upX = DensityUtil2.pxToDp(ev.getX());
                upY = DensityUtil2.pxToDp(ev.getY());
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public TouchInfo get() {
        return new TouchInfo(downX, downY, upX, upY);
    }
}
