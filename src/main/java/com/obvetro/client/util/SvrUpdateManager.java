/*
 * Checks whether the server offers a newer app version and, if so, posts a tappable prompt
 * notification, then downloads the APK in the background and starts the system installer.
 * checkUpdateInfo compares version codes, honours a skipped version and a stored date, and fills
 * the static apkUrl, title and message. showUpdateNotification puts apkUrl into a
 * START_DOWNLOAD_UPDATE broadcast. downloadApk shows a progress notification and runs
 * mdownApkRunnable on the pool. The runnable reports to mHandler on the main thread, which updates
 * the notification, then installs or shows an error toast. getInstance must run first, since the
 * constructor sets the save path and notification manager that later steps use.
 */
package com.obvetro.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.model.UpgradeInfoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

/**
 * Process-wide singleton: the URL, busy flag, context and save paths are static, so every caller
 * of getInstance shares them.
 */
@SuppressWarnings("Duplicates")
public class SvrUpdateManager {
    private static final String TAG = "UpdateManager"; //标签名
    private static final String START_DOWNLOAD_UPDATE = "com.obvetro.util.SvrUpdateManager.action.START_DOWNLOAD_UPDATE";
    private static final String Resaveart_Art="SvrUpdateManager.action.Resaveart_Art";
    /**
     * Written by checkUpdateInfo and read later both by the prompt's intent extra and by the
     * download runnable.
     */
    public static String apkUrl = "";
    public static String updateMsg = "有最新的软件包哦\r\n，亲快下载吧~";
    public static String updateTitle = "软件更新提示";
    /**
     * Set true by downloadApk and cleared when the handler receives DOWN_OVER or DOWN_ERROR, or
     * when the runnable catches an exception; while true, showUpdateNotification posts nothing.
     */
    public static Boolean IsUpdateing = false;
    /**
     * Reassigned on every getInstance call, so toasts and the install activity use the most
     * recently supplied context.
     */
    private static Context mContext;
    private static SvrUpdateManager singleUpdateManager = null;
    /**
     * Default only; the constructor replaces this and saveFileName with a path inside the app's
     * private "UpdateAPK" directory.
     */
    private static String savePath = "/sdcard/updatedemo/";
    /**
     * Download percentage from 0 to 100, written on the worker thread and read by mHandler on the
     * main thread.
     */
    private int progress;
    private int lastprogress;
    /**
     * When true, the read loop in mdownApkRunnable stops at its next chunk.
     */
    private boolean interceptFlag = false;
    private static String saveFileName = savePath + "UpdateDemoRelease.apk";
    private Notification mDownNotification;
    private Notification mUpdateNotification;
    private NotificationManager mNotifManager;
    private SettingHelper sh;
    /**
     * Message codes handled by mHandler.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;

    /**
     * Only getInstance calls this, and only while no instance exists, so the null guard passes on
     * that single construction.
     */
    private SvrUpdateManager(Context context) {
        if (singleUpdateManager == null) {
            mContext = context;
            savePath = mContext.getDir("UpdateAPK", Context.MODE_PRIVATE).getPath();
            saveFileName = savePath + "/doc360clientUpdate.apk";
            mNotifManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            singleUpdateManager = this;
            sh = SettingHelper.getInstance();
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; paths and the notification
     * manager stay bound to the first context even though mContext is refreshed here.
     */
    public synchronized static SvrUpdateManager getInstance(Context context) {
        if (singleUpdateManager == null) {
            singleUpdateManager = new SvrUpdateManager(context);
        }
        mContext = context;
        return singleUpdateManager;
    }

    /**
     * Offers an update only when all three tests pass: server code above the local code, above the
     * skipped code, and no reminder within the last 24 hours. Any exception, including a null
     * model, ends the check silently.
     */
    public void checkUpdateInfo() {
        try {
            UpgradeController upgradeController = new UpgradeController();
            UpdateManager.getUpgradeInfoData();
            int versionCodeNow = -1;
            int svrVersionCode = -1;
            int DontAlentVersionCode = -1;
            versionCodeNow = CommClass.getLocalVersionCode();
            // With a null model svrVersionCode stays -1, which is not greater than any local code
            // of -1 or more, so no update is offered.
            UpgradeInfoModel upgradeInfoModel = upgradeController.getAll();
            if (upgradeInfoModel != null) {
                svrVersionCode = upgradeInfoModel.getVersionCode();
            }
            if (svrVersionCode > versionCodeNow) {
                updateTitle = upgradeInfoModel.getTitle();
                updateMsg = upgradeInfoModel.getContent();
                apkUrl = upgradeInfoModel.getUrl();
                // Stored version code the user chose to skip; e.g. a stored 120 blocks a server
                // 120 but lets 121 through.
                String DontAlentVersion = sh.ReadItem("VersionDontAlentValue");
                if (DontAlentVersion != null && !DontAlentVersion.equals("")) {
                    // Non-numeric text throws NumberFormatException here, which the outer catch
                    // swallows, ending the check.
                    DontAlentVersionCode = Integer.parseInt(DontAlentVersion);
                }
                if (svrVersionCode > DontAlentVersionCode) {
                    // Whole hours since the stored date. Both ends pass through CommClass.sdf, so
                    // "now" is cut to that format's precision. E.g. 30 hours gives 30 and
                    // notifies; exactly 24 does not. A missing date gives -1 and notifies; a
                    // ParseException leaves 0 and does not.
                    String dateValue = sh.ReadItem("dateValue");
                    long hour = 0;
                    if (dateValue != null && !dateValue.equals("")) {
                        try {
                            String nowDate = CommClass.sdf.format(new Date()).toString();
                            Date start = CommClass.sdf.parse(dateValue);
                            Date end = CommClass.sdf.parse(nowDate);
                            long diff = end.getTime() - start.getTime();
                            hour = diff / 1000 / 3600;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        hour = -1;
                    }
                    if (hour > 24 || hour == -1) {
                        showUpdateNotification();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示更新通知
     */
    private void showUpdateNotification() {
        // Avoids offering a new download while one is already running.
        if (IsUpdateing) {
            return;
        }
        mUpdateNotification = new Notification(R.drawable.ic_launcher_notifi, updateTitle,
                System.currentTimeMillis());
        mUpdateNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mUpdateNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Broadcast rather than activity intent; the "apkurl" extra carries the URL to the
        // receiver of START_DOWNLOAD_UPDATE.
        Intent updateIntent = new Intent();
        updateIntent.setAction(START_DOWNLOAD_UPDATE);
        updateIntent.putExtra("apkurl", apkUrl);
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so the newest apkUrl is delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, R.string.app_name,
                updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //消息通道ID
        String channelId = "chanel_id_tip";
        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(mContext, channelId);
        mBuilder1.setAutoCancel(true)//点击后让通知将消失
                .setDefaults(18).
                setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher_notifi_ol)
                .setTicker("软件更新提示")
                .setContentTitle("个人图书馆更新")
                .setContentText("点击下载更新")
                .setContentIntent(pendingIntent);
        mUpdateNotification = mBuilder1.build();
        // The download notification uses the same ID, so it replaces this prompt, and the
        // handler's cancel removes whichever is showing.
        mNotifManager.notify(R.drawable.ic_launcher, mUpdateNotification);
    }

    /**
     * 显示下载通知
     */
    private void showDownloadNotification() {
        // Uses a custom RemoteViews layout whose bar starts at 0 of 100; mHandler rewrites both
        // bar and text on each DOWN_UPDATE. FLAG_ONGOING_EVENT keeps the user from swiping it away
        // during the download.
        int icon = R.drawable.ic_launcher_update;
        CharSequence tickerText = "正在下载更新，完成后自动安装";
        long when = System.currentTimeMillis();
        mDownNotification = new Notification(icon, tickerText, when);
        mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
        Intent downloadIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, R.string.app_name,
                downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mDownNotification.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.update_notification_downloadview);
        mDownNotification.contentView.setProgressBar(R.id.progress, 100, 0, false);
        mDownNotification.contentView.setTextViewText(R.id.downloadPercent, "5%");
        mDownNotification.contentIntent = pendingIntent;
        mNotifManager.notify(R.drawable.ic_launcher, mDownNotification);
    }

    /**
     * 获取本地版本号
     */
    private int getLocalVersionCode(Context ctx) {
        // Returns 0 when the hard-coded package name is not found.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    "com.obvetro.client", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data string; returns an empty string when the package lookup
     * fails.
     */
    private String getUMENGChannel() {
        String U_MENG_CHANNEL = "";
        try {
            U_MENG_CHANNEL = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {

        }
        return U_MENG_CHANNEL;
    }

    /**
     * 从服务器获取xml解析并获取版本号
     */
    private HashMap<String, String> getServerUpdate() {
        ParseXmlService service = new ParseXmlService();
        String U_MENG_CHANNEL = this.getUMENGChannel();
        // Query is built by string concatenation: channel as cCode, page=svr, then
        // CommClass.urlparam appended verbatim.
        String URl = mContext.getString(R.string.app_update_url) + "?cCode=" + U_MENG_CHANNEL + "&page=svr&" + CommClass.urlparam;
        URL url;
        HttpURLConnection conn = null;
        HashMap<String, String> hashMap = null;
        // Any failure leaves hashMap null, so callers must handle null; only a 3 s read timeout is
        // set.
        try {
            url = new URL(URl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            hashMap = service.parseXml(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {

        } finally {
            // Disconnects on exception paths too; disconnecting an already disconnected connection
            // has no effect.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return hashMap;
    }

    /**
     * 从服务器获取xml解析并获取版本号
     */
    private HashMap<String, String> getServerUpdateInfo() {
        ParseXmlService service = new ParseXmlService();
        // Same flow as getServerUpdate but against the info URL resource with no query and a 5 s
        // read timeout.
        String URl = mContext.getString(R.string.app_update_info_url);
        URL url = null;
        HttpURLConnection conn = null;
        HashMap<String, String> hashMap = null;
        try {
            url = new URL(URl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            hashMap = service.parseXml(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return hashMap;
    }

    public void downloadApk() {
        IsUpdateing = true;
        // The notification must exist before the runnable starts, because mHandler dereferences
        // mDownNotification on the first DOWN_UPDATE.
        showDownloadNotification();
        MyApplication.executeInThreadPool(mdownApkRunnable);
    }

    /**
     * Bound to the main looper so notification updates, the toast and startActivity run on the UI
     * thread whichever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mDownNotification.contentView.setProgressBar(R.id.progress, 100,
                            progress, false);
                    mDownNotification.contentView.setTextViewText(R.id.downloadPercent,
                            progress + "%");
                    mNotifManager.notify(R.drawable.ic_launcher, mDownNotification);
                    break;
                case DOWN_OVER:
                    mNotifManager.cancel(R.drawable.ic_launcher);
                    IsUpdateing = false;
                    installApk();
                    break;
                case DOWN_ERROR:
                    mNotifManager.cancel(R.drawable.ic_launcher);
                    IsUpdateing = false;
                    Toast.makeText(mContext, "下载更新失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Streams apkUrl into saveFileName in 1 KB chunks, sending DOWN_UPDATE as progress advances,
     * then DOWN_OVER after the loop or DOWN_ERROR on a non-200 response or IOException.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            URL url;
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                url = new URL(apkUrl);
                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the last path element; the parent must already exist.
                    file.mkdir();
                }
                file = new File(saveFileName);
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }
                conn = (HttpURLConnection) url.openConnection();
                // Asks for an uncompressed body so Content-Length matches the bytes read and the
                // percentage is meaningful.
                conn.setRequestProperty("Accept-Encoding", "identity");
                // -1 when the server sends no length; progress then stays put and no DOWN_UPDATE
                // is sent.
                int length = conn.getContentLength();
                fos = new FileOutputStream(file);
                int count = 0;
                byte buf[] = new byte[1024];
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    while (true) {
                        int numread = is.read(buf);
                        // 点击取消就停止下载.
                        if (numread == -1 || interceptFlag) {
                            break;
                        }
                        count += numread;
                        lastprogress = progress;
                        if (length > 0) {
                            // Float division avoids integer truncation to 0; e.g. 524288 of
                            // 1048576 bytes gives 50.
                            progress = (int) (((float) count / length) * 100);
                        }
                        // 更新进度
                        if (lastprogress != progress && (progress % 5 == 0)) {
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }
                        fos.write(buf, 0, numread);
                    }
                    fos.flush();
                    fos.close();
                    conn.disconnect();
                    mHandler.sendEmptyMessage(DOWN_OVER);
                } else {
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                }
            } catch (MalformedURLException e) {
                IsUpdateing = false;
                e.printStackTrace();
            } catch (IOException e) {
                // Clears the busy flag and lets the handler cancel the notification and show the
                // failure toast.
                IsUpdateing = false;
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } finally {
                // Closes resources on every path; closing fos a second time after the explicit
                // close is a no-op.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Missing file means nothing to install, so it returns without notice.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        String command = "chmod 644 " + apkfile.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Needed because mContext may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(mContext, "com.obvetro.client.Doc360FileProvider", apkfile);
            } else {
                uri = Uri.fromFile(apkfile);
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(i);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
