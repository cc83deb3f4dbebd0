package com.obvetro.client.activity.util;

/**
 * Posted to the UI thread because WebView.loadUrl has to be called there.
 */
class ArticleFragmentUtilLoadedCallbackTask implements Runnable {
    final ArticleFragmentUtilResolveOriginalTask resolveOriginalTask;

    ArticleFragmentUtilLoadedCallbackTask(final ArticleFragmentUtilResolveOriginalTask resolveOriginalTask) {
        this.resolveOriginalTask = resolveOriginalTask;
    
    }

    @Override
    public void run() {
        this.resolveOriginalTask.jsBridge.fragmentUtil.myWebViewArt.loadUrl("javascript:loadedCallback()");
    }
}
