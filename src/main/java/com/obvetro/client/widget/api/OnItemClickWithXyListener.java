package com.obvetro.client.widget.api;

import android.view.View;

/**
 * 点击事件监听
 */
public interface OnItemClickWithXyListener {

    /**
     * item点击
     *
     * @param view
     * @param x
     * @param y
     * @param position
     */
    void onItemClick(View view, float x, float y, int position);
}
