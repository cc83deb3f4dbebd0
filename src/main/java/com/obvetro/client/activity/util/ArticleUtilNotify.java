/*
 * Logs the given text, then posts a call to notifyReplaceMindMapImage to the article WebView,
 * passing the text converted by StringUtil.String2Json as a double-quoted string argument.
 */
package com.obvetro.client.activity.util;

import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;

class ArticleUtilNotify {
    final ArticleUtil articleUtil;

    ArticleUtilNotify(ArticleUtil articleUtil) {
        this.articleUtil = articleUtil;
    }

    public void notify(final String jsonObj) {
        articleUtil.myWebViewArt.post(() -> {
            MLog.i(jsonObj);
            articleUtil.myWebViewArt.loadUrl("javascript:notifyReplaceMindMapImage(\"" + StringUtil.String2Json(jsonObj) + "\");");
        });
    }
}
