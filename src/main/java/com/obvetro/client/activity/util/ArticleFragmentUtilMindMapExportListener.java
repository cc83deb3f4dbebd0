package com.obvetro.client.activity.util;

import com.obvetro.client.widget.ExportDialog;

class ArticleFragmentUtilMindMapExportListener implements ExportDialog.ExportListener {
    final ArticleFragmentUtil fragmentUtil;
    final Runnable export;

    ArticleFragmentUtilMindMapExportListener(ArticleFragmentUtil outer, Runnable runnable) {
        this.fragmentUtil = outer;
        this.export = runnable;
    }

    public void open() {
    }

    public void repeat() {
        this.fragmentUtil.exportMindMapDialog.onLoading();
        this.export.run();
    }
}
