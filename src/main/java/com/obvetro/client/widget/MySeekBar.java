/*
 * Draws a SeekBar over a horizontal track with evenly spaced tick lines, and when a drag ends it
 * snaps the progress to the nearest of spaceCount + 1 tick positions. XML attributes are read once
 * in init and can set the colour, tick height, number of divisions, stroke width and side inset.
 * init also registers an internal change listener with the superclass. The overridden
 * setOnSeekBarChangeListener only stores the caller's listener, and the internal one forwards
 * every event to it. After snapping, the tick index is posted to the position listener.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.obvetro.client.R;

public class MySeekBar extends SeekBar {
    // 格数
    private int spaceCount = 4;
    // 格线宽度
    private float strokeWidth = 2;

    private int bgColor = 0xff999999;
    /**
     * Tick length, centred on the track; it stays -1 unless the layout attribute or setLineHeight
     * sets it.
     */
    private float lineHeight = -1;
    private Paint paint;
    private OnPositionSelectedListener onPositionSelectedListener;
    private OnSeekBarChangeListener listener;
    /**
     * Inset of the track from each side edge; if it is still 0 at the first draw, onDraw replaces
     * it with half the view height, and that value then persists.
     */
    private float horizontalOffset;
    private Drawable thumbDrawable;


    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    public MySeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    /**
     * Unlike setBgColor this does not invalidate, so the new height shows only on the next redraw;
     * the same holds for setSpaceCount.
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getSpaceCount() {
        return spaceCount;
    }

    /**
     * The value is used as a divisor in both the snapping and the drawing, so it must be positive,
     * and getMax() must be at least this value or the integer step getMax() / spaceCount becomes
     * zero.
     */
    public void setSpaceCount(int spaceCount) {
        this.spaceCount = spaceCount;
    }

    public void setOnPositionSelectedListener(OnPositionSelectedListener onPositionSelectedListener) {
        this.onPositionSelectedListener = onPositionSelectedListener;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // The listener is kept in a field rather than passed to super, so the internal snapping
        // listener from init stays registered and forwards each event to this one.
        this.listener = l;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            try {
                // attribute indices within R.styleable.MySeekBar
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MySeekBar);

                // Styleable indices: 0 background colour, 1 horizontal inset, 2 tick height, 3
                // division count, 4 stroke width.
                if (typedArray.hasValue(0)) {
                    bgColor = typedArray.getColor(0, 0xff999999);
                }

                if (typedArray.hasValue(2)) {
                    lineHeight = typedArray.getDimension(2, -1);
                }

                if (typedArray.hasValue(3)) {
                    spaceCount = typedArray.getInt(3, 4);
                }

                if (typedArray.hasValue(4)) {
                    strokeWidth = typedArray.getDimension(4, 2);
                }
                if (typedArray.hasValue(1)) {
                    horizontalOffset = typedArray.getDimension(1, 0);
                }
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Registered through super because this class's own override would only store it in the
        // field.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap the progress to the nearest division
                int progress = seekBar.getProgress();
                // Example with max 100 and spaceCount 4, giving a step of 25: progress 63 gives
                // position 2 with remainder 13, and 13 > 12 rounds it up to 3 and 75; progress 62
                // has remainder 12 and stays at 50, so ties round down.
                int positon = progress / (getMax() / spaceCount);
                final int intFinal;
                if (progress % (getMax() / spaceCount) > getMax() / spaceCount / 2) {
                    positon += 1;
                    // Multiplies before dividing, so progress is rebuilt from max rather than from
                    // the truncated step.
                    intFinal = (positon * getMax()) / spaceCount;
                } else {
                    intFinal = (positon * getMax()) / spaceCount;
                }

                seekBar.setProgress(intFinal);
                if (onPositionSelectedListener != null) {
                    // Deferred with post, so the listener runs after setProgress has been applied;
                    // the index is rebuilt from the snapped value, for example 75 * 4 / 100 = 3.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onPositionSelectedListener.onPositionSelected(intFinal * spaceCount / getMax());
                        }
                    });

                }
                // Forwarded after snapping, so the client's stop callback already sees the snapped
                // progress.
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(bgColor);
        paint.setStrokeWidth(strokeWidth);

        int viewHeight = getHeight();
        int viewWidth = getWidth();
        if (horizontalOffset == 0) {
            horizontalOffset = viewHeight / 2;
        }

        // Example: width 500 and inset 25 give (500 - 50) / 4 = 112.5 pixels between ticks.
        float spacing = (viewWidth - horizontalOffset * 2) / spaceCount;
        // 绘制横线
        float center = viewHeight / 2;
        canvas.drawLine(horizontalOffset, center, viewWidth - horizontalOffset, center, paint);
        // 绘制格线
        for (int j = 0; j <= spaceCount; j++) {
            canvas.drawLine(horizontalOffset + spacing * j, viewHeight / 2 - lineHeight / 2, horizontalOffset + spacing * j, viewHeight / 2 + lineHeight / 2, paint);
        }
        // The superclass draws last, so the progress and thumb paint over the track and ticks.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
