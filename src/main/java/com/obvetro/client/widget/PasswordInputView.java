package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordInputView extends AppCompatEditText {
    private static final int MAX_LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void setOnPasswordFinished(String text, int maxLength);
    }

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public String getOriginText() {
        return getText() == null ? "" : getText().toString();
    }

    public int getMaxPasswordLength() {
        return MAX_LENGTH;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        if (onFinishListener != null) {
            onFinishListener.setOnPasswordFinished(text.toString(), MAX_LENGTH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float gap = 6 * density;
        float size = Math.min((getWidth() - gap * (MAX_LENGTH - 1)) / MAX_LENGTH, getHeight() - density);
        float left = (getWidth() - size * MAX_LENGTH - gap * (MAX_LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        String text = getOriginText();
        int variation = getInputType() & InputType.TYPE_MASK_VARIATION;
        boolean hide = variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD;
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < MAX_LENGTH; i++) {
            float x = left + i * (size + gap);
            rect.set(x, top, x + size, top + size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(i == text.length() && hasFocus() ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawRoundRect(rect, 4 * density, 4 * density, paint);
            if (i < text.length()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getCurrentTextColor());
                if (hide) {
                    canvas.drawCircle(rect.centerX(), rect.centerY(), 5 * density, paint);
                } else {
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    canvas.drawText(text.substring(i, i + 1), rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
                }
            }
        }
    }
}
