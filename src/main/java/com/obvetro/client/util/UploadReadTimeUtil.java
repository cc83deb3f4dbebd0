/*
 * Sends cached e-book reading-time records to the server one at a time on a pool thread.
 * startUpload checks the network, the user and the static isLoading flag. The worker then loops
 * under a class-wide lock: it fetches a record, marks it status 1 and uploads it, stopping after
 * the first failure or when no record is left. A success adds the record's time to the cached book
 * and deletes the record; a rejection marks the record -1.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.model.EBookReadTimeModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;

import org.json.JSONObject;

public class UploadReadTimeUtil {

    private EBookReadTimeController controller;
    private String userID;
    /**
     * Static, so all instances share it: at most one upload loop runs in the process at a time.
     */
    private static boolean isLoading;

    public UploadReadTimeUtil() {
        userID = SettingHelper.getInstance().ReadItem("userid");
        controller = new EBookReadTimeController(userID);
    }

    /**
     * 上传阅读时间
     */
    public void startUpload() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        // An empty user id, or "0", means there is no user to upload for.
        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
            return;
        }

        if (isLoading) {
            return;
        }

        MyApplication.executeInThreadPool(new Runnable() {

            @Override
            public void run() {
                // isLoading is checked again on the worker and again inside the lock, so two
                // queued runs cannot both start a loop.
                if (isLoading) {
                    return;
                }
                synchronized (UploadReadTimeUtil.class) {
                    try {
                        if (isLoading) {
                            return;
                        }
                        isLoading = true;

                        boolean isUpload = true;
                        controller.updateStatusToReady();
                        // The loop also ends if the connection drops between records.
                        while (isUpload && NetworkManager.isConnection()) {
                            EBookReadTimeModel model = controller.getData(0, 2, 1);
                            if (model == null) {
                                break;
                            }

                            // 先改成进行中状态
                            model.setStatus(1);
                            controller.update(model.getID(), new KeyValueModel("status", 1));

                            // A failed record ends this run. If upload throws, the record keeps
                            // the status 1 set just above.
                            isUpload = upload(model);
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoading = false;
                    }
                }
            }
        });
    }

    public void onApplicationStart() {
        // The controller's updateReadStatusToEnd runs on the stored records before the upload run
        // starts.
        controller.updateReadStatusToEnd();
        startUpload();
    }

    /**
     * Sends one record as a GET request and returns true only for status 1. An empty reply,
     * "-2000" or an exception all return false.
     */
    private boolean upload(EBookReadTimeModel model) {
        boolean result = false;
        try {
            String url = MyApplication.getMyApplication().getResources().getString(R.string.app_product_api_host);
            // Positional placeholders 1 to 7 take urlparam, product id, start time, end time, read
            // time, progress, and the record id as logid.
            String requestUrl = "/ajax/myeproduct.ashx?%1$s&op=uploadebookreadtime&productid=%2$s&startreadtime=%3$s&endreadtime=%4$s&timespan=%5$s&readprogress=%6$s&logid=%7$s";
            String value = RequestServerUtil.GetDataStringWithHost(url + String.format(requestUrl, CommClass.urlparam, model.getProductID(), model.getStartReadTime(), model.getEndReadTime(),
                    model.getReadTime(), model.getReadProgress(), model.getID()), true);

            int status = 0;
            if (!TextUtils.isEmpty(value) && !value.equals("-2000")) {
                JSONObject json = new JSONObject(value);
                status = json.getInt("status"); // 1为成功
            }
            if (status == 1) {
                result = true;
                CacheMyEBookController myEBookController = new CacheMyEBookController(userID);
                MyEBookModel myEBookModel = myEBookController.getData(model.getProductID());
                if (myEBookModel != null) {
                    // Adds this record's time to the book's cached total: a stored 300 plus 120
                    // uploaded gives 420.
                    myEBookController.update(myEBookModel.getProductID(), new KeyValueModel("readTime", myEBookModel.getReadTime() + model.getReadTime()));
                }
                controller.delete(model.getID());
            } else {
                // 改成失败状态
                model.setStatus(-1);
                controller.update(model.getID(), new KeyValueModel("status", -1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
