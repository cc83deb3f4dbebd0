package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.obvetro.client.controller.ArticleExportController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.WebToPdfUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

class ArticleFragmentUtilPdfCallback implements WebToPdfUtil.PdfCallback {
    final ArticleFragmentUtilPdfExportTask pdfExportTask;

    ArticleFragmentUtilPdfCallback(ArticleFragmentUtilPdfExportTask outer) {
        this.pdfExportTask = outer;
    }

    public void onPdfFailed() {
        MLog.i("WebToPdfUtil", "end..:onPdfFailed");
        this.pdfExportTask.exportDialog.onFail();
    }

    public void onPdfCreated() {
        MLog.i("WebToPdfUtil", "end..:onPdfCreated");
        File file = new File(this.pdfExportTask.articleExportModel.getLocalDocumentUrl());
        if (this.pdfExportTask.interrupted()) {
            MLog.i("导出pdf", "取消保存3");
            file.delete();
            return;
        }
        ArticleExportController controller = new ArticleExportController(SettingHelper.getUserID());
        this.pdfExportTask.articleExportModel.setFileSize(file.length());
        controller.insertData(this.pdfExportTask.articleExportModel);
        this.pdfExportTask.fragmentUtil.article.activityBase.runOnUiThread(
                () -> {
                    this.pdfExportTask.exportDialog.onSuccess();
                    if (TextUtils.isEmpty(this.pdfExportTask.fragmentUtil.article.sh.ReadItem("bubbleExportPDF"))) {
                        this.pdfExportTask.fragmentUtil.article.sh.WriteItem("bubbleExportPDF", "0");
                        EventBus.getDefault().post(new EventModel<>(53));
                    }

                }
        );
    }
}
