package com.obvetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetro.client.model.LikeContent;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;

import java.util.List;

public class FruitLikeAdapter extends BaseAdapter {
    private final List<LikeContent> list;
    private final Context context;

    public FruitLikeAdapter(List<LikeContent> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new CircleImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtil.dip2px(context, 36);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        ImageLoader.getInstance().displayImage(list.get(position).getUserphoto(), imageView, ImageUtil.userHeadOptions);
        return imageView;
    }
}
