/*
 * Single no-argument callback run when something is cancelled.
 */
package com.obvetro.client.widget.api;

public interface OnCancelListener {
    public void onCancel();
}
