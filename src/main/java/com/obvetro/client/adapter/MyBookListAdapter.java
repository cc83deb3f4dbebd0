/*
 * Shows the user's e-books in a list: each row binds the MyEBookModel at its position to a cover
 * image, name, author and introduction, and colours the row by the activity's night-mode value.
 * getView inflates a row only when no recycled view is given, stores a ViewHolder in its tag, and
 * rebinds that holder on every call.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MyEBookModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的书
 */
public class MyBookListAdapter extends BaseAdapter {

    private ActivityBase activityBase;

    /**
     * Read directly by getCount, getItem and onBindViewHolder, so changes to this list show only
     * after the adapter is told to refresh.
     */
    private List<MyEBookModel> models;

    public MyBookListAdapter(ActivityBase activityBase, List<MyEBookModel> models) {
        this.activityBase = activityBase;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_book_my, null);
            viewHolder = new ViewHolder();
            // onCreateViewHolder must run before the first onBindViewHolder, because binding
            // writes into the views it looks up.
            viewHolder.onCreateViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.onBindViewHolder(position);
        return convertView;
    }


    private class ViewHolder {
        private LinearLayout llContent;
        private ImageView ivCover;
        private TextView tvBookName;
        private TextView tvAuthor;
        private TextView tvDesc;


        private void onCreateViewHolder(View view) {
            llContent = (LinearLayout) view.findViewById(R.id.ll_content);
            ivCover = (ImageView) view.findViewById(R.id.iv_cover);
            tvBookName = (TextView) view.findViewById(R.id.tv_book_name);
            tvAuthor = (TextView) view.findViewById(R.id.tv_author);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        }


        public void onBindViewHolder(int position) {
            MyEBookModel ebookModel = models.get(position);
            tvBookName.setText(ebookModel.getProductName());
            tvAuthor.setText(ebookModel.getProductAuthor());
            // The cover is requested on every bind with ImageLoader's default display options.
            ImageLoader.getInstance().displayImage(ebookModel.getProductPhoto(), ivCover);
            tvDesc.setText(ebookModel.getAppIntroduction());


            // Only the value "0" gives the day colours; any other value takes the night branch.
            // Both branches set the three text colours and the background, so a recycled row takes
            // on the current mode.
            if (activityBase.IsNightMode.equals("0")) {
                tvBookName.setTextColor(0xff212732);
                tvAuthor.setTextColor(0xff494f5a);
                tvDesc.setTextColor(0xff8b919b);

                llContent.setBackgroundResource(R.drawable.selector_item_bg);
            } else {

                tvBookName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvAuthor.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvDesc.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                llContent.setBackgroundResource(R.drawable.selector_item_bg_1);
            }

        }

    }


}
