/*
 * Binds a list of TagContent items to tag-label TextViews inflated from item_label, one per row,
 * and passes a tapped tag to addTag on the hosting activity when it is a CirclesCreate or
 * CircleTagActivity. Each row's TextView is cached as the view's tag, so a recycled row skips
 * findViewById. Background and text color follow the activity's IsNightMode string, where "0"
 * selects the light style.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CircleTagActivity;
import com.obvetro.client.activity.CirclesCreate;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.TagContent;

import java.util.List;

public class TagListAdapter extends BaseAdapter {
    List<TagContent> listItem ;         //数据源
    ActivityBase activityBase;		//上下文
    public TagListAdapter(List<TagContent> listItemIn, ActivityBase activityBaseIn) {
        this.listItem = listItemIn;
        this.activityBase = activityBaseIn;
    }
    @Override
    public int getCount() {
        return listItem.size();                          //返回数据的长度
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are tied to order in the list, not to the tag
        // itself.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String isNight = activityBase.IsNightMode;
        final TextView textView ;
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_label, null);           //加载最先给出的布局
            textView = (TextView) convertView.findViewById(R.id.name);             //初始化控件
            convertView.setTag(textView);                    //设置view的一个tag对象，用于重用view
        } else {
            textView = (TextView) convertView.getTag();                //重用view中已经绑定了控件，直接拿过来重用
        }
        textView.setText(listItem.get(position).getTag());
        // A new listener is set on every bind so a recycled TextView passes along the item at its
        // current position, not the one it first showed.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other host activity gets no callback, so the tap does nothing there.
                if (activityBase instanceof CirclesCreate) {
                    ((CirclesCreate) activityBase).addTag(listItem.get(position));
                } else if (activityBase instanceof CircleTagActivity) {
                    ((CircleTagActivity) activityBase).addTag(listItem.get(position));
                }
            }
        });
        // Both branches set background and text color, so a recycled view never keeps the other
        // mode's style.
        if (isNight.equals("0")) {
            textView.setBackgroundResource(R.drawable.selector_label);
            textView.setTextColor(Color.WHITE);
        }else{
            textView.setBackgroundResource(R.drawable.selector_label_1);
            textView.setTextColor(Color.parseColor("#bbc7c0"));
        }
        return convertView;
    }
}
