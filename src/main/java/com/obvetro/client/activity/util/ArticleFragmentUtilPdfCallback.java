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
    final ArticleFragmentUtilPdfExportTask this$1;

    ArticleFragmentUtilPdfCallback(ArticleFragmentUtilPdfExportTask outer) {
        this.this$1 = outer;
    }

    public void onPdfFailed() {
        MLog.i("WebToPdfUtil", "end..:onPdfFailed");
        this.this$1.exportDialog.onFail();
    }

    public void onPdfCreated() {
        MLog.i("WebToPdfUtil", "end..:onPdfCreated");
        File file = new File(this.this$1.articleExportModel.getLocalDocumentUrl());
        if (this.this$1.interrupted()) {
            MLog.i("导出pdf", "取消保存3");
            file.delete();
            return;
        }
        ArticleExportController controller = new ArticleExportController(SettingHelper.getUserID());
        this.this$1.articleExportModel.setFileSize(file.length());
        controller.insertData(this.this$1.articleExportModel);
        this.this$1.this$0.article.activityBase.runOnUiThread(
                () -> {
                    this.this$1.exportDialog.onSuccess();
                    if (TextUtils.isEmpty(this.this$1.this$0.article.sh.ReadItem("bubbleExportPDF"))) {
                        this.this$1.this$0.article.sh.WriteItem("bubbleExportPDF", "0");
                        EventBus.getDefault().post(new EventModel<>(53));
                    }

                }
        );
    }
}
