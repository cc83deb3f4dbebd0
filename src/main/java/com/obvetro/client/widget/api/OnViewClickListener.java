/*
 * Click callback that reports only the position that was clicked.
 */
package com.obvetro.client.widget.api;

public interface OnViewClickListener {
    void OnViewClick(int position);
}
