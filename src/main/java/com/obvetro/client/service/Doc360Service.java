/*
 * Long-running background service that, once created, watches the clipboard below Android Q,
 * relays connectivity changes to the download helpers, and drives four repeating timers whose
 * tasks each hand their work to MyApplication's thread pool: a daily update check, a five-minute
 * cache deletion, and two ten-minute upload passes for articles and essays. It also clears old
 * read history once per creation. Callers start it through startService or
 * startServiceWithImportData, both doing nothing until CheckPrivacy.privacyPassed is true. The
 * timers and several helpers are static, so onDestroy cancels and nulls them for the next onCreate
 * to rebuild.
 */
package com.obvetro.client.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obvetro.client.activity.ShareActivity;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.activity.util.DownloadTrialEpubUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CheckPrivacy;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.ServiceChannelUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SvrUpdateManager;
import com.obvetro.client.util.UploadArticleUtil;
import com.obvetro.client.util.UploadEssayUtil;
import com.obvetro.client.util.WeiXinCheckClipboard;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class Doc360Service extends Service {

    /**
     * The timers are static, so they outlive one service instance; onCreate reuses a non-null
     * timer, and onDestroy cancels and nulls each one.
     */
    private static Timer timer;
    private static Timer checkDeleteTimer;
    private static Timer checkClipboardTimer;
    private static Timer checkUploadArtTimer;
    private static Timer checkUploadEssayTimer;
    /**
     * Fetched on first use by ImportDownLoadDataToMySingleDownload and reused by every later
     * import.
     */
    private static SQLiteCacheStatic cache = null;
    /**
     * Set to the live instance in onCreate and returned by getDoc360Service; null until the first
     * onCreate.
     */
    public static Doc360Service currDoc360Service = null;
    private static final String TAG = "doc360Service";
    CommClass comm = null;
    SettingHelper sh = null;
    UploadArticleUtil uploadArtUtil = null;
    UploadEssayUtil uploadEssayUtil = null;
    /**
     * Shared by onCreate and the daily task; the task fetches it again if it is still null when it
     * runs.
     */
    private static SvrUpdateManager uManager = null;

    /**
     * Actions checked by onStartCommand: importdata starts an import, while start adds nothing
     * beyond the setup already done in onCreate.
     */
    public static final String Doc360Service_importdata = "importdata";
    public static final String Doc360Service_start = "start";
    public static final String Doc360Service_fruit = "fruit";
    private BroadcastReceiver broadcastReceiver;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    private static final int notifyID = 1;


    public static Doc360Service getDoc360Service() {
        return currDoc360Service;
    }

    public Doc360Service() {

    }

    /**
     * Returns null, so the service cannot be bound and runs only through start calls.
     */
    @Override
    public IBinder onBind(Intent intent) {
        MLog.d(TAG, "service onBind");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MLog.d(TAG, "service onUnbind");
        boolean isBin = super.onUnbind(intent);
        MLog.d(TAG, "service isBin===" + isBin);
        return isBin;
    }

    /**
     * The notification is created on every start command before the intent is looked at, so even a
     * null-intent restart gets it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //创建服务前台化根知通知
        ServiceChannelUtil.createNotification(this);
        // A null intent, which the system delivers when it restarts a sticky service, or a missing
        // action leaves only the onCreate setup in effect.
        if(null == intent || null == intent.getAction()){
            return super.onStartCommand(intent, Service.START_STICKY, startId);
        }
        // The null check above makes calling equals on the action safe; importdata only submits
        // the import to the thread pool.
        if(intent.getAction().equals(Doc360Service_importdata)){
            ImportDownLoadDataToMySingleDownload();
        }else if(intent.getAction().equals(Doc360Service_start)){

        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onCreate() {
        // Clipboard and network setup share one try; an exception here is printed, and the timer
        // setup in the second try still runs.
        try {
            sh = SettingHelper.getInstance();
            currDoc360Service = Doc360Service.this;
            MLog.d(TAG, "onCreate");
            MLog.d("startorder", "服务oncreate");
            //仅在Q以下监听剪切板变化
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                final ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Returning here leaves onCreate entirely, so neither the network receiver nor any
                // timer below is set up for this instance.
                if (cm == null) {
                    return;
                }
                // Kept in clipChangedListener so onDestroy can remove it; on each primary clip
                // change it forwards qualifying text to ShareActivity.
                cm.addPrimaryClipChangedListener(clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {

                    @Override
                    public void onPrimaryClipChanged() {
                        try {
                            MLog.d("ClipboardThread", "进入剪切板变化事件");
                            // Simple mode turns clipboard pick-up off entirely.
                            if (CommClass.isSimpleMode()) {
                                MLog.d("ClipboardThread", "简单模式，不摘取");
                                return;
                            }
                            ClipData clipData = cm.getPrimaryClip();
                            if (clipData != null && clipData.getItemCount() > 0) {
                                // Clips labelled with this app's package name count as copied
                                // inside the app, so the app's own copies do not come back into
                                // the share flow.
                                if (clipData.getDescription() != null &&
                                        TextUtils.equals(clipData.getDescription().getLabel(), CommClass.getPackageName())) {
                                    //app内复制的，不摘取
                                    MLog.d("ClipboardThread", "app内复制的，不摘取");
                                    return;
                                }
                                // 从数据集中获取（粘贴）第一条文本数据
                                CharSequence ss = clipData.getItemAt(0).getText();
                                // Only the first item's text is used; a non-text item gives null
                                // here, which isEmpty treats as empty.
                                if (TextUtils.isEmpty(ss)) {
                                    MLog.d("ClipboardThread", "无内容不摘取");
                                    return;
                                }
                                String str = ss.toString();
                                // Text that is only whitespace, such as three spaces, is rejected
                                // as well.
                                if (TextUtils.isEmpty(str.trim())) {
                                    MLog.d("ClipboardThread", "无内容不摘取");
                                    return;
                                }
                                // Six nested tests each reject one kind of link by requiring all
                                // of its markers together; text reaches ShareActivity only when it
                                // matches none of them. For example, plain text like hello fails
                                // this test's .360doc. check, fails every later test the same way,
                                // and is shared. A string holding .360doc., &shareapp=1, &from=,
                                // &artid= and &t= stops here and is only logged.
                                if (!(str.contains(".360doc.") && str.contains("&shareapp=1") && str.contains("&from=") && str.contains("&artid=") && str.contains("&t="))) {
                                    //一键复制，以及手机端的转藏都不摘取

                                    if (!(str.contains("&alltext=") && str.contains("&from=") && str.contains("&t=") &&
                                            str.contains("&artid=") && str.contains("&code=") && str.contains("&type="))) {


                                        if (!(str.contains("&resaveart=") && str.contains("&from=") && str.contains("&t=") &&
                                                str.contains("&artid=") && str.contains("&code=") && str.contains("&type="))) {

                                            if (!((str.contains("&op=otherhome") && str.contains("&from=") && str.contains("&t=")&& str.contains("&userid=") && str.contains("&code=")))) {

                                                if (!(str.contains("www.360doc.cn") && str.contains("khd.aspx")
                                                        && str.contains("lan=cn")
                                                        && str.contains("&op=openapponly")
                                                        && str.contains("&t="))) {
                                                    // This last test looks for t= without the ampersand,
                                                    // so a t= parameter placed first in a query also
                                                    // matches.
                                                    if (!(str.contains(".360doc.") && str.contains("lan=cn")
                                                            && str.contains("op=scanlogin")
                                                            && str.contains("doccodetype=")
                                                            && str.contains("docunionid=")
                                                            && str.contains("t="))){
                                                        // FLAG_ACTIVITY_NEW_TASK is required when starting
                                                        // an activity from a service context; the clip text
                                                        // travels as EXTRA_TEXT of an ACTION_SEND intent.
                                                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                                                        intent.setAction(Intent.ACTION_SEND);
                                                        intent.putExtra(Intent.EXTRA_TEXT, str);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                    }else{
                                                        MLog.d("ClipboardThread", "扫码登录不摘取");
                                                    }
                                                } else {
                                                    MLog.d("ClipboardThread", "wap引流下载app不摘取");
                                                }
                                            } else {
                                                MLog.d("ClipboardThread", "wap打开他人首页不摘取");
                                            }
                                        } else {
                                            MLog.d("ClipboardThread", "wap转藏不摘取");
                                        }
                                    } else {
                                        MLog.d("ClipboardThread", "一键复制不摘取");
                                    }
                                } else {
                                    MLog.d("ClipboardThread", "wap引流不摘取");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            }


            // Reached only when clipboard setup neither returned early nor threw, so
            // broadcastReceiver stays null otherwise.
            registerNetworkChange();
        } catch (Exception e) {

            e.printStackTrace();
            Log.e("hhp123", "=======110");
        }

        try {
            MLog.d(TAG, "onStart");

            // Only the update timer uses a daemon thread; the other three timers are created with
            // non-daemon threads.
            if (timer == null) {
                timer = new Timer(true);
            }
            if (uManager == null) {
                uManager = SvrUpdateManager.getInstance(Doc360Service.this);
            }
            // The task only submits a Runnable to MyApplication.executeInThreadPool; the update
            // check runs inside that Runnable and fetches uManager again if it is null.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                if (uManager == null) {
                                    uManager = SvrUpdateManager.getInstance(Doc360Service.this);
                                }
                                uManager.checkUpdateInfo();
                            }


                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            };
            // purge only removes tasks already cancelled from the queue; it does not stop tasks
            // that are still scheduled.
            timer.purge();
            // The first run comes after 5 s, then one run every 24 hours: 60 * 60 * 24 * 1000 =
            // 86,400,000 ms.
            timer.schedule(task, 5 * 1000, 60 * 60 * 24 * 1000);


            TimerTask deleteTask = new TimerTask() {
                @Override
                public void run() {
                    try {


                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                MLog.d("delete", "开始删除缓存...");
                                if (comm == null) {
                                    comm = new CommClass();
                                }
                                // The cache deletion itself is the static LocalStorageUtil call
                                // and runs on a pool thread.
                                LocalStorageUtil.Delete_DEL_FolderDir();

                                MLog.d("delete", "删除缓存完成...");
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            //5分钟
            if (checkDeleteTimer == null) {
                checkDeleteTimer = new Timer();
            }
            checkDeleteTimer.purge();
            // Also first runs after 5 s; the period is 1000 * 60 * 5 = 300,000 ms.
            checkDeleteTimer.schedule(deleteTask, 5 * 1000, 1000 * 60 * 5);

            TimerTask writeArtTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                MLog.d("delete", "开始上传文章(撰写、修改)...");
                                if (uploadArtUtil == null) {
                                    uploadArtUtil = new UploadArticleUtil(Doc360Service.this);
                                }
                                // The article helper is built once with this service as context
                                // and reused on every later run.
                                uploadArtUtil.CheckClientUserOpLog();
                                MLog.d("delete", "上传文章(撰写、修改)完成...");
                            }


                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

            //10分钟
            if (checkUploadArtTimer == null) {
                checkUploadArtTimer = new Timer();
            }
            checkUploadArtTimer.purge();
            // Period 1000 * 60 * 10 = 600,000 ms, with the first run after 5 s.
            checkUploadArtTimer.schedule(writeArtTask, 5 * 1000, 1000 * 60 * 10);
            MLog.d(TAG, "writeArtTask====");
            //10分钟
            TimerTask uploadEssayTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                if (uploadEssayUtil == null) {
                                    // Obtained through getUploadEssayUtil on the first run and
                                    // kept in the instance field afterwards.
                                    uploadEssayUtil = UploadEssayUtil.getUploadEssayUtil(Doc360Service.this);
                                }
                                uploadEssayUtil.startUpload();
                            }


                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

            if (checkUploadEssayTimer == null) {
                checkUploadEssayTimer = new Timer();
            }
            checkUploadEssayTimer.purge();
            // Same 5 s delay and 600,000 ms period as the article upload, so both upload passes
            // fire close together.
            checkUploadEssayTimer.schedule(uploadEssayTask, 5 * 1000, 1000 * 60 * 10);

            // Read-history cleanup runs once per service creation on the pool, not on a timer.
            MyApplication.executeInThreadPool(() -> autoClearReadHistory());
        } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, "onStart异常");
        }

    }

    /**
     * Registers a dynamic receiver for ConnectivityManager.CONNECTIVITY_ACTION and keeps it in
     * broadcastReceiver so onDestroy can unregister it.
     */
    private void registerNetworkChange() {
        try {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        MLog.i(TAG, "EVENT_CODE_NETWORK_CHANGED");
                        // Posts event code 45, which the log above names as the network change, to
                        // EventBus subscribers, then tells the three download helpers. One try
                        // covers all four calls, so an exception skips the rest.
                        EventBus.getDefault().post(new EventModel<>(45));
                        DownloadDocumentManager.getInstance().onNetworkChanged();
                        DownloadEpubManager.getInstance().onNetworkChanged();
                        DownloadTrialEpubUtil.onNetworkChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown runs inside one try, so a failure at any step skips the steps after it;
     * super.onDestroy is called outside the try regardless.
     */
    @Override
    public void onDestroy() {
        try {
            MLog.d(TAG + "_onDestroy", "onDestroy=======");
            // Each timer is cancelled and set to null, because a cancelled Timer throws on
            // schedule; the null lets the next onCreate build a fresh one.
            if (timer != null) { timer.cancel(); timer = null; }
            if (checkDeleteTimer != null) { checkDeleteTimer.cancel(); checkDeleteTimer = null; }
            if (checkUploadArtTimer != null) { checkUploadArtTimer.cancel(); checkUploadArtTimer = null; }
            if (checkUploadEssayTimer != null) { checkUploadEssayTimer.cancel(); checkUploadEssayTimer = null; }
            if (clipChangedListener != null) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.removePrimaryClipChangedListener(clipChangedListener);
                }
                clipChangedListener = null;
            }
            // If the receiver was never registered, this call throws and the catch below absorbs
            // it.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Gets the instance from WeiXinCheckClipboard.getInstance with the application context and
     * resets its IsChangeLock to false on every call before returning it.
     */
    static public WeiXinCheckClipboard GetInstanceWeiXinCheckClipboard() {
        WeiXinCheckClipboard weiXinCheckClipboard = null;
        weiXinCheckClipboard = WeiXinCheckClipboard.getInstance(MyApplication.getMyApplication());
        weiXinCheckClipboard.IsChangeLock = false;
        return weiXinCheckClipboard;
    }

    /**
     * Static, so it works without a service instance; the cache helper is fetched on first use,
     * and the import is submitted to the thread pool.
     */
    public static void ImportDownLoadDataToMySingleDownload() {
        if (cache == null) {
            cache = SQLiteCacheStatic.GetSQLiteHelper();
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                cache.ImportDataToMySingleDownLoad();
            }
        });
    }

    //开启service必须要经历过隐私政策和用户协议流程后才可以启动
    public static void startServiceWithImportData(Context context) {
        // Returns silently while privacy is not passed; unlike startService, an exception from
        // context.startService reaches the caller.
        if (!CheckPrivacy.privacyPassed) {
            //隐私政策和用户协议流程还没走。直接略过
            return;
        }
        Intent intent = new Intent(context, Doc360Service.class);
        intent.setAction(Doc360Service_importdata);
        context.startService(intent);
    }

    /**
     * Sends the start action under the same privacy gate; any exception from context.startService
     * is printed and swallowed.
     */
    public static void startService(Context context) {
        try {
            if (!CheckPrivacy.privacyPassed) {
                //隐私政策和用户协议流程还没走。直接略过
                return;
            }
            MLog.i(TAG, "startService");
            Intent intent = new Intent(context, Doc360Service.class);
            intent.setAction(Doc360Service_start);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 自动清除阅读记录（以15天前的零点为界）
     */
    public void autoClearReadHistory() {
        try {
            MLog.d("zero", "---autoClearReadHistory---");
            ReadHistoryController controller = new ReadHistoryController();
            UserInfoController userController = new UserInfoController();
            ArrayList<String> allUserId = userController.getAllLoginUserIDs(true);
            // The -15 argument picks the day 15 days before today; entries older than it are
            // cleared for every id from getAllLoginUserIDs(true).
            long timestamp = CommClass.getMorningTimeStampOfDate(-15);
            controller.clearReadHistory(timestamp, allUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the looper of the thread that creates the service; a message with what == 1 runs the
     * import, and any other what is ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            try {
                if (msg.what == 1) {
                    ImportDownLoadDataToMySingleDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
