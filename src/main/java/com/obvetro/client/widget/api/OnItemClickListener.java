package com.obvetro.client.widget.api;

import android.view.View;

/**
 * 点击事件监听
 */
public interface OnItemClickListener {

    /**
     * item点击
     *
     * @param view
     * @param position
     */
    void onItemClick(View view, int position);
}
