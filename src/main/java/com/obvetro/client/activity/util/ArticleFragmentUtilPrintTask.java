package com.obvetro.client.activity.util;

/**
 * Wraps callPrintManager so it can be posted as a Runnable.
 */
class ArticleFragmentUtilPrintTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilPrintTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {
        this.jsBridge.fragmentUtil.callPrintManager();
    }
}
