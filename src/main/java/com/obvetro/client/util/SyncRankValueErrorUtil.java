package com.obvetro.client.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;

import java.util.List;

import org.json.JSONObject;

/**
 * 同步rankValue存在错误的文章
 *
 */
public class SyncRankValueErrorUtil {
    /**
     * Volatile because callers read it while the worker thread writes it.
     */
    private static volatile boolean isSync = false;
    private CacheMylibraryController mylibraryController;
    private String userID;

    public static synchronized void sync(boolean mainThread) {
        if (isSync) {
            return;
        }
        SyncRankValueErrorUtil syncRankValueErrorUtil = new SyncRankValueErrorUtil();
        syncRankValueErrorUtil.startSync(mainThread);
    }

    private void startSync(boolean mainThread) {
        if (!NetworkManager.isConnection()) {
            return;
        }
        userID = SettingHelper.getUserID();
        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mylibraryController = new CacheMylibraryController();
                    syncMyArticleSort();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isSync = false;
                }
            }
        };
        isSync = true;

        // With mainThread true, every network request and database update runs on the calling
        // thread.
        if (mainThread) {
            runnable.run();
        } else {
            MyApplication.executeInThreadPool(runnable);
        }

    }

    private void syncMyArticleSort() {
        try {
            String baseRankValue = "-1";
            // Pages through articles with a bad rank value, starting from base "-1". It stops when
            // the controller returns null, the network drops, or the signed-in user no longer
            // matches the one captured at start.
            while (!checkUserIDChange()) {
                if (!NetworkManager.isConnection()) {
                    return;
                }
                String[] errorArticle = mylibraryController.getRankValueErrorList(baseRankValue);
                if (errorArticle == null) {
                    return;
                }
                // Element 0 becomes the base for the next page. Element 1 is sent as the article
                // ID.
                baseRankValue = errorArticle[0];
                getDataAndUpdate(errorArticle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataAndUpdate(String[] errorArticle) {
        try {
            String url = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=getartorderinfo&artid=" + errorArticle[1];
            String strResult = RequestServerUtil.GetDataString(url, true);
            if (TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {
                return;
            }
            JSONObject jsonObject = new JSONObject(strResult);
            int status = jsonObject.getInt("status");
            if (status != 1) {
                return;
            }
            List<SyncMyArticleSortUtil.Model> errorModels = JSON.parseArray(jsonObject.getString("item"), SyncMyArticleSortUtil.Model.class);
            if (CommClass.isEmptyList(errorModels)) {
                return;
            }
            for (int i = 0; i < errorModels.size(); i++) {
                // Every model from the server is flagged with isInitialOrder 1 before it is
                // written.
                errorModels.get(i).setIsInitialOrder(1);
            }
            mylibraryController.updateArticleSort(errorModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前userID和sync的userID是不是同一个 如果不同则返回true 如果相等则返回false
     */
    private boolean checkUserIDChange() {
        return !SettingHelper.getUserID().equals(userID);
    }
}
