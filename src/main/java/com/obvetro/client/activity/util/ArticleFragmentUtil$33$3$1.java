package com.obvetro.client.activity.util;

/**
 * Posted to the UI thread because WebView.loadUrl has to be called there.
 */
class ArticleFragmentUtil$33$3$1 implements Runnable {
    final ArticleFragmentUtil$33$3 this$2;

    ArticleFragmentUtil$33$3$1(final ArticleFragmentUtil$33$3 this$2) {
        this.this$2 = this$2;
    
    }

    @Override
    public void run() {
        this.this$2.this$1.this$0.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
