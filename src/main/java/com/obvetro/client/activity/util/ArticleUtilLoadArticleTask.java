/*
 * Loads the article model for owner.articleUtil.artID, updates local read history and reference
 * counts, then tells handlerShowArticleContent to render (1) or report failure (2). Negative ids
 * come from getArtInfoFromDB. Positive ids go through OffLineUtility.getArtInfo. When a circle
 * intent model exists and the network is up, a cached content record can stand in for a missing
 * model and supplies the reference count and last read position. After the UI message, a
 * connected, logged-in user reading a positive, non-circle article also reports the read to
 * article.ashx with op=sendreadhistory, and only the returned status is logged.
 */
package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReadHistoryModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class ArticleUtilLoadArticleTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilLoadArticleTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // startNow defaults to 1 and is replaced by the stored article status only when a cache
        // record exists; it is later passed to repairDownloadStatusForCircleArticle.
        int startNow = 1;
        CacheArtContentModel cacheArtContentModel = null;
        CircleArtIntentModel circleArtIntentModel = null;
        // Negative ids are loaded with getArtInfoFromDB and skip all the circle and cache handling
        // below.
        if (Integer.parseInt(owner.articleUtil.artID) < 0) {
            owner.articleUtil.articleModel = OffLineUtility.getArtInfoFromDB(Integer.parseInt(owner.articleUtil.artID));
        } else {
            circleArtIntentModel = owner.articleUtil.article.getCircleArtIntentModel();

            // The cache path is taken only for circle articles while a connection exists; offline,
            // or without an intent model, getArtInfo alone decides the model.
            boolean isCircleArtModel = circleArtIntentModel != null && NetworkManager.isConnection();
            if (isCircleArtModel) {
                cacheArtContentModel = ArticleUtil.cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(owner.articleUtil.artID));
                if (cacheArtContentModel != null) {
                    // The stored status is read before the download status is rewritten with 0, 0,
                    // so the earlier value survives for the repair call below.
                    startNow = ArticleUtil.cacheArtContentController.getArticleStatus(Integer.parseInt(owner.articleUtil.artID));
                    ArticleUtil.cacheArtContentController.updateDownloadStatusByArticleID(owner.articleUtil.artID, 0, 0);
                }
            }
            owner.articleUtil.articleModel = OffLineUtility.getArtInfo(owner.articleUtil.cid, Integer.parseInt(owner.articleUtil.artID), false, circleArtIntentModel);

            if (isCircleArtModel) {
                // If getArtInfo returns nothing, the cached record becomes the model, and its
                // download status is repaired using the saved startNow.
                if (owner.articleUtil.articleModel == null && cacheArtContentModel != null) {
                    owner.articleUtil.articleModel = cacheArtContentModel;
                    owner.articleUtil.repairDownloadStatusForCircleArticle(startNow);
                }
                // The cached refCount and last read position are written back to the cache table
                // and onto whichever model was chosen; a null model with a null cache record never
                // reaches this point.
                if (cacheArtContentModel != null) {
                    int refCount = cacheArtContentModel.getRefCount();
                    ArticleUtil.cacheArtContentController.updateRefCountToNum(Integer.parseInt(owner.articleUtil.artID), refCount);
                    ArticleUtil.cacheArtContentController.updateLastReadPostion(Integer.parseInt(owner.articleUtil.artID), cacheArtContentModel.getLastReadPosition());

                    owner.articleUtil.articleModel.setRefCount(refCount);
                    owner.articleUtil.articleModel.setLastReadPosition(cacheArtContentModel.getLastReadPosition());
                }
            }
        }
        if (owner.articleUtil.articleModel != null) {
            // showSpeechBubble is handed to runOnUiThread because this code runs on a worker
            // thread.
            owner.articleUtil.article.runOnUiThread(() -> owner.articleUtil.showSpeechBubble());

            ReadHistoryController readhistoryController = new ReadHistoryController();
            // For an article already in history, the read date is refreshed only when the article
            // was not opened from the history list. The source page is updated when known. A
            // pending flag of 1 adds one to the cached reference count and then clears the flag to
            // 0.
            if (readhistoryController.checkInReadHistory(owner.articleUtil.artID)) {
                if (TextUtils.isEmpty(owner.articleUtil.article.strIsFromReadHistory)) {
                    readhistoryController.updateReadDate(owner.articleUtil.artID, System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(owner.articleUtil.artFromPage)) {
                    readhistoryController.updateReadFrom(owner.articleUtil.artID, owner.articleUtil.artFromPage);
                }
                if (readhistoryController.getIsAddRefCount(Integer.parseInt(owner.articleUtil.artID)) == 1) {
                    ArticleUtil.cacheArtContentController.addRefcount(Integer.parseInt(owner.articleUtil.artID));
                    readhistoryController.updateIsAddRefCount(Integer.parseInt(owner.articleUtil.artID), 0);
                }
            } else if (!TextUtils.isEmpty(owner.articleUtil.articleModel.getAuthorUserID())) {
                // First reads are recorded only when the author id is non-empty, because it is
                // parsed as an int for ReadHistoryModel. The circle ids stay empty strings when no
                // intent model was passed.
                String groupID = "", taskID = "", chatArtID = "";

                if (circleArtIntentModel != null) {
                    groupID = circleArtIntentModel.getGroupID();
                    taskID = circleArtIntentModel.getTaskID();
                    chatArtID = circleArtIntentModel.getChatArtID();
                }
                readhistoryController.insert(new ReadHistoryModel(owner.articleUtil.articleModel.getArticleID(), System.currentTimeMillis(), owner.articleUtil.articleModel.getSaveDate(),
                        owner.articleUtil.articleModel.getAuthorName(), owner.articleUtil.articleModel.getTitle(), 0, Integer.parseInt(owner.articleUtil.articleModel.getAuthorUserID()), owner.articleUtil.artFromPage, 0, owner.articleUtil.articleModel.getArtType(), groupID, taskID, chatArtID));
                // A new history entry raises the reference count by one, for example from 4 to 5,
                // and the new value is written to both the cache table and the model.
                int refCount = owner.articleUtil.articleModel.getRefCount() + 1;
                ArticleUtil.cacheArtContentController.updateRefCountToNum(Integer.parseInt(owner.articleUtil.artID), refCount);
                owner.articleUtil.articleModel.setRefCount(refCount);
            }
            
            // The first time this preference is null or "0", it is set to "1" and event 53 is
            // posted on EventBus, so later loads skip it.
            if (owner.articleUtil.article.sh.ReadItem("Bubble_mylibrary_readHistory") == null || owner.articleUtil.article.sh.ReadItem("Bubble_mylibrary_readHistory").equals("0")) {
                owner.articleUtil.article.sh.WriteItem("Bubble_mylibrary_readHistory", "1");
                EventBus.getDefault().post(new EventModel<>(53));
            }
            // IsEditArticleLoaded is cleared before what=1 asks the handler to render; a null
            // model instead sends what=2.
            owner.articleUtil.IsEditArticleLoaded = false;
            owner.articleUtil.handlerShowArticleContent.sendEmptyMessage(1);
        } else {
            owner.articleUtil.handlerShowArticleContent.sendEmptyMessage(2);
        }
        if (NetworkManager.isConnection()) {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            // A stored user id of "0" counts as no user, so the read is not reported to the
            // server.
            if (!TextUtils.isEmpty(userid) && userid.equals("0")) {
                userid = null;
            }
            if (Integer.parseInt(owner.articleUtil.artID) > 0 && userid != null && !userid.equals("0") && circleArtIntentModel == null) {
                String jsonString = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=sendreadhistory&aid=" + owner.articleUtil.artID, true);
                // Empty or "-2000" replies are skipped; otherwise the status is only logged, and
                // parse errors are printed.
                if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("-2000")) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonString);
                        String status = jsonObj.getString("status");
                        MLog.d("文章阅读统计：", owner.articleUtil.artID + "---接口返回值---： " + status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
