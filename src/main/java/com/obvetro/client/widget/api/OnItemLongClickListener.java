/*
 * Long-press callback that gives the pressed view and its position in the list.
 */
package com.obvetro.client.widget.api;

import android.view.View;

/**
 * 长按事件监听
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
