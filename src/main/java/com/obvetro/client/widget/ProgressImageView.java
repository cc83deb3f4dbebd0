package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressImageView extends AppCompatImageView {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int progress;
    protected int maxProgress = 100;
    protected int progressColor = 0xFF11D16D;
    protected int progressBgColor = Color.TRANSPARENT;
    private final RectF rect = new RectF();

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(progressBgColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(rect, -90, 360f * progress / maxProgress, false, paint);
    }
}
