/*
 * Shows a notification-bar progress bar for a batch of article downloads and, on request, a
 * summary notification when the batch ends. No downloading happens here: a worker thread polls
 * counters that SettingHelper reads, every two seconds, computes a percentage and posts it to a
 * Handler, which redraws the ongoing notification or cancels it. One instance is shared through
 * getInstance, which also swaps in the latest context and SettingHelper on each call. Callers
 * start with checkUpdateInfo and finish with closeMylibraryNotification.
 */
package com.obvetro.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.obvetro.client.MyDownLoading;
import com.obvetro.client.MyLibrary;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;

public class SvrMyLibraryDownLoad {
	private static SvrMyLibraryDownLoad singleUpdateManagerMylibrary = null;
	private NotificationManager mNotifManagerMyLibrary;
	private static Context mContext;
	public static String updateTitle = "我的下载";
	private static SettingHelper sh;
	private Notification mMylibraryDownLoadNotification;
	private Notification mMylibraryDownLoadFinishedNotification;
	
	//表示当前下载的文章总数量
	private float MyDownloadedAllCount = 1;
	//表示当前已下载的文章数量
	private float MyDownloadedCurrCount = 0;

	/**
	 * Handler message codes: DOWN_UPDATE redraws the progress, and DOWN_OVER removes the progress
	 * notification.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;


	//表示通知栏正在下载的通知的唯一ID
	private int MyDownProgressNotifyID = 10001;
	//表示通知栏下载完成的通知的唯一ID
	private int MyDownFinishNotifyID = 10002;

	/**
	 * Percentage from 0 to 100 shown in the bar, written by the worker thread and read on the
	 * handler's thread.
	 */
	private int progress;

