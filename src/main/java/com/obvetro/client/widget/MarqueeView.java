package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MarqueeView extends AdMarqueeView {
    private boolean scroll;

    public MarqueeView(Context context) {
        super(context);
        setRepeat(true);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRepeat(true);
    }

    @Override
    public void startScroll() {
        scroll = true;
        super.startScroll();
    }

    @Override
    public void stopScroll() {
        scroll = false;
        super.stopScroll();
    }

    public boolean isScroll() {
        return scroll;
    }
}
