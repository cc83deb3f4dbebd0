package com.obvetro.client.activity.util;

/**
 * Wraps report so it can be posted as a Runnable.
 */
class ArticleFragmentUtilReportTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilReportTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {
        this.jsBridge.fragmentUtil.report();
    }
}
