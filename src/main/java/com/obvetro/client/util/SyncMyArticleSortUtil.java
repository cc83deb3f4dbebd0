/*
 * Brings the per-user sort fields of saved articles up to date in batches. A static entry point
 * starts at most one pass at a time and runs it inline or on the app thread pool. Each pass pages
 * through the rows the local controller reports as needing a sort, using the first column of the
 * last row as the cursor for the next page. It stops when a page comes back empty, the network
 * drops or the signed-in user changes. Rows whose ID contains a minus sign are filled from local
 * saved-article data and the rest from the server, and both paths write Model lists back through
 * the same controller.
 */
package com.obvetro.client.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.model.MyArticleListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 同步收藏记录排序
 */
public class SyncMyArticleSortUtil {
    /**
     * Set to true in startSync before the work runs and cleared in the runnable's finally block,
     * so it stays false when startSync returns early for no network or no user.
     */
    private static volatile boolean isSync = false;

    //记录本次同步开始时的userID
    private String userID;
    private CacheMylibraryController mylibraryController;

    /**
     * Because this method is static synchronized, the flag check here and the flag being set in
     * startSync happen under one lock, so two concurrent callers cannot both start a pass; with
     * isRunningNow true the whole pass also runs inside this lock on the caller's thread.
     */
    public static synchronized void sync(boolean isRunningNow) {
        if (isSync)
            return;
        new SyncMyArticleSortUtil().startSync(isRunningNow);
    }

    private void startSync(boolean isRunningNow) {
        if (!NetworkManager.isConnection())
            return;
        userID = SettingHelper.getUserID();
        // An empty user ID or "0" counts as signed out; the ID kept here is compared later to
        // detect an account switch in the middle of a pass.
        if (TextUtils.isEmpty(userID) || userID.equals("0"))
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mylibraryController = new CacheMylibraryController();
                    syncMyArticleSort();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    isSync = false;
                }
            }
        };
        isSync = true;
        if (isRunningNow) {
            runnable.run();
        } else {
            MyApplication.executeInThreadPool(runnable);
        }
    }

    private void syncMyArticleSort() {
        try {
            // Starting cursor value for getArticleNeedSortID.
            String logID = "-1";
            while (true) {
                if (checkUserIDChange())
                    break;
                if (!NetworkManager.isConnection())
                    break;
                //获取待排序的文章
                List<String[]> artIDs = mylibraryController.getArticleNeedSortID(logID);
                //如果待排序的为空，结束同步
                if (artIDs.size() == 0)
                    break;
                // The cursor is advanced before the batch is processed, so the next query uses
                // this row's first column whatever happens to the updates below.
                logID = artIDs.get(artIDs.size() - 1)[0];
                //ID带负号的文章用本地数据更新，其余从服务端获取
                List<String[]> local = new ArrayList<>();
                List<String[]> tasks = new ArrayList<>();
                for (int i = 0; i < artIDs.size(); i++) {
                    // Any "-" in the ID sends the row down the local path, not only a leading one;
                    // for example "-35" goes local and "35" goes to the server.
                    if (artIDs.get(i)[1].contains("-")) {
                        local.add(artIDs.get(i));
                    } else {
                        tasks.add(artIDs.get(i));
                    }
                }
                if (local.size() > 0) {
                    updateByLocalData(local);
                }
                if (tasks.size() > 0) {
                    getDataAndUpdate(tasks);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用本地数据更新排序
     */
    private void updateByLocalData(List<String[]> artIDs) {
        try {
            List<Model> sortList = new ArrayList<>();
            for (int i = 0; i < artIDs.size(); i++) {
                // If any row's lookup or field read throws, the catch below skips
                // updateArticleSort for the whole batch.
                MyArticleListModel myArticleListModel = mylibraryController.getDataByArticleID(artIDs.get(i)[1]);

                Model myArticleSortModel = new Model();
                sortList.add(myArticleSortModel);
                myArticleSortModel.setArtID(myArticleListModel.getArtID());
                // Rank value and update time both take the article's save date.
                myArticleSortModel.setRankValue(myArticleListModel.getSaveDate());
                myArticleSortModel.setUpdateTime(myArticleListModel.getSaveDate());
                myArticleSortModel.setIsInitialOrder(1);
                myArticleSortModel.setTitleInitial(StringUtil.getTitleInitial(myArticleListModel.getTitle()));
            }
            mylibraryController.updateArticleSort(sortList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从服务端获取排序数据并更新
     */
    private void getDataAndUpdate(List<String[]> artIDs) {
        try {
            StringBuffer artID = new StringBuffer();
            for (int i = 0; i < artIDs.size(); i++) {
                artID.append(artIDs.get(i)[1]).append(",");
            }
            //如果为以逗号结尾的，则去掉最后一个逗号
            if (artID.toString().endsWith(",")) {
                // For IDs 12 and 15 the loop builds "12,15," and this trims it to "12,15".
                artID.deleteCharAt(artID.length() - 1);
            }
            String resultJSON = RequestServerUtil.GetDataString("/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=getartorderinfo&artid=" + artID.toString(), true);
            // An empty reply or the string "-2000" is treated as a failed request, and nothing is
            // written.
            if (!TextUtils.isEmpty(resultJSON) && !resultJSON.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(resultJSON);
                if (jsonObject.getInt("status") != 1)
                    return;
                List<Model> sortList = JSON.parseArray(jsonObject.getString("item"), Model.class);
                if (!CommClass.isEmptyList(sortList)) {
                    for (int i = 0; i < sortList.size(); i++) {
                        // Server items are marked as initialised before saving, the same as rows
                        // filled from local data.
                        sortList.get(i).setIsInitialOrder(1);
                    }
                    mylibraryController.updateArticleSort(sortList);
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
        // Called at the top of each batch, so a pass stops once the signed-in user differs from
        // the one captured in startSync.
        if (!tNowUserID.equals(userID)) {
            return true;
        }
        return false;
    }

    /**
     * Sort record passed to updateArticleSort; fastjson fills it through its setters when parsing
     * the server's "item" array.
     */
    public static class Model {
        /**
         * 文章主键id
         */
        private String artID;
        /**
         * 是否已初始化排序
         */
        private int isInitialOrder;
        /**
         * 排序值
         */
        private long rankValue;

        /**
         * 更新时间
         */
        private long updateTime;
        /**
         * 标题首字母
         */
        private String titleInitial;

        public String getArtID() {
            return artID;
        }

        public void setArtID(String artID) {
            this.artID = artID;
        }

        public int getIsInitialOrder() {
            return isInitialOrder;
        }

        public void setIsInitialOrder(int isInitialOrder) {
            this.isInitialOrder = isInitialOrder;
        }

        public long getRankValue() {
            return rankValue;
        }

        public void setRankValue(long rankValue) {
            this.rankValue = rankValue;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getTitleInitial() {
            return titleInitial;
        }

        public void setTitleInitial(String titleInitial) {
            // Every title initial, whether local or parsed from the server, is URL-decoded here,
            // and null or empty becomes "", so the field is never null once set.
            this.titleInitial = TextUtils.isEmpty(titleInitial) ? "" : Uri.decode(titleInitial);
        }
    }
}
