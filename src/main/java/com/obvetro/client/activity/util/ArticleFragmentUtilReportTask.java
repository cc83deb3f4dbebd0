package com.obvetro.client.activity.util;

/**
 * Wraps report so it can be posted as a Runnable.
 */
class ArticleFragmentUtilReportTask implements Runnable {
    final ArticleFragmentJsBridge this$1;

    ArticleFragmentUtilReportTask(final ArticleFragmentJsBridge this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        this.this$1.this$0.report();
    }
}
