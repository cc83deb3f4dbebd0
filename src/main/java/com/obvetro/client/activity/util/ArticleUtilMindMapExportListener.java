package com.obvetro.client.activity.util;

import com.obvetro.client.widget.ExportDialog;

class ArticleUtilMindMapExportListener implements ExportDialog.ExportListener {
    final ArticleUtil this$0;
    final Runnable val$export;

    ArticleUtilMindMapExportListener(ArticleUtil this$0,Runnable export) {
        this.this$0 = this$0;
        val$export = export;
    }

    /**
     * Retry puts the mind-map dialog back into loading and reruns the same export.
     */
    public void repeat() {
        this$0.exportMindMapDialog.onLoading();
        val$export.run();
    }

    public void open() {
    }
}
