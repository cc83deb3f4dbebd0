/*
 * A plain view that draws only a moving scan strip. With scanning on, each onDraw stretches the
 * strip bitmap across the full width at the current offset, moves it down 5 pixels and schedules
 * the next redraw. The strip restarts above the top when it nears the bottom, and setScan resets
 * the position and starts the chain.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obvetro.client.R;

public class ScanView extends View {

    private Bitmap scanImageBitmap;
    private int offset;
    private Paint paint;

    private boolean scan;

    public ScanView(Context context) {
        super(context);
        init(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructors read the scan drawable. An instance built from a
        // Context alone uses the default strip.
        init(context, attrs);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            try {
                // Reads the first entry of the ScanView attribute set; a missing drawable falls
                // back to the default strip.
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScanView);
                Drawable drawable = typedArray.getDrawable(0);
                typedArray.recycle();
                if (drawable != null) {
                    // A drawable that is not a BitmapDrawable throws here, the exception is
                    // printed, and the default strip is used instead.
                    scanImageBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    scanImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ocr_scan);
                }
                // A negative start keeps the strip above the view until it slides in.
                offset = -scanImageBitmap.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Loads the default strip when no attributes were given or the block above threw before
        // assigning one.
        if (scanImageBitmap == null) {
            scanImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ocr_scan);
            offset = -scanImageBitmap.getHeight();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setScan(boolean scan) {
        this.scan = scan;
        offset = -scanImageBitmap.getHeight();
        // onDraw asks for the next frame only while scanning, so a start asks for the first one.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the background before the strip.
        super.onDraw(canvas);

        if (scan) {
            // The whole bitmap is the source, and the destination spans the view width, so the
            // strip is scaled horizontally to fit.
            Rect src = new Rect(0, 0, scanImageBitmap.getWidth(), scanImageBitmap.getHeight());
            Rect dst = new Rect(0, offset, getWidth(), offset + scanImageBitmap.getHeight());
            canvas.drawBitmap(scanImageBitmap, src, dst, paint);
            offset += 5;
            // For a 300 px view and a 30 px strip, the offset climbs -30, -25 and so on, and
            // resets on reaching 270.
            if (offset >= getHeight() - scanImageBitmap.getHeight()) {
                offset = -scanImageBitmap.getHeight();
            }
            // The delay is 1000 divided by the number of 5 px steps in the height: a 300 px height
            // gives 1000 / 60 = 16 ms by integer division.
            postInvalidateDelayed(1000 / (getHeight() / 5));
        }
    }
}
