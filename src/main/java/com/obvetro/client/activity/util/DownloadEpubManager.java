/*
 * Runs a per-user queue of EPUB downloads one at a time, saving each status change through the
 * controller and posting it to the UI over EventBus. A task goes from checkDownload to
 * getEpubDownloadInfo, which runs as a job on the executor, then to check and download, which
 * makes an xUtils HTTP get into a temporary path, and ends in downloadSuccess, which moves the
 * file to its final path and picks the next queued task. The failure and interruption paths save a
 * status and then retry, move on to the next task, or stop. currentTask, interruptRunnable and
 * continueOnCancelled are shared between these steps and the public entry points, which run on
 * pool threads and lock the instance before touching them. A caller stops the current work by
 * cancelling its HTTP request, after which onCancelled decides what follows, or, before any
 * request exists, by leaving an interruptRunnable that the next step runs instead of going on.
 */
package com.obvetro.client.activity.util;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RSAUtils;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.fbreader.util.AES;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Singleton download queue. onLogin can swap in a new instance, so userID, being static, is the
 * only state the instances share.
 */
public class DownloadEpubManager {

    private static final String TAG = "DownloadEpubManager";

    private static final int MAX_DOWNLOAD_THREAD = 1;
    /**
     * The pool size is MAX_DOWNLOAD_THREAD, so the info request, init and the HTTP download itself
     * all run one after another on this single worker.
     */
    private Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, false);
    /**
     * Base address read from resources when the instance is built. Every eproductdownload.ashx
     * request appends its path to it.
     */
    public final String host = MyApplication.getMyApplication().getResources().getString(R.string.app_product_api_host);

    /**
     * Access to the user's download records. start, init and jumpTheQueueAndStart rebuild it after
     * reading userid again, and getController creates it lazily if none exists yet.
     */
    private DownloadEpubController controller;
    private static DownloadEpubManager manager;

    /**
     * The task being processed, or null when idle. start does nothing while it is set, and each
     * path that ends a task clears it before the next one is picked.
     */
    private DownloadEpubModel currentTask;
    private static String userID;
    /**
     * A fresh RSA pair for each getepubinfo request. Its public half goes to the server, and
     * encodeEpubInfo uses its private half in the same job to decrypt productinfo.
     */
    private KeyPair keyPair;
    /**
     * A pending takeover left by a public method when there is no request to cancel.
     * getEpubDownloadInfo, check, download, downloadFailed and onCancelled run it in place of
     * their normal next step.
     */
    private Runnable interruptRunnable;
    /**
     * Read only in onCancelled. It is true from stopCurrentAndStartNext and deleteAndStartNext so
     * the queue goes on, and false from jumpTheQueueAndStart, whose interruptRunnable does the
     * switch instead.
     */
    private boolean continueOnCancelled;
    /**
     * Sent as arg1 of every UI event. It is 0 unless jumpTheQueueAndStart was called with another
     * value.
     */
    private int from;


    private DownloadEpubManager() {
    }

    /**
     * Creates the instance on first use. The null test is repeated inside the class lock so that
     * two threads racing here create only one instance.
     */
    public static DownloadEpubManager getInstance() {
        if (manager == null) {
            synchronized (DownloadEpubManager.class) {
                if (manager == null)
                    manager = new DownloadEpubManager();
            }
        }

        return manager;
    }

    /**
     * Does nothing while a task is in progress, or when the stored userid is empty or "0".
     * Otherwise it builds a controller for that user and picks the next task.
     */
    public void start() {//启动
        try {

            MLog.i(TAG, "start");
            if (currentTask != null)//任务进行中不可操作
                return;
            userID = SettingHelper.getInstance().ReadItem("userid");
            if (TextUtils.isEmpty(userID) || userID.equals("0"))
                return;
            controller = new DownloadEpubController(userID);
            startAutoDownload();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls setStopIfIsDownloading and then takes one record from getOneNoSuccessData. If that
     * returns null, checkDownload returns at once and the manager stays idle until something calls
     * start or jumpTheQueueAndStart.
     */
    private synchronized void startAutoDownload() {//开始自动下载

        MLog.i(TAG, "startAutoDownload");
        getController().setStopIfIsDownloading();
        currentTask = getController().getOneNoSuccessData();
        checkDownload();
    }

    private synchronized void checkDownload() {//检验是否可以下载

        MLog.i(TAG, "checkDownload");
        if (currentTask == null)
            return;

        currentTask.setUserID(userID);
        // Status 5 is saved and posted before the storage and network checks, so the UI sees the
        // task as picked even if those checks end it.
        currentTask.setDownloadStatus(5);
        getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
        updateUI();
        // Low storage fails the task and moves on to the next one. No network goes to
        // downloadInterrupted, which on Wi-Fi can retry.
        if (!CacheUtility.hasEnoughMemory()) {//是否有足够内存
            downloadFailed();
            return;
        }

        if (!NetworkManager.isConnection()) {//是否有网络
            downloadInterrupted();
            return;
        }

        getEpubDownloadInfo();
    }

    /**
     * Saves status -1, posts it and clears currentTask. After that it runs and discards a pending
     * interruptRunnable, or if none is waiting it continues with the next queued record.
     */
    private synchronized void downloadFailed() {//下载失败

        try {
            MLog.i(TAG, "downloadFailed");
            currentTask.setDownloadStatus(-1);
            getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
            updateUI();
            // currentTask is cleared before the pending runnable runs. A runnable from
            // jumpTheQueueAndStart therefore finds no task to reset and only loads its own
            // product.
            currentTask = null;
            if (interruptRunnable != null) {
                interruptRunnable.run();
                interruptRunnable = null;
                return;
            }
            startAutoDownload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void downloadInterrupted() {//下载被打断，主要用于被网络打断，只有网络正常才继续下载，否者等待网络恢复

        try {
            MLog.i(TAG, "downloadInterrupted");
            currentTask.setDownloadStatus(3);
            getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
            updateUI();
            // On Wi-Fi the task is tried again after 2 s, counted against the same cap of 10 as
            // testfile's -1 retries, and fails at the cap. Otherwise it is marked as not allowed
            // on mobile data and dropped until init or onNetworkChanged starts the queue again.
            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                if (currentTask.getCheckCount() >= 10) {
                    downloadFailed();
                    return;
                }
                currentTask.setCheckCount(currentTask.getCheckCount() + 1);
                // This sleep also holds the instance lock. checkDownload then sets status 5 again
                // and repeats the storage and network checks before asking for the info again.
                Thread.sleep(2000);
                checkDownload();
            } else {
                currentTask.setIsAllowUnWifiDownload(0);
                getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("isAllowUnWifiDownload", currentTask.getIsAllowUnWifiDownload()));
                // The task is dropped without picking another record, so start can begin the queue
                // again later.
                currentTask = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void getEpubDownloadInfo() {//获取epub下载信息

        // The request runs on the single download worker and not on the caller's thread. Every
        // later step, up to starting the HTTP get, is called from inside this job.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Locks the instance held in manager for the whole job, including the nested check
                // and download calls, which are synchronized methods.
                synchronized (manager) {
                    try {
                        MLog.i(TAG, "getEpubDownloadInfo");
                        // A takeover requested before this job ran is carried out here, before any
                        // network request is made.
                        if (interruptRunnable != null) {
                            MLog.i(TAG, "getEpubDownloadInfo被打断");
                            interruptRunnable.run();
                            interruptRunnable = null;
                            return;
                        }

                        String result;
                        // The 2048-bit public key is sent Base64-encoded and URL-encoded as the
                        // pubk form field. The productinfo in the reply is then decrypted with the
                        // matching private key.
                        keyPair = RSAUtils.generateRSAKeyPair(2048);
                        String key = Base64.encodeToString(keyPair.getPublic().getEncoded(),Base64.DEFAULT);
                        result = RequestServerUtil.GetDataStringSupportPostGuest(host + "/ajax/eproductdownload.ashx?" +
                                CommClass.urlparam + "&op=getepubinfo&productid=" + currentTask.getProductID() + "&type=" + currentTask.getType(), "pubk=" + URLEncoder.encode(key),true);
                        MLog.i(TAG, "getepubinfo-" + result);
                        // An empty reply or the literal "-2000" is handled as a network
                        // interruption and not a failure. On Wi-Fi that means a retry after 2 s.
                        if (TextUtils.isEmpty(result) || result.equals("-2000"))
                        {
                            downloadInterrupted();
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Any status other than 1 fails this task and moves on to the next record.
                        if (status != 1) {
                            downloadFailed();
                            return;
                        }
                        // The token is kept on the task in memory only, since it is left out of
                        // the database update below. check sends it to testfile and
                        // downloadSuccess sends it to cleartoken.
                        String token = jsonObject.getString("token");
                        double productSize = jsonObject.getDouble("productsize");
                        String productInfo = URLDecoder.decode(jsonObject.getString("productinfo"));
                        // If decrypting or re-encrypting throws, encodeEpubInfo returns null, and
                        // that null is stored as downloadCode.
                        String downloadCode = encodeEpubInfo(productInfo);
                        long deadline = jsonObject.getLong("deadline");

                        currentTask.setToken(token);
                        currentTask.setDownloadCode(downloadCode);
                        // The download is first written to a temporary path, and downloadSuccess
                        // moves it to the final path.
                        currentTask.setLocalEpubUrl(LocalStorageUtil.getEpubPathTmp(userID,  currentTask.getProductID(), currentTask.getType()));
                        currentTask.setProductSize(productSize);
                        currentTask.setDeadline(deadline);
                        currentTask.setLanguageType(jsonObject.optInt("languagetype"));
                        getController().update(currentTask.getProductID(), currentTask.getType(),
                            new KeyValueModel("downloadCode", currentTask.getDownloadCode()),
                            new KeyValueModel("localEpubUrl", currentTask.getLocalEpubUrl()),
                            new KeyValueModel("productSize", currentTask.getProductSize()),
                            new KeyValueModel("deadline", currentTask.getDeadline()),
                            new KeyValueModel("languageType", currentTask.getLanguageType()));//信息获取成功就存储到数据库

                        check();//获取下载信息成功，就检测可否下载

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Parse errors, a missing JSON field or an exception from the request all
                        // go to downloadInterrupted rather than downloadFailed.
                        downloadInterrupted();
                    }
                }
            }
        });
    }

    private synchronized void check() {//检测可否下载

        try {
            MLog.i(TAG, "check");
            if (interruptRunnable != null) {
                MLog.i(TAG, "check被打断");
                interruptRunnable.run();
                interruptRunnable = null;
                return;
            }

            if (!NetworkManager.isConnection()) {//是否有网络
                downloadInterrupted();
                return;
            }

            // Retry cap for testfile status -1 (shared with downloadInterrupted's Wi-Fi retries):
            // each retry adds 1 and sleeps 2 s. The tenth retry's check fails the task, so the
            // wait is about 20 s at most. The sleep and
            // recursion keep this instance's lock, so other synchronized calls wait meanwhile.
            if(currentTask.getCheckCount()>=10){
                downloadFailed();
                return;
            }

            // Asks testfile for the product using the token from getepubinfo. Status 1 starts the
            // download, -1 waits and asks again, and any other value fails the task.
            String result = RequestServerUtil.GetDataStringWithHost(host + "/ajax/eproductdownload.ashx?" +
                    CommClass.urlparam + "&op=testfile&productid=" + currentTask.getProductID() + "&type=" + currentTask.getType() + "&token=" + currentTask.getToken(),true);
            MLog.i(TAG, "testfile-" + result);
            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                downloadInterrupted();
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                download();
            } else if(status==-1){//出现这个错误时需要不停的重试一定数量
                currentTask.setCheckCount(currentTask.getCheckCount()+1);
                Thread.sleep(2000);
                check();
            }else {
                downloadFailed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            downloadInterrupted();
        }
    }

    private synchronized void download() {//下载

        try {

            MLog.i(TAG, "download");
            if (interruptRunnable != null) {
                MLog.i(TAG, "download被打断");
                interruptRunnable.run();
                interruptRunnable = null;
                return;
            }

            if (!NetworkManager.isConnection()) {//是否有网络
                downloadInterrupted();
                return;
            }

            // Status 1 is saved and posted just before the request is made. Progress updates then
            // follow from onLoading.
            currentTask.setDownloadStatus(1);
            getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
            updateUI();

            // getDownloadUrl is not set anywhere in this class. The encoded usercode is appended
            // to it, and the whole address is passed through EncryptParameter before the request
            // is built.
            String downloadUrl = currentTask.getDownloadUrl() + "&userCode=" + StringUtil.encodeUserCode(SettingHelper.getInstance().ReadItem("usercode"));
            String downloadUrlFilter = RequestServerUtil.EncryptParameter(downloadUrl, "",false);
            RequestParams params = new RequestParams(downloadUrlFilter);
            params.setSaveFilePath(currentTask.getLocalEpubUrl());
            // The request uses the same single-worker executor as the info and init jobs, so those
            // jobs run only one at a time with the download.
            params.setExecutor(executor);
            params.setCancelFast(true);
            Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onStarted() {
                    MLog.i(TAG, "onStarted");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));//保留3位小数
                    // Fraction from 0 to 1 with three decimals. For example, current 1234 and
                    // total 5000 gives 0.2468, stored as 0.247. An unknown total keeps the last value.
                    double progress = total > 0 ? Double.parseDouble(df.format((double) current / total)) : currentTask.getDownloadProgress();
                    currentTask.setDownloadProgress(progress);
                    getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadProgress", currentTask.getDownloadProgress()));

                    MLog.i(TAG, "onLoading:" + progress + ",total=" + total + ",current=" + current);
                    updateUI();
                }

                @Override
                public void onSuccess(File result) {
                    MLog.i(TAG, "onSuccess");
                    downloadSuccess();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MLog.i(TAG, "onError");
                    // Whether the network is up at the moment of the error decides the path:
                    // without it the task counts as interrupted, with it the task is failed and
                    // the next one is picked.
                    if (!NetworkManager.isConnection())//是否有网络
                        downloadInterrupted();
                    else
                        downloadFailed();

                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    MLog.i(TAG, "onCancelled");
                    // With a takeover pending, as set by jumpTheQueueAndStart, the runnable alone
                    // decides what follows, and continueOnCancelled is ignored.
                    if (interruptRunnable != null) {
                        interruptRunnable.run();
                    } else {
                        // The record is read again from the database. If it is gone, the partial
                        // file is removed. Otherwise status 2 is saved. Either way continueOnCancelled
                        // decides whether the queue goes on.
                        DownloadEpubModel model = getController().getDataByType(currentTask.getProductID(), currentTask.getType());
                        if (model != null) {
                            currentTask.setDownloadStatus(2);
                            getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
                            updateUI();
                            currentTask = null;
                            if (continueOnCancelled)
                                startAutoDownload();
                        } else {//记录已被删除，清理本地文件
                            deleteLocalFile();
                            currentTask = null;
                            if (continueOnCancelled)
                                startAutoDownload();
                        }
                    }
                }

                @Override
                public void onFinished() {
                    MLog.i(TAG, "onFinished");
                }

                @Override
                public void onWaiting() {
                }
            });
            // Stored so that the public methods can cancel the request. While it is null, they
            // leave an interruptRunnable instead.
            currentTask.setCancelable(cancelable);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the temporary file to the final path for this user, product and type, then saves
     * status 4 with the new path, posts it, releases the server token and starts the next task.
     */
    private synchronized void downloadSuccess() {//下载完成

        try {

            String newPath = LocalStorageUtil.getEpubPath(userID, currentTask.getProductID(), currentTask.getType());
            LocalStorageUtil.moveFile(currentTask.getLocalEpubUrl(), newPath);
            currentTask.setLocalEpubUrl(newPath);
            currentTask.setDownloadStatus(4);
            getController().update(currentTask.getProductID(), currentTask.getType(),
                    new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()),
                    new KeyValueModel("localEpubUrl", newPath));
            updateUI();
            // clearToken receives the model object, so clearing currentTask on the next line does
            // not lose the token needed by the background request.
            clearToken(currentTask);
            currentTask = null;
            startAutoDownload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skipped when offline. Otherwise the request runs on the application pool and is not waited
     * on, and any error is only printed.
     */
    private void clearToken(final DownloadEpubModel downloadEpubModel) {//清理token

        if (!NetworkManager.isConnection())//是否有网络
            return;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestServerUtil.GetDataStringWithHost(host + "/ajax/eproductdownload.ashx?" +
                            CommClass.urlparam + "&op=cleartoken&productid=" + downloadEpubModel.getProductID() + "&type=" + downloadEpubModel.getType() + "&token=" + downloadEpubModel.getToken(),true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Base64-decodes productinfo, RSA-decrypts it with this request's private key, AES-256
     * encrypts the result with the bytes of getKey for the product, and Base64-encodes that.
     * Returns null if any step throws.
     */
    private String encodeEpubInfo(String productInfo) {

        String downloadCode = null;
        try {
            byte[] key = getKey(currentTask.getProductID()).getBytes();
            byte[] bytes = Base64.decode(productInfo, Base64.DEFAULT);
            byte[] encyrptByte = RSAUtils.decryptByPrivateKey(bytes, keyPair.getPrivate().getEncoded());
            downloadCode = Base64.encodeToString(AES.Aes256Encode(encyrptByte, key), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadCode;
    }

    /**
     * Derives the key from the device ID and product ID only. It takes the MD5 of the device ID,
     * then the MD5 of that hex text followed by the product ID in decimal, reverses that string
     * (for example "ab12" becomes "21ba"), and returns the MD5 of the result.
     */
    public static String getKey(long productID) {
        String md51 = MD5.md5(CommClass.getDeviceID(MyApplication.getMyApplication()));
        String md52 = MD5.md5(md51 + productID);
        StringBuffer buffer = new StringBuffer();
        for (int i = md52.length() - 1; i >= 0; i--) {
            buffer.append(md52.charAt(i));
        }
        return MD5.md5(buffer.toString());
    }

    /**
     * Removes both the stored path and the same path with ".tmp" appended, so the partial file is
     * gone whichever name it has. Errors are only printed.
     */
    private void deleteLocalFile() {//删除本地文件

        try {
            LocalStorageUtil.deleteDoc360File(currentTask.getLocalEpubUrl());
            LocalStorageUtil.deleteDoc360File(currentTask.getLocalEpubUrl() + ".tmp");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopCurrentAndStartNext() {//停止当前并开始下一个

        // Runs on the pool under the instance lock. With a live request it cancels it with
        // continueOnCancelled true, so onCancelled saves status 2 and picks the next task.
        // Otherwise the takeover sets status 2 on the model in memory only and restarts the queue.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadEpubManager.this) {
                try {
                    if (currentTask != null && currentTask.getCancelable() != null) {
                        continueOnCancelled = true;
                        currentTask.getCancelable().cancel();
                    } else {
                        interruptRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (currentTask != null) {
                                    currentTask.setDownloadStatus(2);
                                }
                                startAutoDownload();
                            }
                        };
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                }
            }
        });
    }

    /**
     * Returns 0 when idle, so a caller comparing product IDs sees no match.
     */
    public long getCurrentTaskID() {//获取当前任务的ID

        if (currentTask != null)
            return currentTask.getProductID();
        return 0;
    }

    /**
     * Acts only when productID is the running task. After cancelling, onCancelled reads the record
     * again, and if it is no longer in the database the partial files are deleted before the queue
     * goes on.
     */
    public void deleteAndStartNext(final long productID) {//删除指定任务并开始下一个

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadEpubManager.this) {
                try {

                    if (currentTask == null)
                        return;
                    if (currentTask.getProductID() != productID)
                        return;
                    if (currentTask.getCancelable() != null) {
                        continueOnCancelled = true;
                        currentTask.getCancelable().cancel();

                    } else {
                        interruptRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (currentTask != null) {
                                    currentTask.setDownloadStatus(2);
                                }
                                startAutoDownload();
                            }
                        };
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                }
            }
        });
    }

    public void jumpTheQueueAndStart(final long productID) {//插队并开始

        jumpTheQueueAndStart(productID, 0);
    }

    public void jumpTheQueueAndStart(final long productID, int from) {//插队并开始

        // Stored right away, outside the lock, so events already on their way may carry the new
        // value.
        this.from =from;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadEpubManager.this) {

                // userid is read again and the controller rebuilt, so the product is looked up
                // among the records of the user now signed in.
                userID = SettingHelper.getInstance().ReadItem("userid");
                controller = new DownloadEpubController(userID);

                if (currentTask != null) {
                    // The takeover saves status 0 for the task being replaced, then loads the
                    // requested product with type 2 and checks it. If getDataByType returns null,
                    // checkDownload does nothing and the manager stays idle.
                    interruptRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first because onCancelled runs it without clearing it, and
                            // checkDownload's later steps would otherwise run it a second time.
                            interruptRunnable = null;
                            if (currentTask != null) {
                                currentTask.setDownloadStatus(0);
                                getController().update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
                                updateUI();

                            }

                            currentTask = getController().getDataByType(productID, 2);
                            checkDownload();
                        }};

                    // With continueOnCancelled false, onCancelled hands over to the takeover.
                    // Without a request, the takeover waits for the next step's check of
                    // interruptRunnable.
                    if (currentTask.getCancelable() != null) {
                        continueOnCancelled = false;
                        currentTask.getCancelable().cancel();
                    }
                } else {
                    // When idle, the requested product is loaded and started directly, with no
                    // takeover.
                    currentTask = getController().getDataByType(productID, 2);
                    checkDownload();
                }
                }
            }
        });
    }

    private void updateUI() {//更新UI

        // Posts event code 46 carrying the current task and from as arg1, and does nothing when no
        // task is set.
        if(currentTask!=null){
            // From the worker it goes through the main looper, in order with the download's
            // main-thread callbacks. EventBus's own queue could hand it over after onSuccess, when
            // the task already reads 4, and the details screen would open the reader once more.
            EventModel<DownloadEpubModel> event = new EventModel.Builder<DownloadEpubModel>().
                    bindEventCode(46).
                    bindData(currentTask).bindArg1(from).build();
            if (Looper.myLooper() == Looper.getMainLooper())
                EventBus.getDefault().post(event);
            else
                MyApplication.handlerRefreshUI.post(() -> EventBus.getDefault().post(event));
        }
    }

    /**
     * Offline, it calls updateDownloadStatusToInterrupt and updateIsAllowUnWifiDownloadToNot with
     * 2. On Wi-Fi, it calls only the second one and starts the queue if idle. On any other
     * connection it does nothing.
     */
    public synchronized void onNetworkChanged() {//网络发生变化

        try {
            MLog.i(TAG, "onNetworkChanged");
            if (!NetworkManager.isConnection()) {//无网络
                getController().updateDownloadStatusToInterrupt(2);
                getController().updateIsAllowUnWifiDownloadToNot(2);
            } else {//有网络
                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {//wifi
                    getController().updateIsAllowUnWifiDownloadToNot(2);
                    if(currentTask==null)
                        start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lazily creates the controller for the stored userid when none has been built yet.
     */
    private DownloadEpubController getController() {
        if (controller == null) {
            userID = SettingHelper.getInstance().ReadItem("userid");
            controller = new DownloadEpubController(userID);
        }
        return controller;
    }

    /**
     *
     * @param isLogin 标记是否是登陆时的init
     *  登陆时不用updateIsAllowUnWifiDownloadToNot，
     *  其他情况需要
     */
    public void init(final boolean isLogin) {//初始化

        // Runs as a job on the download executor, so it waits behind any job already running
        // there. It returns early when no user is signed in.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                MLog.i(TAG, "init");
                userID = SettingHelper.getInstance().ReadItem("userid");
                if (TextUtils.isEmpty(userID) || userID.equals("0"))
                    return;
                controller = new DownloadEpubController(userID);

                if(!isLogin){//登录不需要走这一步
                    //清理掉过去同意在非wifi模式下下载的
                    MLog.i(TAG, "把此前所有同意移动网络下载的数据都做失效处理");
                    getController().updateIsAllowUnWifiDownloadToNot(2);
                }
                // On Wi-Fi, updateDownloadStatusToNot(2) is applied and then start is called. On
                // any other connection, updateDownloadStatusToInterrupt(2) is applied and no
                // download begins.
                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                    MLog.i(TAG, "updateDownloadStatusToNot(2)");
                    getController().updateDownloadStatusToNot(2);
                    start();
                } else {
                    MLog.i(TAG, "updateDownloadStatusToInterrupt(2)");
                    getController().updateDownloadStatusToInterrupt(2);

                }
            }
        });
    }

    /**
     * Replaces the singleton with a new instance and initializes it with isLogin true, which skips
     * the updateIsAllowUnWifiDownloadToNot step.
     */
    public static synchronized void onLogin(){//登录

        manager = new DownloadEpubManager();
        manager.init(true);
    }

}
