package com.obvetro.client.util;

import com.obvetro.client.model.DocumentInfoWithSysConfig;

import org.json.JSONObject;

/** Asks the server whether an article's document may be downloaded (document.ashx op=getdocdownloadinfo). */
public class DocumentHttp {
    private DocumentInfoWithSysConfig documentInfoWithSysConfig;

    /** 1: downloadable; 0: no answer from the server; -1: refused or unreadable answer. */
    public int getInfoForDownloadDocumentDialog(int articleID, int allFileSize, String picUrl) {
        String data = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=getdocdownloadinfo&aid=" + articleID, true);
        if (data == null || data.equals("-2000")) {
            return 0;
        }
        try {
            if (new JSONObject(data).getInt("status") == 1) {
                documentInfoWithSysConfig = new DocumentInfoWithSysConfig();
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public DocumentInfoWithSysConfig getDocumentInfoWithSysConfig() {
        return documentInfoWithSysConfig;
    }
}
