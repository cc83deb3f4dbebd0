/*
 * Downloads the trial edition (record type 1) of one e-book product in several server steps and
 * reports each state change. getInstance keeps one cached instance per product ID. start runs a
 * chain on a pool thread: getEpubDownloadInfo sends a fresh RSA public key and receives a token
 * plus encrypted product info; check polls until the server reports the file ready; download then
 * streams it to a temporary path. The shared currentTask carries the status, which is written
 * through the controller and posted on EventBus by updateUI. stopDownload, the network helpers and
 * the outcome handlers all change that same status from other threads.
 */
package com.obvetro.client.activity.util;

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
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpException;
import org.fbreader.util.AES;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 电子书试读本下载工具类
 */

public class DownloadTrialEpubUtil {
    private static final String TAG = "DownloadTrialEpubUtil";

    private DownloadEpubController controller;

    private String userID;
    /**
     * Set by stopDownload on another thread and read after each blocking server call, so a pause
     * during a request abandons the chain without any further status writes.
     */
    private volatile boolean stop;
    /**
     * A tag for the caller, echoed as arg1 in every posted event. Each call to start overwrites
     * it.
     */
    private int from;
    /**
     * Generated anew for each getEpubDownloadInfo call. encodeEpubInfo needs the private half of
     * this same pair to decrypt the server's reply.
     */
    private KeyPair keyPair;
    /**
     * Becomes null in onCancelled when the stored record has been deleted; from then on start
     * returns early and updateUI posts nothing.
     */
    private DownloadEpubModel currentTask;
    /**
     * Base URL from the app resources, placed in front of all three eproductdownload.ashx
     * requests.
     */
    public final String host;

    //按productID缓存实例，每个商品只有一个下载实例
    public static HashMap<Long, DownloadTrialEpubUtil> utilHashMap;

    /**
     * The method is static and synchronized, so concurrent callers for the same product ID get the
     * same instance. The map is created on first use.
     */
    public static synchronized DownloadTrialEpubUtil getInstance(final long productID) {
        if (utilHashMap == null) {
            utilHashMap = new HashMap<Long, DownloadTrialEpubUtil>();
        }

        DownloadTrialEpubUtil util = utilHashMap.get(productID);
        if (util == null) {
            util = new DownloadTrialEpubUtil(productID);
            utilHashMap.put(productID, util);
        }

        return util;
    }

    private DownloadTrialEpubUtil(final long productID) {
        userID = SettingHelper.getInstance().ReadItem("userid");
        // A missing user ID falls back to "0", which later marks a guest in download().
        userID = TextUtils.isEmpty(userID) ? "0" : userID;

        controller = new DownloadEpubController(userID);
        host = MyApplication.getMyApplication().getResources().getString(R.string.app_product_api_host);

        //类型1：试读本
        currentTask = controller.getDataByType(productID, 1);
    }

    public synchronized void start() {
        // Passing 0 as the caller tag means events from this run carry arg1 = 0.
        start(0);
    }

