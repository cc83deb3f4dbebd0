package com.obvetro.client.activity.util;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.CloseAdDialog;

import java.util.List;

class ArticleFragmentUtilNativeAdListener implements TTAdNative.NativeExpressAdListener {
    final ArticleFragmentUtil fragmentUtil;

    ArticleFragmentUtilNativeAdListener(ArticleFragmentUtil outer) {
        this.fragmentUtil = outer;
    }

    public void onError(int code, String message) {
        MLog.i("checkShowAd2", "loadNativeExpressAd加载广告失败：code=" + code + ",message=" + message);
    }

    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
        MLog.i("checkShowAd2", "加载广告成功：ads=" + ads);
        if (ads.isEmpty()) return;
        this.fragmentUtil.article.activityBase.runOnUiThread(() -> {
            TTNativeExpressAd ad = ads.get(0);
            CloseAdDialog closeAdDialog = new CloseAdDialog(this.fragmentUtil.article.activityBase);
            closeAdDialog.setOnCloseAdClickListener(v -> this.fragmentUtil.cvAdContainer2.setVisibility(View.GONE));
            ad.setDislikeDialog(closeAdDialog);
            ad.setExpressInteractionListener(new ArticleFragmentUtilNativeAdInteractionListener(this));
            View adView = ad.getExpressAdView();
            if (adView != null && adView.getParent() == null) {
                this.fragmentUtil.cvAdContainer2.removeAllViews();
                this.fragmentUtil.cvAdContainer2.addView(adView);
                this.fragmentUtil.cvAdContainer2.setVisibility(View.VISIBLE);
                MLog.i("TTAD", "TTNativeExpressAd:" + ad.getMediaExtraInfo());
                ad.render();
                this.fragmentUtil.article.activityBase.getLifecycle().addObserver(new ArticleFragmentUtilNativeAdLifecycleObserver(this, ad));
            }
        });
    }
}
