/*
 * Callback that passes the RecyclerView ViewHolder a touch drag acts on.
 */
package com.obvetro.client.widget.api;

import androidx.recyclerview.widget.RecyclerView;

public interface OnTouchDragListener {

    void onTouchDrag(RecyclerView.ViewHolder viewHolder);
}
