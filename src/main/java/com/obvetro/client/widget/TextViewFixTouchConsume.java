/*
 * A TextView that reports a touch as consumed only when it lands on a clickable link, so taps
 * elsewhere can reach parent views.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView{
    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs the normal TextView handling first, which lets a link movement method move the
        // selection; its return value is ignored.
        super.onTouchEvent(event);
        // 如果触摸位置消耗了点击事件，consume即为true
        boolean consume = false;
        SpannableString spannable = new SpannableString(getText());
        // Spans are searched only inside the current selection range; consume is true when at
        // least one ClickableSpan overlaps that range.
        ClickableSpan[] links = spannable.getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class);
        consume = links.length != 0;
        return consume;
    }
}
