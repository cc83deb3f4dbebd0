/*
 * RecyclerView item merge callbacks: a query on whether merging is allowed, prepare and cancel
 * notices, and the merge itself, which receives a ViewHolder.
 */
package com.obvetro.client.widget.api;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item合并监听
 */

public interface OnMergeListener {

    void onMerge(RecyclerView.ViewHolder viewHolder);

    boolean canBeMerged();

    void onPrepareMerge();

    void onCancelMerge();

    void onPrepareBeMerge();
}
