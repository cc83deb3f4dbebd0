/*
 * Asks the server for download details of the first article in the proxy's searchArtModel and
 * stores the URL, extension and size on the proxy. It reports the outcome to the proxy's handler
 * as an empty message code. On Wi-Fi it sends code 5 at once; on other connections it posts a
 * confirmation dialog and sends 5 only if the right button is pressed. Codes 2, 3 and 4 cover a
 * missing URL or bad reply, a missing id or an exception, and status 2.
 */
package com.obvetro.client.widget;

import android.text.TextUtils;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.json.JSONObject;

class DownloadInfoTask implements Runnable {
    /**
     * Fields written on this proxy are all set before the message that follows them is sent.
     */
    final ArticleLongClickProxy proxy;

    DownloadInfoTask(ArticleLongClickProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        try {
            if(!TextUtils.isEmpty(proxy.searchArtModel.getFirstartid())) {
                String url = "/Ajax/document.ashx?" + CommClass.urlparam + "&op=getdocdownloadinfo&aid=" + proxy.searchArtModel.getFirstartid();
                String result = RequestServerUtil.GetDataString(url,true);
                // The reply "-2000" skips JSON parsing and is reported as code 2, the same as a
                // missing URL.
                if(!result.equals("-2000")) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing; that ends in
                    // the catch block, which sends code 3.
                    int status = jsonObject.getInt("status");
                    // Only statuses 1, 2 and -100 send a message; any other status sends nothing.
                    if(status == 1) {
                        proxy.strDocumentUrl = jsonObject.getString("documenturl");
                        proxy.strExtension = jsonObject.getString("extension");
                        // The value is thrown away, but the key must still be present or the
                        // exception path runs.
                        jsonObject.getInt("isauthor");
                        // fileSize is shown in the mobile-network dialog as the expected data use.
                        proxy.fileSize = jsonObject.getDouble("filesize");

                        if(!TextUtils.isEmpty(proxy.strDocumentUrl)) {
                            //WIFI下直接下载
                            if(NetworkManager.getActiveConnectionInfo().equals("WIFI"))
                                proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(5);
                            else
                            {
                                // Posting to the handler runs the dialog code on the handler's
                                // thread rather than on the thread running this task.
                                proxy.handlerShowDownloadDocumentDialog.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        //显示是否需要通过移动网络下载
                                        ChoiceDialog ChoiceDialog = new ChoiceDialog(proxy.activityBase);
                                        ChoiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onRightClick(String channelID) {
                                                // Pressing the right button sends the same code 5 as
                                                // the Wi-Fi path; the left and centre buttons send
                                                // nothing.
                                                proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(5);
                                                return false;
                                            }

                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }

                                            @Override
                                            public boolean onLeftClick(String channelID) {
                                                return false;
                                            }
                                        });
                                        ChoiceDialog.setTitle("操作提示");
                                        ChoiceDialog.setLeftText("取消").setTextColor(0xff212732);
                                        ChoiceDialog.setRightText("继续").setTextColor(0xff11d16d);
                                        ChoiceDialog.setContentText1("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(proxy.fileSize) + "流量");
                                        ChoiceDialog.show();
                                    }
                                });
                            }
                        }
                        else {
                            //没有下载地址
                            proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                        }

                    }
                    else if(status == 2) {
                        proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(4);
                    }
                    else if(status == -100) {
                        proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                    }

                }
                else {
                    proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                }
            }
            else {
                //没有第一个id
                proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
            }


        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
                // If sending here fails, the inner catch tries code 3 once more; a failure there
                // propagates out of run.
                proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
                proxy.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
            }
        }
    }
}
