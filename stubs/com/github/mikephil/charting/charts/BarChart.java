// Stand-in for MPAndroidChart: a bar chart (one colour per bar, value label on top).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean draw) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.barWidth / 2;
        for (DataSet<?> set : data.sets) {
            for (int i = 0; i < set.entries.size(); i++) {
                Entry e = set.entries.get(i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.color(i));
                canvas.drawRect(px(e.getX() - half), py(e.getY()), px(e.getX() + half), py(Math.max(0, yMin)), paint);
                drawValue(canvas, set, i, e.getY(), px(e.getX()), py(e.getY()));
            }
        }
    }
}
