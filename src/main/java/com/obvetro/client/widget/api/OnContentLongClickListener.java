/*
 * Reports a long press on content, with the pressed view and its list position.
 */
package com.obvetro.client.widget.api;

import android.view.View;

/**
 * 内容的长按事件
 */
public interface OnContentLongClickListener {
    void onContentLongClick(View v, int position);
}
