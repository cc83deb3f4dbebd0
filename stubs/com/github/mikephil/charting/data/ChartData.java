// Stand-in for MPAndroidChart: the series a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData {
    public final List<DataSet<?>> sets = new ArrayList<>();
    public boolean drawValues = true;

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public void setValueTextSize(float sizeSp) {
        for (DataSet<?> set : sets) set.setValueTextSize(sizeSp);
    }
}