    public synchronized void start(int from) {
        this.from = from;

        // The synchronized method itself only queues work and returns. The block below serialises
        // runs, and the synchronized chain methods it calls re-enter the same lock.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                try {

                    //使用synchronized修饰：保证同一时刻，本实例只有一个start任务在执行
                    synchronized (DownloadTrialEpubUtil.this) {
                        //判空，以免可能出现的task已被删除情况
                        if (currentTask == null) {
                            return;
                        }

                        //已下载完成(4)或正在下载(1)时不再重复启动
                        if (currentTask.getDownloadStatus() == 4) {
                            return;
                        }
                        if (currentTask.getDownloadStatus() == 1) {
                            return;
                        }

                        // The flag is cleared before the waiting status is saved, so a pause from
                        // an earlier run cannot cancel this new one.
                        stop = false;
                        //5：等待中
                        currentTask.setDownloadStatus(5);
                        controller.update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
                        updateUI();

                        // Low free space is a hard failure (-1), while no network is only an
                        // interruption (3).
                        if (!CacheUtility.hasEnoughMemory()) {
                            downloadFailed();
                            return;
                        }

                        if (!NetworkManager.isConnection()) {
                            downloadInterrupted();
                            return;
                        }

                        getEpubDownloadInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stopDownload() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    stop = true;
                    //2：已暂停
                    currentTask.setDownloadStatus(2);
                    controller.update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
                    updateUI();

                    if (currentTask == null) {
                        return;
                    }

                    // The cancelable is stored only after download() has queued the request, so a
                    // pause before that point relies on the stop flag alone.
                    Callback.Cancelable cancelable = currentTask.getCancelable();
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized void getEpubDownloadInfo() {
        try {
            keyPair = RSAUtils.generateRSAKeyPair(2048);
            String url = host + "/ajax/eproductdownload.ashx?" + CommClass.urlparam + "&op=getepubinfo&productid=" + currentTask.getProductID() + "&type=" + currentTask.getType();
            // The public key's encoded bytes are Base64-encoded, then URL-encoded, so that
            // characters like '+' and newlines survive as the form value pubk.
            String content = "pubk=" + URLEncoder.encode(Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT));
            String jsonStr = RequestServerUtil.GetDataStringSupportPostGuest(url, content, true);
            if (stop) {
                return;
            }

            // An empty reply or "-2000" is treated as a transient problem (interrupted). Any
            // status other than 1 counts as a failure. A JSON parse error reaches the catch block
            // and also counts as interrupted.
            if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-2000")) {
                downloadInterrupted();
            } else {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    String token = jsonObject.getString("token");
                    double productSize = jsonObject.getDouble("productsize");
                    String productInfo = URLDecoder.decode(jsonObject.getString("productinfo"));
                    String downloadCode = encodeEpubInfo(productInfo);

                    // The token is kept only on the in-memory task. It is not among the four
                    // fields saved below, and both check and clearToken read it from there.
                    currentTask.setToken(token);
                    currentTask.setDownloadCode(downloadCode);
                    // The file first goes to a temporary path and is moved to the final path only
                    // in downloadSuccess.
                    currentTask.setLocalEpubUrl(LocalStorageUtil.getEpubPathTmp(userID, currentTask.getProductID(), currentTask.getType()));
                    currentTask.setProductSize(productSize);
                    currentTask.setLanguageType(jsonObject.optInt("languagetype"));
                    controller.update(currentTask.getProductID(), currentTask.getType(),
                            new KeyValueModel("downloadCode", currentTask.getDownloadCode()),
                            new KeyValueModel("localEpubUrl", currentTask.getLocalEpubUrl()),
                            new KeyValueModel("productSize", currentTask.getProductSize()),
                            new KeyValueModel("languageType", currentTask.getLanguageType()));
                    check();
                } else {
                    downloadFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadInterrupted();
        }
    }

    private synchronized void check() {
        try {
            if (!NetworkManager.isConnection()) {
                downloadInterrupted();
                return;
            }

            // The count lives on the task and rises once for each "not ready" reply. Ten
            // consecutive -1 replies mean about 20 seconds of sleeping, and the eleventh call then
            // fails.
            if (currentTask.getCheckCount() >= 10) {
                downloadFailed();
                return;
            }

            String url = host + "/ajax/eproductdownload.ashx?" + CommClass.urlparam + "&op=testfile&productid=" + currentTask.getProductID() + "&type=" + currentTask.getType() + "&token=" + currentTask.getToken();
            String jsonStr = RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);
            if (stop) {
                return;
            }
            if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-2000")) {
                downloadInterrupted();
            } else {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    download();
                } else if (status == -1) {
                    //文件尚未就绪，等待后重试，最多10次
                    currentTask.setCheckCount(currentTask.getCheckCount() + 1);
                    // The sleep happens while holding this instance's lock, so another start stays
                    // blocked until polling ends. stopDownload is not synchronized and can still
                    // set the stop flag.
                    Thread.sleep(2000);
                    check();
                } else {
                    downloadFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadInterrupted();
        }
    }

