package com.obvetro.client.photoselector.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorAdapter extends BaseAdapter {
    private static final int COLUMNS = 4;
    private final PhotoSelectorActivity context;
    private final PhotoItem.onPhotoItemCheckedListener checkedListener;
    private final PhotoItem.onItemClickListener itemClickListener;
    private final int itemSize;
    private List<PhotoModel> photos;

    public PhotoSelectorAdapter(PhotoSelectorActivity context, List<PhotoModel> photos, List<PhotoModel> selected, int screenWidth,
                                PhotoItem.onPhotoItemCheckedListener checkedListener, PhotoItem.onItemClickListener itemClickListener) {
        this.context = context;
        this.photos = photos;
        this.checkedListener = checkedListener;
        this.itemClickListener = itemClickListener;
        itemSize = (screenWidth - DensityUtil.dip2px(context, 2) * (COLUMNS - 1)) / COLUMNS;
    }

    public void update(List<PhotoModel> photos) {
        this.photos = photos == null ? new ArrayList<PhotoModel>() : photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItem item = convertView instanceof PhotoItem ? (PhotoItem) convertView : new PhotoItem(context, checkedListener);
        // A reused cell keeps its params: the grid marks the cell it measured (forceAdd) to be added, not
        // just re-attached, when laid out; new params would leave it off the window, its taps lost.
        if (item != convertView) item.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        item.setModel(getItem(position));
        item.setOnClickListener(itemClickListener, position);
        return item;
    }
}
