package com.obvetro.client.activity.util;

/**
 * Calls the page's loadedCallback script function through the web view.
 */
class ArticleFragmentUtilLoadedTask implements Runnable {
    final ArticleFragmentJsBridge this$1;

    ArticleFragmentUtilLoadedTask(final ArticleFragmentJsBridge this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        this.this$1.this$0.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
