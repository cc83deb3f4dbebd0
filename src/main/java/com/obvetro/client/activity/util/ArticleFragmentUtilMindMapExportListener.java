package com.obvetro.client.activity.util;

import com.obvetro.client.widget.ExportDialog;

class ArticleFragmentUtilMindMapExportListener implements ExportDialog.ExportListener {
    final ArticleFragmentUtil this$0;
    final Runnable export;

    ArticleFragmentUtilMindMapExportListener(ArticleFragmentUtil outer, Runnable runnable) {
        this.this$0 = outer;
        this.export = runnable;
    }

    public void open() {
    }

    public void repeat() {
        this.this$0.exportMindMapDialog.onLoading();
        this.export.run();
    }
}