    private synchronized void download() {
        try {
            if (!NetworkManager.isConnection()) {
                downloadInterrupted();
                return;
            }

            //1：下载中
            currentTask.setDownloadStatus(1);

            String downloadUrl = currentTask.getDownloadUrl();
            String userCode = SettingHelper.getInstance().ReadItem("usercode");
            // A guest (user ID "0") always sends an encoded "0" rather than any stored user code.
            // The whole URL is then passed through EncryptParameter.
            downloadUrl = RequestServerUtil.EncryptParameter(downloadUrl + "&userCode=" + StringUtil.encodeUserCode(userID.equals("0") ? "0" : userCode), "", false);
            if (stop) {
                return;
            }
            RequestParams params = new RequestParams(downloadUrl);
            params.setSaveFilePath(currentTask.getLocalEpubUrl());
            params.setCancelFast(true);
            Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                    MLog.i(TAG, "onStarted");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Locale.US keeps '.' as the decimal separator so parseDouble accepts the
                    // text. For example, 1234 of 5000 bytes gives 0.2468, which is formatted as
                    // "0.247" and stored as 0.247.
                    DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                    double downloadProgress = Double.parseDouble(df.format((double) current / total));
                    currentTask.setDownloadProgress(downloadProgress);
                    MLog.i(TAG, "onLoading:" + downloadProgress);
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
                    // Only org.apache.http.HttpException leads to the interrupted state. Every
                    // other Throwable marks the download as failed.
                    if (ex instanceof HttpException) {
                        downloadInterrupted();
                    } else {
                        downloadFailed();
                    }
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    MLog.i(TAG, "onCancelled");

                    //任务记录仍存在则重置为未下载，否则删除本地文件
                    boolean shouldUpdateUI = controller.getDataByType(currentTask.getProductID(), currentTask.getType()) != null;
                    if (shouldUpdateUI) {
                        //0：未下载
                        currentTask.setDownloadStatus(0);
                        controller.update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
                        updateUI();
                    } else {
                        deleteLocalFile();
                        currentTask = null;
                    }
                }

                @Override
                public void onFinished() {
                    MLog.i(TAG, "onFinished");
                }
            });

            currentTask.setCancelable(cancelable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The final path and its ".tmp" companion are removed separately, each inside this one try
     * block.
     */
    private void deleteLocalFile() {
        try {
            LocalStorageUtil.deleteDoc360File(currentTask.getLocalEpubUrl());
            LocalStorageUtil.deleteDoc360File(currentTask.getLocalEpubUrl() + ".tmp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadSuccess() {
        try {
            String epubUrl = LocalStorageUtil.getEpubPath(userID, currentTask.getProductID(), currentTask.getType());
            // The move must come before the path is saved, so that the stored localEpubUrl always
            // points at the final file location.
            LocalStorageUtil.moveFile(currentTask.getLocalEpubUrl(), epubUrl);
            currentTask.setLocalEpubUrl(epubUrl);
            //4：已完成
            currentTask.setDownloadStatus(4);
            controller.update(currentTask.getProductID(), currentTask.getType(),
                    new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()),
                    new KeyValueModel("localEpubUrl", epubUrl));
            // Dropping the cached instance makes the next getInstance build a fresh one that reads
            // the completed record. The map is changed here without the class lock that
            // getInstance uses.
            utilHashMap.remove(currentTask.getProductID());
            updateUI();
            clearToken(currentTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a best-effort notification: it is skipped when offline, and its reply is ignored.
     */
    private void clearToken(final DownloadEpubModel downloadEpubModel) {
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = host + "/ajax/eproductdownload.ashx?" + CommClass.urlparam + "&op=cleartoken&productid=" + downloadEpubModel.getProductID() + "&type=" + downloadEpubModel.getType() + "&token=" + downloadEpubModel.getToken();
                    RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null if any step throws. That null is then stored as downloadCode without complaint.
     * The AES key comes from DownloadEpubManager for this product ID.
     */
    private String encodeEpubInfo(String result) {
        String jsonStr = null;
        try {
            //Base64解码、RSA解码、AES编码、Base64编码
            byte[] rsaDecode = RSAUtils.decryptByPrivateKey(
                    Base64.decode(result, Base64.DEFAULT),
                    keyPair.getPrivate().getEncoded());
            String key = DownloadEpubManager.getKey(currentTask.getProductID());
            byte[] aesEncode = AES.Aes256Encode(rsaDecode, key.getBytes());
            jsonStr = Base64.encodeToString(aesEncode, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Status 3 marks a retryable stop. start accepts it because only 1 and 4 are refused.
     */
    private void downloadInterrupted() {
        try {
            //3：已中断
            currentTask.setDownloadStatus(3);
            controller.update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFailed() {
        try {
            //-1：下载失败
            currentTask.setDownloadStatus(-1);
            controller.update(currentTask.getProductID(), currentTask.getType(), new KeyValueModel("downloadStatus", currentTask.getDownloadStatus()));
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 46 carries the live task object, not a copy, so subscribers see the fields as
     * they stand when they read them.
     */
    private void updateUI() {
        if (currentTask != null) {
            EventModel<DownloadEpubModel> eventModel = new EventModel.Builder<DownloadEpubModel>()
                    .bindEventCode(46)
                    .bindData(currentTask)
                    .bindArg1(from)
                    .build();
            EventBus.getDefault().post(eventModel);
        }
    }

    /**
     * Acts only when connectivity is lost. Both controller updates then run on the calling thread
     * and change stored records only, not any cached instance's currentTask.
     */
    public static void onNetworkChanged() {
        try {
            if (!NetworkManager.isConnection()) {
                String userID = SettingHelper.getInstance().ReadItem("userid");
                userID = TextUtils.isEmpty(userID) ? "0" : userID;

                DownloadEpubController epubController = new DownloadEpubController(userID);
                epubController.updateDownloadStatusToInterrupt(1);
                epubController.updateIsAllowUnWifiDownloadToNot(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a pool thread and moves stored records with status 1 to interrupted. Cached
     * instances are left unchanged.
     */
    public static void init() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                //非空验证
                String userID = SettingHelper.getInstance().ReadItem("userid");
                userID = TextUtils.isEmpty(userID) ? "0" : userID;

                DownloadEpubController controller = new DownloadEpubController(userID);
                controller.updateDownloadStatusToInterrupt(1);
            }
        });
    }

}
