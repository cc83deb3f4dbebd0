/*
 * Refreshes the local user's task status from the server in the background and, when it has
 * advanced, saves the new values and posts an event. check() queues its work on the app thread
 * pool. It returns early when there is no network, no local user record, or a local taskStatus
 * other than 1. It then fetches the user info and reads the first NAItem entry. Status 2 updates
 * only taskStatus and posts event 117, while status 3 also copies the VIP fields and posts event
 * 70.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.model.UserInfoModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckNewHandTaskUtil {

    private UserInfoController userInfoController = new UserInfoController();

    /**
     * Read once when the object is created, so the lookup and the updates below use the user who
     * was current at that moment.
     */
    private String userID = SettingHelper.getUserID();

    public CheckNewHandTaskUtil() {

    }

    public void check() {
            MyApplication.executeInThreadPool(() -> {
                try {
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    UserInfoModel userInfoModel = userInfoController
                            .getDataByUserID(userID);
                    if (userInfoModel == null) {
                        return;
                    }
                    // Only a local taskStatus of 1 leads to a server request; any other local
                    // value is never re-queried here.
                    if (userInfoModel.getTaskStatus() != 1) {
                        return;
                    }
                    String response = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java", true);
                    // An empty body or "-2000" ends the check without changes.
                    if (!TextUtils.isEmpty(response) && !response.equals("-2000")) {
                        JSONObject data = new JSONObject(response);
                        JSONArray array = data.getJSONArray("NAItem");
                        // Only the first element of NAItem is used; an empty array throws and is
                        // caught below.
                        userInfoModel = UserInfoController.getUserInfoModel(array
                                .getJSONObject(0));
                        if (userInfoModel != null) {
                            if (userInfoModel.getTaskStatus() == 2) {
                                ArrayList<UpdateColumnModel> list = new ArrayList<UpdateColumnModel>();
                                list.add(new UpdateColumnModel("taskStatus", String.valueOf(userInfoModel.getTaskStatus())));
                                userInfoController.updateByUserID(list, userID);
                                EventBus.getDefault().post(new EventModel<>(117));
                            } else if (userInfoModel.getTaskStatus() == 3) {
                                ArrayList<UpdateColumnModel> list = new ArrayList<UpdateColumnModel>();
                                list.add(new UpdateColumnModel("taskStatus", String.valueOf(userInfoModel.getTaskStatus())));
                                list.add(new UpdateColumnModel("vipLevel", String.valueOf(userInfoModel.getVipLevel())));
                                list.add(new UpdateColumnModel("vipIsExpired", String.valueOf(userInfoModel.getVipIsExpired())));
                                list.add(new UpdateColumnModel("vipExpireTime", String.valueOf(userInfoModel.getVipExpireTime())));
                                userInfoController.updateByUserID(list, userID);
                                EventBus.getDefault().post(new EventModel<>(70));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Every failure, JSON errors included, is only logged, and nothing is reported
                    // to the caller.
                    e.printStackTrace();
                }
            });
    }
}
