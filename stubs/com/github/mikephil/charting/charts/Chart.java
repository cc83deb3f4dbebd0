// Stand-in for MPAndroidChart: a chart view with axes, dashed grid, axis labels and value labels; subclasses draw the series. animateX reveals it from left to right.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class Chart<D extends ChartData> extends View {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    protected D data;
    protected float phaseX = 1f;
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;
    private Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void setDrawBorders(boolean draw) {
    }

    public void setDrawGridBackground(boolean draw) {
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    protected float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    protected float px(float x) {
        return content.left + (x - xMin) / Math.max(1e-6f, xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / Math.max(1e-6f, yMax - yMin) * content.height();
    }

    private void computeRange() {
        float dxMin = Float.MAX_VALUE, dxMax = -Float.MAX_VALUE, dyMax = -Float.MAX_VALUE, dyMin = Float.MAX_VALUE;
        for (DataSet<?> set : data.sets) {
            for (Entry e : set.entries) {
                dxMin = Math.min(dxMin, e.getX());
                dxMax = Math.max(dxMax, e.getX());
                dyMin = Math.min(dyMin, e.getY());
                dyMax = Math.max(dyMax, e.getY());
            }
        }
        xMin = xAxis.min != null ? xAxis.min : dxMin;
        xMax = xAxis.max != null ? xAxis.max : dxMax;
        yMin = axisLeft.min != null ? axisLeft.min : Math.min(0, dyMin);
        yMax = axisLeft.max != null ? axisLeft.max : dyMax;
        if (yMax <= yMin) yMax = yMin + 1;
        if (xMax <= xMin) xMax = xMin + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean empty = true;
        if (data != null) for (DataSet<?> set : data.sets) empty &= set.entries.isEmpty();
        if (empty) {
            paint.setColor(0xff999999);
            paint.setTextSize(sp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRange();
        float left = axisLeft.enabled ? sp(axisLeft.textSizeSp) * 3 : dp(8);
        float bottom = xAxis.enabled ? sp(xAxis.textSizeSp) * 2 : 0;
        content.set(getPaddingLeft() + left, getPaddingTop() + dp(16), getWidth() - getPaddingRight() - dp(12), getHeight() - getPaddingBottom() - bottom - dp(2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.enabled) {
            float step = xAxis.granularity > 0 ? xAxis.granularity : 1;
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax + 1e-4f; x += step) {
                gridLine(canvas, xAxis, px(x), content.top, px(x), content.bottom);
                text(canvas, xAxis, xAxis.label(x), px(x), content.bottom + sp(xAxis.textSizeSp) * 1.5f);
            }
            if (xAxis.drawAxisLine) axisLine(canvas, xAxis, content.left, content.bottom, content.right, content.bottom);
        }
        if (axisLeft.enabled) {
            int count = Math.max(2, axisLeft.labelCount);
            for (int i = 0; i < count; i++) {
                float y = yMin + (yMax - yMin) * i / (count - 1);
                gridLine(canvas, axisLeft, content.left, py(y), content.right, py(y));
                paint.setTextAlign(Paint.Align.RIGHT);
                text(canvas, axisLeft, axisLeft.label(y), content.left - dp(4), py(y) + sp(axisLeft.textSizeSp) / 3);
                paint.setTextAlign(Paint.Align.CENTER);
            }
            if (axisLeft.drawAxisLine) axisLine(canvas, axisLeft, content.left, content.top, content.left, content.bottom);
        }
        canvas.save();
        canvas.clipRect(0, 0, content.left + (getWidth() - content.left) * phaseX, getHeight());
        drawData(canvas);
        canvas.restore();
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        if (!axis.drawGridLines) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.gridColor);
        paint.setPathEffect(axis.gridDash);
        canvas.drawLine(x0, y0, x1, y1, paint);
        paint.setPathEffect(null);
    }

    private void axisLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.axisLineColor);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private void text(Canvas canvas, AxisBase axis, String text, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.textColor);
        paint.setTextSize(sp(axis.textSizeSp));
        canvas.drawText(text, x, y, paint);
    }

    protected void drawValue(Canvas canvas, DataSet<?> set, int index, float value, float x, float y) {
        if (!data.drawValues) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(set.valueTextColor(index));
        paint.setTextSize(sp(set.valueTextSizeSp));
        canvas.drawText(set.label(value), x, y - dp(5), paint);
    }

    protected abstract void drawData(Canvas canvas);
}
