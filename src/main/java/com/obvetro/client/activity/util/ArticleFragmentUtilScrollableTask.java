package com.obvetro.client.activity.util;

import com.obvetro.client.util.MLog;

class ArticleFragmentUtilScrollableTask implements Runnable {
    final ArticleFragmentJsBridge this$1;

    final int can;

    ArticleFragmentUtilScrollableTask(final ArticleFragmentJsBridge this$1, final int can) {
        this.this$1 = this$1;
        this.can = can;
    }

    @Override
    public void run() {
        MLog.i("viewPagerCanScroll","can="+can);
        // A can of 0 stops parent views from intercepting the web view's touches. Any other value
        // lets them intercept.
        this.this$1.this$0.myWebViewArt.requestDisallowInterceptTouchEvent(can == 0);
    }
}
