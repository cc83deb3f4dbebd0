package com.obvetro.client.activity.util;

/**
 * Wraps callPrintManager so it can be posted as a Runnable.
 */
class ArticleFragmentUtilPrintTask implements Runnable {
    final ArticleFragmentJsBridge this$1;

    ArticleFragmentUtilPrintTask(final ArticleFragmentJsBridge this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        this.this$1.this$0.callPrintManager();
    }
}
