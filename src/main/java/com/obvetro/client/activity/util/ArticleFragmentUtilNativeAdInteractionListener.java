package com.obvetro.client.activity.util;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.util.MLog;

class ArticleFragmentUtilNativeAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final ArticleFragmentUtilNativeAdListener this$1;

    ArticleFragmentUtilNativeAdInteractionListener(ArticleFragmentUtilNativeAdListener outer) {
        this.this$1 = outer;
    }

    public void onAdClicked(View view, int type) {
        MLog.i("TTAD", "广告被点击");
    }

    public void onAdShow(View view, int type) {
        MLog.i("TTAD", "广告展示");
    }

    public void onRenderFail(View view, String msg, int code) {
        MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
        this.this$1.this$0.flAdContainer.setVisibility(View.GONE);
    }

    public void onRenderSuccess(View view, float width, float height) {
        MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
    }
}
