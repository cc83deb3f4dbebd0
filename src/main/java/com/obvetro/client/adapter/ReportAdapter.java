package com.obvetro.client.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetro.client.model.ReportContent;
import com.obvetro.client.util.DensityUtil;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private final List<ReportContent> list;
    private final Context context;

    public ReportAdapter(List<ReportContent> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 36)));
        }
        ReportContent item = list.get(position);
        textView.setText(item.getName());
        textView.setTextColor(item.isSelected() ? 0xFFFFFFFF : 0xFF333333);
        textView.setBackgroundColor(item.isSelected() ? 0xFFFF4242 : 0xFFF0F0F0);
        return textView;
    }
}
