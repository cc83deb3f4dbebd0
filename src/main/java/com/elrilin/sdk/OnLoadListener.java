/*
 * Receives a load outcome: a failure code with reason, or the loaded value.
 */
package com.elrilin.sdk;

public interface OnLoadListener<T> {
    void onLoadFailed(int code, String reason);

    void onLoaded(T t);
}
