package com.obvetro.client.util.fruit;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for circle comments: a pressed name gets a background colour until the finger
 * lifts. isPassToTv() tells the TextView's own click handlers that the touch was not on a name.
 */
public class CircleMovementMethod extends LinkMovementMethod {
    private final int pressedBackgroundColorRes;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedBackground;
    private boolean passToTv = true;

    public CircleMovementMethod(int normalBackgroundColorRes, int pressedBackgroundColorRes) {
        this.pressedBackgroundColorRes = pressedBackgroundColorRes;
    }

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(widget, buffer, event);
            passToTv = pressedSpan == null;
            if (pressedSpan != null) {
                pressedBackground = new BackgroundColorSpan(widget.getContext().getResources().getColor(pressedBackgroundColorRes));
                buffer.setSpan(pressedBackground, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ClickableSpan span = pressedSpan;
            release(buffer);
            if (span != null) {
                if (action == MotionEvent.ACTION_UP && span == spanAt(widget, buffer, event)) {
                    span.onClick(widget);
                }
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && pressedSpan != null && pressedSpan != spanAt(widget, buffer, event)) {
            release(buffer);
            return true;
        }
        return pressedSpan != null;
    }

    private void release(Spannable buffer) {
        if (pressedBackground != null) {
            buffer.removeSpan(pressedBackground);
        }
        pressedBackground = null;
        pressedSpan = null;
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
