/*
 * Refreshes the signed-in user's cached e-book purchase flags from the product API on a pool
 * thread. Cached rows are read in batches of up to COUNT. Each batch's product IDs are sent as one
 * comma-joined query, and every returned item's ispurchased value is written back by product ID.
 * The ID field is a cursor that each batch moves forward, and the class-level lock keeps sync runs
 * from overlapping.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncBookPurchaseStatusUtil {
    private CacheMyEBookController eBookController;
    private String userID;
    /**
     * Cursor passed to the batch query; it starts at -1 and takes the ID of the last row of each
     * batch, and as an instance field it carries over to later sync calls on the same object.
     */
    private int ID = -1;
    private static final int COUNT = 100;

    public SyncBookPurchaseStatusUtil(){
        // The user ID is read once here, so this object keeps using the user who was signed in
        // when it was built.
        userID = SettingHelper.getInstance().ReadItem("userid");
        eBookController = new CacheMyEBookController(userID);
    }

    public void sync(){
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty user ID or "0" skips the whole sync.
                    if (!(TextUtils.isEmpty(userID) || userID.equals("0"))) {
                        synchronized (SyncBookPurchaseStatusUtil.class) {
                            // Connectivity is rechecked before every batch; the loop also ends on
                            // an empty batch or an unusable response.
                            while (NetworkManager.isConnection()){
                                List<MyEBookModel> myEBookModelList = eBookController.getDataToSyncPurchaseStatus(ID, COUNT);
                                if (myEBookModelList.size() == 0) {
                                    break;
                                }
                                StringBuffer productIDs = new StringBuffer();
                                for (int i = 0; i < myEBookModelList.size(); i++) {
                                    productIDs.append(Long.toString(myEBookModelList.get(i).getProductID()));
                                    // Commas go only between entries, so products 11, 12 and 13
                                    // give "11,12,13", and the last row's ID becomes the next
                                    // cursor.
                                    if (i != myEBookModelList.size() - 1){
                                        productIDs.append(",");
                                    }else{
                                        ID = myEBookModelList.get(i).getID();
                                    }
                                }
                                String url = MyApplication.getMyApplication().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getbookshelfebookinfo&productid=" + productIDs;
                                String jsonString = RequestServerUtil.GetDataStringWithHost(url, true);
                                // An empty response or "-2000" ends the loop, as does a status
                                // other than 1, so one failed batch stops the remaining batches of
                                // this run.
                                if (!(TextUtils.isEmpty(jsonString) || jsonString.equals("-2000"))) {
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    if (jsonObject.getInt("status") == 1) {
                                        JSONArray array = jsonObject.getJSONArray("items");
                                        if (array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                // Items missing from the response leave their rows
                                                // unchanged, though the cursor has already moved
                                                // past them.
                                                long productID = array.getJSONObject(i).getLong("productid");
                                                int isPurchased = array.getJSONObject(i).getInt("ispurchased");
                                                eBookController.update(productID, new KeyValueModel("isPurchased", isPurchased));
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                }else {
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception, including a missing JSON key, ends the run after the stack
                    // trace is printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
