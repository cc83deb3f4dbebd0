package com.obvetro.client.activity.util;

/**
 * Posted to the UI thread because WebView.loadUrl has to be called there.
 */
class ArticleFragmentUtilLoadedCallbackTask implements Runnable {
    final ArticleFragmentUtilResolveOriginalTask this$2;

    ArticleFragmentUtilLoadedCallbackTask(final ArticleFragmentUtilResolveOriginalTask this$2) {
        this.this$2 = this$2;
    
    }

    @Override
    public void run() {
        this.this$2.this$1.this$0.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
