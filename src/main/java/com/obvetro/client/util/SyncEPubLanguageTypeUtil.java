/*
 * Fills in the language type of downloaded EPUB records that lack one, asking the product API in
 * batches of ten and writing each returned value through DownloadEpubController. sync() checks the
 * shared flag, and startSync() skips when offline or when the per-user "ePubLanguageTypeInit_"
 * marker is non-empty, then runs the batch loop in the application thread pool.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncEPubLanguageTypeUtil {
    /**
     * Set when the pool task is queued and cleared when it ends, so sync() skips meanwhile.
     */
    private static volatile boolean isSync = false;
    private DownloadEpubController downloadEpubController;
    private String userID;

    /**
     * The class lock makes the flag check here and the flag set in startSync() one step, so only
     * one run can be queued.
     */
    public static synchronized void sync() {
        if (isSync)
            return;
        SyncEPubLanguageTypeUtil syncEPubLanguageTypeUtil = new SyncEPubLanguageTypeUtil();
        syncEPubLanguageTypeUtil.startSync();
    }

    private void startSync() {
        if (!NetworkManager.isConnection())
            return;
        userID = SettingHelper.getUserID();
        // A non-empty marker means an earlier run found no untyped records for this user, so
        // nothing is queued.
        if (!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("ePubLanguageTypeInit_" + userID))) {
            return;
        }
        isSync = true;
        MyApplication.executeInThreadPool(() -> {
            try {
                downloadEpubController = new DownloadEpubController(userID);
                syncInternal();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isSync = false;
            }
        });
    }

    private void syncInternal() {
        try {
            // Handles 10 books per request. Stops when a batch comes back empty, which marks the
            // user done, or when the connection drops or a batch holds only books already
            // requested in this run, which leaves the marker unset for a later run.
            Set<String> requestedIds = new HashSet<>();
            while (NetworkManager.isConnection()) {
                List<DownloadEpubModel> diskDataTemp = downloadEpubController.getNoLanguageType(10);
                if (diskDataTemp.size() == 0) {
                    SettingHelper.getInstance().WriteItem("ePubLanguageTypeInit_" + userID, "1");
                    return;
                }
                boolean hasNew = false;
                for (DownloadEpubModel model : diskDataTemp) {
                    // Set.add returns false for an id already requested in this run, so a batch
                    // made only of repeats leaves hasNew false.
                    if (requestedIds.add(String.valueOf(model.getProductID())))
                        hasNew = true;
                }
                if (!hasNew)
                    return;
                getDataAndUpdate(diskDataTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getDataAndUpdate(List<DownloadEpubModel> diskDataTemp) {
        try {
            // Ids are joined with commas, e.g. products 12, 34 and 56 become "12,34,56".
            StringBuffer productIds = new StringBuffer();
            for (int i = 0; i < diskDataTemp.size(); i++) {
                productIds.append(diskDataTemp.get(i).getProductID());
                if (i != diskDataTemp.size() - 1)
                    productIds.append(",");
            }
            String strServerUrl = MyApplication.getMyApplication().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getlanguagetypebyid&productid=" + productIds;
            String result = RequestServerUtil.GetDataStringWithHost(strServerUrl, false);
            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                JSONObject json_data = new JSONObject(result);
                int status = json_data.getInt("status");
                if (status == 1) {
                    JSONArray data = json_data.getJSONArray("items");
                    for (int j = 0; j < data.length(); j++) {
                        long productID = data.getJSONObject(j).getLong("productid");
                        // A missing languagetype is stored as 1; products absent from items stay
                        // untyped.
                        int languageType = data.getJSONObject(j).optInt("languagetype", 1);
                        downloadEpubController.updateLanguageType(productID, languageType);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are swallowed here, so the loop in syncInternal() goes on to fetch the next
            // batch.
            e.printStackTrace();
        }
    }
}
