/*
 * Pulls essay category changes for one user from the server, stores them locally, and reports
 * success or failure through OnSynchronizeFinishListener. After the user ID and connection checks,
 * the work runs on the application thread pool under a static lock. The task reads the stored
 * myEssayCategoryLogID, requests essaycategory.ashx with it, builds EssayFolderModel entries and
 * hands them to EssayFolderController.update. Each category's essay count is the server count plus
 * the locally cached new essays counted by EssayCacheController. The response's CategoryTS then
 * becomes the stored log ID that the next run sends.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayFolderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章目录同步
 */
public class EssayFolderSynchronizeUtil {
    private OnSynchronizeFinishListener onSynchronizeFinishListener;
    /**
     * Static and separate from the e-book synchronizer's lock, so essay runs started from any
     * instance go one at a time.
     */
    private static Object mLock = new Object();

    public void setOnSynchronizeFinishListener(OnSynchronizeFinishListener onSynchronizeFinishListener) {
        this.onSynchronizeFinishListener = onSynchronizeFinishListener;
    }

    private String userID;

    public EssayFolderSynchronizeUtil(String userID) {
        this.userID = userID;
    }

    /**
     * There is no override parameter: the stored log ID, including 0, is sent unchanged.
     */
    public void synchronize() {
        try {
            // An empty or "0" user ID returns without any listener call.
            if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                return;
            }
            if (NetworkManager.isConnection()) {
                // Returns at once; the outcome reaches the listener on a pool thread.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLock) {
                            try {
                                UserInfoController userInfoController = new UserInfoController();
                                // If the user record is null, this line throws and the catch below
                                // reports failure.
                                long categoryLogID = userInfoController.getDataByUserID(userID).getMyEssayCategoryLogID();
                                String result = RequestServerUtil.GetDataString("/ajax/essaycategory.ashx?" + CommClass.urlparam + "&op=syncCategory&t=" + categoryLogID, true);
                                // An empty response or "-2000" ends the run and reports failure
                                // to the listener.
                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                    JSONObject jo = new JSONObject(result);
                                    if (jo.getInt("status") == 1) {
                                        // The keys are case-sensitive and mixed (Items,
                                        // CategoryID, CName, Islocked, but isdefault and
                                        // rankvalue); a name that does not match makes get* throw
                                        // and fails the whole run.
                                        JSONArray items = jo.getJSONArray("Items");
                                        if (items.length() > 0) {
                                            //把数据存入本地数据库
                                            EssayCacheController essayCacheController = new EssayCacheController(userID);
                                            // Fetched once per run, before the loop. It maps a
                                            // category ID to the number of locally cached new
                                            // essays; categories missing from the map add nothing.
                                            HashMap<Integer, Integer> map = essayCacheController.getLocalNewEssayNumByCategoryID();

                                            List<EssayFolderModel> list = new ArrayList<EssayFolderModel>();

                                            EssayFolderModel essayFolderModel;
                                            for (int i = 0; i < items.length(); i++) {
                                                essayFolderModel = new EssayFolderModel();
                                                essayFolderModel.setCategoryID(items.getJSONObject(i).getInt("CategoryID"));
                                                essayFolderModel.setFatherCategoryID(items.getJSONObject(i).getInt("FID"));
                                                essayFolderModel.setCategoryName(items.getJSONObject(i).getString("CName"));
                                                int localNewCount = 0;
                                                if (map.containsKey(items.getJSONObject(i).getInt("CategoryID"))) {
                                                    localNewCount = map.get(items.getJSONObject(i).getInt("CategoryID"));
                                                    MLog.d("ccaa", items.getJSONObject(i).getInt("CategoryID") + "目录下:" + localNewCount);
                                                }
                                                // Example: a server EssayNum of 5 and a map entry of
                                                // 2 for that category give a stored count of 7; with
                                                // no map entry the count stays 5. CName is stored
                                                // without decoding.
                                                essayFolderModel.setEssayNum(items.getJSONObject(i).getInt("EssayNum") + localNewCount);
                                                essayFolderModel.setIsDefault(items.getJSONObject(i).getInt("isdefault"));
                                                essayFolderModel.setIsLocked(items.getJSONObject(i).getInt("Islocked"));
                                                essayFolderModel.setIsVisible(items.getJSONObject(i).getInt("IsVisible"));
                                                essayFolderModel.setIsHaveChildren(items.getJSONObject(i).getInt("IsHaveChildren"));
                                                essayFolderModel.setRankValue(items.getJSONObject(i).getLong("rankvalue"));
                                                list.add(essayFolderModel);
                                            }
                                            EssayFolderController categoryController = new EssayFolderController(userID);
                                            categoryController.update(list);

                                            // Written only after the local update succeeds, so a
                                            // failure keeps the previous log ID for the next run
                                            // to send again.
                                            userInfoController.updateByUserID("myEssayCategoryLogID", jo.getString("CategoryTS"), userID);
                                        }
                                        // Also reached when Items is empty; that counts as success
                                        // with no local change.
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
