package com.obvetro.client.activity.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class ArticleFragmentUtilNativeAdLifecycleObserver implements LifecycleObserver {
    final ArticleFragmentUtilNativeAdListener nativeAdListener;
    final TTNativeExpressAd ad;

    ArticleFragmentUtilNativeAdLifecycleObserver(ArticleFragmentUtilNativeAdListener outer, TTNativeExpressAd ad) {
        this.nativeAdListener = outer;
        this.ad = ad;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        this.ad.destroy();
    }
}
