package com.obvetro.client.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.util.DensityUtil;

public class ClassItemDecoration extends RecyclerView.ItemDecoration {

    public ClassItemDecoration(ClassManageAdapter2 adapter) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = DensityUtil.dip2px(view.getContext(), 5);
        outRect.set(space, space, space, space);
    }
}
