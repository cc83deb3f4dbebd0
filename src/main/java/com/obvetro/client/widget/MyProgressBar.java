/*
 * Draws a spinning loading indicator made of twelve rounded bars around the centre. onMeasure
 * sizes one bar rectangle from the view's dimensions, and onDraw stamps it twelve times at
 * 30-degree steps. Each copy takes an alpha from a fading table, and the table shifts by one every
 * frame. Each draw schedules the next after 75 ms, so the animation runs as long as the view keeps
 * being drawn.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvetro.client.R;

/**
 * 自定义loading控件
 */
public class MyProgressBar extends View {
    private Paint mPaintCircle;
    /**
     * View的宽度
     */
    private int width;
    /**
     * View的高度
     */
    private int height;
    private int radius = 120;


    private RectF rectF;
    private int currentIndex = 0;

    /**
     * 矩形的圆角半径
     */
    private int rectRadius = 10;

    private int postInvalidateDelayedTime = 75;
    /**
     * Twelve opacities falling by 15 per step from fully opaque; index 0 is the brightest bar.
     */
    private int[] alphas = {255, 240, 225, 210, 195, 180, 165, 150, 135, 120, 105, 90};


    private int color;

    /**
     * The bar colour comes from the first MyProgressBar styleable attribute, with 0xff666666 as
     * the fallback. If reading the attributes fails, the error is printed and the existing colour
     * is kept.
     */
    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaintCircle = new Paint();

        try {
            if (attrs != null) {
                TypedArray tArray = getContext().obtainStyledAttributes(attrs,
                        R.styleable.MyProgressBar);
                color = tArray.getColor(0,
                        0xff666666);
                tArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    public void setColor(int color) {
        this.color = color;
        init();
        invalidate();
    }

    private void init() {
        mPaintCircle.setColor(color);
        mPaintCircle.setStrokeWidth(1);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.FILL);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressBar(Context context) {
        this(context, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 1; i <= 12; i++) {
            canvas.save();
            canvas.rotate(-30 * i, width / 2, height / 2);
            // Offset by currentIndex so the brightest bar moves. At 0, bar i=1 (rotated -30°) gets
            // 255; at 1, bar i=12 (rotated -360°, the top) gets it.
            mPaintCircle.setAlpha((alphas[(((i - 1) + currentIndex) % 12)]));
            canvas.drawRoundRect(rectF, rectRadius, rectRadius, mPaintCircle);
            canvas.restore();
        }
        currentIndex++;
        postInvalidateDelayed(postInvalidateDelayedTime);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Example for a 240×240 view: radius 120 and rectRadius 10, so the bar spans x 110..130
        // and y 0..66 (120 minus 54).
        radius = Math.min(width, height) / 2;
        rectRadius = width / 24;
        rectF = new RectF(
                width / 2 - rectRadius,
                height / 2 - radius,
                width / 2 + rectRadius,
                height / 2 - (int) (radius * 0.45)
        );
    }

}
