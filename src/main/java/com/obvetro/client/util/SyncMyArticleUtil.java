/*
 * Mirrors the signed-in user's saved-article list from the server into a per-user SQLite table,
 * then replays the server's operation log against it. A pass started through the static sync
 * method pages newer rows and then older rows, 100 at a time, until a page brings nothing new or
 * the table holds 5000 rows. The newest and oldest fetched IDs are kept in per-user settings. The
 * pass then applies server log entries after the stored log ID, runs the local log check, and
 * posts a refresh event if any step changed data. Each stage rechecks the network and the user ID
 * and abandons the pass if the user has switched.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 同步收藏记录
 */
public class SyncMyArticleUtil {
    /**
     * Rows requested per page, sent as the dn parameter.
     */
    private static final int iBufferSize = 100;
    /**
     * Once the user's table holds this many rows, paging stops and the pass moves on to the log
     * sync.
     */
    private static final int capacity = 5000;
    private static volatile boolean isSyncing = false;
    /**
     * Static, so the per-user name set in startSync is shared by every instance until the next
     * sync overwrites it.
     */
    private static String tableName = "CacheMyLibrary";

    private String userID;
    private SQLiteCacheStatic cache;
    private UserInfoController userInfoController;
    private CacheArtContentController cacheArtContentController;
    /**
     * Set when new rows are saved or when a log entry of type 1, 2, 4 or 5 is seen; read by
     * checkRefreshUI.
     */
    private boolean refreshUI;

    /**
     * A static synchronized method locks SyncMyArticleUtil.class, the same monitor the worker
     * holds, so a caller arriving during a pass waits for it to end and then finds isSyncing
     * already cleared.
     */
    public static synchronized void sync(boolean runningNow) {
        if (isSyncing)
            return;
        new SyncMyArticleUtil().startSync(runningNow);
    }

