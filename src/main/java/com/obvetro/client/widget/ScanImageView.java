/*
 * An image view that can draw a moving scan strip over its image. The strip bitmap is stretched to
 * the view width and slides down 5 pixels per frame, wrapping back above the top. While scanning
 * is on, each frame posts the next redraw, so the animation runs as a self-scheduling chain of
 * onDraw calls.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;

public class ScanImageView extends AppCompatImageView {

    private Bitmap scanImageBitmap;
    private int offset;
    private Paint paint;

    private boolean scan;

    public ScanImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ScanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructors read the scan drawable. An instance built from a
        // Context alone uses the default strip.
        init(context, attrs);
    }

    public ScanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            try {
                // The attribute set is the one declared for ScanView, and index 0 is the strip
                // drawable.
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScanView);
                Drawable drawable = typedArray.getDrawable(0);
                typedArray.recycle();
                if (drawable != null) {
                    // The drawable must be a BitmapDrawable. Any other type throws inside the try
                    // and the default strip is used instead.
                    scanImageBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    scanImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ocr_scan);
                }
                // Starting at minus the strip height puts the strip just above the top edge.
                offset = -scanImageBitmap.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This check covers a null attribute set and any exception above, so the default strip is
        // loaded in either case.
        if (scanImageBitmap == null) {
            scanImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ocr_scan);
            offset = -scanImageBitmap.getHeight();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setScan(boolean scan) {
        this.scan = scan;
        // Restarts the strip just above the top. Clearing scan ends the chain, because onDraw only
        // reposts while it is true.
        offset = -scanImageBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the strip lands on top of it.
        super.onDraw(canvas);

        if (scan) {
            Rect src = new Rect(0, 0, scanImageBitmap.getWidth(), scanImageBitmap.getHeight());
            Rect dst = new Rect(0, offset, getWidth(), offset + scanImageBitmap.getHeight());
            canvas.drawBitmap(scanImageBitmap, src, dst, paint);
            offset += 5;
            // Wraps once the offset reaches the view height minus the strip height. With a 500 px
            // view and a 40 px strip, the offset runs from -40 to 460 in 100 steps.
            if (offset >= getHeight() - scanImageBitmap.getHeight()) {
                offset = -scanImageBitmap.getHeight();
            }
            // Spreads one pass over roughly a second: a 500 px height gives 1000 / 100 = 10 ms per
            // 5 px step.
            postInvalidateDelayed(1000 / (getHeight() / 5));
        }
    }
}
