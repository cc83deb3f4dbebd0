package com.obvetro.client.activity.util;

/**
 * Calls the page's loadedCallback script function through the web view.
 */
class ArticleFragmentUtil$33$4 implements Runnable {
    final ArticleFragmentUtil$33 this$1;

    ArticleFragmentUtil$33$4(final ArticleFragmentUtil$33 this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        this.this$1.this$0.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
