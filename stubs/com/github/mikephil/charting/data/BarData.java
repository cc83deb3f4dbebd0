// Stand-in for MPAndroidChart: bar series and the bar width (in x units).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData {
    public float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        for (IBarDataSet set : dataSets) sets.add((DataSet<?>) set);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
