/*
 * Calls the page's loadedCallback JavaScript function in the article WebView, reached through the
 * bridge owner.
 */
package com.obvetro.client.activity.util;

class ArticleUtilLoadedTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilLoadedTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.articleUtil.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
