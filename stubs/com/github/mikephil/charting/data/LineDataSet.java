// Stand-in for MPAndroidChart: a line series (line, point circles, optional fill under it).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode {
        LINEAR, HORIZONTAL_BEZIER
    }

    public float lineWidthDp = 1f;
    public boolean drawCircles = true;
    public int circleColor;
    public Mode mode = Mode.LINEAR;
    public boolean drawFilled;
    public Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        circleColor = color(0);
    }

    public void setLineWidth(float widthDp) {
        lineWidthDp = widthDp;
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }
}
