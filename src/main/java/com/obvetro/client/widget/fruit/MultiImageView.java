package com.obvetro.client.widget.fruit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.util.DensityUtil;

import java.util.List;

public class MultiImageView extends LinearLayout {
    private static final int COLUMNS = 3;
    private List<ImgContent> list;
    private OnItemClickListener onItemClickListener;
    private CommentListView.OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(CommentListView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setList(List<ImgContent> list) {
        this.list = list;
        post(this::build);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::build);
    }

    private void build() {
        removeAllViews();
        if (list == null || list.isEmpty() || getWidth() == 0) return;
        int gap = DensityUtil.dip2px(getContext(), 4);
        int size = list.size() == 1 ? getWidth() * 2 / 3 : (getWidth() - gap * (COLUMNS - 1)) / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = i % COLUMNS == 0 ? 0 : gap;
            final int position = i;
            imageView.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
            });
            imageView.setOnLongClickListener(v -> {
                if (onItemLongClickListener != null) onItemLongClickListener.onItemLongClick(position);
                return true;
            });
            row.addView(imageView, params);
            ImageLoader.getInstance().displayImage(list.get(i).getImgpath(), imageView);
        }
    }
}
