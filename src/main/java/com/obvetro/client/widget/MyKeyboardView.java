package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class MyKeyboardView extends KeyboardView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context context;
    private CustomKeyboard.STYLE style;
    private boolean doneButtonEnable;

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setSTYLE(CustomKeyboard.STYLE style) {
        this.style = style;
        invalidate();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDoneButtonEnable(boolean doneButtonEnable) {
        this.doneButtonEnable = doneButtonEnable;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getKeyboard() == null || doneButtonEnable) return;
        paint.setColor(0x80FFFFFF);
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.codes.length > 0 && key.codes[0] == Keyboard.KEYCODE_DONE) {
                canvas.drawRect(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                        key.x + getPaddingLeft() + key.width, key.y + getPaddingTop() + key.height, paint);
            }
        }
    }
}
