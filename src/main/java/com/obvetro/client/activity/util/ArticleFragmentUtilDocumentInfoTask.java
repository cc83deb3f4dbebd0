package com.obvetro.client.activity.util;

import android.os.Message;

import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads document info off the UI thread and reports to handlerDocument: 1 with a DocumentBaseInfo,
 * 3 for "-2000" or status -100, and 2 for every other failure.
 */
class ArticleFragmentUtilDocumentInfoTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilDocumentInfoTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {

        try {


            // The loading indicator is requested before the network call, so it covers the whole
            // wait.
            this.jsBridge.fragmentUtil.handlerDisplayLoading.sendEmptyMessage(1);
            String strUrl = "/Ajax/document.ashx?" + CommClass.urlparam + "&op=getinfo&aid=" + this.jsBridge.fragmentUtil.artID;

            String json = RequestServerUtil.GetDataString(strUrl, false);
            // A null response throws here and ends in the catch, which also sends 2.
            if (json.equals("-2000")) {
                this.jsBridge.fragmentUtil.handlerDocument.sendEmptyMessage(3);
                return;
            }

            if (json == null || json.equals("")) {
                this.jsBridge.fragmentUtil.handlerDocument.sendEmptyMessage(2);
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.getInt("status");
            if (status == 1) {

                // "data" is a JSON array held as a string. Only its first element is read, and an
                // empty array throws into the catch.
                JSONObject obj = (new JSONArray(jsonObject.getString("data"))).getJSONObject(0);
                double Filesize = obj.getDouble("Filesize");
                String Htmldomainname = obj.getString("Htmldomainname");
                String Physiclefilename = obj.getString("Physiclefilename");
                int Pagenum = obj.getInt("Pagenum");
                int Convertstatus = obj.getInt("Convertstatus");
                String SheetName = obj.getString("SheetName");
                int ArticleID = obj.getInt("ArticleID");
                DocumentBaseInfo documentBaseInfo = new DocumentBaseInfo(ArticleID, Filesize, SheetName, Convertstatus, Pagenum, Physiclefilename, Htmldomainname, obj.toString());
                String UploadfileName = obj.getString("Uploadfilename");
                documentBaseInfo.setUploadfilename(UploadfileName);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = documentBaseInfo;
                this.jsBridge.fragmentUtil.handlerDocument.sendMessage(msg);
            } else {
                if (status == -100) {
                    this.jsBridge.fragmentUtil.handlerDocument.sendEmptyMessage(3);
                } else {
                    this.jsBridge.fragmentUtil.handlerDocument.sendEmptyMessage(2);
                }

            }

        } catch (Exception e) {
            // Any exception, including a missing field, is reported the same way as an empty
            // response.
            e.printStackTrace();
            this.jsBridge.fragmentUtil.handlerDocument.sendEmptyMessage(2);
        }

    }
}
