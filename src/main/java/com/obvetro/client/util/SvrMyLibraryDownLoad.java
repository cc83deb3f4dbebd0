/*
 * Shows and updates status-bar notifications for an offline article download whose counters are
 * kept in SettingHelper. checkUpdateInfo posts work to the main thread. That work clears any
 * earlier finish notice and, unless the stored list mark contains ":artcile", posts a progress
 * notification with a custom view and starts a pool thread. The thread polls the stored current
 * and total counts every two seconds, stores a percentage in progress and messages mHandler, which
 * redraws the bar or cancels it when done. closeMylibraryNotification replaces the progress notice
 * with a summary notice under a second ID.
 */
package com.obvetro.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.obvetro.client.R;
import com.obvetro.client.activity.MyDownLoading;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.application.MyApplication;

public class SvrMyLibraryDownLoad {
	public static String updateTitle = "离线阅读";
	/**
	 * Kept as floats so the percentage division in the polling thread is not integer division;
	 * both are overwritten from settings on every poll.
	 */
	private float MyDownloadedAllCount = 1;   //离线文章总数
	private float MyDownloadedCurrCount = 0;  //已离线文章数
	private Context mContext;
	private SettingHelper sh;
	private Notification mMylibraryDownLoadNotification;
	private NotificationManager mNotifManagerMyLibrary;
	private Notification mMylibraryDownLoadFinishedNotification;
	/**
	 * Progress and finish notices use separate IDs, so each can be cancelled or replaced without
	 * touching the other.
	 */
	private int MyDownProgressNotifyID = 10001;
	private int MyDownFinishNotifyID = 10002;

	/**
	 * Written by the polling thread and read by mHandler on the main thread when it redraws the
	 * bar.
	 */
	private int progress;

