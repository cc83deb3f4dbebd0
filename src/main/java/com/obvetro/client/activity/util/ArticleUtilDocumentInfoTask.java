/*
 * Fetches document metadata for the current article from the server on a worker thread and reports
 * the outcome to owner.articleUtil.handlerDocument as a message code. It calls document.ashx with
 * op=getinfo and the article id. A successful reply is parsed into a DocumentBaseInfo and sent as
 * what=1. A reply of "-2000" or a status of -100 yields what=3, and an empty reply, any other
 * status or any exception yields what=2.
 */
package com.obvetro.client.activity.util;

import android.os.Message;

import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class ArticleUtilDocumentInfoTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilDocumentInfoTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Posts what=1 to handlerDisplayLoading before the blocking network request starts.
            owner.articleUtil.handlerDisplayLoading.sendEmptyMessage(1);
            String result = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=getinfo&aid=" + owner.articleUtil.artID, false);
            if (result.equals("-2000")) {
                owner.articleUtil.handlerDocument.sendEmptyMessage(3);
            } else {
                if (result == null || result.equals("")) {
                    owner.articleUtil.handlerDocument.sendEmptyMessage(2);
                } else {
                    JSONObject jsonObj;
                    jsonObj = new JSONObject(result);
                    final int status = jsonObj.getInt("status");
                    if (status == 1) {
                        // The "data" field holds a JSON array encoded as a string, and only its
                        // first element is read; an empty array throws, and the catch then sends
                        // code 2.
                        JSONArray myJsonArray = new JSONArray(jsonObj.getString("data"));
                        JSONObject myJsonObject = myJsonArray.getJSONObject(0);

                        double filesize = myJsonObject.getDouble("Filesize");
                        String htmldomainname = myJsonObject.getString("Htmldomainname");
                        String physiclefilename = myJsonObject.getString("Physiclefilename");
                        int pagenum = myJsonObject.getInt("Pagenum");
                        int convertstatus = myJsonObject.getInt("Convertstatus");
                        String sheetName = myJsonObject.getString("SheetName");
                        int articleID = myJsonObject.getInt("ArticleID");

                        // The whole object's JSON text is kept on the model alongside the
                        // extracted fields, and Uploadfilename is set after construction. Any
                        // missing key throws a JSONException, which the catch turns into code 2.
                        DocumentBaseInfo documentModel = new DocumentBaseInfo(articleID, filesize, sheetName, convertstatus, pagenum, physiclefilename, htmldomainname, myJsonObject.toString());
                        documentModel.setUploadfilename(myJsonObject.getString("Uploadfilename"));

                        Message message = new Message();
                        message.what = 1;
                        message.obj = documentModel;
                        owner.articleUtil.handlerDocument.sendMessage(message);

                    } else if (status == -100) {
                        owner.articleUtil.handlerDocument.sendEmptyMessage(3);
                    } else {
                        owner.articleUtil.handlerDocument.sendEmptyMessage(2);

                    }
                }

            }
        } catch (Exception ex) {
            // Any failure here, whether in the network call, the parsing or a field lookup, is
            // reported as code 2, the same code as an empty reply.
            ex.printStackTrace();
            owner.articleUtil.handlerDocument.sendEmptyMessage(2);

        }
    }
}
