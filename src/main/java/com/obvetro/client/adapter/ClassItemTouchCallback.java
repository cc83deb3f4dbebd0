package com.obvetro.client.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback;

public class ClassItemTouchCallback extends ItemDragHelperCallback {

    public ClassItemTouchCallback(ClassManageAdapter2 adapter, RecyclerView.ViewHolder holder) {
    }
}
