package com.obvetro.client.activity.util;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.CloseAdDialog;

import java.util.List;

class ArticleFragmentUtilNativeAdListener implements TTAdNative.NativeExpressAdListener {
    final ArticleFragmentUtil this$0;

    ArticleFragmentUtilNativeAdListener(ArticleFragmentUtil outer) {
        this.this$0 = outer;
    }

    public void onError(int code, String message) {
        MLog.i("checkShowAd2", "loadNativeExpressAd加载广告失败：code=" + code + ",message=" + message);
    }

    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
        MLog.i("checkShowAd2", "加载广告成功：ads=" + ads);
        if (ads.isEmpty()) return;
        this.this$0.article.activityBase.runOnUiThread(() -> {
            TTNativeExpressAd ad = ads.get(0);
            CloseAdDialog closeAdDialog = new CloseAdDialog(this.this$0.article.activityBase);
            closeAdDialog.setOnCloseAdClickListener(v -> this.this$0.cvAdContainer2.setVisibility(View.GONE));
            ad.setDislikeDialog(closeAdDialog);
            ad.setExpressInteractionListener(new ArticleFragmentUtilNativeAdInteractionListener(this));
            View adView = ad.getExpressAdView();
            if (adView != null && adView.getParent() == null) {
                this.this$0.cvAdContainer2.removeAllViews();
                this.this$0.cvAdContainer2.addView(adView);
                this.this$0.cvAdContainer2.setVisibility(View.VISIBLE);
                MLog.i("TTAD", "TTNativeExpressAd:" + ad.getMediaExtraInfo());
                ad.render();
                this.this$0.article.activityBase.getLifecycle().addObserver(new ArticleFragmentUtilNativeAdLifecycleObserver(this, ad));
            }
        });
    }
}
