package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        CharSequence text = getText();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i), end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float y = getTotalPaddingTop() + layout.getLineBaseline(i);
            boolean last = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            if (last || line.length() < 2) {
                canvas.drawText(line, getCompoundPaddingLeft(), y, getPaint());
                continue;
            }
            float gap = (width - getPaint().measureText(line)) / (line.length() - 1);
            float x = getCompoundPaddingLeft();
            for (int j = 0; j < line.length(); j++) {
                String c = String.valueOf(line.charAt(j));
                canvas.drawText(c, x, y, getPaint());
                x += getPaint().measureText(c) + gap;
            }
        }
    }
}
