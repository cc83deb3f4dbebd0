/*
 * Provides a generic ListView adapter over a list of T that does the view-recycling work once, so
 * subclasses only supply a ViewHolder. getView inflates resourceID for a new row, calls
 * createViewHolder then onCreateViewHolder to find the controls, stores the holder as the view's
 * tag, and calls onBindViewHolder with the position on every call, new or reused.
 */
package com.obvetro.client.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvetro.client.activity.base.ActivityBase;

import java.util.List;

public abstract class ListViewAdapterBase<T>extends BaseAdapter {

    protected ActivityBase activityBase;
    protected List<T> models;
    protected int resourceID;


    public ListViewAdapterBase(ActivityBase activityBase, List<T> models, int resourceID) {
        this.models = models;
        this.activityBase = activityBase;
        this.resourceID = resourceID;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            //创建一个convertView
            convertView = activityBase.getLayoutInflater().inflate(resourceID, null);
            // A fresh holder per new row view; the adapter does not keep it, only the view's tag
            // does.
            viewHolder = createViewHolder();
            viewHolder.onCreateViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            //复用viewholder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.onBindViewHolder(position);
        return convertView;
    }

    /**
     * 创建viewholder
     */
    protected abstract ViewHolder createViewHolder();

    public abstract static class ViewHolder{

        /**
         * 创建convertView后初始化控件
         */
        protected abstract void onCreateViewHolder(View convertView);
        /**
         * Runs on each getView, so it must set all row state, since the view may have shown
         * another item.
         */
        protected abstract void onBindViewHolder(final int position);

    }
}
