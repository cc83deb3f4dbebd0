package com.obvetro.client.activity.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class ArticleFragmentUtilNativeAdLifecycleObserver implements LifecycleObserver {
    final ArticleFragmentUtilNativeAdListener this$1;
    final TTNativeExpressAd ad;

    ArticleFragmentUtilNativeAdLifecycleObserver(ArticleFragmentUtilNativeAdListener outer, TTNativeExpressAd ad) {
        this.this$1 = outer;
        this.ad = ad;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        this.ad.destroy();
    }
}
