/*
 * Shows an ongoing status-bar notification with the progress of the offline download, and later a
 * separate tap-to-open notification saying the download is finished. checkUpdateInfo cancels any
 * old finished notification, posts the progress one and starts a thread that polls the settings
 * and the download service every three seconds. The thread computes a percentage and posts
 * messages to mHandler, which redraws or cancels the progress notification on the handler's
 * thread. The two notifications use different drawable ids as keys, so cancel and notify calls
 * must use the matching id.
 */
package com.obvetro.client.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvetro.client.R;
import com.obvetro.client.activity.OffLineDownLoading;
import com.obvetro.client.activity.OfflineClassList;
import com.obvetro.client.service.Doc360ServiceOffLineDownLoad;

public class SvrOffLineDownLoad {
    /**
     * Shared instance, set both in the constructor and in getInstance.
     */
    private static SvrOffLineDownLoad singleUpdateManager;// 单例模式
    /**
     * Percentage from 0 to 100, written by the polling thread and read by mHandler.
     */
    private int progress;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private Thread downLoadThread; // 下载线程
    private static Context mContext;
    public static String updateTitle = "离线下载";
    /**
     * Total and finished work, each measured as a category count times the per-category number
     * from the download service.
     */
    private float OFFLINE_COUNT = 1 ;
    private float OFFLINE_FINISH_COUNT = 0 ;
    private NotificationManager mNotifManager;
    private Notification mOffLineDownLoadNotification;
    private Notification mOffLineDownLoadFinishedNotification;
    private static SettingHelper sh;

