package com.obvetro.client.widget.crop_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvetro.client.photoselector.polites.GestureImageView;

public class ClipImageLayout extends RelativeLayout {
    private final GestureImageView zoomImageView;
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalPadding, verticalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new GestureImageView(context);
        addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        invalidate();
    }

    public void setmZoomImageView(Drawable drawable) {
        zoomImageView.setImageDrawable(drawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, verticalPadding, maskPaint);
        canvas.drawRect(0, h - verticalPadding, w, h, maskPaint);
        canvas.drawRect(0, verticalPadding, horizontalPadding, h - verticalPadding, maskPaint);
        canvas.drawRect(w - horizontalPadding, verticalPadding, w, h - verticalPadding, maskPaint);
        canvas.drawRect(horizontalPadding, verticalPadding, w - horizontalPadding, h - verticalPadding, borderPaint);
    }

    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        zoomImageView.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding,
                getWidth() - 2 * horizontalPadding, getHeight() - 2 * verticalPadding);
    }
}
