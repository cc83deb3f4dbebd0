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

class ArticleFragmentUtilLoadArticleTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilLoadArticleTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {

        CircleArtIntentModel cirModel = null;
        //离线文章
        if (Integer.parseInt(this.jsBridge.fragmentUtil.artID) < 0) {
            this.jsBridge.fragmentUtil.articleModel = OffLineUtility.getArtInfoFromDB(Integer.parseInt(this.jsBridge.fragmentUtil.artID));
        } else {
            /*圈子文章跳转进来*/
            boolean isCircle = false;
            CacheArtContentModel localCacheArtContentModel = null;
            cirModel = this.jsBridge.fragmentUtil.article.getCircleArtIntentModel();
            // 是圈子文章 且网络可用
            isCircle = cirModel != null && NetworkManager.isConnection();
            int status = 1;
            if (isCircle) {
                localCacheArtContentModel = ArticleFragmentUtil.cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(this.jsBridge.fragmentUtil.artID));
                if (localCacheArtContentModel != null) {
                    // The status is read before the download status is reset to 0, so it can be
                    // restored if the fresh lookup returns nothing.
                    status = ArticleFragmentUtil.cacheArtContentController.getArticleStatus(Integer.parseInt(this.jsBridge.fragmentUtil.artID));
                    ArticleFragmentUtil.cacheArtContentController.updateDownloadStatusByArticleID(this.jsBridge.fragmentUtil.artID, 0, 0);
                }
                this.jsBridge.fragmentUtil.articleModel = OffLineUtility.getArtInfo(this.jsBridge.fragmentUtil.cid, Integer.parseInt(this.jsBridge.fragmentUtil.artID), false, cirModel);
                if (localCacheArtContentModel != null) {
                    // If the fetch returns nothing, the cached copy is used instead.
                    if (this.jsBridge.fragmentUtil.articleModel == null) {
                        this.jsBridge.fragmentUtil.articleModel = localCacheArtContentModel;
                        this.jsBridge.fragmentUtil.repairDownloadStatusForCircleArticle(status);
                    }
                    // The cached ref count and last read position are written back to the database
                    // and the model, so the fresh copy keeps them.
                    int num = localCacheArtContentModel.getRefCount();
                    ArticleFragmentUtil.cacheArtContentController.updateRefCountToNum(Integer.parseInt(this.jsBridge.fragmentUtil.artID), num);
                    String lastPosition = localCacheArtContentModel.getLastReadPosition();
                    ArticleFragmentUtil.cacheArtContentController.updateLastReadPostion(Integer.parseInt(this.jsBridge.fragmentUtil.artID), lastPosition);
                    this.jsBridge.fragmentUtil.articleModel.setRefCount(num);
                    this.jsBridge.fragmentUtil.articleModel.setLastReadPosition(lastPosition);
                }
            } else {
                this.jsBridge.fragmentUtil.articleModel = OffLineUtility.getArtInfo(this.jsBridge.fragmentUtil.cid, Integer.parseInt(this.jsBridge.fragmentUtil.artID), false, cirModel);
            }
        }
        if (this.jsBridge.fragmentUtil.articleModel != null) {
            ReadHistoryController readHistoryController = new ReadHistoryController();
            // For an article already in history: the read date is refreshed unless it was opened
            // from history. The ref count is added once, then the flag is cleared.
            if (readHistoryController.checkInReadHistory(this.jsBridge.fragmentUtil.artID)) {
                if (TextUtils.isEmpty(this.jsBridge.fragmentUtil.article.strIsFromReadHistory)) {
                    readHistoryController.updateReadDate(this.jsBridge.fragmentUtil.artID, System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(this.jsBridge.fragmentUtil.artFromPage)) {
                    readHistoryController.updateReadFrom(this.jsBridge.fragmentUtil.artID, this.jsBridge.fragmentUtil.artFromPage);
                }
                if (readHistoryController.getIsAddRefCount(Integer.parseInt(this.jsBridge.fragmentUtil.artID)) == 1) {
                    ArticleFragmentUtil.cacheArtContentController.addRefcount(Integer.parseInt(this.jsBridge.fragmentUtil.artID));
                    readHistoryController.updateIsAddRefCount(Integer.parseInt(this.jsBridge.fragmentUtil.artID), 0);
                }
            } else {
                // A new history entry is made only when the author user id is present; that id
                // must parse as an int.
                if (!TextUtils.isEmpty(this.jsBridge.fragmentUtil.articleModel.getAuthorUserID())) {
                    String groupid = "";
                    String taskid = "";
                    String chatArtId = "";
                    if (cirModel != null) {
                        groupid = cirModel.getGroupID();
                        taskid = cirModel.getTaskID();
                        chatArtId = cirModel.getChatArtID();
                    }

                    ReadHistoryModel readHistoryModel = new ReadHistoryModel(this.jsBridge.fragmentUtil.articleModel.getArticleID(), System.currentTimeMillis(), this.jsBridge.fragmentUtil.articleModel.getSaveDate(), this.jsBridge.fragmentUtil.articleModel.getAuthorName(), this.jsBridge.fragmentUtil.articleModel.getTitle(), 0, Integer.parseInt(this.jsBridge.fragmentUtil.articleModel.getAuthorUserID()), this.jsBridge.fragmentUtil.artFromPage, 0, this.jsBridge.fragmentUtil.articleModel.getArtType(), groupid, taskid, chatArtId);
                    readHistoryController.insert(readHistoryModel);
                    int refCount = this.jsBridge.fragmentUtil.articleModel.getRefCount();
                    // Opening an article adds one to its ref count, for example 4 becomes 5, in
                    // both the database and the model.
                    int i = refCount + 1;
                    ArticleFragmentUtil.cacheArtContentController.updateRefCountToNum(Integer.parseInt(this.jsBridge.fragmentUtil.artID), i);
                    this.jsBridge.fragmentUtil.articleModel.setRefCount(i);
                }
            }
            // The read-history bubble is raised only once: a null or "0" flag is set to "1", and
            // event 53 is posted.
            if (this.jsBridge.fragmentUtil.article.sh.ReadItem("Bubble_mylibrary_readHistory") == null || this.jsBridge.fragmentUtil.article.sh.ReadItem("Bubble_mylibrary_readHistory").equals("0")) {
                this.jsBridge.fragmentUtil.article.sh.WriteItem("Bubble_mylibrary_readHistory", "1");
                EventBus.getDefault().post(new EventModel<>(53));
            }
            // The edit-loaded flag is cleared before message 1 starts the content display. Message
            // 2 means no article was found.
            this.jsBridge.fragmentUtil.IsEditArticleLoaded = false;
            this.jsBridge.fragmentUtil.handlerShowArticleContent.sendEmptyMessage(1);
        } else {
            this.jsBridge.fragmentUtil.handlerShowArticleContent.sendEmptyMessage(2);
        }

        if (!NetworkManager.isConnection()) {
        } else {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            if (!TextUtils.isEmpty(userid)) {
                userid.equals("0");
            }
            // The read is reported only for online, positive-id, non-circle articles when a user
            // id other than "0" is stored. The reply is only logged.
            if (Integer.parseInt(this.jsBridge.fragmentUtil.artID) > 0 && userid != null && !userid.equals("0") && cirModel == null) {
                String url = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=sendreadhistory&aid=" + this.jsBridge.fragmentUtil.artID;
                String json = RequestServerUtil.GetDataString(url, true);
                if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String status2 = jsonObject.getString("status");
                        MLog.d("文章阅读统计：", this.jsBridge.fragmentUtil.artID + "---接口返回值---： " + status2);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
            }
        }
    }
}
