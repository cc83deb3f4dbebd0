/*
 * Re-downloads in the background the saved articles that the local download table marks as needing
 * it, fetching each article's text and then its images. reDownloadArticleWhenUpgrade queues one
 * pass on the thread pool, guarded by the static isUpgradeDownloadArticle flag, so a call made
 * while a pass is marked running returns at once. stopDownloadUpgrade asks a running pass to end
 * by setting isStopUpgradeDownloadArticle, which the pass polls through checkStopDownload between
 * steps. The two static flags are shared across instances and threads.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.MySingleDownLoadModel;
import com.obvetro.client.model.ReturnModel;

import java.util.ArrayList;

/***
 * 从旧版本升级时，后台重新下载数据时的业务类
 */
public class UpgradeDownloadArticleUtil {
    private MySingleDownLoadController mySingleDownLoadController;
    /**
     * Set before a pass is queued, and cleared when the pass ends or is stopped.
     */
    public static boolean isUpgradeDownloadArticle = false;//是否正在升级下载文章
    public static boolean isStopUpgradeDownloadArticle = false;//是否要停止下载文章
    private String strNetworkType = "";
    private CacheArtContentController cacheArtContentController;
    /**
     * Read once at construction, so this instance does not see a later change of the stored user
     * id.
     */
    private String userID="";

    public UpgradeDownloadArticleUtil(){
        mySingleDownLoadController = new MySingleDownLoadController();
        cacheArtContentController = new CacheArtContentController();
        userID=SettingHelper.getInstance().ReadItem("userid");
    }

