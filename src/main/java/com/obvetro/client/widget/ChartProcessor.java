/*
 * Builds two MPAndroidChart charts from plain lists: a static bar chart that highlights the bars
 * before a given level, and a line chart of reading minutes per day with labels relative to today.
 * Both methods are static and share no state. Each sets up the axes, colors and formatters first
 * and calls setData last. The line chart picks its grid and text colors from a night-mode string:
 * "0" gives day colors, any other value gives night colors.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;

import com.obvetro.client.R;
import com.obvetro.client.model.ReadDaysModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartProcessor {

    /**
     * Bar i takes the value at index i. Bars whose index is below level get the warm color pair
     * and the rest are gray, so level 2 with five values highlights bars 0 and 1. The list must
     * not be empty, because Collections.max throws NoSuchElementException on an empty collection.
     */
    public static void processorVipChart(BarChart barChart,int level, List<Integer> originalDataList) {
        final List<Integer> DataList = originalDataList;
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < DataList.size(); i++) {
            entries.add(new BarEntry(i, DataList.get(i)));
        }
        //是否可以拖拽
        barChart.setTouchEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        Description description = barChart.getDescription();
        description.setEnabled(false);
        Legend l = barChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setGranularity(1);
        xAxis.setLabelCount(entries.size());
        // The x range is padded by 0.077 on each side, which is half the 0.154 bar width, so the
        // first and last bars are not clipped. Five entries give a range of -0.077 to 4.077.
        xAxis.setAxisMinimum(-0.077f);
        xAxis.setAxisMaximum((entries.size() - 1)+0.077f);

        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setEnabled(false);
        axisLeft.setLabelCount(entries.size(), false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setAxisMinimum(0);
        // The top of the y axis is the largest value, so the tallest bar fills the full height.
        axisLeft.setAxisMaximum(Collections.max(originalDataList));
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        BarDataSet set = new BarDataSet(entries, "");

        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Values are truncated to whole numbers before being drawn above the bars.
                return String.valueOf((int) value);
            }
        });
        List<Integer> itemColors=new ArrayList<>();
        List<Integer> fontColors=new ArrayList<>();
        // The bar colors and the text colors are built as two lists that match the entries index
        // by index, so each bar and its label share one highlight state.
        for (int i = 0; i < entries.size(); i++) {
            if (i<level){
                itemColors.add(0xfff2cb8e);
                fontColors.add(0xffba822b);
            }else {
                itemColors.add(0xffe5e5e5);
                fontColors.add(0xff8b919b);
            };
        }
        set.setColors(itemColors);
        set.setValueTextColors(fontColors);
        List<IBarDataSet> sets = new ArrayList<>();
        sets.add(set);
        BarData data = new BarData(sets);
        data.setValueTextSize(10);
        data.setBarWidth(0.154f);
        barChart.setData(data);
    }

    /**
     * Point i shows the reading minutes of element i. The x labels treat the last element as
     * today, so the list is expected in day order ending today. IsNightMode must not be null,
     * since equals is called on it.
     */
    public static void processorReadDataChart(Context context,LineChart lineChart, List<ReadDaysModel> readDaysModelList,String IsNightMode) {
        List<Integer> OriginalDataList = new ArrayList<>();
        for (int i = 0; i < readDaysModelList.size(); i++) {
            OriginalDataList.add(readDaysModelList.get(i).getReadingminute());
        }
        final List<Integer> DataList = OriginalDataList;
        final List<ReadDaysModel> vm=readDaysModelList;
        int mAxisLineColor = 0xffe9e9e9;

        if(IsNightMode.equals("0")){
            mAxisLineColor = 0xffe9e9e9;
        }
        else{
            Resources res = context.getResources();
            mAxisLineColor = res.getColor(R.color.bg_gray_45464F);
        }

        lineChart.setDrawBorders(false);
        //是否可以拖拽
        lineChart.setTouchEnabled(false);

        List<Entry> yList1 = new ArrayList<>();
        for (int i = 0; i < DataList.size(); i++) {
            yList1.add(new Entry(i, DataList.get(i)));
        }
        // 设置曲线的显示样式
        LineDataSet dataSet = new LineDataSet(yList1, "");
        dataSet.setColor(Color.parseColor("#ED732D"));//变化线条颜色
        dataSet.setLineWidth(1.8f);
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(Color.parseColor("#ED732D"));//变化点的颜色

        // 模式为贝塞尔曲线(默认折线)
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawFilled(true);
        Drawable drawable;
        // Devices up to API level M load a different drawable through Resources.getDrawable; newer
        // devices use Context.getDrawable.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M)
        {
            drawable=context.getResources().getDrawable(R.drawable.bg_read_data_chart2);
        }
        else
        {
            drawable=context.getDrawable(R.drawable.bg_read_data_chart);
        }
        dataSet.setFillDrawable(drawable);
        if(IsNightMode.equals("0")){
            dataSet.setValueTextColor(context.getResources().getColor(R.color.text_black_212732));//数值颜色
        }else{
            dataSet.setValueTextColor(context.getResources().getColor(R.color.text_gray_A6ABB3));//数值颜色
        }

        dataSet.setValueTextSize(9f); // 设置字体大小

        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // A day with zero minutes gets no value text, so empty days show only the point.
                if (value==0){
                    return "";
                }
                return CommClass.min2hour((int) value);
            }
        });

        // 将原始数据添加到Dataset中
        LineData data = new LineData(dataSet);
        lineChart.setNoDataText("暂无数据");
        //每个点上是否显示数值
        data.setDrawValues(true);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(context.getResources().getColor(R.color.text_gray_8B919B));

        xAxis.setTextSize(10);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //最小间隔(放大缩小时避免重复)
        xAxis.setGranularity(1);
        //X轴的数据点的个数
        xAxis.setLabelCount(DataList.size(), false);
        // 只显示最近7天
        xAxis.setAxisMinimum(Math.max(0, DataList.size()-7));
        //设置第一个和最后一个点击击边界余量
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setAxisMaximum(DataList.size()-1);

        //背景线
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        // The dash and gap lengths are converted from dp to pixels: a 3dp dash, a 2dp gap and
        // phase 0. The y axis uses the same pattern.
        xAxis.enableGridDashedLine(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 2), 0);
        xAxis.setGridColor(mAxisLineColor);
        xAxis.setAxisLineColor(mAxisLineColor);

        // 设置X轴显示文字
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The label counts back from the last index. With 10 points, value 9 gives 0
                // ("今天"), value 7 gives 2 ("前天"), and value 5 gives 4, so it falls to the default
                // case and formats the date of element 5 as MM.dd.
                int days=(int) (DataList.size()-1-value);
                switch(days){
                    case 0:
                        return "今天";
                    case 1:
                        return "昨天";
                    case 2:
                        return "前天";
                    default:
                        return android.text.format.DateFormat.format("MM.dd", vm.get((int) value).getDate()).toString();
                }
            }
        });

        // 设置左边Y轴显示文字
        YAxis axisLeft = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        //左边Y轴背景 单位背景线

        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(true);
        axisLeft.enableGridDashedLine(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 2), 0);
        axisLeft.setGridColor(mAxisLineColor);

        // A granularity of 0.2 with about three labels keeps small ranges from crowding the
        // labels.
        axisLeft.setGranularity(0.2f);
        axisLeft.setLabelCount(3, false);
        // The top of the axis leaves 25% headroom above the largest value, so the value text has
        // room. The bottom sits 3.85% of that top below zero, so points at zero are not cut off. A
        // largest value of 80 gives a range of -3.85 to 100.
        axisLeft.setAxisMinimum((float)(Collections.max(DataList) * 1.25) * -0.0385f);
        axisLeft.setAxisMaximum((float) (Collections.max(DataList) * 1.25));
        // If every value is zero, the computed top is 0, so the axis is widened to 1 to give it a
        // non-zero range.
        if (axisLeft.getAxisMaximum()==0){
            axisLeft.setAxisMaximum(1);
        }

        // Axis labels go through getAxisLabel and show whole numbers. The one-argument
        // getFormattedValue returns an empty string.
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });
        // 不显示图例
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        // 不显示顶部描述
        Description description = new Description();
        description.setEnabled(false);
        // A new disabled Description replaces the chart's own, so no text is drawn in the corner.
        lineChart.setDescription(description);

//        设置数据
        lineChart.setData(data);
        //动画
        lineChart.animateX(300, Easing.Linear);

        // The chart is redrawn with the new data and settings.
        lineChart.invalidate(); // refresh
    }
}
