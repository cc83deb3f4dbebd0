/*
 * Drag lifecycle callbacks: one when a drag starts at a position, one when it ends, saying whether
 * item order changed.
 */
package com.obvetro.client.widget.api;

/**
 * 拖拽状态监听
 */

public interface OnDragListener {

    void onStartDrag(int position);

    void onEndDrag(int position, boolean sequenceChange);

}