	private SvrMyLibraryDownLoad(Context context) {
		try {
			mContext = context;
			sh = SettingHelper.getInstance();
			mNotifManagerMyLibrary = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new object, and notification state is held per instance, so a cancel must
	 * go through the instance that posted the notice.
	 */
	public static SvrMyLibraryDownLoad getInstance(Context context) {
		SvrMyLibraryDownLoad mMyLibraryDownLoad = null;
		try {
			mMyLibraryDownLoad = new SvrMyLibraryDownLoad(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMyLibraryDownLoad;
	}

	private final static int DOWN_UPDATE = 1;	//更新UI
	private final static int DOWN_OVER = 2;		//下载完成
	/**
	 * Bound to the main looper, so RemoteViews updates and cancels run on the UI thread even
	 * though the messages come from the pool thread. DOWN_UPDATE re-sends the same notification
	 * under the progress ID with the new bar value, and DOWN_OVER removes it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWN_UPDATE:
					try {
						mMylibraryDownLoadNotification.contentView.setProgressBar(R.id.progress_mylibrary, 100, progress, false);   //进度条
						mMylibraryDownLoadNotification.contentView.setTextViewText(R.id.downloadPercent_mylibrary, progress + "%"); //显示百分比
						mNotifManagerMyLibrary.notify(MyDownProgressNotifyID, mMylibraryDownLoadNotification);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DOWN_OVER:
					mNotifManagerMyLibrary.cancel(MyDownProgressNotifyID);
					break;
				default:
					break;
			}
		}
	};

	//在主线程显示离线进度通知
	public void checkUpdateInfo() {
		try {
			mHandler.post(new Runnable() {
				public void run() {
					showMylibraryDownLoadification();
				}
			});
		} catch (Exception e) {
		}
	}

	//构建标签：正在离线
	private void showMylibraryDownLoadification() {
		try {
			// Clears a finish notice left from a previous run; this cancel is itself posted, so it
			// runs after this method returns.
			closeFinishNotification();
			int icon = R.drawable.ic_launcher_notifi_ol; //推送时候下拉时候的ICON
			CharSequence tickerText = updateTitle;
			long when = System.currentTimeMillis();
			mMylibraryDownLoadNotification = new Notification(icon, tickerText, when);
			mMylibraryDownLoadNotification.flags = Notification.FLAG_ONGOING_EVENT; //让用户不能通过滑动来删除该Notification

			//判断用户当前所在的列表，如果不存在就打开离线列表，点击通知栏进入
			String CurrCount = sh.ReadItem("MyLibraryListDataMark");
			if (CurrCount == null)
				CurrCount = "";
			// When the mark contains ":artcile", the else branch posts a notice whose tap opens
			// nothing and starts no polling thread, so no progress is ever drawn.
			if (CurrCount.indexOf(":artcile") == -1) {
				//点击通知栏，打开离线列表
				Intent intent = new Intent(mContext, MyDownLoading.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder builder;
				builder = new NotificationCompat.Builder(mContext, "chanel_id_tip");

				builder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE)    //震动
						.setWhen(System.currentTimeMillis()) //设置时间发生时间
						.setSmallIcon(R.drawable.ic_launcher_notifi_ol)  //设置图标
						.setTicker("正在离线")   //设置下拉通知栏时的标题
						.setContentTitle("个人图书馆") //设置 Notification 中心标题
						.setContentIntent(contentIntent);       //设置该条 Notification 点下去的意图

				mMylibraryDownLoadNotification = builder.build();

				// The built notification's view is replaced by the custom layout, so the handler
				// can later set its progress bar and percent text by ID.
				mMylibraryDownLoadNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.mylibrary_notification_downloadview);
				// The bar starts empty and the text reads "1%" until the first poll sends
				// DOWN_UPDATE.
				mMylibraryDownLoadNotification.contentView.setProgressBar(R.id.progress_mylibrary, 100, 0, false);
				mMylibraryDownLoadNotification.contentView.setTextViewText(R.id.downloadPercent_mylibrary, "1%");

				// 把Notification传递给NotificationManager
				mNotifManagerMyLibrary.notify(MyDownProgressNotifyID, mMylibraryDownLoadNotification);

				//启动下载线程
				MyApplication.executeInThreadPool(mdownApkRunnable);
			} else {
				//啥都不干，不跳转
				Intent intent = new Intent();
				// An empty intent gives a content intent with no target; only this PendingIntent
				// sets FLAG_IMMUTABLE.
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				NotificationCompat.Builder builder;
				builder = new NotificationCompat.Builder(mContext, "chanel_id_tip");

				builder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE)    //震动
						.setWhen(System.currentTimeMillis()) //设置时间发生时间
						.setSmallIcon(R.drawable.ic_launcher_notifi_ol)  //设置图标
						.setTicker("正在离线")   //设置下拉通知栏时的标题
						.setContentTitle("个人图书馆") //设置 Notification 中心标题
						.setContentIntent(contentIntent);       //设置该条 Notification 点下去的意图
				// 把Notification传递给NotificationManager
				mNotifManagerMyLibrary.notify(MyDownProgressNotifyID, builder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				String state = "";
				// Polls until current equals total or the downloading ID is "all"; a blank current
				// count keeps the previous value. For example, current 3 and total 8 give 3/8*100
				// = 37.5, which the cast turns into 37.
				while (true) {
					state = sh.ReadItem("MyDowningArtID");
					String tmpdownloadedcount = sh.ReadItem("MyDownloadedCurrCount");

					if (tmpdownloadedcount != null && !tmpdownloadedcount.equals("")) {
						MyDownloadedCurrCount = Float.parseFloat(tmpdownloadedcount);
					}
					// A missing or non-numeric total throws here, as does a null downloading ID at
					// the equals check; both fall to the catch, which ends the same way as a
					// normal finish.
					MyDownloadedAllCount = Float.parseFloat(sh.ReadItem("MyDownloadedAllCount"));
					if (MyDownloadedCurrCount == MyDownloadedAllCount || state.equals("all"))
						break;
					progress = (int) (MyDownloadedCurrCount / MyDownloadedAllCount * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					//线程休眠
					Thread.sleep(2000);
				}
				// The run is marked complete at 100 percent before the handler cancels the bar.
				MyDownloadedCurrCount = MyDownloadedAllCount;
				progress = (int) (MyDownloadedCurrCount / MyDownloadedAllCount * 100);
				mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				// Any failure still sends DOWN_OVER, so the ongoing progress notice is removed
				// rather than left in place.
				MyDownloadedCurrCount = MyDownloadedAllCount;
				progress = (int) (MyDownloadedCurrCount / MyDownloadedAllCount * 100);
				mHandler.sendEmptyMessage(DOWN_OVER);
				e.printStackTrace();
			}
		}
	};

	public void closeMylibraryNotification(boolean tipIsPlaying) {
		// Copied to a final local for the anonymous Runnable, which cancels the progress notice
		// and shows the summary on the main thread.
		final boolean isPlaying = tipIsPlaying;
		mHandler.post(new Runnable() {
			public void run() {
				mNotifManagerMyLibrary.cancel(MyDownProgressNotifyID);
				showFinishNotification(isPlaying);
			}
		});
	}

	public void closeFinishNotification() {
		mHandler.post(new Runnable() {
			public void run() {
				//关闭通知栏
				mNotifManagerMyLibrary.cancel(MyDownFinishNotifyID);
			}
		});
	}

	//下载完成提示
	private void showFinishNotification(boolean tipIsPlaying) {
		try {
			Intent intent = new Intent(mContext, MySingleDownLoad.class);
			intent.putExtra("FromNotification", "Finish");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			String msg = "";
			// The counts are parsed as integers here, so a null or a stored value such as "3.0"
			// throws and no summary is posted. For example, total 10 and current 7 give n = 3 and
			// the partial message; a current above the total leaves n at 0.
			String s = sh.ReadItem("MyDownloadedAllCount");
			String c = sh.ReadItem("MyDownloadedCurrCount");
			int n = 0;
			if (Integer.parseInt(s) > Integer.parseInt(c))
				n = Integer.parseInt(s) - Integer.parseInt(c);
			if (Integer.parseInt(s) == Integer.parseInt(c)) {
				msg = "离线完成，共离线" + s + "篇文章";
			} else {
				msg = "离线完成，成功离线" + c + "篇，未完成" + n + "篇";
			}

			NotificationCompat.Builder builder;
			builder = new NotificationCompat.Builder(mContext, "chanel_id_tip");

			builder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE)    //震动
					.setWhen(System.currentTimeMillis()) //设置时间发生时间
					.setSmallIcon(R.drawable.ic_launcher_notifi_ol)  //设置图标
					.setTicker("离线完成")   //设置下拉通知栏时的标题
					.setContentTitle("个人图书馆") //设置 Notification 中心标题
					.setContentText(msg)       //设置该条 Notification 的内容
					.setContentIntent(contentIntent);       //设置该条 Notification 点下去的意图

			// The Toast runs on the main thread because this method is reached only through the
			// Runnable posted by closeMylibraryNotification.
			if (tipIsPlaying)
				Toast.makeText(mContext, "离线完成，可在“馆藏-离线阅读”中查看", Toast.LENGTH_LONG).show();

			// 通过通知管理器发送通知
			mMylibraryDownLoadFinishedNotification = builder.build();
			// Shown under the finish ID, which closeFinishNotification and the start of the next
			// progress run cancel.
			mNotifManagerMyLibrary.notify(MyDownFinishNotifyID, mMylibraryDownLoadFinishedNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
