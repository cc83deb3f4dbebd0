/*
 * Callback that tells the listener which list position had its item deleted.
 */
package com.obvetro.client.widget.api;

public interface OnItemDeleteListener {
	public void onItemDelete(int position);
}
