/*
 * Runs JavaScript in the article WebView that calls the page's addCssByLink with the local
 * stylesheet path from CSSInjectUtil; failures are only printed.
 */
package com.obvetro.client.activity.util;

import com.obvetro.client.util.CSSInjectUtil;

class ArticleUtilInjectCssTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilInjectCssTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.articleUtil.myWebViewArt.loadUrl("javascript:addCssByLink('" + CSSInjectUtil.getCssLocalPath() + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
