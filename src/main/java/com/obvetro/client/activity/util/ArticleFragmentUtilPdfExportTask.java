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

class ArticleFragmentUtilPdfExportTask extends CancelableRunnable {
    final ArticleFragmentUtil fragmentUtil;
    final ExportModel articleExportModel;
    final ExportDialog exportDialog;

    ArticleFragmentUtilPdfExportTask(ArticleFragmentUtil outer, ExportModel exportModel, ExportDialog exportDialog) {
        this.fragmentUtil = outer;
        this.articleExportModel = exportModel;
        this.exportDialog = exportDialog;
    }

    public void run() {
        int i = 0;
        this.fragmentUtil.wvExport.loadUrl("javascript:setPlaceHeight(0);");
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = StringUtil.htmlDecode(this.fragmentUtil.articleModel.getTitle()).toCharArray();
        // characters not allowed in file names are replaced with '-'
        for (char c : charArray) {
            if (c == '\"' || c == '*' || c == '/' || c == ':' || c == '<' || c == '\\' || c == '|' || c == '>' || c == '?') {
                stringBuilder.append('-');
            } else {
                stringBuilder.append(c);
            }
        }
        if (Thread.interrupted()) {
            MLog.i("导出pdf", "取消保存1");
            return;
        }
        String cutStr = StringUtil.cutStr(stringBuilder.toString(), 80);
        String filePath = Environment.getExternalStorageState().equals("mounted") ? this.fragmentUtil.article.activityBase.getExternalFilesDir("").getAbsolutePath() + "/export/" + SettingHelper.getUserID() + "/pdf" : this.fragmentUtil.article.activityBase.getFilesDir().getAbsolutePath() + "/export/" + SettingHelper.getUserID() + "/pdf";
        String localPath = filePath + File.separator + cutStr + ".pdf";
        File file = new File(localPath);
        file.getParentFile().mkdirs();
        String title = cutStr;
        // append a counter until the file name is unused
        while (file.exists()) {
            i++;
            title = cutStr + "（" + i + "）";
            localPath = filePath + File.separator + title + ".pdf";
            file = new File(localPath);
        }
        this.articleExportModel.setTitle(title);
        this.articleExportModel.setLocalDocumentUrl(localPath);
        MLog.i("导出pdf", "localPath:" + localPath);
        if (Thread.interrupted()) {
            MLog.i("导出pdf", "取消保存2");
            return;
        }
        new WebToPdfUtil(this.fragmentUtil.wvExport, localPath, new ArticleFragmentUtilPdfCallback(this)).run();
    }
}
