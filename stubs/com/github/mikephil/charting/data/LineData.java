// Stand-in for MPAndroidChart: line series.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class LineData extends ChartData {
    public LineData(LineDataSet... dataSets) {
        sets.addAll(Arrays.asList(dataSets));
    }
}
