// Stand-in for MPAndroidChart: a line chart (straight or smoothed line, point circles, fill drawable under the line).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (DataSet<?> dataSet : data.sets) {
            LineDataSet set = (LineDataSet) dataSet;
            List<Entry> entries = set.entries;
            if (entries.isEmpty()) continue;
            Path line = new Path();
            line.moveTo(px(entries.get(0).getX()), py(entries.get(0).getY()));
            for (int i = 1; i < entries.size(); i++) {
                float x0 = px(entries.get(i - 1).getX()), y0 = py(entries.get(i - 1).getY());
                float x1 = px(entries.get(i).getX()), y1 = py(entries.get(i).getY());
                if (set.mode == LineDataSet.Mode.HORIZONTAL_BEZIER) line.cubicTo((x0 + x1) / 2, y0, (x0 + x1) / 2, y1, x1, y1);
                else line.lineTo(x1, y1);
            }
            if (set.drawFilled && set.fillDrawable != null) {
                Path fill = new Path(line);
                fill.lineTo(px(entries.get(entries.size() - 1).getX()), content.bottom);
                fill.lineTo(px(entries.get(0).getX()), content.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                set.fillDrawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                set.fillDrawable.draw(canvas);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.lineWidthDp));
            paint.setColor(set.color(0));
            canvas.drawPath(line, paint);
            paint.setStrokeWidth(dp(1));
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (set.drawCircles) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.circleColor);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), dp(3), paint);
                }
                drawValue(canvas, set, i, e.getY(), px(e.getX()), py(e.getY()));
            }
        }
    }
}
