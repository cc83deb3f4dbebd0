package com.obvetro.client.activity.util;

import com.obvetro.client.util.CSSInjectUtil;

class ArticleFragmentUtilInjectCssTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilInjectCssTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {
        try {
            // Passes the local CSS path, inside single quotes, to the page's addCssByLink.
            // Failures are only printed.
            this.jsBridge.fragmentUtil.myWebViewArt.loadUrl("javascript:addCssByLink('" + CSSInjectUtil.getCssLocalPath() + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
