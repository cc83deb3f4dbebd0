/*
 * Runs a background pass that caches article bodies for a class's reading-room rows, and
 * coordinates start and stop between instances through two static maps keyed by classID, always
 * accessed while holding the AutoOfflineReadRoomUtil.class monitor. The constructor reads the
 * fetch limit and refresh status, then seeds both flags for the class if absent. offlineReadRoom
 * claims the running flag, fetches rows on a pool thread, downloads each uncached article while on
 * WIFI, and calls dealExcessArticles to release older cached rows before clearing the flag.
 * stopOfflineReadRoom sets the stop flag, waits for the worker to clear the running flag, resets
 * both flags and can start a new pass. Instances for the same classID share state only through the
 * maps; the instance boolean fields are local copies.
 */
package com.obvetro.client.util;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.ReadRoomController;
import com.obvetro.client.model.ReadRoomModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 开启离线任务工具类
 */
public class AutoOfflineReadRoomUtil {

    /**
     * Keyed by classID; true means a stop has been requested and not yet consumed by
     * checkStopOfflineReadRoom.
     */
    public static HashMap<Integer, Boolean> mapIsStopReadRoomOffline = new HashMap<>();
    /**
     * Keyed by classID; true from the claim in offlineReadRoom until the worker, the exception
     * handler or stopOfflineReadRoom writes false.
     */
    public static HashMap<Integer, Boolean> mapisOfflineReadRoom = new HashMap<>();
    /**
     * Written as a row's offline state once its article has been cached; dealExcessArticles writes
     * 0 back when releasing the row.
     */
    private static int STATE_OFFLINE_TXT = 1;

    boolean isStopReadRoomOffline = false;
    boolean isOfflineReadRoom = false;
    int totalOfflineNum = 0;
    /**
     * Defaults to 1, so if the constructor throws before reading the config, offlineReadRoom only
     * logs and never starts a pass.
     */
    int iBufferRefreshStatus = 1;
    String strNetworkType = "";
    String userid = "";
    int parentID = 0;
    int classID = 0;
    CacheArtContentController cacheArtContentController;
    ClassConfigSystemController classConfigSystemController;
    ReadRoomController readRoomController;
    int[] classIDs;

