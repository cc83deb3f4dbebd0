package com.obvetro.client.activity.util;

/**
 * Calls the page's loadedCallback script function through the web view.
 */
class ArticleFragmentUtilLoadedTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilLoadedTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {
        this.jsBridge.fragmentUtil.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
