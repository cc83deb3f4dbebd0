/*
 * Ad callback that delivers an untyped response on success, or signals a load error.
 */
package com.obvetro.client.widget.api;

/**
 * 广告回调
 */
public interface OnAdCallback {
    void onAdCallback(Object response);

    void onLoadError();
}