    public AutoOfflineReadRoomUtil(int parentID, int classID, int[] classIDs) {
        try {

            userid = SettingHelper.getInstance().ReadItem("userid");
            cacheArtContentController = new CacheArtContentController();
            classConfigSystemController = new ClassConfigSystemController();
            this.parentID = parentID;
            this.classID = classID;
            // totalOfflineNum is the fetch limit; a pass is complete when every fetched row is cached.
            totalOfflineNum = classConfigSystemController.getBufferSize(this.classID);
            iBufferRefreshStatus = classConfigSystemController.getBufferRefreshStatus(this.classID);// 为0时才执行离线
            this.classIDs = classIDs;
            // The first instance for a classID seeds both flags as false; later instances copy the
            // current values, which may be true while another instance's pass is running.
            synchronized (AutoOfflineReadRoomUtil.class) {
                if (AutoOfflineReadRoomUtil.mapIsStopReadRoomOffline.containsKey(classID)) {
                    isStopReadRoomOffline = AutoOfflineReadRoomUtil.mapIsStopReadRoomOffline.get(classID);
                } else {
                    AutoOfflineReadRoomUtil.mapIsStopReadRoomOffline.put(classID, false);
                }
                if (AutoOfflineReadRoomUtil.mapisOfflineReadRoom.containsKey(classID)) {
                    isOfflineReadRoom = AutoOfflineReadRoomUtil.mapisOfflineReadRoom.get(classID);
                } else {
                    AutoOfflineReadRoomUtil.mapisOfflineReadRoom.put(classID, false);
                }
            }
            readRoomController = new ReadRoomController(parentID);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     *  停止阅读圈自动离线，可选择停止后重新开启
     * classid为当前操作的 cid
     */
    public void stopOfflineReadRoom(final boolean isNeedToRestart) {
        try {
            MLog.d("cgReadRoom", "stopOfflineReadRoom,cid:" + classID);
            // Runs on a pool thread because the wait below blocks until the worker finishes, so
            // the caller is never blocked.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (AutoOfflineReadRoomUtil.class) {
                            // The worker picks up the map flag through checkStopOfflineReadRoom and
                            // clears the running flag once its pass, including cleanup, has ended.
                            isStopReadRoomOffline = true;
                            mapIsStopReadRoomOffline.put(classID, true);
                            // The wait polls every 100 ms until the running flag is cleared, so the
                            // flags below are reset only after the pass has ended.
                            int i = 0;
                            // wait(100) releases the monitor while sleeping, which lets the worker
                            // enter its synchronized stop check and flag-clearing blocks; without
                            // the release the running flag could never become false and this loop
                            // would not end.
                            while (mapisOfflineReadRoom.get(classID)) {//为true代表还没有停止成功
                                AutoOfflineReadRoomUtil.class.wait(100);
                                i++;
                            }
                            MLog.d("cgReadRoom", "stopOffline success!");
                            isOfflineReadRoom = false;
                            isStopReadRoomOffline = false;
                            mapIsStopReadRoomOffline.put(classID, false);
                            mapisOfflineReadRoom.put(classID, false);

                            // The restart runs while this thread still holds the monitor; Java
                            // monitors are reentrant, so offlineReadRoom enters its synchronized
                            // block and, with both flags just reset, claims a new pass.
                            if (isNeedToRestart) {
                                MLog.d("cgReadRoom", "stopOffline restart!");
                                offlineReadRoom(true);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Consumes a pending stop request. When one is set, it clears the stop flag for the class,
     * leaving the running flag to the worker, and returns true so the worker breaks. Any
     * exception counts as no stop.
     */
    private boolean checkStopOfflineReadRoom() {
        try {
            boolean bCheck = false;
            try {
                synchronized (AutoOfflineReadRoomUtil.class) {
                    isStopReadRoomOffline = mapIsStopReadRoomOffline.get(classID);
                    if (isStopReadRoomOffline) {
                        isStopReadRoomOffline = false;
                        mapIsStopReadRoomOffline.put(classID, false);
                        bCheck = true;
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
                bCheck = false;
            }

            return bCheck;

        } catch (Throwable ex) {

        }

        // Reached only when something other than an Exception is thrown outside the inner handler;
        // it is also treated as no stop.
        return false;
    }

    /**
     * 开启阅读圈自动离线
     * classid为当前操作的 cid
     *
     * @param forceRestart 强制停止然后重新开始离线的标志
     */
    public void offlineReadRoom(final boolean forceRestart) {

        try {
            MLog.d("cgReadRoom", "启动离线ReadRoom，offlineReadRoom cid:" + classID);
            // A pass starts only when the refresh status is 0 and the active connection is
            // reported as "WIFI"; otherwise the method returns without touching the flags.
            if (iBufferRefreshStatus == 0) {
                strNetworkType = NetworkManager.getActiveConnectionInfo();
                if (strNetworkType == null || !strNetworkType.equals("WIFI")) {   //当前网络非wifi
                    MLog.d("cgReadRoom", "非wifi情况,cid: " + classID);
                    return;
                }

                // Check and claim happen in one locked block, so at most one pass per classID
                // holds the running flag. With forceRestart, stopOfflineReadRoom(true) is queued
                // on the pool and this call returns at once.
                synchronized (AutoOfflineReadRoomUtil.class) {
                    isOfflineReadRoom = mapisOfflineReadRoom.get(classID);
                    if (isOfflineReadRoom) {
                        MLog.d("cgReadRoom", "当前正在离线文章，应该先停止操作，才重新开启 cid:" + classID);
                        MLog.d("cgReadRoom","forceRestart: "+forceRestart);
                        if (forceRestart) {
                            stopOfflineReadRoom(true);
                        }
                        return;
                    }
                    isOfflineReadRoom = true;
                    mapisOfflineReadRoom.put(classID, true);
                }
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // The last row of this list supplies the boundary item ID later passed to
                        // dealExcessArticles.
                        ArrayList<ReadRoomModel> list = (ArrayList<ReadRoomModel>) readRoomController.getPullDownRefreshData(-1L, totalOfflineNum, classIDs);

                        if (list != null && list.size() > 0) {
                            MLog.d("cgReadRoom", "readRoom offline num: " + list.size());

                            int finishedOfflineNum = 0;

                            for (ReadRoomModel readRoomModel : list) {
                                MLog.d("cgReadRoom", "(thread ID: " + Thread.currentThread().getId() + ")---readRoom offline--- " + readRoomModel.getTitle());

                                // Rows already cached count as finished before the memory check,
                                // so they still count on a low-memory pass. Rows skipped for
                                // lacking WIFI are not counted, so any such skip keeps the status
                                // at 0.
                                if (readRoomModel.getIsOffline() == 1) {
                                    MLog.d("cgReadRoom", "---正文下载完成,不需要下载--- " + readRoomModel.getTitle());
                                    finishedOfflineNum++;
                                    continue;
                                } else if (!CacheUtility.hasEnoughMemory()) {// 内存不足，直接break ,不再进行离线操作
                                    MLog.d("cgReadRoom", "Enough Memory Low！:" + classID);
                                    break;
                                }

                                strNetworkType = NetworkManager.getActiveConnectionInfo();
                                if (strNetworkType == null || !strNetworkType.equals("WIFI")) {//当前非wifi，跳过这篇文章
                                    MLog.d("cgReadRoom", "No WIFI,cid :" + classID);
                                    continue;
                                }

                                // The stop request is consumed only here, after the network check;
                                // a break leaves the running flag set until the cleanup below
                                // clears it.
                                if (checkStopOfflineReadRoom()) {
                                    MLog.d("cgReadRoom", "StopOffline,cid :" + classID);
                                    break;
                                }

                                // A null result means the download failed; only a non-null result
                                // advances finishedOfflineNum.
                                com.obvetro.client.model.CacheArtContentModel value = OffLineUtility.getArtInfo(String.valueOf(classID), (int) readRoomModel.getArticleID(), false);
                                if (value != null) {
                                    // Each successful cache adds one reference; dealExcessArticles
                                    // removes one per released row, and the cache is deleted when
                                    // minusRefcount reports none left.
                                    cacheArtContentController.addRefcount((int) readRoomModel.getArticleID());
                                    readRoomController.updateIsOffline((int) readRoomModel.getArticleID(), STATE_OFFLINE_TXT);
                                    finishedOfflineNum++;
                                    MLog.d("cgReadRoom", "(thread ID: " + Thread.currentThread().getId() + ")---offline success--- " + readRoomModel.getTitle());
                                } else {// 文章下载失败，记录日志后继续下一篇
                                    MLog.d("cgReadRoom", "(thread ID: " + Thread.currentThread().getId() + ")when offline, download article fail," + readRoomModel.getTitle());
                                }

                            }
                            MLog.d("cgReadRoom", "---total finish num:--- " + finishedOfflineNum);

                            // Status becomes 1 only when every fetched article is cached. With 30
                            // rows fetched and 28 cached, the status stays 0.
                            if (finishedOfflineNum == list.size()) {
                                iBufferRefreshStatus = 1;
                                classConfigSystemController.updateClassBufferRefreshStatus(classID, iBufferRefreshStatus);
                            }

                            // Release runs after every pass with rows, including interrupted ones,
                            // so rows cached earlier beyond the new boundary are let go.
                            ReadRoomModel modelLast = list.get(list.size() - 1);
                            dealExcessArticles(modelLast.getItemID());

                            // Reached after a full pass or after a break for low memory or a stop,
                            // so the running flag is cleared after cleanup in every case that ends the loop.
                            synchronized (AutoOfflineReadRoomUtil.class) {
                                isOfflineReadRoom = false;
                                mapisOfflineReadRoom.put(classID, false);
                            }
                        } else {
                            MLog.d("cgReadRoom", "ReadRoom数据库获取数据个数为0");
                            // The null or empty result path also clears the running flag so a
                            // later call can claim a new pass.
                            synchronized (AutoOfflineReadRoomUtil.class) {
                                isOfflineReadRoom = false;
                                mapisOfflineReadRoom.put(classID, false);
                            }
                        }

                    }
                });
            } else {
                MLog.d("cgReadRoom", "iBufferRefreshStatus为1,cid: " + classID);
            }

        } catch (Exception ex) {
            // Covers exceptions raised before the task is queued, such as in the network lookup or
            // the claim, so the running flag is not left set.
            synchronized (AutoOfflineReadRoomUtil.class) {
                isOfflineReadRoom = false;
                mapisOfflineReadRoom.put(classID, false);
            }
            ex.printStackTrace();

        }

    }

    /**
     * Releases cached rows relative to latestItemID: fetches up to 1000 rows with offline state 1,
     * sets each to 0 and drops a reference, then deletes the local cache of each article whose
     * count reached the deletion point. Deletions run only after every row has been updated; any
     * exception ends the release silently.
     */
    private void dealExcessArticles(long latestItemID){
        try {
            MLog.d("cgReadRoom", "dealExcessArticles" + Arrays.toString(classIDs));
            ArrayList<Integer> arrayDeleteArtIDs = new ArrayList<>();
            //取出超出离线范围、离线状态为1的文章，将其置0
            ArrayList<ReadRoomModel> arrayList = readRoomController.getOfflineData(1, classIDs, latestItemID, 1000);
            if (arrayList != null && arrayList.size() > 0) {
                MLog.d("cgReadRoom","over article num: "+arrayList.size());
                for (int i = 0; i < arrayList.size(); i++) {
                    ReadRoomModel readRoomModel = arrayList.get(i);
                    readRoomController.updateIsOffline(readRoomModel.getArticleID(), 0);//将离线状态置0
                    boolean bNeedDelete = cacheArtContentController.minusRefcount((int) readRoomModel.getArticleID());//引用计数减1，返回true表示需要删除本地缓存
                    MLog.d("cgReadRoom", "minusRefcount: " + readRoomModel.getArticleID());
                    if (bNeedDelete) {//需要删除本地缓存的文章
                        MLog.d("cgReadRoom", "put into arrayDeleteArtIDs: " + readRoomModel.getArticleID());
                        arrayDeleteArtIDs.add((int) readRoomModel.getArticleID());
                    }
                }
            } else {
                MLog.d("cgReadRoom", "No over article");
            }
            // Article IDs are passed to the cache deletion as decimal strings, matching how
            // getArtInfo was called with the class ID.
            for (int articleID : arrayDeleteArtIDs) {
                MLog.d("cgReadRoom", "delete from local articleID: " + articleID);
                CacheUtility.DeleteArticleCacheByArtID(String.valueOf(articleID));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
