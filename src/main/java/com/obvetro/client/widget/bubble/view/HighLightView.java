/*
 * Full-screen overlay that paints a translucent mask with a rounded hole at each entry of the
 * position list, and adds one inflated tip view per entry, placed by margins and gravity. The list
 * is shared with the HighLight object: buildMask asks it to update before reading each rectF, and
 * tip child i always pairs with list entry i. When layout changes, the mask is rebuilt and the tip
 * params refreshed. Every global layout pass while attached also triggers an update on HighLight.
 */
package com.obvetro.client.widget.bubble.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.bubble.HighLight;

import java.util.List;

/**
 * 镂空层
 */
public class HighLightView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Blur radius in pixels for BlurMaskFilter; SOLID keeps each hole's shape solid and adds a
     * soft band outside its edge.
     */
    private static final int DEFAULT_WIDTH_BLUR = 15;//阴影宽度
    /**
     * Same radius on both axes of every hole's corners.
     */
    private static final int DEFAULT_RADIUS = 6;//圆角radius
    private HighLight mHighLight;
    private Paint mPaint;//透明遮罩背景画笔
    private LayoutInflater mInflater;

    private Bitmap mMaskBitmap;//透明遮罩背景bitmap

    /**
     * DST_OUT keeps the destination only where the source is absent, so each drawn rect erases the
     * mask.
     */
    private static final PorterDuffXfermode MODE_DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private static final PorterDuffXfermode MODE_SRC_IN = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private boolean isBlur = true;
    private int maskColor = 0xCC000000;

    /**
     * Same list the caller passed in; each entry's contentView is written here, and entry order
     * must match child order.
     */
    private List<HighLight.ViewPosInfo> mViewRects;//保存所有镂空View的信息

    public HighLightView(Context context, HighLight highLight, int maskColor,
                         boolean isBlur, List<HighLight.ViewPosInfo> viewRects) {
        super(context);
        mHighLight = highLight;
        mInflater = LayoutInflater.from(context);
        mViewRects = viewRects;
        this.maskColor = maskColor;
        this.isBlur = isBlur;
        // FrameLayout skips onDraw by default; without this the mask bitmap would never be
        // painted.
        setWillNotDraw(false);
        // Runs after the fields are set because init reads isBlur and mViewRects.
        init();
    }

    private void init() {

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        // Blur is fixed at construction; changing isBlur later does not touch the paint.
        if (isBlur)
            mPaint.setMaskFilter(new BlurMaskFilter(DEFAULT_WIDTH_BLUR, BlurMaskFilter.Blur.SOLID));
        mPaint.setStyle(Paint.Style.FILL);
        addViewForTip();
    }

    /**
     * Rebuilds every tip from scratch: inflating with this as parent but not attached gives
     * FrameLayout params from the XML. The created view is stored back into its entry.
     */
    public void addViewForTip() {
        removeAllViews();
        for (HighLight.ViewPosInfo viewPosInfo : mViewRects) {
            View tipView = mInflater.inflate(viewPosInfo.layoutId, this, false);
            viewPosInfo.contentView = tipView;
            LayoutParams layoutParams = buildTipLayoutParams(tipView, viewPosInfo);
            // A null result means the XML margins already match, so the inflated params are used
            // as they are.
            if (layoutParams == null)
                layoutParams = (LayoutParams) tipView.getLayoutParams();
            layoutParams.leftMargin = (int) viewPosInfo.marginInfo.leftMargin;
            layoutParams.topMargin = (int) viewPosInfo.marginInfo.topMargin;
            layoutParams.rightMargin = (int) viewPosInfo.marginInfo.rightMargin;
            layoutParams.bottomMargin = (int) viewPosInfo.marginInfo.bottomMargin;
            // Example: rightMargin 20 and bottomMargin 0 give RIGHT|TOP, so the tip sits 20 px
            // from the right edge and topMargin from the top. Under RIGHT gravity, FrameLayout
            // ignores leftMargin.
            if (layoutParams.rightMargin != 0) {
                layoutParams.gravity = Gravity.RIGHT;
            } else {
                layoutParams.gravity = Gravity.LEFT;
            }
            if (layoutParams.bottomMargin != 0) {
                layoutParams.gravity |= Gravity.BOTTOM;
            } else {
                layoutParams.gravity |= Gravity.TOP;
            }
            addView(tipView, layoutParams);
        }
    }

    /**
     * Measured width and height must both be positive, or createBitmap throws. A new bitmap
     * replaces the field on each call.
     */
    private void buildMask() {
        mMaskBitmap = Bitmap.createBitmap(
                getMeasuredWidth(),
                getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mMaskBitmap);
        canvas.drawColor(maskColor);
        // With DST_OUT, each rect clears the mask color where it is drawn.
        mPaint.setXfermode(MODE_DST_OUT);
        // Runs before the loop reads each rectF, so the holes use whatever values HighLight holds
        // after the update.
        mHighLight.updateInfo();
        for (HighLight.ViewPosInfo viewPosInfo : mViewRects) {
            // With blur on, the SOLID filter adds a soft edge of DEFAULT_WIDTH_BLUR around each
            // hole.
            canvas.drawRoundRect(viewPosInfo.rectF, DEFAULT_RADIUS, DEFAULT_RADIUS, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is ignored: the view always takes the spec size, which may be 0 under
        // UNSPECIFIED.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change in size or position rebuilds the mask and tip params. Setting new params
        // on a child requests another layout pass.
        if (changed) {
            buildMask();
            updateTipPos();
        }

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            MLog.i("HighLight","onAttachedToWindow");
            // Registered on attach and removed on detach, so updates only run while the view is in
            // a window.
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            MLog.i("HighLight","onDetachedFromWindow");
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on addViewForTip having added exactly one child per entry in the same order. Any
     * extra child would make get(i) go out of range.
     */
    private void updateTipPos() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams tipLayoutParams = buildTipLayoutParams(child, mViewRects.get(i));
            if (tipLayoutParams != null) {
                child.setLayoutParams(tipLayoutParams);
            }
        }
    }

    /**
     * Edits the child's existing params in place and returns them. It returns null when nothing
     * changed, which lets updateTipPos skip setLayoutParams and an extra layout. Float margins are
     * truncated, so 12.7 becomes 12.
     */
    private LayoutParams buildTipLayoutParams(View tipView, HighLight.ViewPosInfo viewPosInfo) {
        LayoutParams tipViewLayoutParams = (LayoutParams) tipView.getLayoutParams();
        if (tipViewLayoutParams.leftMargin == (int) viewPosInfo.marginInfo.leftMargin &&
                tipViewLayoutParams.topMargin == (int) viewPosInfo.marginInfo.topMargin &&
                tipViewLayoutParams.rightMargin == (int) viewPosInfo.marginInfo.rightMargin &&
                tipViewLayoutParams.bottomMargin == (int) viewPosInfo.marginInfo.bottomMargin) {
            return null;
        }
        tipViewLayoutParams.leftMargin = (int) viewPosInfo.marginInfo.leftMargin;
        tipViewLayoutParams.topMargin = (int) viewPosInfo.marginInfo.topMargin;
        tipViewLayoutParams.rightMargin = (int) viewPosInfo.marginInfo.rightMargin;
        tipViewLayoutParams.bottomMargin = (int) viewPosInfo.marginInfo.bottomMargin;
        if (tipViewLayoutParams.rightMargin != 0) {
            tipViewLayoutParams.gravity = Gravity.RIGHT;
        } else {
            tipViewLayoutParams.gravity = Gravity.LEFT;
        }
        if (tipViewLayoutParams.bottomMargin != 0) {
            tipViewLayoutParams.gravity |= Gravity.BOTTOM;
        } else {
            tipViewLayoutParams.gravity |= Gravity.TOP;
        }
        return tipViewLayoutParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The mask is drawn first, and children are drawn afterwards in dispatchDraw, so tips
            // appear above it. If the bitmap is still null before the first layout, the exception
            // is caught and printed.
            canvas.drawBitmap(mMaskBitmap, 0, 0, null);
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalLayout() {
        try {
            MLog.i("HighLight","onGlobalLayout");
            // The mask is not rebuilt here; that only happens in onLayout when the layout changed.
            mHighLight.updateInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
