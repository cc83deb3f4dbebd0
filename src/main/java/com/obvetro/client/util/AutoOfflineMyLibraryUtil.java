/*
 * Downloads the signed-in user's library articles in the background over Wi-Fi for offline
 * reading, then releases cached articles that fall outside the fetched set. The constructor loads
 * the user's refresh status and buffer size. offlineMyLibrary and offlineMyLibrary2 submit a pool
 * task only when that status is 0 and the active connection is "WIFI". Each task holds a static
 * lock, reads up to totalOfflineNum article IDs with their offline states, fetches the text and
 * then the images of each article, and records states 1 and 2 in the cache database while adding
 * new image bytes to a stored running total. The static stop flag is checked between these steps,
 * and a pass that finishes every article sets the status to 1 so that later calls do nothing.
 */
package com.obvetro.client.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance holds one user's settings as read at construction. The submitted tasks run on pool
 * threads but read and write the same instance fields: userid, strNetworkType and
 * iBufferRefreshStatus.
 */
public class AutoOfflineMyLibraryUtil {


    /**
     * Volatile, so a write made by stopOfflineMyLibrary on any thread is seen by a running task at
     * its next check. Both offline methods reset it to false when they are called. A stop
     * requested before a later call therefore no longer halts queued tasks that have not yet
     * checked the flag.
     */
    public static volatile boolean isStopMyLibraryOffline = false;
    /**
     * Static, so the lock is shared by every instance and by both offline methods. Tasks run one
     * at a time, and a queued task reads the database only after the previous task has written its
     * states.
     */
    private static Object object=new Object();

    UserInfoController userInfoController;
    String strNetworkType = "";
    /**
     * Starts at 1, so when no user is stored or the user lookup fails in the constructor, both
     * offline methods only log and never submit a task.
     */
    int iBufferRefreshStatus = 1;
    String userid = "";
    UserInfoModel userModel;
    /**
     * This is the user's buffer size. It is passed to getNeedToOfflineArticles as the number of
     * articles to fetch.
     */
    int totalOfflineNum = 0;
    /**
     * Values written to an article's offline state: 1 once its text is fetched, 2 once all its
     * images have downloaded. dealExcessArticles writes 0.
     */
    private static int STATE_OFFLINE_IMG=2;
    private static int STATE_OFFLINE_TXT=1;

    /**
     * Assigned only when the user model loads. When it is not assigned, iBufferRefreshStatus stays
     * 1, so none of the tasks that use it are ever submitted.
     */
    CacheArtContentController cacheArtContentController;

