/*
 * Callback interface with a single no-argument, no-result method, onInited.
 */
package com.obvetro.client.model;

public interface OnInited {
    void onInited();
}
