package com.obvetro.client.activity.util;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.util.MLog;

class ArticleFragmentUtilNativeAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final ArticleFragmentUtilNativeAdListener nativeAdListener;

    ArticleFragmentUtilNativeAdInteractionListener(ArticleFragmentUtilNativeAdListener outer) {
        this.nativeAdListener = outer;
    }

    public void onAdClicked(View view, int type) {
        MLog.i("TTAD", "广告被点击");
    }

    public void onAdShow(View view, int type) {
        MLog.i("TTAD", "广告展示");
    }

    public void onRenderFail(View view, String msg, int code) {
        MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
        this.nativeAdListener.fragmentUtil.flAdContainer.setVisibility(View.GONE);
    }

    public void onRenderSuccess(View view, float width, float height) {
        MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
    }
}
