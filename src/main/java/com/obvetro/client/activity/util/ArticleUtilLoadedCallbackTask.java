/*
 * Calls the page's loadedCallback function in the article WebView; the task is posted to the UI
 * thread once original-id resolution finishes.
 */
package com.obvetro.client.activity.util;

class ArticleUtilLoadedCallbackTask implements Runnable {
    final ArticleUtilResolveOriginalTask owner;

    ArticleUtilLoadedCallbackTask(ArticleUtilResolveOriginalTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.articleUtil.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