    /**
     * Sets up the static context, the settings and the notification manager only when no instance
     * exists yet.
     */
    private SvrOffLineDownLoad(Context context,Activity parentActivity) {

        if (singleUpdateManager == null) {
            try {

                mContext = context;
                sh= SettingHelper.getInstance();

                mNotifManager = ( NotificationManager ) mContext.getSystemService ( Context.NOTIFICATION_SERVICE ) ;
                singleUpdateManager = this;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Context and settings are
     * replaced on every call, so the latest caller's context is the one used.
     */
    public static synchronized SvrOffLineDownLoad getInstance(Context context,Activity parentActivity) {
        try {

            if (singleUpdateManager == null) {
                singleUpdateManager = new SvrOffLineDownLoad(context,parentActivity);

            }

            mContext = context;
            sh= SettingHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return singleUpdateManager;
    }

    /**
     * Any exception while starting the notification is ignored here.
     */
    public void checkUpdateInfo() {


        try {
            showOffLineDownLoadification();
        } catch (Exception e) {

        }
    }

    /**
     * Starts a new polling thread on each call, so a second call runs two pollers. The bar starts
     * at 0 while its label reads "1%" until the first update message arrives.
     */
    private void showOffLineDownLoadification() {

        try {

            // Clears a previous "finished" notification so it does not sit beside the new progress
            // bar.
            closeFinishNotification();
            mOffLineDownLoadNotification = new Notification(R.drawable.imageuser_comment_bg, // 添加图标，如果是ICS上，就是小图标，大图标使用setLargeIcon方法添加
                    updateTitle, // 添加状态栏信息
                    System.currentTimeMillis()); // 设置时间搓

            // The ongoing flag means the user cannot swipe the notification away; only cancel with
            // the same id removes it.
            mOffLineDownLoadNotification.flags = Notification.FLAG_ONGOING_EVENT ;

            Intent targetIntent = new Intent(mContext,
                    OffLineDownLoading.class);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    R.string.app_name, targetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mOffLineDownLoadNotification.contentView = new RemoteViews(
                    mContext.getPackageName(), R.layout.list_items_user);
            mOffLineDownLoadNotification.contentView.setProgressBar(
                    R.id.lay_left_mylibrary, 100, 0, false) ;
            mOffLineDownLoadNotification.contentView.setTextViewText(
                    R.id.imageView_mylibrary, "1%"); // 设置进度条
            mOffLineDownLoadNotification.contentIntent = contentIntent ; // 设置PendingIntent用户点击

            mNotifManager.notify ( R.drawable.imageuser_comment_line_bg,
                    mOffLineDownLoadNotification );

            downLoadThread = new Thread(mdownApkRunnable);

            downLoadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the progress notification with the finished one; mHandler's DOWN_OVER only cancels
     * and does not post this.
     */
    public void closeOffLineNotification() {
        mNotifManager.cancel(R.drawable.imageuser_comment_line_bg);
        showFinishNotification();
    }

    public void closeFinishNotification() {
        mNotifManager.cancel(R.drawable.img_show_txt1);
    }

    /**
     * Auto-cancel means the finished notification disappears once tapped, and the intent extra
     * tells the target screen it was opened from here.
     */
    private void showFinishNotification(){
        try{

            mOffLineDownLoadFinishedNotification = new Notification(R.drawable.imageuser_comment_bg, // 添加图标，如果是ICS上，就是小图标，大图标使用setLargeIcon方法添加
                    "离线下载完成", // 添加状态栏信息
                    System.currentTimeMillis()); // 设置时间搓

            mOffLineDownLoadFinishedNotification .flags = Notification.FLAG_AUTO_CANCEL ;

            Intent targetIntent = new Intent(mContext,
                    OfflineClassList.class);
            targetIntent.putExtra("FromNotification", "Finish");
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    R.string.app_name, targetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT) ;


            mOffLineDownLoadFinishedNotification.contentIntent = contentIntent ; // 设置PendingIntent用户点击

            // The builder result replaces the first Notification; only that object's timestamp is
            // carried over.
            mOffLineDownLoadFinishedNotification = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.imageuser_comment_bg)
                    .setTicker("离线下载完成")
                    .setWhen(mOffLineDownLoadFinishedNotification.when)
                    .setContentTitle("360doc网文摘手")
                    .setContentText("离线完成，你可以在“大家摘的”中的“离线阅读”查看")
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();

            mNotifManager.notify ( R.drawable.img_show_txt1,
                    mOffLineDownLoadFinishedNotification );

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 统计离线分类数量
     */
    private int WriteOFFLINE_COUNT(String offLineStr) {
        int OFFLINE_COUNT_ = 0;
        try {
            String offLineDelete = sh.ReadItem("offLineDelete");

            for (int i0 = 0; i0 < CommClass.classData.size(); i0++) {
                String cid = CommClass.classData.get(i0).split(":")[0];
                if (offLineStr.indexOf("," + cid + ",") != -1
                        && offLineDelete.indexOf("," + cid + ",") == -1) {
                    OFFLINE_COUNT_++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OFFLINE_COUNT_;
    }

    /**
     * 统计离线分类下载完成数量
     */
    private int WriteOFFLINE_FINISHCOUNT(String offLineStr) {
        int OFFLINE_FINISHCOUNT = 0;
        try {
            String offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
            Log.i("offlinefinishedCid",offlinefinishedCid);
            for (int i0 = 0; i0 < CommClass.classData.size(); i0++) {
                String cid = CommClass.classData.get(i0).split(":")[0];
                if (offLineStr.indexOf("," + cid + ",") != -1
                        && offlinefinishedCid.indexOf("," + cid + ",") != -1) {
                    OFFLINE_FINISHCOUNT++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OFFLINE_FINISHCOUNT;

    }

    /**
     * 更新进度条 Handler
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    try {
                        mOffLineDownLoadNotification.contentView
                                .setProgressBar(R.id.lay_left_mylibrary,
                                        100, progress, false);
                        mOffLineDownLoadNotification.contentView
                                .setTextViewText(R.id.imageView_mylibrary,
                                        progress + "%"); // 设置进度条
                        mNotifManager
                                .notify(
                                        R.drawable.imageuser_comment_line_bg,
                                        mOffLineDownLoadNotification); // 添加显示

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DOWN_OVER:

                    mNotifManager.cancel(R.drawable.imageuser_comment_line_bg);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * 检查离线下载完成项目
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    String offLineStr = sh.ReadItem("offLineStr");// 被选中要离线的分类列表
                    String offlineDowningCid = sh
                            .ReadItem("offlineDowningCid");// 当前离线下载的分类，全部下完时为"all"

                    int offLineNumber = Doc360ServiceOffLineDownLoad.GetOffLineNumber();

                    // Example: 2 of 4 selected categories finished, 20 per category and 5 done in
                    // the current task give 45 finished out of 80, which is 56%.
                    OFFLINE_FINISH_COUNT = ( ( WriteOFFLINE_FINISHCOUNT(offLineStr) * offLineNumber ) + Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount() );
                    OFFLINE_COUNT =  WriteOFFLINE_COUNT(offLineStr) * offLineNumber;

                    // "all" means the whole download is over, so progress is forced to 100 and
                    // polling stops.
                    if (offlineDowningCid != null
                            && offlineDowningCid.equals("all")) {
                        OFFLINE_FINISH_COUNT = OFFLINE_COUNT;
                        progress =  (int) ( ((float) OFFLINE_FINISH_COUNT / OFFLINE_COUNT) * 100) ;

                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    } else {
                        // A zero total is skipped, so no percentage is computed until categories
                        // are counted; polling continues.
                        if ( OFFLINE_COUNT != 0) {

                            // If finished exceeds total, progress keeps its previous value instead
                            // of going above 100.
                            if (OFFLINE_FINISH_COUNT <= OFFLINE_COUNT) {
                                progress =  (int) ( ((float) OFFLINE_FINISH_COUNT / OFFLINE_COUNT) * 100);
                            }

                            // Equal nonzero counts mean everything is downloaded, so DOWN_OVER is
                            // sent without a final DOWN_UPDATE.
                            if (OFFLINE_FINISH_COUNT == OFFLINE_COUNT && OFFLINE_FINISH_COUNT != 0) {
                                mHandler.sendEmptyMessage(DOWN_OVER);
                                break;
                            }

                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }
                        Log.i("OFFLINE_FINISH_COUNT", "OFFLINE_FINISH_COUNT:"+OFFLINE_FINISH_COUNT +";OFFLINE_COUNT:"+ OFFLINE_COUNT);

                        // Three-second polling interval between checks.
                        Thread.sleep(3000);
                    }
                }

            } catch (Exception e) {
                // Any exception, including an interrupt during sleep, is reported as completion.
                // The float division does not throw when the total is zero.
                OFFLINE_FINISH_COUNT = OFFLINE_COUNT;
                progress =   (int) (((float) OFFLINE_FINISH_COUNT / OFFLINE_COUNT) * 100);
                mHandler.sendEmptyMessage(DOWN_OVER);
                e.printStackTrace();
            }

        }
    };


}
