package com.obvetro.client.activity.util;

import android.os.Environment;

import com.obvetro.client.model.ExportModel;
import com.obvetro.client.util.CancelableRunnable;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.WebToPdfUtil;
import com.obvetro.client.widget.ExportDialog;

import java.io.File;

/**
 * Export task that turns the article title into a unique PDF path under the user's export folder,
 * stores the title and path on the export model, then renders the export web view to that file.
 */
class ArticleUtilPdfExportTask extends CancelableRunnable {
    final ArticleUtil articleUtil;
    final ExportModel articleExportModel;
    final ExportDialog exportDialog;

    ArticleUtilPdfExportTask(ArticleUtil articleUtil,ExportModel articleExportModel,ExportDialog exportDialog) {
        super();
        this.articleUtil = articleUtil;
        this.articleExportModel = articleExportModel;
        this.exportDialog = exportDialog;
    }

    public void run() {
        // Calls the page's setPlaceHeight with 0 before the page is rendered to PDF.
        articleUtil.wvExport.loadUrl("javascript:setPlaceHeight(0);");

        StringBuilder title = new StringBuilder();
        char[] briefnews1 = StringUtil.htmlDecode(articleUtil.articleModel.getTitle()).toCharArray();
        // Each of " * / : < \ | > ? becomes '-', so the title can be a file name; e.g. "A/B:C"
        // gives "A-B-C".
        for (int i = 0; i < briefnews1.length; i++) {
            if (briefnews1[i] == '\"'
                    || briefnews1[i] == '*'
                    || briefnews1[i] == '/'
                    || briefnews1[i] == ':'
                    || briefnews1[i] == '<'
                    || briefnews1[i] == '\\'
                    || briefnews1[i] == '|'
                    || briefnews1[i] == '>'
                    || briefnews1[i] == '?'
            ) {
                title.append('-');
                continue;
            }
            title.append(briefnews1[i]);
        }
        // Thread.interrupted() clears the flag, so each check only sees interrupts since the last
        // one; returning here leaves the export model unchanged.
        if (Thread.interrupted()) {
            MLog.i("导出pdf", "取消保存1");
            return;
        }


        String fileName = StringUtil.cutStr(title.toString(), 80);

        String localDirPath;
        // Uses app-specific external storage when mounted, else internal storage; both paths are
        // split per user ID.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            localDirPath = articleUtil.article.getExternalFilesDir("").getAbsolutePath() + "/export/" + SettingHelper.getUserID() + "/pdf";
        } else {
            localDirPath = articleUtil.article.getFilesDir().getAbsolutePath() + "/export/" + SettingHelper.getUserID() + "/pdf";
        }
        String localPath = localDirPath + File.separator + fileName + ".pdf";

        File localPathFile = new File(localPath);
        // Creates the pdf folder so the exists() checks and the later write have a parent
        // directory.
        localPathFile.getParentFile().mkdirs();
        // 同名文件已存在时追加序号
        String exportTitle = fileName;
        int i = 0;
        // Counts up until a free name is found, e.g. "Note.pdf" taken gives "Note（1）.pdf", then
        // "Note（2）.pdf"; the brackets are full-width.
        while (localPathFile.exists()) {
            i++;
            exportTitle = fileName + "（" + i + "）";
            localPath = localDirPath + File.separator + exportTitle + ".pdf";
            localPathFile = new File(localPath);
        }

        // The model gets the final title and path before conversion starts, so the result callback
        // can use them.
        articleExportModel.setTitle(exportTitle);
        articleExportModel.setLocalDocumentUrl(localPath);
        MLog.i("导出pdf", "localPath:" + localPath);
        // Last cancellation check; after this the conversion runs to its callback.
        if (Thread.interrupted()) {
            MLog.i("导出pdf", "取消保存2");
            return;
        }
        WebToPdfUtil webToPdfUtil = new WebToPdfUtil(articleUtil.wvExport, localPath, new ArticleUtilPdfCallback(this));
        webToPdfUtil.run();
    }
}
