package com.obvetro.client.activity.util;

/**
 * Wraps callPrintManager so it can be posted as a Runnable.
 */
class ArticleFragmentUtil$33$1 implements Runnable {
    final ArticleFragmentUtil$33 this$1;

    ArticleFragmentUtil$33$1(final ArticleFragmentUtil$33 this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        this.this$1.this$0.callPrintManager();
    }
}
