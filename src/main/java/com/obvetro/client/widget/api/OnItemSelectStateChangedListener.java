package com.obvetro.client.widget.api;

/**
 * @description: Item选择状态改变监听
 */
public interface OnItemSelectStateChangedListener {


    /**
     * Item选择状态改变
     *
     */
    void onItemSelectStateChanged();


}
