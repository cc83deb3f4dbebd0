/*
 * Receives the result of one express-ad request and passes it to an OnAdCallback. SDK errors and
 * empty results are reported as onLoadError. Otherwise the first ad is handed over on the adapter
 * activity's UI thread and tied to that activity's lifecycle for destruction.
 */
package com.obvetro.client.adapter;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.api.OnAdCallback;

import java.util.List;

class NativeAdLoadListener implements TTAdNative.NativeExpressAdListener {
    final SearchArtAdapter searchArtAdapter;
    final OnAdCallback onAdCallback;

    NativeAdLoadListener(final SearchArtAdapter searchArtAdapter, final OnAdCallback onAdCallback) {
        this.searchArtAdapter = searchArtAdapter;
        this.onAdCallback = onAdCallback;
    }

    @Override
    public void onError(int code, String message) {
        MLog.i("SearchArtAd", "加载广告失败：code=" + code + ",message=" + message);
        onAdCallback.onLoadError();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAdList) {
        MLog.i("SearchArtAd", "加载广告成功：ads=" + ttNativeExpressAdList);
        // An empty list is treated like a failed load, so the callback can collapse the ad row
        // instead of waiting.
        if (ttNativeExpressAdList.isEmpty()) {
            onAdCallback.onLoadError();
            return;
        }
        // The request was started from a pool thread, so the hand-over and observer registration
        // are posted to the UI thread, where the adapter's views live; only the first ad is used
        // because the slot asks for one.
        searchArtAdapter.activityBase.runOnUiThread(() -> {
            TTNativeExpressAd ad = ttNativeExpressAdList.get(0);
            onAdCallback.onAdCallback(ad);

            searchArtAdapter.activityBase.getLifecycle().addObserver(new AdLifecycleObserver(this, ad));
        });
    }
}
