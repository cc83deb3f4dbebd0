package com.obvetro.client.activity.util;

/**
 * Calls the page's loadedCallback directly, with no original ID lookup.
 */
class ArticleUtilLoadedTask implements Runnable {
    final ArticleUtil$33 owner;

    ArticleUtilLoadedTask(ArticleUtil$33 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.articleUtil.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
