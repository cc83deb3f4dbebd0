package com.obvetro.client.activity.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder that routes view setup and binding through two abstract hooks.
 */
public abstract class RecyclerViewHolderBase extends RecyclerView.ViewHolder {
    /**
     * 相当于onCreateViewHolder方法
     * @param view holder的自己的根布局
     */
    public RecyclerViewHolderBase(View view){
        super(view);
        // This runs inside the superclass constructor, before the subclass's field initializers,
        // which would overwrite fields set here.
        onCreateViewHolder(view);
    }

    /**
     * holder创建时调用
     * @param view holder的根布局
     */
    public abstract void onCreateViewHolder(View view);

    /**
     * 相当于onBindViewHolder方法
     * @param position adapter中的位置
     */
    public abstract void onBindViewHolder(int position);
}
