package com.obvetro.client.activity.util;

import com.obvetro.client.util.MLog;

class ArticleFragmentUtilScrollableTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    final int can;

    ArticleFragmentUtilScrollableTask(final ArticleFragmentJsBridge jsBridge, final int can) {
        this.jsBridge = jsBridge;
        this.can = can;
    }

    @Override
    public void run() {
        MLog.i("viewPagerCanScroll","can="+can);
        // A can of 0 stops parent views from intercepting the web view's touches. Any other value
        // lets them intercept.
        this.jsBridge.fragmentUtil.myWebViewArt.requestDisallowInterceptTouchEvent(can == 0);
    }
}