    /**
     * Needs WIFI both to start and for each article. No WIFI at start returns without setting the
     * running flag, while losing it mid-pass skips the current article and moves on.
     */
    public void reDownloadArticleWhenUpgrade() {
        try {
            MLog.d("cg_updateDownLoad", "reDownloadArticleWhenUpgrade");

            strNetworkType = NetworkManager.getActiveConnectionInfo();
            if (strNetworkType == null || !strNetworkType.equals("WIFI")) {
                MLog.d("cg_updateDownLoad", "No NetWork Stop work...");
                return;
            }

            if (isUpgradeDownloadArticle) {
                MLog.d("cg_updateDownLoad", "当前正在下载文章，不需要重新下载");
                return;
            }
            // Set on the calling thread before queuing, so a second call made before the task runs
            // is also turned away.
            isUpgradeDownloadArticle = true;

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // An empty list means nothing is left to re-download, and that is the only
                    // path that records reDownloadFinish as "1".
                    ArrayList<MySingleDownLoadModel> mySingleDownLoadModels = mySingleDownLoadController.getReDownloadArtIDS();
                    if (mySingleDownLoadModels.size() > 0) {
                        MLog.d("cg_updateDownLoad", "需要离线：" + mySingleDownLoadModels.size() + "篇");
                        for (int i = 0; i < mySingleDownLoadModels.size(); i++) {

                            MySingleDownLoadModel myModel = mySingleDownLoadModels.get(i);
                            String articleID = myModel.getArticleID();
                            String saverUserID = myModel.getSaverUserID();
                            //内存判断
                            if (CacheUtility.hasEnoughMemory() == false) {
                                MLog.d("cg_updateDownLoad", "Enough Memory Low！:" + articleID);
                                break;
                            }
                            // Checks run in the order memory, network, stop: low memory ends the
                            // pass, missing WIFI only skips this article, and a stop request ends
                            // the pass.
                            strNetworkType = NetworkManager.getActiveConnectionInfo();
                            if (strNetworkType == null || !strNetworkType.equals("WIFI")) {
                                MLog.d("cg_updateDownLoad", "No NetWork Next...");
                                continue;
                            }

                            if (checkStopDownload()) {
                                MLog.d("cg_updateDownLoad", "1 停止成功：" + articleID + ",index: " + i);
                                break;
                            } else {
                                String attachUserid = "";
                                // attachUserid is "-100" when the current user saved the article
                                // and empty otherwise; it is passed straight to
                                // OffLineUtility.getArtInfo.
                                if (userID.equals(saverUserID)) {
                                    attachUserid = "-100";
                                }
                                CircleArtIntentModel cam = null;
                                // Circle context is sent only when both the group and task ids are
                                // present; otherwise cam stays null.
                                if (!TextUtils.isEmpty(myModel.getGroupID()) && !TextUtils.isEmpty(myModel.getTaskID())) {
                                    cam = new CircleArtIntentModel();
                                    cam.setGroupID(myModel.getGroupID());
                                    cam.setTaskID(myModel.getTaskID());
                                    cam.setArtID(myModel.getArticleID());
                                }
                                CacheArtContentModel cmodel = OffLineUtility.getArtInfo(attachUserid, Integer.parseInt(articleID), false, cam);
                                if (cmodel != null) {
                                    // On a successful text download, the reference count is raised
                                    // and the row's re-download state is updated by article id
                                    // before any image is fetched.
                                    cacheArtContentController.addRefcount(Integer.parseInt(articleID));
                                    mySingleDownLoadController.updateIsNeedReDownloadByArticleID(articleID);
                                    MLog.d("cg_updateDownLoad", "离线完成txt：" + cmodel.getTitle());


                                    // Network and stop are checked again after the text fetch, so
                                    // a stop request or lost WIFI during that fetch skips the
                                    // image step.
                                    strNetworkType = NetworkManager.getActiveConnectionInfo();
                                    if (strNetworkType == null || !strNetworkType.equals("WIFI")) {
                                        MLog.d("cg_updateDownLoad", "No NetWork Next...");
                                        continue;
                                    }

                                    if (checkStopDownload()) {
                                        MLog.d("cg_updateDownLoad", "停止成功：" + cmodel.getTitle());
                                        break;
                                    }

                                    DownloadImgUtil downloadImgUtil = new DownloadImgUtil(null);
                                    ReturnModel returnModel = downloadImgUtil.downloadArtImg(String.valueOf(cmodel.getArticleID()), cmodel.getLocalImgUrl(), cmodel.getSourceUrl(), 0);
                                    MLog.d("cg_updateDownLoad", "离线完成img：" + cmodel.getTitle() + " status: " + returnModel.getStatus());
                                    //通知CacheArtContentModel 内存数据更新了
                                    Object imgPaths = returnModel.getHashMap().get("imgPaths");
                                    // The stored row and the in-memory model get the new local
                                    // paths only when the image download returns an imgPaths
                                    // entry.
                                    if (imgPaths != null) {
                                        cacheArtContentController.updateLocalImgUrl(cmodel.getArticleID(), String.valueOf(imgPaths));
                                        cmodel.setLocalImgUrl(String.valueOf(imgPaths));
                                    }


                                } else {
                                    MLog.d("cg_updateDownLoad", "文章下载失败");
                                }
                            }

                        }
                        // Reached when the loop ends normally, breaks on low memory, or breaks
                        // after a stop, in which case checkStopDownload has already cleared the
                        // flag.
                        isUpgradeDownloadArticle = false;
                    } else {
                        MLog.d("cg_updateDownLoad", "MySingleDownload数据库获取数据个数为0");
                        SettingHelper.getInstance().WriteItem("reDownloadFinish", "1");
                        isUpgradeDownloadArticle = false;

                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns true once per stop request: it clears both flags, so the polling in
     * stopDownloadUpgrade sees the request consumed and a later pass can start.
     */
    public boolean checkStopDownload() {
        try {

            if (isStopUpgradeDownloadArticle) {
                MLog.d("cg_updateDownLoad", "调用停止--checkStopDownload");
                isUpgradeDownloadArticle = false;
                isStopUpgradeDownloadArticle = false;
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 停止升级时的后台文章下载，最多等待10秒
     **/
    public static void stopDownloadUpgrade() {
        try {
            MLog.d("cg_updateDownLoad", "stopDownloadUpgrade ...");
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Polls every 100 ms for up to 100 rounds, about 10 seconds, waiting for
                        // checkStopDownload to clear the stop flag.
                        isStopUpgradeDownloadArticle = true;
                        int i = 0;
                        while (isStopUpgradeDownloadArticle == true) {
                            //超过10秒直接跳过
                            if (i == 100) {
                                break;
                            } else {
                                Thread.sleep(100);
                                i++;
                            }
                        }
                        MLog.d("cg_updateDownLoad", "Offline Stop Finished");
                        // With no pass running, nothing would consume the request, so the flag is
                        // cleared here. If a pass is still running after the wait, the flag stays
                        // set and that pass stops at its next check.
                        if (!isUpgradeDownloadArticle) {
                            isStopUpgradeDownloadArticle = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