    /**
     * A stored userid that is empty or "0" counts as no user, and the fields keep their defaults.
     * The RuntimeException for a missing model is caught by the catch just below, so construction
     * always completes; the only effect is that the status stays 1.
     */
    public AutoOfflineMyLibraryUtil() {
        try {
            userInfoController = new UserInfoController();
            userid = SettingHelper.getInstance().ReadItem("userid");
            if (!TextUtils.isEmpty(userid) && !userid.equals("0")) {
                userModel = userInfoController.getDataByUserID(userid);
                if (userModel != null) {
                    iBufferRefreshStatus = userModel.getBufferRefreshStatus();
                    totalOfflineNum = userModel.getBufferSize();
                    cacheArtContentController = new CacheArtContentController();
                } else {
                    MLog.d("cgimportdata", "启动离线我的馆藏失败，userModel is null");
                    throw new RuntimeException("启动离线我的馆藏失败，userModel is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. The status and Wi-Fi checks here run on the calling thread, and the
     * download work runs later on the thread pool, which checks the network again for each
     * article.
     */
    public void offlineMyLibrary() {
        try {
            MLog.d("cgimportdata", "启动离线我的馆藏，offlineMyLibrary");
            // Cleared before the status and network checks, so calling this cancels an earlier
            // stop request even when no task is submitted.
            isStopMyLibraryOffline = false;
            if (iBufferRefreshStatus == 0) {
                strNetworkType = NetworkManager.getActiveConnectionInfo();
                if (strNetworkType != null) {
                    if (strNetworkType.equals("WIFI")) {

                        // finishNum is a field of this Runnable, so each submitted task starts
                        // counting from 0.
                        MyApplication.executeInThreadPool(new Runnable() {

                            /**已离线数量**/
                            int finishNum = 0;

                            @Override
                            public void run() {
                                synchronized (object) {
                                    // Checked right after taking the lock, so a task that was
                                    // queued behind another task returns without work if a stop
                                    // was requested while it waited.
                                    if (isStopMyLibraryOffline) {
                                        return;
                                    }
                                    SQLiteCacheStatic sqlcs = SQLiteCacheStatic
                                            .GetSQLiteHelper();
                                    // Read again on the pool thread and written into the shared
                                    // field, which updateByUserID and dealExcessArticles then use.
                                    // totalOfflineNum and cacheArtContentController still come
                                    // from the user loaded at construction.
                                    userid = SettingHelper.getInstance()
                                            .ReadItem("userid");
                                    if (TextUtils.isEmpty(userid)
                                            || userid.equals("0")
                                            || userid.equals("")) {
                                        return;
                                    }
                                    // The user is set on the shared helper before any query or
                                    // update that follows.
                                    sqlcs.SetUserID(userid);
                                    Cursor cursor = null;
                                    List<ArticleAndIsOffline> articleAndIsOfflineList = new ArrayList<ArticleAndIsOffline>();
                                    MLog.d("cgimportdata", "totalOfflineNum："+totalOfflineNum);
                                    // Each row supplies the article ID in column 0 and its offline
                                    // state in column 1, which are read into ArticleAndIsOffline
                                    // below.
                                    cursor = sqlcs.getNeedToOfflineArticles(totalOfflineNum);
                                    if (null != cursor && cursor.getCount() > 0) {
                                        while (cursor.moveToNext()) {
                                            articleAndIsOfflineList.add(new ArticleAndIsOffline(cursor.getInt(0), cursor.getInt(1)));
                                        }
                                    }
                                    // The cursor is closed once the list is built, so it is not
                                    // held open during the downloads in the loop.
                                    if (null != cursor) {
                                        cursor.close();
                                    }
                                    if (articleAndIsOfflineList.size() > 0) {
                                        MLog.d("cgimportdata", "获取到数量：" + articleAndIsOfflineList.size());
                                        for (int i = 0; i < articleAndIsOfflineList.size(); i++) {
                                            ArticleAndIsOffline articleAndIsOffline = articleAndIsOfflineList.get(i);
                                            MLog.d("cgimportdata", "Start offline :"+ articleAndIsOffline.artID+",index: "+i);

                                            // State 2 means text and images are both cached.
                                            // Nothing is fetched, but the article still counts
                                            // toward finishNum, so a fully cached library can
                                            // reach the size of the fetched list.
                                            if (articleAndIsOffline.isOffline == 2) {
                                                finishNum++;
                                                MLog.d("cgimportdata", "图文均下载完成,不需要下载 "+ articleAndIsOffline.artID);
                                                continue;
                                            }

                                            // Low memory ends the whole loop rather than skipping
                                            // one article. Articles not yet reached are not
                                            // counted, so finishNum stays below the list size and
                                            // the status stays 0.
                                            if (!CacheUtility.hasEnoughMemory()) {
                                                MLog.d("cgimportdata", "Enough Memory Low！:" + articleAndIsOffline.artID);
                                                break;
                                            }

                                            // The connection is read again for each article. When
                                            // it is not Wi-Fi, only that article is skipped
                                            // (logged below) and the loop moves on to check the
                                            // next one.
                                            strNetworkType = NetworkManager.getActiveConnectionInfo();

                                            if (strNetworkType != null && strNetworkType.equals("WIFI")) {

                                                if (isStopMyLibraryOffline) {
                                                    MLog.d("cgimportdata", "Stop For isStopOffline" + articleAndIsOffline.artID+",index: "+i);
                                                    break;
                                                }

                                                MLog.d("cgimportdata", "获取正文前," + articleAndIsOffline.artID);
                                                // A null result skips the article without counting
                                                // it, which keeps the status at 0 for this pass.
                                                CacheArtContentModel artModel = OffLineUtility.getArtInfo("-100", articleAndIsOffline.artID, false);

                                                if (artModel == null) { //正文无法获取,跳过开启下一个循环
                                                    continue;
                                                }
                                                MLog.d("cgimportdata", "Finish txt" + articleAndIsOffline.artID + ",index: " + i + ",TITLE:" + artModel.getTitle());
                                                // The reference count is raised only when the text
                                                // had not already been fetched. Example: an article
                                                // left at state 1 by an earlier pass whose images
                                                // failed skips the increment and goes straight to
                                                // the image download, so it is not counted twice.
                                                if (articleAndIsOffline.isOffline != 1) {
                                                    cacheArtContentController.addRefcount(articleAndIsOffline.artID);
                                                    sqlcs.updateIsOffline(STATE_OFFLINE_TXT, articleAndIsOffline.artID);
                                                    MLog.d("cgimportdata", "refcount + 1，set IsOffline is 1," + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                }

                                                MLog.d("cgimportdata", "ready to download imgs," + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                // Checked again between the text and image steps,
                                                // because fetching the text can take long enough for
                                                // the connection to change.
                                                strNetworkType = NetworkManager.getActiveConnectionInfo();

                                                if (strNetworkType != null && strNetworkType.equals("WIFI")) {

                                                    if (isStopMyLibraryOffline) {
                                                        MLog.d("cgimportdata", "Stop For isStopOffline，" + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                        break;
                                                    }

                                                    DownloadImgUtil downloadImgUtil = new DownloadImgUtil(null);
                                                    // The size before the download is subtracted after
                                                    // it to get the bytes this download added. Example:
                                                    // 120000 before and 180000 after adds 60000 to the
                                                    // stored total.
                                                    long localCacheSize = CacheUtility.getLocalCacheImgSize(artModel.getArticleID());
                                                    ReturnModel returnModel = downloadImgUtil.downloadArtImg(String.valueOf(artModel.getArticleID()),
                                                            artModel.getLocalImgUrl(), artModel.getSourceUrl(), 0);


                                                    long newSize = CacheUtility.getLocalCacheImgSize(artModel.getArticleID()) - localCacheSize;
                                                    // The running total is kept as a float string. A
                                                    // missing value starts from "0". The
                                                    // read-modify-write happens under the static lock,
                                                    // so tasks do not interleave their updates.
                                                    String localCacheSizeStr = SettingHelper.getInstance().ReadItem("localCacheSize");
                                                    if (localCacheSizeStr == null) {
                                                        localCacheSizeStr = "0";
                                                    }
                                                    float localCacheSizeF = Float.parseFloat(localCacheSizeStr) + newSize;
                                                    SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(localCacheSizeF));
                                                    MLog.d("cgimportdata", "download Imgs add localCacheSize:" + localCacheSizeF);

                                                    // Status 1 is the only case that moves the article
                                                    // to state 2 and counts it. Any other status leaves
                                                    // it at state 1, so the next pass tries its images
                                                    // again.
                                                    if (returnModel.getStatus() == 1) {
                                                        MLog.d("zero_offline", "Finish img success," + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                        cacheArtContentController.updateImgDownloadStatus(artModel.getArticleID(), 1);
                                                        artModel.setImgDownloadStatus(1);
                                                        sqlcs.updateIsOffline(STATE_OFFLINE_IMG, articleAndIsOffline.artID);
                                                        MLog.d("cgimportdata", "set IsOffline is 2" + artModel.getArticleID()+",TITLE:"+artModel.getTitle());
                                                        finishNum++;
                                                    } else {
                                                        MLog.d("cgimportdata", "下图失败(未全部成功):" + artModel.getLocalImgUrl()+",TITLE:"+artModel.getTitle());
                                                    }

                                                    // Image paths are saved whenever they are present,
                                                    // including after a download that was not fully
                                                    // successful, so partial results are kept on the
                                                    // article.
                                                    Object imgPaths = returnModel.getHashMap().get("imgPaths");
                                                    if (imgPaths != null) {
                                                        cacheArtContentController.updateLocalImgUrl(artModel.getArticleID(), String.valueOf(imgPaths));
                                                        artModel.setLocalImgUrl(String.valueOf(imgPaths));
                                                    }
                                                } else {
                                                    MLog.d("cgimportdata", "No NetWork Next...");
                                                }
                                            } else {
                                                MLog.d("cgimportdata", "非wifi情况");
                                            }
                                        }
                                        MLog.d("cgimportdata", "---------Finish--------");
                                        MLog.d("cgimportdata", "offline finish Num :"+finishNum);
                                        // The status is reset only on an exact match. Any article
                                        // that was skipped, failed or not reached keeps the status
                                        // at 0, so the next start runs again. For example, with
                                        // 50 articles fetched and 48 finished, the status stays 0.
                                        if (finishNum == articleAndIsOfflineList.size()) {
                                            // Setting the field stops later calls on this
                                            // instance. updateByUserID stores the same value so
                                            // that instances constructed later also read 1.
                                            iBufferRefreshStatus = 1;
                                            userInfoController.updateByUserID("bufferRefreshStatus", "1", userid);
                                            MLog.d("cgimportdata", "all offline success! modify Status 1");
                                        }

                                        //处理多余文章
                                        ArticleAndIsOffline articleAndOfflineLast = articleAndIsOfflineList.get(articleAndIsOfflineList.size() - 1);
                                        // The cutoff is the last article in the fetched list, not
                                        // the last one the loop reached. Trimming therefore still
                                        // runs after a memory, network or stop break.
                                        dealExcessArticles(articleAndOfflineLast.artID);
                                    } else {
                                        // With an empty list, the status is left unchanged and no
                                        // trimming runs.
                                        MLog.d("zero", "CacheMylibrary数据库获取数据个数为0");
                                        return;
                                    }

                                }
                            }
                        });
                    } else {
                        MLog.d("cgimportdata",
                                "No NetWork Stop work...");
                    }
                } else {
                    MLog.d("cgimportdata",
                            "No NetWork Stop work...");
                }
            } else {
                MLog.d("cgimportdata", "iBufferRefreshStatus为1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same work as offlineMyLibrary. index is used only in log lines: at entry, once the
     * lock is taken, at each stop exit and at completion.
     */
    public void offlineMyLibrary2(final int index) {
        try {
            MLog.d("cgimportdata", "启动离线我的馆藏，offlineMyLibrary");
            MLog.d("offlineMyLibrary2", "线程进入offlineMyLibrary2:"+index);
            isStopMyLibraryOffline = false;
            if (iBufferRefreshStatus == 0) {
                strNetworkType = NetworkManager.getActiveConnectionInfo();
                if (strNetworkType != null) {
                    if (strNetworkType.equals("WIFI")) {

                        MyApplication.executeInThreadPool(new Runnable() {

                            /**已离线数量**/
                            int finishNum = 0;

                            @Override
                            public void run() {
                                synchronized (object) {
                                    // Logged after the lock is acquired, so the gap between this
                                    // line and the entry log shows how long the task waited behind
                                    // another task.
                                    MLog.d("offlineMyLibrary2", "线程处理数据:"+index);
                                    if (isStopMyLibraryOffline) {
                                        MLog.d("offlineMyLibrary2", "线程退出1:"+index);
                                        return;
                                    }
                                    SQLiteCacheStatic sqlcs = SQLiteCacheStatic
                                            .GetSQLiteHelper();
                                    userid = SettingHelper.getInstance()
                                            .ReadItem("userid");
                                    if (TextUtils.isEmpty(userid)
                                            || userid.equals("0")
                                            || userid.equals("")) {
                                        return;
                                    }
                                    sqlcs.SetUserID(userid);
                                    Cursor cursor = null;
                                    List<ArticleAndIsOffline> articleAndIsOfflineList = new ArrayList<ArticleAndIsOffline>();
                                    MLog.d("cgimportdata", "totalOfflineNum："+totalOfflineNum);
                                    cursor = sqlcs.getNeedToOfflineArticles(totalOfflineNum);
                                    if (null != cursor && cursor.getCount() > 0) {
                                        while (cursor.moveToNext()) {
                                            articleAndIsOfflineList.add(new ArticleAndIsOffline(cursor.getInt(0), cursor.getInt(1)));
                                        }
                                    }
                                    if (null != cursor) {
                                        cursor.close();
                                    }
                                    if (articleAndIsOfflineList.size() > 0) {
                                        MLog.d("cgimportdata", "获取到数量：" + articleAndIsOfflineList.size());
                                        for (int i = 0; i < articleAndIsOfflineList.size(); i++) {
                                            ArticleAndIsOffline articleAndIsOffline = articleAndIsOfflineList.get(i);
                                            MLog.d("cgimportdata", "Start offline :"+ articleAndIsOffline.artID+",index: "+i);

                                            // A state-2 article needs no download and counts
                                            // toward finishNum.
                                            if (articleAndIsOffline.isOffline == 2) {
                                                finishNum++;
                                                MLog.d("cgimportdata", "图文均下载完成,不需要下载 "+ articleAndIsOffline.artID);
                                                continue;
                                            }

                                            if (!CacheUtility.hasEnoughMemory()) {
                                                MLog.d("cgimportdata", "Enough Memory Low！:" + articleAndIsOffline.artID);
                                                break;
                                            }

                                            strNetworkType = NetworkManager.getActiveConnectionInfo();

                                            if (strNetworkType != null && strNetworkType.equals("WIFI")) {

                                                if (isStopMyLibraryOffline) {
                                                    MLog.d("offlineMyLibrary2", "线程退出2:"+index);
                                                    MLog.d("cgimportdata", "Stop For isStopOffline" + articleAndIsOffline.artID+",index: "+i);
                                                    break;
                                                }

                                                MLog.d("cgimportdata", "获取正文前," + articleAndIsOffline.artID);
                                                // As above, an article whose text cannot be fetched
                                                // is skipped and not counted.
                                                CacheArtContentModel artModel = OffLineUtility.getArtInfo("-100", articleAndIsOffline.artID, false);

                                                if (artModel == null) { //正文无法获取,跳过开启下一个循环
                                                    continue;
                                                }
                                                MLog.d("cgimportdata", "Finish txt" + articleAndIsOffline.artID + ",index: " + i + ",TITLE:" + artModel.getTitle());
                                                // Only articles that had no text cached get a
                                                // reference added, which keeps each article's count
                                                // from growing across retries.
                                                if (articleAndIsOffline.isOffline != 1) {
                                                    cacheArtContentController.addRefcount(articleAndIsOffline.artID);
                                                    sqlcs.updateIsOffline(STATE_OFFLINE_TXT, articleAndIsOffline.artID);
                                                    MLog.d("cgimportdata", "refcount + 1，set IsOffline is 1," + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                }

                                                MLog.d("cgimportdata", "ready to download imgs," + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                strNetworkType = NetworkManager.getActiveConnectionInfo();

                                                if (strNetworkType != null && strNetworkType.equals("WIFI")) {

                                                    if (isStopMyLibraryOffline) {
                                                        MLog.d("offlineMyLibrary3", "线程退出1:"+index);
                                                        MLog.d("cgimportdata", "Stop For isStopOffline，" + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                        break;
                                                    }

                                                    DownloadImgUtil downloadImgUtil = new DownloadImgUtil(null);
                                                    long localCacheSize = CacheUtility.getLocalCacheImgSize(artModel.getArticleID());
                                                    ReturnModel returnModel = downloadImgUtil.downloadArtImg(String.valueOf(artModel.getArticleID()),
                                                            artModel.getLocalImgUrl(), artModel.getSourceUrl(), 0);


                                                    long newSize = CacheUtility.getLocalCacheImgSize(artModel.getArticleID()) - localCacheSize;
                                                    String localCacheSizeStr = SettingHelper.getInstance().ReadItem("localCacheSize");
                                                    if (localCacheSizeStr == null) {
                                                        localCacheSizeStr = "0";
                                                    }
                                                    float localCacheSizeF = Float.parseFloat(localCacheSizeStr) + newSize;
                                                    SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(localCacheSizeF));
                                                    MLog.d("cgimportdata", "download Imgs add localCacheSize:" + localCacheSizeF);

                                                    // Only a status of 1 moves the article to state 2
                                                    // and counts toward finishNum.
                                                    if (returnModel.getStatus() == 1) {
                                                        MLog.d("zero_offline", "Finish img success," + articleAndIsOffline.artID+",index: "+i+",TITLE:"+artModel.getTitle());
                                                        cacheArtContentController.updateImgDownloadStatus(artModel.getArticleID(), 1);
                                                        artModel.setImgDownloadStatus(1);
                                                        sqlcs.updateIsOffline(STATE_OFFLINE_IMG, articleAndIsOffline.artID);
                                                        MLog.d("cgimportdata", "set IsOffline is 2" + artModel.getArticleID()+",TITLE:"+artModel.getTitle());
                                                        finishNum++;
                                                    } else {
                                                        MLog.d("cgimportdata", "下图失败(未全部成功):" + artModel.getLocalImgUrl()+",TITLE:"+artModel.getTitle());
                                                    }

                                                    Object imgPaths = returnModel.getHashMap().get("imgPaths");
                                                    if (imgPaths != null) {
                                                        cacheArtContentController.updateLocalImgUrl(artModel.getArticleID(), String.valueOf(imgPaths));
                                                        artModel.setLocalImgUrl(String.valueOf(imgPaths));
                                                    }
                                                } else {
                                                    MLog.d("cgimportdata", "No NetWork Next...");
                                                }
                                            } else {
                                                MLog.d("cgimportdata", "非wifi情况");
                                            }
                                        }
                                        MLog.d("cgimportdata", "---------Finish--------");
                                        MLog.d("cgimportdata", "offline finish Num :"+finishNum);
                                        // finishNum must equal the list size for the status to
                                        // change, the same rule as in offlineMyLibrary.
                                        if (finishNum == articleAndIsOfflineList.size()) {
                                            iBufferRefreshStatus = 1;
                                            userInfoController.updateByUserID("bufferRefreshStatus", "1", userid);
                                            MLog.d("cgimportdata", "all offline success! modify Status 1");
                                        }
                                        // Logged only on the non-empty path. Empty-list and stop
                                        // exits before the loop do not reach it.
                                        MLog.d("offlineMyLibrary2", "线程处理完毕:"+index);
                                        //处理多余文章
                                        ArticleAndIsOffline articleAndOfflineLast = articleAndIsOfflineList.get(articleAndIsOfflineList.size() - 1);
                                        dealExcessArticles(articleAndOfflineLast.artID);
                                    } else {
                                        MLog.d("zero", "CacheMylibrary数据库获取数据个数为0");
                                        return;
                                    }

                                }
                            }
                        });
                    } else {
                        MLog.d("cgimportdata",
                                "No NetWork Stop work...");
                    }
                } else {
                    MLog.d("cgimportdata",
                            "No NetWork Stop work...");
                }
            } else {
                MLog.d("cgimportdata", "iBufferRefreshStatus为1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag and does not interrupt a download in progress. A running task sees it at
     * its next check: after taking the lock, before an article's text fetch, or before its image
     * fetch. Articles after the stop are not counted, so the status stays 0.
     */
    public static void stopOfflineMyLibrary() {
        try {
            isStopMyLibraryOffline = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the save date of tickArticleID as a cutoff to get the IDs that
     * getExcessOfflineArticleIDs returns. Each of those is reset to state 0 and has its reference
     * count lowered. Articles for which minusRefcount returns true have their cache deleted. An
     * empty save date yields no IDs and nothing changes. Any exception is printed and ends the
     * call.
     */
    private void dealExcessArticles(int tickArticleID) {
        try {
            MLog.d("cgimportdata", "dealExcessArticles...");
            SQLiteCacheStatic sqlcs = SQLiteCacheStatic
                    .GetSQLiteHelper();
            // Read again so the helper is set to the current stored user before the queries below.
            userid = SettingHelper.getInstance()
                    .ReadItem("userid");
            sqlcs.SetUserID(userid);

            String savedate = sqlcs.getArticleSaveDate(tickArticleID);
            List<Integer> offlineArticleIDs = null;
            List<Integer> deleteArtList = new ArrayList<Integer>();
            if (!TextUtils.isEmpty(savedate)) {
                offlineArticleIDs = sqlcs.getExcessOfflineArticleIDs(savedate);
            }

            if (offlineArticleIDs != null) {

                if (offlineArticleIDs.size() > 0) {
                    for (int i = 0; i < offlineArticleIDs.size(); i++) {

                        // Resetting the state to 0 means the article is fetched again, and its
                        // reference count raised again, if it comes back into a later list.
                        sqlcs.updateIsOffline(0, offlineArticleIDs.get(i));
                        // A true result adds the article to the deletion list; a false result
                        // leaves its cache files in place.
                        boolean isMinus = cacheArtContentController.minusRefcount(offlineArticleIDs.get(i));
                        MLog.d("cgimportdata", "dealExcessArticles,minusRefcount :" + offlineArticleIDs.get(i));
                        if (isMinus) {
                            deleteArtList.add(offlineArticleIDs.get(i));
                        }
                    }
                }
            }

            //删除不再使用缓存的文章
            MLog.d("cgimportdata", "dealExcessArticles,delete articles :" + deleteArtList.size());
            // Deletions run only after every state and count has been updated, so a failure while
            // deleting files does not leave those database updates half done.
            for (Integer deleteArticleID : deleteArtList) {
                CacheUtility.DeleteArticleCacheByArtID(String.valueOf(deleteArticleID));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


/**
 * An inner class holding one cursor row: the article ID and its offline state, 0, 1 or 2, as read
 * before the loop. The value is not updated when the loop changes the state in the database.
 */
class ArticleAndIsOffline {
    int artID;
    int isOffline;

    public ArticleAndIsOffline(int artID, int isOffline) {
        this.artID = artID;
        this.isOffline = isOffline;
    }
}
}
