/*
 * Ties a loaded express ad to a lifecycle, so the ad is destroyed when that lifecycle reaches
 * ON_DESTROY.
 */
package com.obvetro.client.adapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class AdLifecycleObserver implements LifecycleObserver {
    final NativeAdLoadListener listener;
    final TTNativeExpressAd ad;

    AdLifecycleObserver(final NativeAdLoadListener listener, final TTNativeExpressAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    /**
     * Runs when the observed lifecycle is destroyed and releases the ad held by this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ad.destroy();
    }
}
