package com.obvetro.client.activity.util;

import com.obvetro.client.util.CSSInjectUtil;

class ArticleFragmentUtilInjectCssTask implements Runnable {
    final ArticleFragmentJsBridge this$1;

    ArticleFragmentUtilInjectCssTask(final ArticleFragmentJsBridge this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        try {
            // Passes the local CSS path, inside single quotes, to the page's addCssByLink.
            // Failures are only printed.
            this.this$1.this$0.myWebViewArt.loadUrl("javascript:addCssByLink('" + CSSInjectUtil.getCssLocalPath() + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
