/*
 * Runnable that asks the server for download info on an ArticleFragment's current document and
 * reports the outcome through the fragment's handlerShowDownloadDocumentDialog. Outcomes are sent
 * as empty messages with codes 2, 3, 4 or 5; on a non-Wi-Fi connection a confirmation dialog is
 * posted to that handler's thread instead. For status 1 with a URL, the document URL and extension
 * are written onto the fragment before any signal, so code that handles 5 can read them. No
 * document info, an empty ID or any exception sends 3.
 */
package com.obvetro.client.activity.fragment;

import android.text.TextUtils;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;

import org.json.JSONObject;

class DocumentDownloadTask implements Runnable {
    final ArticleFragment fragment;


    DocumentDownloadTask(final ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (this.fragment.documentBaseInfo != null) {
                try {
                    String articleId = this.fragment.documentBaseInfo.getArticleId() + "";
                    if (!TextUtils.isEmpty(articleId)) {
                        // GetDataString is called synchronously, so this task must run off the UI
                        // thread.
                        String strData = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=getdocdownloadinfo&aid=" + articleId, true);
                        // The literal reply "-2000" is checked before JSON parsing and answered
                        // with code 2, as are status -100 and an empty URL.
                        if (strData.equals("-2000")) {
                            this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                        } else {
                            JSONObject resultObj = new JSONObject(strData);
                            int status = resultObj.getInt("status");
                            if (status == 1) //可以下载
                            {
                                this.fragment.strDocumentUrl = resultObj.getString("documenturl");
                                this.fragment.strExtension = resultObj.getString("extension");
                                resultObj.getInt("isauthor");
                                double fileSize = resultObj.getDouble("filesize");
                                if (!TextUtils.isEmpty(this.fragment.strDocumentUrl)) {
                                    // Only a connection reported as exactly "WIFI" skips the
                                    // data-usage prompt and sends 5 at once.
                                    if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                        this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(5);
                                    } else {
                                        // The dialog is built through handler.post, so it is
                                        // created on the handler's thread rather than this worker.
                                        // Its right button leads to the same code 5 through
                                        // DownloadDialogClickListener, and its text shows the size
                                        // formatted by formatFileSize1.
                                        this.fragment.handlerShowDownloadDocumentDialog.post(() -> {
                                            final ChoiceDialog choiceDialog = new ChoiceDialog(this.fragment.activityBase);
                                            choiceDialog.setOnChoiceDialogClickListener(new DownloadDialogClickListener(this));
                                            choiceDialog.setTitle("操作提示");
                                            choiceDialog.setLeftText("取消").setTextColor(0xff212732);
                                            choiceDialog.setRightText("继续").setTextColor(0xff11d16d);
                                            choiceDialog.setContentText1("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(fileSize) + "流量");
                                            choiceDialog.show();
                                        });
                                    }
                                } else {
                                    this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                                }
                            } else if (status == 2) {
                                // Status 2 maps to code 4; any status other than 1, 2 or -100
                                // sends no message.
                                this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(4);
                            } else if (status == -100) {
                                this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors from the request, parsing or the fragment's fields all end as code 3.
                    this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                }
            } else {
                this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
        }
    }
}
