package com.obvetro.client.util.fruit;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A clickable name in circle comments and messages: blue, not underlined; the tap goes to the listener. */
public class NameClickable extends ClickableSpan {
    private final View.OnClickListener listener;

    public NameClickable(View.OnClickListener listener, int type) {
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF576B95);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
