/*
 * Draws a small tappable card inside text as a replacement span: a button background, an icon and
 * a shortened title. The constructor works out all sizes and positions once from dimension
 * resources, so getSize and draw only read stored values. Each draw records where the card landed,
 * and getHitRect and containsPoint use that to hit-test touches. The touch methods switch the
 * background between normal and highlighted and invalidate the view; subclasses supply onAction
 * for touch-up and may shift the card with getExtraWidth.
 */
package com.obvetro.client.util.spanutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.obvetro.client.R;

import java.lang.ref.WeakReference;

public abstract class TimelineCardSpan extends ReplacementSpan {
    private WeakReference staleRef;
    protected Drawable iconDrawable;
    private int height;
    private int width;
    /**
     * left and top hold the card's position from the most recent draw and stay zero until the
     * first draw.
     */
    private int left;
    private int top;
    private Drawable[] buttonDrawables = new Drawable[2];
    /**
     * Index into buttonDrawables: 0 is the normal background and 1 the highlighted one.
     */
    private int stateIndex;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    protected int iconWidth;
    protected int iconHeight;
    protected Context appContext;
    private int iconMarginLeft;
    private int titleMarginLeft;
    private int textX;
    private float textBaseline;

    public TimelineCardSpan(Context context, String title, Drawable icon) {
        this.appContext = context.getApplicationContext();
        this.text = title;
        this.iconDrawable = icon;
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Must run here because getSize and draw read the width, height and text position it sets.
        this.layoutContent();
    }

    private void drawContent(Canvas canvas) {
        // The background bounds start at (0,0), so it is drawn at the card origin that draw
        // translated to.
        this.buttonDrawables[this.stateIndex].draw(canvas);
        canvas.save();
        int left = this.iconMarginLeft;
        // Centres the icon vertically, rounding up: a height of 40 with an icon height of 25 gives
        // ceil(7.5) = 8.
        int top = (int) Math.ceil((float) (this.height - this.iconHeight) / 2.0f);
        canvas.translate((float) left, (float) top);
        this.iconDrawable.draw(canvas);
        canvas.restore();
        canvas.drawText(this.text, (float) this.textX, this.textBaseline, this.textPaint);
    }

    private void layoutContent() {
        // Turns a null or empty title into "" so the length check and measureText below get a
        // string.
        if (TextUtils.isEmpty(this.text)) {
            this.text = "";
        }
        // A title longer than 7 characters keeps its first 6 and gains "...", so "Timeline"
        // becomes "Timeli...".
        if (this.text.length() > 7) {
            this.text = this.text.substring(0, 6) + "...";
        }
        Resources res = appContext.getResources();
        this.iconMarginLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_margin_left);
        this.iconWidth = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_width);
        this.iconHeight = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_height);
        int triangleMarginRight = res.getDimensionPixelSize(R.dimen.timeline_small_card_triangle_margin_right);
        int triangleMarginLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_triangle_margin_left);
        this.titleMarginLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_title_margin_left);
        int titleTextSize = res.getDimensionPixelSize(R.dimen.timeline_small_card_title_text_size);
        this.height = res.getDimensionPixelSize(R.dimen.timeline_small_card_height);
        int titleTextColor = res.getColor(R.color.main_link_text_color);
        int minWidth = res.getDimensionPixelSize(R.dimen.timeline_small_card_min_width);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize((float) titleTextSize);
        this.textPaint.setColor(titleTextColor);
        String str = this.text;
        int textWidth = (int) this.textPaint.measureText(str, 0, str.length());
        // The card width is the icon, the title text, all margins and the triangle margins added
        // together.
        this.width = this.iconMarginLeft + this.iconWidth + textWidth + triangleMarginLeft + triangleMarginRight + this.titleMarginLeft;
        // Cards narrower than the minimum are widened and the content centred.
        if (this.width < minWidth) {
            this.iconMarginLeft += (minWidth - this.width) / 2;
            this.width = minWidth;
        }

        Drawable buttonNormal;
        buttonNormal = res.getDrawable(R.drawable.timeline_card_small_button);
        buttonNormal.setBounds(0, 0, this.width, this.height);
        this.buttonDrawables[0] = buttonNormal;
        Drawable buttonHighlighted = res.getDrawable(R.drawable.timeline_card_small_button_highlighted);
        buttonHighlighted.setBounds(0, 0, this.width, this.height);
        this.buttonDrawables[1] = buttonHighlighted;
        // Uses a placeholder when no icon was given.
        if (this.iconDrawable == null) {
            this.iconDrawable = res.getDrawable(R.drawable.timeline_card_small_placeholder);
        }
        this.iconDrawable.setBounds(0, 0, this.iconWidth, this.iconHeight);
        this.textX = this.iconMarginLeft + this.iconWidth + this.titleMarginLeft;
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float baseline = fontMetrics.bottom - (fontMetrics.top + fontMetrics.ascent) / 2.0f;
        // The baseline is measured from the card's top edge, not from the text line.
        this.textBaseline = (float) this.height - ((float) this.height - baseline) / 2.0f - fontMetrics.bottom;
    }

    private void setHighlighted(View v) {
        // Clears staleRef before each state change, as setNormal does too.
        if (this.staleRef != null) {
            this.staleRef.clear();
        }
        this.stateIndex = 1;
        if (v != null) {
            // Invalidating makes the view call draw again, which picks up the new stateIndex.
            v.invalidate();
        }

    }

    private void setNormal(View v) {
        if (this.staleRef != null) {
            this.staleRef.clear();
        }
        this.stateIndex = 0;
        if (v != null) {
            v.invalidate();
        }

    }

    public boolean containsPoint(int x, int y) {
        Rect rect = getHitRect();
        // Rect.intersect with a zero-size rect at the point is true only when the point lies
        // strictly inside, so points on an edge miss. A null rect also misses.
        return rect != null && rect.intersect(x, y, x, y);
    }

    public abstract void onAction(View v);

    protected int getPaddingRight() {
        Resources res = this.appContext.getResources();
        return res.getDimensionPixelSize(R.dimen.timeline_small_card_padding_right);
    }

    /**
     * Resets the highlight before running the subclass action.
     */
    public void onTouchUp(View v) {
        this.setNormal(v);
        this.onAction(v);
    }

    public Rect getHitRect() {
        Rect rect;
        // Returns null unless layout produced a positive width and height.
        if (this.width > 0 && this.height > 0) {
            rect = new Rect();
            rect.left = this.left;
            rect.top = this.top;
            rect.right = rect.left + this.width;
            rect.bottom = rect.top + this.height;
        } else {
            rect = null;
        }

        return rect;
    }

    public void onTouchDown(View v) {
        this.setHighlighted(v);
    }

    public void onTouchCancel(View v) {
        this.setNormal(v);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Centre the card vertically within the line.
        int cardTop = top + (bottom - top - this.height) / 2;
        this.left = (int) x + this.getExtraWidth();
        // The stored hit-test top is the drawn card top minus the paint's descent, so it differs
        // from cardTop.
        this.top = cardTop - paint.getFontMetricsInt().descent;
        canvas.translate((float) this.left, (float) cardTop);
        this.drawContent(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Reports the card's full height as ascent with zero descent, so the line is made tall
            // enough for the card above the baseline.
            fm.ascent = -this.height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        // Reserves the card width plus any extra left offset and the right padding resource.
        return this.width + getExtraWidth() + getPaddingRight();
    }

    /**
     * The base class adds no offset. An override moves the card right in draw and widens getSize
     * by the same amount.
     */
    protected int getExtraWidth() {
        return 0;
    }

}
