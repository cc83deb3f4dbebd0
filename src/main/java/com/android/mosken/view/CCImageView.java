/*
 * A custom image view that fires a listener when a confirmed single tap lands in a band along its
 * bottom edge. The band's size starts as a percentage in clickAreaHeight, set through setHeight,
 * and each constructor posts a setup task that turns it into pixels once the view has a height.
 * From then on, every touch goes through a gesture detector.
 */
package com.android.mosken.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CCImageView extends ImageView {

    /**
     * Holds a percentage of the view height until the posted setup runs, then the band height in
     * pixels, so setHeight is only read as a percentage if called before that task runs.
     */
    public float clickAreaHeight = 0;

    public View.OnClickListener areaClickListener;

    public CCImageView(Context context) {
        super(context);
        init();
    }

    public CCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // View 可能在布局未完成时还未测量，延迟到主线程队列里初始化更稳；
        post(this::setupGestureDetector);
    }

    private void setupGestureDetector() {
        // Example: a 200 px tall view with 25 gives a 50 px band.
        clickAreaHeight = getHeight() * clickAreaHeight / 100;
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float height = e.getY();
                // With a 200 px height and a 50 px band, a tap at y=170 is 30 px from the bottom
                // and fires, while one at y=100 does not; the listener receives null rather than
                // this view.
                if (getHeight() - height < clickAreaHeight) {
                    Log.d("CCFramelayout", "click ");
                    if (areaClickListener != null) {
                        areaClickListener.onClick(null);
                    }
                }
                Log.d("CCFramelayout", "onSingleTapConfirmed: y = " + e.getY());
                return super.onSingleTapConfirmed(e);
            }
        });
        setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            // Returning true consumes every touch, so the detector sees the whole gesture
            // sequence.
            return true;
        });
    }

    public void setAreaClickListener(View.OnClickListener listener) {
        this.areaClickListener = listener;
    }

    public void setHeight(int height) {
        this.clickAreaHeight = height;
    }
}
