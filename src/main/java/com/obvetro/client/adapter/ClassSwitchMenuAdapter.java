/*
 * Backs a list of switchable classes, drawing each SwitchClassItemModel as a single text row. The
 * row's selected state, colors, background and text size come from the model and from the
 * activity's night-mode flag. Views are recycled through a ViewHolder stored as the row's tag, and
 * getItemId returns the position itself. The adapter keeps the caller's list rather than its own,
 * so later changes to that list show once the list view is told to refresh.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.SwitchClassItemModel;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;

public class ClassSwitchMenuAdapter extends BaseAdapter {

    /**
     * The caller's list itself; getCount, getItem and getView read it on every call.
     */
    ArrayList<SwitchClassItemModel> listItem;

    ActivityBase activity;

    public ClassSwitchMenuAdapter(ArrayList<SwitchClassItemModel> listItem, ActivityBase activity) {
        this.listItem = listItem;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwitchClassItemModel model = listItem.get(position);
        try {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as its tag, so inflation and the view
            // lookup happen only for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_switch_class, null);
                viewHolder = new ViewHolder();
                viewHolder.tvContent = convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Text color is set in two passes: first the day or night base color, then an override
            // by subscription state, so the later setTextColor calls win.
            viewHolder.tvContent.setSelected(model.isSelected());
            if (activity.IsNightMode.equals("1")) {
                viewHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.text_tit_night));
                viewHolder.tvContent.setBackgroundResource(R.drawable.selector_switch_class_1);
            } else {
                viewHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.text_tit));
                viewHolder.tvContent.setBackgroundResource(R.drawable.selector_switch_class);
            }

            // Subscribed and selected rows turn white, and subscribed but unselected rows keep the
            // base color. Unsubscribed rows get a muted color whether selected or not.
            if (model.isSubscribe()) {
                if (model.isSelected()) {
                    viewHolder.tvContent.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                if (activity.IsNightMode.equals("1")) {
                    viewHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.text_other_night));
                } else {
                    viewHolder.tvContent.setTextColor(Color.parseColor("#8b919b"));
                }
            }
            int stringSize = StringUtil.getStringSize(model.getClassName());
            int textSize;
            // Longer names get smaller text. A size below 8 gives 17sp, exactly 8 gives 16sp, and
            // anything above gives 15sp.
            if (stringSize < 8) {
                textSize = 17;
            } else if (stringSize == 8) {
                textSize = 16;
            } else {
                textSize = 15;
            }
            viewHolder.tvContent.setTextSize(textSize);
            viewHolder.tvContent.setText(model.getClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvContent;
    }
}
