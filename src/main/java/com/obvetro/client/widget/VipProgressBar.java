/*
 * Draws a horizontal progress bar from three rounded rectangles: an optional outline, an inner
 * background, and a fill whose width is progress/max of the inner width. The constructor reads all
 * values from XML attributes once. setProgress stores a new value and requests a redraw.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvetro.client.R;

/**
 * VIP进度条
 */

public class VipProgressBar extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max, progress;
    private int borderWidth;
    private int space;
    private int borderColor, progressColor;
    private int backgroundColor;
    private int radius;

    public VipProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VipProgressBar);
        // Attributes are read by index into the VipProgressBar styleable, so these numbers must
        // match the attribute order declared there. borderColor falls back to the already resolved
        // progress color.
        max = a.getInteger(1, 100);
        progress = a.getInteger(2, 0);
        progressColor = a.getColor(5, 0xffef9f8f);
        borderColor = a.getColor(3, progressColor);
        backgroundColor = a.getColor(0, 0xffe5e5e5);
        borderWidth = (int) a.getDimension(4, 0);
        radius = (int) a.getDimension(6, 0);
        a.recycle();
        // space equals the border width, so content is inset by twice the border. With borderWidth
        // 4, the outline path sits 4 px in and the background starts 8 px in.
        space = borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画图
        Point left_top = new Point(0, 0);
        Point right_bottom = new Point(getWidth(), getHeight());
        // The division is done in double, so progress 30 of max 100 gives 0.3 rather than 0.
        double rate = (double) progress / max;
        drawProgressBar(canvas, left_top, right_bottom, rate);
    }

    private void drawProgressBar(Canvas canvas, Point left_top, Point right_bottom, double rate) {
        //画轮廓
        if (borderWidth > 0) {
            mPaint.setColor(borderColor);
            // A stroke is centred on the rectangle's edge, so it covers half its width on each
            // side of the inset path.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(borderWidth);
            RectF rectF = new RectF(left_top.x + space,
                    left_top.y + space,
                    right_bottom.x - space,
                    right_bottom.y - space);
            canvas.drawRoundRect(rectF, radius, radius, mPaint);
        }

        //画里边背景
        mPaint.setColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        RectF rectF2 = new RectF(left_top.x + borderWidth + space,
                left_top.y + borderWidth + space,
                right_bottom.x - borderWidth - space,
                right_bottom.y - borderWidth - space);
        canvas.drawRoundRect(rectF2, radius, radius, mPaint);

        //画进度
        mPaint.setColor(progressColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The right edge comes from the inner width. Width 200, progress 30, max 100 and
        // borderWidth 4 give inner width 184 and fill 55, then 8+55 = 63 for the rect.
        int yPosition = (int) ((right_bottom.x - left_top.x - 2 * (borderWidth + space)) * rate);
        RectF rectF3 = new RectF(left_top.x + borderWidth + space,
                left_top.y + borderWidth + space,
                left_top.x + borderWidth + space + yPosition,
                right_bottom.y - borderWidth - space);
        canvas.drawRoundRect(rectF3, radius, radius, mPaint);
    }

    /**
     * The value is used as given against max. invalidate schedules onDraw to repaint with it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

}
