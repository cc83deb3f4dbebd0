/*
 * Item click callback that passes the clicked item's model as a plain Object.
 */
package com.obvetro.client.widget.api;

/**
 * 点击事件监听
 *
 */
public interface OnItemModelClickListener {


    void onItemClick(Object model);

}
