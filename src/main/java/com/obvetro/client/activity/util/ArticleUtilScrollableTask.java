/*
 * Logs can, and when it is 0 asks the article WebView's parents not to intercept touch events; any
 * other value allows interception again.
 */
package com.obvetro.client.activity.util;

import com.obvetro.client.util.MLog;

class ArticleUtilScrollableTask implements Runnable {
    final ArticleJsBridge owner;
    final int can;

    ArticleUtilScrollableTask(ArticleJsBridge owner, int can) {
        this.owner = owner;
        this.can = can;
    }

    @Override
    public void run() {
        MLog.i("viewPagerCanScroll", "can=" + can);
        owner.articleUtil.myWebViewArt.requestDisallowInterceptTouchEvent(can == 0);
    }
}
