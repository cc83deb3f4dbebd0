/*
 * Downloads the current user's pinned-article rank values once, paging through the server 20 items
 * at a time on the app thread pool. A per-user setting key marks completion, and it is written
 * only when an empty page comes back. A run that ends on a failed request or a user switch is
 * therefore retried from page 1 by the next sync call.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 同步置顶文章
 */
public class SyncMyArticleTopUtil {
    private static volatile boolean isSync = false;
    //每页数据条数
    private static final int pageSize = 20;
    //当前页数
    private int page = 1;

    //记录本次同步开始时的userID
    private String userID;
    private CacheMylibraryController mylibraryController;

    /**
     * Static synchronized, with a volatile flag that is set before the task is queued, so only one
     * pass runs at a time.
     */
    public static synchronized void sync() {
        if (isSync)
            return;
        new SyncMyArticleTopUtil().startSync();
    }

    private void startSync() {
        if (!NetworkManager.isConnection())
            return;
        userID = SettingHelper.getUserID();
        if (TextUtils.isEmpty(userID) || userID.equals("0"))
            return;
        // Any non-empty value under this key means this user's pinned list was already fully
        // loaded, so nothing is requested.
        if (!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("initArticleTop_" + userID)))
            return;
        isSync = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    mylibraryController = new CacheMylibraryController();
                    syncArticleTop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    isSync = false;
                }
            }
        });
    }

    private void syncArticleTop() {
        try {
            String resultJSON = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=gettopartinfo&dn=" + pageSize + "&p=" + page, true);
            if (!TextUtils.isEmpty(resultJSON) && !resultJSON.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(resultJSON);
                if (jsonObject.getInt("status") != 1)
                    return;
                // The reply is parsed before the user check, so a reply for the previous user is
                // discarded without touching the database.
                List<Model> list = JSON.parseArray(jsonObject.getString("items"), Model.class);
                if (checkUserIDChange())
                    return;
                if (!CommClass.isEmptyList(list)) {
                    List<Object[]> params = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each parameter row holds the constant 1, the rank value and the article
                        // ID, in that order.
                        params.add(new Object[]{1, list.get(i).getRankValue(), list.get(i).getArticleID()});
                    }
                    mylibraryController.updateArticleIsTopRankValue(params);
                    page++;
                    // Recursion fetches the next page; every page adds one stack frame, so 5 full
                    // pages nest 6 calls counting the final empty one.
                    syncArticleTop();
                } else {
                    SettingHelper.getInstance().WriteItem("initArticleTop_" + userID, "1");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * userID变更
     *
     * @return true,不等于，false相等
     */
    private boolean checkUserIDChange() {
        String tNowUserID = SettingHelper.getUserID();
        if (!tNowUserID.equals(userID)) {
            return true;
        }
        return false;
    }

    public static class Model {
        /**
         * 文章主键id
         */
        private String articleID;
        /**
         * 排序值
         */
        private long rankValue;

        public String getArticleID() {
            return articleID;
        }

        public void setArticleID(String articleID) {
            this.articleID = articleID;
        }

        public long getRankValue() {
            return rankValue;
        }

        public void setRankValue(long rankValue) {
            this.rankValue = rankValue;
        }
    }
}
