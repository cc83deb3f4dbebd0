/*
 * Fetches the download details of an Article's document from the server and reports the outcome to
 * that Article's handlerShowDownloadDocumentDialog as a message code. On success it stores the
 * document URL and extension on the Article. On Wi-Fi it then sends 5 at once; on other
 * connections it posts a confirmation dialog showing the estimated data use and sends 5 only if
 * the right button is tapped. Codes 2, 3 and 4 report the failure cases, and some server statuses
 * send no message at all.
 */
package com.obvetro.client.activity;

import android.text.TextUtils;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.json.JSONObject;

class DownloadInfoRunnable implements Runnable {
    /**
     * Serves both as the source of the request and as the place the results go, since
     * strDocumentUrl and strExtension are written back onto it.
     */
    final Article article;

    DownloadInfoRunnable(Article article) {
        this.article = article;
    }

    @Override
    public void run() {
        try{
            if(article.documentBaseInfo!=null){
                try{
                    String strAid = String.valueOf(article.documentBaseInfo.getArticleId());
                    if(!TextUtils.isEmpty(strAid)){
                        // The query is CommClass.urlparam followed by the op and the article id,
                        // so an id of 42 appends &op=getdocdownloadinfo&aid=42.
                        String strParam1 = CommClass.urlparam +"&op=getdocdownloadinfo&aid="+strAid;
                        String strURL = "/Ajax/document.ashx?" + strParam1;
                        String strResult = RequestServerUtil.GetDataString(strURL, true);
                        // A result equal to "-2000" counts as a failed request and is sent as code
                        // 2 without being parsed.
                        if (!strResult.equals("-2000"))
                        {
                            // getInt, getString and getDouble throw JSONException on a missing
                            // key, and the inner catch turns that into code 3.
                            JSONObject jsResult = new JSONObject(strResult);
                            int status = jsResult.getInt("status");
                            // Status 1 moves on to the URL check, status 2 maps to code 4 and
                            // status -100 maps to code 2. Any other status sends no message.
                            if(status==1){
                                article.strDocumentUrl = jsResult.getString("documenturl");
                                article.strExtension = jsResult.getString("extension");
                                jsResult.getInt("isauthor");
                                double filesize = jsResult.getDouble("filesize");
                                if (!TextUtils.isEmpty(article.strDocumentUrl)) {
                                    // Compared with the exact string "WIFI", so any other value
                                    // takes the dialog path.
                                    if(NetworkManager.getActiveConnectionInfo().equals("WIFI")){
                                        article.handlerShowDownloadDocumentDialog.sendEmptyMessage(5);
                                    }else{
                                        // The dialog is posted to the handler rather than built
                                        // here, so it is created on the handler's thread. filesize
                                        // is captured for the dialog text.
                                        article.handlerShowDownloadDocumentDialog.post(() -> {
                                            ChoiceDialog dialog = new ChoiceDialog(article.getActivity());
                                            dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onLeftClick(String content) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onCentreClick() {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onRightClick(String content) {
                                                    // Only the right button continues with code 5; the
                                                    // left button sends nothing.
                                                    article.handlerShowDownloadDocumentDialog.sendEmptyMessage(5);
                                                    return false;
                                                }
                                            });
                                            dialog.setTitle("操作提示");
                                            dialog.setLeftText("取消").setTextColor(0xff212732);
                                            dialog.setRightText("继续").setTextColor(0xff07c160);
                                            dialog.setContentText1("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(filesize) + "流量");
                                            dialog.show();
                                        });
                                    }
                                }else{
                                    // An empty document URL under status 1 also reports code 2.
                                    article.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                                }
                            }else if(status==2){
                                article.handlerShowDownloadDocumentDialog.sendEmptyMessage(4);
                            }else if(status==-100){
                                article.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                            }
                        }else{
                            article.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                        }
                    }else{
                        // Code 3 covers an empty id, a missing documentBaseInfo and any exception
                        // caught by either catch.
                        article.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    article.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                }
            }else{
                article.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
            }
        }catch (Exception e){
            e.printStackTrace();
            article.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
        }

    }
}
