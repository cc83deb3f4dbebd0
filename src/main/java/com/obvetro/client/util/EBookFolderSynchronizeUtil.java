/*
 * Pulls e-book category changes for one user from the product API host, stores them locally, and
 * reports success or failure through OnSynchronizeFinishListener. synchronize checks the user ID
 * and the connection on the calling thread. The request, JSON parsing,
 * MyEBookCategoryController.update and the log ID update then run on the application thread pool.
 * The stored log ID is sent as the t parameter and is replaced by the response's categoryts value,
 * so the next run sends what the server last returned. Runs from all instances of this class go
 * one at a time through a static lock.
 */
package com.obvetro.client.util;

import android.net.Uri;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyEBookCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子书目录同步
 */
public class EBookFolderSynchronizeUtil {
    private OnSynchronizeFinishListener onSynchronizeFinishListener;
    /**
     * Static, so tasks started from different instances of this class run one at a time on the
     * pool; the essay synchronizer holds its own separate lock.
     */
    private static Object mLock = new Object();

    public void setOnSynchronizeFinishListener(OnSynchronizeFinishListener onSynchronizeFinishListener) {
        this.onSynchronizeFinishListener = onSynchronizeFinishListener;
    }

    private String userID;

    public EBookFolderSynchronizeUtil(String userID) {
        this.userID = userID;
    }

    /**
     * A non-empty strLogID replaces the stored log ID as the t parameter and must parse as a long;
     * otherwise the NumberFormatException is caught inside the task and reported as failure. The
     * method returns before the request completes, and the result arrives only through the
     * listener, on a pool thread.
     */
    public void synchronize(final String strLogID) {
        try {
            // An empty or "0" user ID returns silently, without calling the listener, unlike the
            // offline case below.
            if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                return;
            }
            if (NetworkManager.isConnection()) {
                // The listener field is read when the task runs, so set it before calling
                // synchronize.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLock) {
                            try {
                                long categoryLogID;
                                UserInfoController userInfoController = new UserInfoController();
                                if (!TextUtils.isEmpty(strLogID)) {
                                    categoryLogID = Long.parseLong(strLogID);
                                } else {
                                    // A stored 0 is sent as t=-1. If getDataByUserID returns null,
                                    // the NullPointerException is caught below and reported as
                                    // failure.
                                    categoryLogID = userInfoController.getDataByUserID(userID).getMyEBookCategoryLogID();
                                    if (categoryLogID == 0) {
                                        categoryLogID = -1;
                                    }
                                }
                                // GetDataStringWithHost receives the full URL: the
                                // app_product_api_host string resource, the shared
                                // CommClass.urlparam query, op=synccategory and the log ID.
                                String result = RequestServerUtil.GetDataStringWithHost(MyApplication.getMyApplication().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=synccategory&t=" + categoryLogID, true);
                                // An empty response or "-2000" ends the run and reports failure
                                // to the listener.
                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                    JSONObject jo = new JSONObject(result);
                                    // A status other than 1 reports failure. A missing status key
                                    // throws JSONException, which also ends as failure through the
                                    // catch.
                                    if (jo.getInt("status") == 1) {
                                        JSONArray items = jo.getJSONArray("items");
                                        // An empty items array still counts as success, but it
                                        // leaves both the local categories and the stored log ID
                                        // unchanged.
                                        if (items.length() > 0) {
                                            //把数据存入本地数据库
                                            List<MyEBookCategoryModel> list = new ArrayList<MyEBookCategoryModel>();
                                            MyEBookCategoryModel model;
                                            for (int i = 0; i < items.length(); i++) {
                                                model = new MyEBookCategoryModel();
                                                model.setCategoryID(items.getJSONObject(i).getInt("categoryid"));
                                                model.setFatherCategoryID(items.getJSONObject(i).getInt("fid"));
                                                // Only the name is URL-decoded with Uri.decode. Any
                                                // missing key throws inside the loop, so nothing
                                                // from the batch is saved.
                                                model.setCategoryName(Uri.decode(items.getJSONObject(i).getString("cname")));
                                                model.setEBookNum(items.getJSONObject(i).getInt("ebooknum"));
                                                model.setIsDefault(items.getJSONObject(i).getInt("isdefault"));
                                                model.setIsLocked(items.getJSONObject(i).getInt("islocked"));
                                                model.setIsVisible(items.getJSONObject(i).getInt("isvisible"));
                                                model.setIsHaveChildren(items.getJSONObject(i).getInt("ishavechildren"));
                                                model.setRankValue(items.getJSONObject(i).getLong("rankvalue"));
                                                list.add(model);
                                            }
                                            MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
                                            myEBookCategoryController.update(list);

                                            // Saved only after update returns, so if storing the
                                            // categories throws, the old log ID stays and the next
                                            // run sends it again.
                                            userInfoController.updateByUserID("myEBookCategoryLogID", jo.getString("categoryts"), userID);
                                        }
                                        if (onSynchronizeFinishListener != null) {
                                            onSynchronizeFinishListener.onSynchronizeFinish(true);
                                        }
                                    } else {
                                        // 同步失败
                                        if (onSynchronizeFinishListener != null) {
                                            onSynchronizeFinishListener.onSynchronizeFinish(false);
                                        }
                                    }
                                } else {
                                    if (onSynchronizeFinishListener != null) {
                                        onSynchronizeFinishListener.onSynchronizeFinish(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (onSynchronizeFinishListener != null) {
                                    onSynchronizeFinishListener.onSynchronizeFinish(false);
                                }
                            }
                        }
                    }
                });
            } else {
                // 同步失败
                if (onSynchronizeFinishListener != null) {
                    onSynchronizeFinishListener.onSynchronizeFinish(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnSynchronizeFinishListener {
        void onSynchronizeFinish(boolean isSuccess);
    }
}
