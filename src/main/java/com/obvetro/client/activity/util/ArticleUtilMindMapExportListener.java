package com.obvetro.client.activity.util;

import com.obvetro.client.widget.ExportDialog;

class ArticleUtilMindMapExportListener implements ExportDialog.ExportListener {
    final ArticleUtil articleUtil;
    final Runnable export;

    ArticleUtilMindMapExportListener(ArticleUtil articleUtil,Runnable export) {
        this.articleUtil = articleUtil;
        this.export = export;
    }

    /**
     * Retry puts the mind-map dialog back into loading and reruns the same export.
     */
    public void repeat() {
        articleUtil.exportMindMapDialog.onLoading();
        export.run();
    }

    public void open() {
    }
}
