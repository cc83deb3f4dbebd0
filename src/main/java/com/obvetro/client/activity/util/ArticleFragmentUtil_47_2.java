package com.obvetro.client.activity.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class ArticleFragmentUtil_47_2 implements LifecycleObserver {
    final ArticleFragmentUtil_47 this$1;
    final TTNativeExpressAd ad;

    ArticleFragmentUtil_47_2(ArticleFragmentUtil_47 outer, TTNativeExpressAd ad) {
        this.this$1 = outer;
        this.ad = ad;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        this.ad.destroy();
    }
}