    private void startSync(boolean runningNow) {
        if (!NetworkManager.isConnection())
            return;
        userID = SettingHelper.getUserID();
        if (TextUtils.isEmpty(userID) || userID.equals("0"))
            return;
        tableName = "CacheMyLibrary_" + userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (SyncMyArticleUtil.class) {
                    try {
                        boolean getStatus;
                        // The flag is raised only here inside the worker, so a second call made
                        // before a queued task starts can queue another; the class lock makes the
                        // two run one after the other.
                        isSyncing = true;
                        if (checkUserIDChange()) {
                            isSyncing = false;
                            return;
                        }
                        if (!NetworkManager.isConnection()) {
                            isSyncing = false;
                            return;
                        }
                        userInfoController = new UserInfoController();
                        cacheArtContentController = new CacheArtContentController();

                        // getData returns true only when the user changed or the network dropped,
                        // so true aborts the pass; false means this direction is finished and lets
                        // the pass go on to older rows.
                        getStatus = getData(true);
                        if (getStatus) {
                            isSyncing = false;
                            checkRefreshUI();
                            return;
                        }
                        getStatus = getData(false);
                        if (getStatus) {
                            isSyncing = false;
                            checkRefreshUI();
                            return;
                        }
                        // The log sync runs only after both paging directions finished without a
                        // user or network stop.
                        syncLog();
                        syncLocalLog();
                        isSyncing = false;
                        checkRefreshUI();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        isSyncing = false;
                    }
                }
            }
        };
        if (runningNow) {
            runnable.run();
        } else {
            MyApplication.executeInThreadPool(runnable);
        }
    }

    /**
     * 同步本地文件收藏日志
     */
    private void syncLocalLog() {
        try {
            if (checkUserIDChange()) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                return;
            }
            // Runs after the server log has been applied, and only if the same user is still
            // signed in and the network is up.
            new UploadArticleUtil(MyApplication.getMyApplication()).CheckClientUserOpLog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 同步服务端日志
     */
    private void syncLog() {
        UserInfoModel userInfoModel;
        String artLogID;
        MLog.d("cgcheckblue","in SyncMyLibraryMarkLog");
        try {
            if(!NetworkManager.isConnection()){
                return;
            }
            userInfoModel= userInfoController.getDataByUserID(userID);
            if(userInfoModel !=null){
                artLogID = String.valueOf(userInfoModel.getMyArtLogID());
            }else{
                artLogID = null;
            }

            MLog.d("cgmyartlogid","max myartlogid为：" + artLogID);

            // With no stored log ID, the server's current maximum is stored as the starting point
            // and the method returns, so the first run applies no log entries; a failed request
            // stores "-1", which sends the next run down this branch again.
            if(artLogID == null || artLogID.equals("") || artLogID.equals("-1")){
                String result = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?"+ CommClass.urlparam+"&op=getMaxArtLogID", true);
                if(result!=null && !"-2000".equals(result) && !result.equals("")){
                    userInfoController.updateByUserID("myArtLogID",result,userID);
                    MLog.d("cgmyartlogid","修改myartlogid为：" + result);
                }else {
                    userInfoController.updateByUserID("myArtLogID","-1",userID);
                    MLog.d("cgmyartlogid","修改myartlogid为：" + "-1");
                }
                return;
            }

            if(checkUserIDChange()){
                return;
            }
            if(!NetworkManager.isConnection()){
                return;
            }

            // The log ID is read again after the checks; a missing user row resets it to "-1" and
            // ends this pass.
            userInfoModel= userInfoController.getDataByUserID(userID);
            if(userInfoModel !=null){
                artLogID = String.valueOf(userInfoModel.getMyArtLogID());
            }else{
                artLogID = "";
            }

            MLog.d("cgmyartlogid","max myartlogid为：" + artLogID);
            if(artLogID == null || artLogID.equals("")){
                userInfoController.updateByUserID("myArtLogID","-1",userID);
                MLog.d("cgmyartlogid","修改 myartlogid为：" + "-1");
                return;
            }

            // Only one batch of log entries is requested per pass; later passes pick up the rest
            // as the stored log ID advances.
            String result = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?"+ CommClass.urlparam+"&op=syncArtLog&logid="+artLogID, true);
            if (result.equals("-2000") || TextUtils.isEmpty(result))
                return;
            JSONObject resultJO=new JSONObject(result);
            if (!resultJO.getString("status").equals("1"))
                return;
            if (resultJO.isNull("ArtOpLogs"))
                return;

            JSONArray jsonArray = resultJO.getJSONArray("ArtOpLogs");
            if(jsonArray.length()==0)
                return;

            JSONObject logJSON;
            String logID;
            String opType;
            String opData;
            for(int i = 0; i<jsonArray.length();++i) {
                logJSON = jsonArray.getJSONObject(i);

                logID = logJSON.getString("LogID");
                opType = logJSON.getString("opType");
                final String artID = logJSON.getString("ArtID");
                opData = logJSON.getString("opData");
                //单条日志处理失败时继续处理下一条
                try {
                    //check userID
                    if (checkUserIDChange()){
                        return;
                    }

                    // Types 1, 2, 4 and 5 mark the UI for refresh, and every type, others
                    // included, is first applied through UpateDBArtInfoOfOpLog.
                    if (opType.equals("1") || opType.equals("2") || opType.equals("4") || opType.equals("5")) {
                        refreshUI = true;
                    }
                    cache.UpateDBArtInfoOfOpLog(opType, artID, opData, logID, System.currentTimeMillis(), cacheArtContentController);
                    if (checkUserIDChange()) {
                        return;
                    }
                    if (opType.equals("2")) {
                        // Type 2 rebuilds the article: the old content row is read first, so its
                        // reference count and last read position can be copied onto the freshly
                        // fetched row after the cached copy is deleted.
                        CacheArtContentModel oContentArtModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                        CacheUtility.DeleteArticleCacheByArtID(artID);
                        cacheArtContentController.deleteArticleByArtID(artID);
                        CacheArtContentModel artInfo = OffLineUtility.getArtInfo("-100", Integer.parseInt(artID), false);
                        if (artInfo != null && oContentArtModel != null) {
                            //引用数
                            cacheArtContentController.updateRefCountToNum(Integer.parseInt(artID), oContentArtModel.getRefCount());
                            //上次阅读位置
                            cacheArtContentController.updateLastReadPostion(Integer.parseInt(artID), oContentArtModel.getLastReadPosition());
                            //文章图片存在本地
                            if (!TextUtils.isEmpty(artInfo.getLocalImgUrl())) {
                                //更新文章图片下载状态为0
                                cacheArtContentController.updateImgDownloadStatus(Integer.parseInt(artID), 0);
                                //下载文章图片
                                DownloadImgUtil downloadUtil=new DownloadImgUtil(null);
                                // Image size is measured before and after the download, and the
                                // difference is added to the "localCacheSize" setting; for 2000
                                // bytes before and 3500 after, 1500 is added, and the value is
                                // written back as a double string such as "1500.0".
                                long localImgSize = CacheUtility.getLocalCacheImgSize(Integer.parseInt(artID));
                                ReturnModel returnModel = downloadUtil.downloadArtImg(artID, artInfo.getLocalImgUrl(), artInfo.getSourceUrl(), 0);
                                long localImgSizeResult = CacheUtility.getLocalCacheImgSize(Integer.parseInt(artID));
                                long localImgChangeSize = localImgSizeResult - localImgSize;
                                String sLocalCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");
                                if (sLocalCacheSize == null) {
                                    sLocalCacheSize = "0";
                                }
                                double fLocalCacheSize = Double.parseDouble(sLocalCacheSize) + localImgChangeSize;
                                SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(fLocalCacheSize));
                                //该文章下载完成
                                if (returnModel.getStatus() == 1) {
                                    cacheArtContentController.updateImgDownloadStatus(Integer.parseInt(artID), 1);
                                    artInfo.setImgDownloadStatus(1);
                                }
                                // Written whatever the download status, when an "imgPaths"
                                // entry is present.
                                Object imgPaths = returnModel.getHashMap().get("imgPaths");
                                if (imgPaths != null) {
                                    cacheArtContentController.updateLocalImgUrl(Integer.parseInt(artID), String.valueOf(imgPaths));
                                    artInfo.setLocalImgUrl(String.valueOf(imgPaths));
                                }
                            }
                        }
                    } else if (opType.equals("4")) {
                        MLog.d("cgcatch","artid:" + artID + " logJSON:" + logJSON);
                        // Type 4 deletions run on the thread pool, so the stored log ID below may
                        // advance before they finish.
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                CacheUtility.deleteArtFromDBAndCache(artID);
                                CacheUtility.DeleteMyDownCacheByArtID(artID);
                                CacheUtility.deleteArtFromCrawLingFinish(artID);
                                CacheUtility.deleteArtFromReadHistory(artID);
                            }
                        });

                    }else if(opType.equals("5")){
                        // Type 5 fetches that single article (dn=1) and saves it into the user's
                        // table only if the reply holds at least one NAItem.
                        String resultArtInfo = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?"+ CommClass.urlparam+ "&op=syncArt&aid="+artID+"&ot=2&dn=1", true);
                        if (!resultArtInfo.equals("-2000") && !TextUtils.isEmpty(resultArtInfo)) {
                            JSONObject jsonObject = new JSONObject(resultArtInfo);
                            if (!jsonObject.isNull("NAItem") && jsonObject.getJSONArray("NAItem").length() > 0) {
                                if (checkUserIDChange()) {
                                    return;
                                }
                                cache.SaveMyLibraryList(resultArtInfo, "-100", true, false, tableName);
                            }
                        }

                    }


                    // The stored log ID advances after each entry that finishes without an
                    // exception; an entry that throws leaves it unchanged, but the next successful
                    // entry moves it past the failed one.
                    userInfoController.updateByUserID("myArtLogID", logID, userID);
                    MLog.d("cgmyartlogid","修改myartlogid为：" + logID);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 刷新UI
     */
    private void checkRefreshUI() {
        // Posts EventModel 4 on the default EventBus at most once per pass, and not at all if the
        // user switched in the meantime.
        if (refreshUI) {
            if (!checkUserIDChange()) {
                EventBus.getDefault().post(new EventModel<>(4));
            }
        }
    }

    /**
     * 获取数据
     *
     * @param isDownData true时按最大ID获取，false时按最小ID获取
     * @return userID变更或无网络时返回true
     */
    private boolean getData(boolean isDownData) {
        try {
            while (true) {
                if (checkUserIDChange()) {
                    return true;
                }
                if (!NetworkManager.isConnection()) {
                    return true;
                }
                // The count is checked before each request, not after saving.
                if (cache.getTableDataCount(tableName) >= capacity) {
                    return false;
                }
                if (!getAndSaveData(isDownData)) {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 获取并保存数据
     *
     * @param isDownData true时按最大ID获取，false时按最小ID获取
     */
    private boolean getAndSaveData(boolean isDownData) {
        try {
            String resultJSON;
            long maxID;
            long minID;
            // Both IDs default to -1 when nothing is stored for this user.
            String maxIDStr = SettingHelper.getInstance().ReadItem("syncArticleListMaxID_" + userID);
            if (!TextUtils.isEmpty(maxIDStr)) {
                maxID = Long.parseLong(maxIDStr);
            } else {
                maxID = -1;
            }
            String minIDStr = SettingHelper.getInstance().ReadItem("syncArticleListMinID_" + userID);
            if (!TextUtils.isEmpty(minIDStr)) {
                minID = Long.parseLong(minIDStr);
            } else {
                minID = -1;
            }
            // Newer rows use the stored max ID with ot=0, and older rows use the stored min ID
            // with ot=1.
            if (isDownData) {
                resultJSON = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + maxID + "&ot=0&dn=" + iBufferSize + "&ordertype=1"+"&datatype=1", true);
            } else {
                resultJSON = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + minID + "&ot=1&dn=" + iBufferSize + "&ordertype=1"+"&datatype=1", true);
            }
            if (TextUtils.isEmpty(resultJSON) || resultJSON.equals("-2000"))
                return false;
            JSONObject resultJSONObj = new JSONObject(resultJSON);
            //check userID
            if (checkUserIDChange()) {
                return false;
            }

            if (resultJSONObj.isNull("NAItem"))
                return false;
            JSONArray jArnewMyLibraryAids = resultJSONObj.getJSONArray("NAItem");
            if (jArnewMyLibraryAids.length() <= 0)
                return false;
            // The first row's Aid becomes the new maximum and the last row's Aid the new minimum.
            long NAidAid = jArnewMyLibraryAids.getJSONObject(jArnewMyLibraryAids.length() - 1).getLong("Aid");
            long MaxNAidAid = jArnewMyLibraryAids.getJSONObject(0).getLong("Aid");
            // When the last row's Aid equals the stored max ID (min ID for older rows), that row
            // is not counted as new. For example, 100 rows ending at the stored max give 99.
            int newAids = NAidAid == (isDownData ? maxID : minID) ? jArnewMyLibraryAids.length() - 1 : jArnewMyLibraryAids.length();

            // The stored bound moves even when the page has no new rows.
            if (isDownData) {
                SettingHelper.getInstance().WriteItem("syncArticleListMaxID_" + userID, String.valueOf(MaxNAidAid));
            } else {
                SettingHelper.getInstance().WriteItem("syncArticleListMinID_" + userID, String.valueOf(NAidAid));
            }
            if (newAids > 0) {
                refreshUI = true;
                cache.SaveMyLibraryList(resultJSON, "-100", isDownData, false,tableName);
                //重置缓存刷新状态
                if (isDownData) {
                    // Only the newer-rows direction resets bufferRefreshStatus to "0".
                    userInfoController.updateByUserID("bufferRefreshStatus", "0", userID);
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any failure, or a page with no new rows, returns false, which ends getData's loop for
        // this direction.
        return false;
    }

    /**
     * userID变更
     *
     * @return true,不等于，false相等
     */
    private boolean checkUserIDChange() {
        // Compares against the user ID captured in startSync; it is called between most steps, so
        // a pass for one account stops at the next check once another account signs in.
        String tNowUserID = SettingHelper.getUserID();
        if (!tNowUserID.equals(userID)) {
            return true;
        }
        return false;
    }
}