	private Thread downLoadThread;

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that constructs the instance.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				try {
					// Updates the bar and the percent text in place, then posts the same ID again
					// so the existing notification is redrawn and no new one is added.
					mMylibraryDownLoadNotification.contentView.setProgressBar(R.id.progress_mylibrary,
							100, progress,false);
					mMylibraryDownLoadNotification.contentView.setTextViewText(R.id.downloadPercent_mylibrary,progress+"%");

					mNotifManagerMyLibrary.notify(MyDownProgressNotifyID, mMylibraryDownLoadNotification);// 刷新通知栏进度条
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case DOWN_OVER:
				// Only the progress notification is removed; the summary appears only when a
				// caller invokes closeMylibraryNotification.
				mNotifManagerMyLibrary.cancel(MyDownProgressNotifyID);
				break;
			default:
				break;
			}
		}
	};	
	
	//默认构造函数
	private SvrMyLibraryDownLoad(Context context,Activity activty_) {
		// Repeats getInstance's check, so the fields are set only for the first instance.
		if (singleUpdateManagerMylibrary == null) {
			try {
				mContext = context;
				sh = new SettingHelper(activty_);
				mNotifManagerMyLibrary = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				singleUpdateManagerMylibrary = this;				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//单例模式
	public synchronized static SvrMyLibraryDownLoad getInstance(Context context,Activity activty_) {
		try {
			if (singleUpdateManagerMylibrary == null)
			{
				singleUpdateManagerMylibrary = new SvrMyLibraryDownLoad(context,activty_);
			}
			// Replaced on every call, even when the instance already exists, so later
			// notifications use the newest context and settings helper.
			mContext = context;
			sh = new SettingHelper(activty_);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return singleUpdateManagerMylibrary;
	}
	
	//显示下载进度通知
	public void checkUpdateInfo() {
		try {			
			// Exceptions are dropped without logging here.
			showMylibraryDownLoadification();
		} catch (Exception ex) {
			
		}

	}
	
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				// Polls until the counts meet or the current article ID reads "all". Example: 3 of
				// 8 done gives (3/8)*100 = 37.5, cast to 37. An empty current count keeps the last
				// value read. A missing ID or a non-numeric total throws, which takes the catch
				// path: progress is forced to 100 and DOWN_OVER is sent.
				while(true)
				{
					//下载中的文章id
					String MyDowningArtID = sh.ReadItem("MyDowningArtID");
					//表示当前已下载的文章数量
					String strMyDownloadedCurrCount = sh.ReadItem("MyDownloadedCurrCount");
					if (strMyDownloadedCurrCount != null && !strMyDownloadedCurrCount.equals("")) {
						MyDownloadedCurrCount = Float.parseFloat(strMyDownloadedCurrCount);
					}
					//表示当前下载的文章总数量
					MyDownloadedAllCount = Float.parseFloat(sh.ReadItem("MyDownloadedAllCount"));

					//如果下载结束 或 返回为all
					if(MyDownloadedCurrCount == MyDownloadedAllCount || MyDowningArtID.equals("all"))
					{
						//强行下载100%
						MyDownloadedCurrCount = MyDownloadedAllCount;
						progress = (int) ((MyDownloadedCurrCount / MyDownloadedAllCount) * 100);
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					else
					{
						//全部未下载完的情况，处理下载进度数据
						progress = (int) ((MyDownloadedCurrCount / MyDownloadedAllCount) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// The two-second pause limits how often the notification is redrawn.
						Thread.sleep(2000);
					}					
				}
			} catch (Exception e) {
				//强行下载100%
				MyDownloadedCurrCount = MyDownloadedAllCount;
				progress = (int) ((MyDownloadedCurrCount / MyDownloadedAllCount) * 100);
				mHandler.sendEmptyMessage(DOWN_OVER);
				e.printStackTrace();
			}
		}
	};

	//显示notification
	private void showMylibraryDownLoadification() {
		try {
			//下载进度通知页面
			closeFinishNotification();
			mMylibraryDownLoadNotification = new Notification(R.drawable.ic_launcher_notifi_ol,
					updateTitle, System.currentTimeMillis());
			
			// Ongoing, so the user cannot swipe it away while the batch runs.
			mMylibraryDownLoadNotification.flags=Notification.FLAG_ONGOING_EVENT;
			
			String mark = sh.ReadItem("MyLibraryListDataMark");
			if (mark == null) {
				mark = "";
			}
			
			// Without ":artcile" in the mark, the custom progress layout opening MyDownLoading is
			// used and each call starts a new polling thread. With it, a plain text notification
			// with an empty intent is shown, and since nothing polls it, it stays until it is
			// cancelled by ID.
			if (mark.indexOf(":artcile") == -1) {
				Intent targetIntent = new Intent(mContext,
						MyDownLoading.class);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(
						mContext, R.string.app_name, targetIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				//得到一个notification布局控件  
				mMylibraryDownLoadNotification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.mylibrary_notification_downloadview);
				mMylibraryDownLoadNotification.contentView.setProgressBar(R.id.progress_mylibrary,100, 0, false); //100：进度条最大值，0：进度条初始值，false：进度条不是不确定模式
				mMylibraryDownLoadNotification.contentView.setTextViewText(R.id.downloadPercent_mylibrary, "1%");
				
				mMylibraryDownLoadNotification.contentIntent = contentIntent;
				
				downLoadThread = new Thread(mdownApkRunnable);
				downLoadThread.start();   //启动下载线程
			} else {
				Intent targetIntent = new Intent();
				PendingIntent contentIntent = PendingIntent.getActivity(
						mContext, R.string.app_name, targetIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				mMylibraryDownLoadNotification.setLatestEventInfo(mContext,
						"示例文摘", "正在下载",contentIntent);
			}
			
			// Both branches post under the progress ID, so the handler's updates and its cancel
			// act on this same notification.
			mNotifManagerMyLibrary.notify(MyDownProgressNotifyID,
					mMylibraryDownLoadNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//关闭notification
	public void closeMylibraryNotification() {
		//关闭下载notification通知
		mNotifManagerMyLibrary.cancel(MyDownProgressNotifyID);
		//显示下载完成通知
		showFinishNotification();
	}

	/**
	 * Also called before each new progress notification, so only one summary is ever shown.
	 */
	public void closeFinishNotification() {
		//关闭下载完成notification通知
		mNotifManagerMyLibrary.cancel(MyDownFinishNotifyID);
	}
	
	private void showFinishNotification() {
		try {
			//下载完成通知页面
			mMylibraryDownLoadFinishedNotification = new Notification(R.drawable.ic_launcher_notifi_ol,
					"下载完成", System.currentTimeMillis());
			// Auto-cancel means tapping the summary removes it and opens MyLibrary with
			// FromNotification set to Finish.
			mMylibraryDownLoadFinishedNotification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent targetIntent = new Intent(mContext,
					MyLibrary.class);
			targetIntent.putExtra("FromNotification", "Finish");
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(
					mContext, R.string.app_name, targetIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			int failCount = 0;
			String contentText = "";
			String allcount = sh.ReadItem("MyDownloadedAllCount");
			String successcount = sh.ReadItem("MyDownloadedCurrCount");
			// Counts are read back from the settings as integers. Example: a total of 10 with 7
			// succeeded gives failCount 3 and the partial message, while equal counts give the
			// full message. A total below the success count leaves failCount at 0 but still shows
			// the partial message.
			if (Integer.parseInt(allcount) > Integer.parseInt(successcount)) {
				failCount = Integer.parseInt(allcount)
						- Integer.parseInt(successcount);
			}
			if (Integer.parseInt(allcount) == Integer.parseInt(successcount)) {
				contentText = "下载完成，共下载" + allcount + "篇文章。";
			} else {
				contentText = "下载完成，成功下载" + successcount + "篇，未完成"
						+ Integer.toString(failCount) + "篇。";
			}
			mMylibraryDownLoadFinishedNotification.contentIntent = contentIntent;
			mMylibraryDownLoadFinishedNotification.setLatestEventInfo(mContext,
					"示例文摘", contentText, contentIntent);

			mNotifManagerMyLibrary.notify(MyDownFinishNotifyID,
					mMylibraryDownLoadFinishedNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
