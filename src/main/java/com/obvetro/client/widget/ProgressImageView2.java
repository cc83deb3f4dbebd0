package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressImageView2 extends ProgressImageView {

    public ProgressImageView2(Context context) {
        super(context);
    }

    public ProgressImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBgColor(int color) {
        progressBgColor = color;
        invalidate();
    }
}
