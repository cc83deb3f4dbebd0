/*
 * Base for RecyclerView holders, where each subclass binds its own views using only an Int item
 * position.
 */
package com.obvetro.client.widget.api

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * bindViewHolder
     */
    abstract fun onBindViewHolder(position: Int)

}
