/*
 * Receives WebToPdfUtil's completion callbacks for a PDF export run by ArticleUtilPdfExportTask.
 * On success, the written file is deleted if the export task was interrupted. Otherwise the file's
 * size is stored on the export model, the record is inserted for the current user, and the export
 * dialog is told of success on the UI thread. A failure only notifies the dialog.
 */
package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.obvetro.client.controller.ArticleExportController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.WebToPdfUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

class ArticleUtilPdfCallback implements WebToPdfUtil.PdfCallback {
    final ArticleUtilPdfExportTask owner;

    ArticleUtilPdfCallback(ArticleUtilPdfExportTask owner) {
        this.owner = owner;
    }

    @Override
    public void onPdfCreated() {
        MLog.i("WebToPdfUtil", "end..:onPdfCreated");

        File file = new File(owner.articleExportModel.getLocalDocumentUrl());
        if (owner.interrupted()) {
            MLog.i("导出pdf", "取消保存3");
            file.delete();
        } else {
            ArticleExportController articleExportController = new ArticleExportController(SettingHelper.getUserID());

            owner.articleExportModel.setFileSize(file.length());
            articleExportController.insertData(owner.articleExportModel);
            owner.articleUtil.article.runOnUiThread(() -> {
                owner.exportDialog.onSuccess();
                // On the first successful export, while bubbleExportPDF is still empty, it stores
                // "0" and posts event 53, so the event fires only once.
                if (TextUtils.isEmpty(owner.articleUtil.article.sh.ReadItem("bubbleExportPDF"))) {
                    owner.articleUtil.article.sh.WriteItem("bubbleExportPDF", "0");
                    EventBus.getDefault().post(new EventModel<>(53));
                }
            });
        }
    }

    @Override
    public void onPdfFailed() {
        MLog.i("WebToPdfUtil", "end..:onPdfFailed");
        owner.exportDialog.onFail();
    }
}
