/*
 * Tracks offline-download progress on a background thread and shows it in an ongoing notification.
 * getInstance builds the one shared instance, and checkUpdateInfo posts the progress notification
 * and starts a polling thread. Every three seconds the thread rebuilds the finished and total
 * counts from stored comma-delimited folder lists and Doc360ServiceOffLineDownLoad counters. It
 * never touches the notification itself: it sets progress and sends DOWN_UPDATE or DOWN_OVER to
 * mHandler. The progress and completion notifications use different ids, and
 * closeOffLineNotification swaps one for the other.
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
import android.util.Log;
import android.widget.RemoteViews;

import com.obvetro.client.OffLineDownLoading;
import com.obvetro.client.OfflineClassList;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;

public class  SvrOffLineDownLoad {
	
	//更新标题
    public static  String updateTitle="离线下载";
	
	/**
	 * Percentage from 0 to 100, written by the polling thread and read by mHandler when it draws
	 * the bar.
	 */
	private  int progress;
	
	private static final int DOWN_UPDATE = 1;
	private  static final int DOWN_OVER = 2;
	private static SvrOffLineDownLoad singleUpdateManager = null;
	private static Context mContext;
	private static SettingHelper sh;
	private NotificationManager mNotifManager;
	private Thread downLoadThread;
	private Notification mOffLineDownLoadNotification;
	private Notification mOffLineDownLoadFinishedNotification;
	/**
	 * These are floats so that the finished/total ratio in the polling loop is not cut to 0 by
	 * integer division.
	 */
	private float OFFLINE_COUNT=1;//离线的总图片数
	private float OFFLINE_FINISH_COUNT=0;//已下载的图片
	
	//获取单例对象
	public static synchronized SvrOffLineDownLoad getInstance(Context context,Activity activty_) {
		// Creates the instance on the first call only, but every call replaces the static mContext
		// and sh, so the latest caller's context is used from then on. Errors are printed and
		// swallowed, and null can then be returned.
		try{
		    if(singleUpdateManager == null) {
		    	singleUpdateManager = new SvrOffLineDownLoad(context,activty_);
			}
		    mContext=context;
		    sh = new SettingHelper(activty_);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return singleUpdateManager;
	}
	
	/**
	 * It is built with no looper argument, so messages run on the thread that created the
	 * instance. Both cases use the id R.drawable.ic_launcher_ol: an update redraws the same
	 * notification and DOWN_OVER removes it without posting the completion one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case DOWN_UPDATE:
					try {
						mOffLineDownLoadNotification.contentView.setProgressBar(R.id.progress_offline, 100, progress,false);
						mOffLineDownLoadNotification.contentView.setTextViewText(R.id.downloadPercent_offline, progress + "%");
						mNotifManager.notify(R.drawable.ic_launcher_ol,mOffLineDownLoadNotification);					
					}
					catch(Exception e){
						e.printStackTrace();
					}
					break;
				case DOWN_OVER:
					mNotifManager.cancel(R.drawable.ic_launcher_ol);
					break;
				default:
					break;
			}
		}
	};
	
	private SvrOffLineDownLoad(Context context,Activity activty_) {
		try{
			// From getInstance this is always true, because that method assigns the field only
			// after the constructor returns; mNotifManager is set only here.
			if(singleUpdateManager == null) {
				mContext = context;
				sh = new SettingHelper(activty_); 
				mNotifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				singleUpdateManager = this;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void checkUpdateInfo() {
		try{
			showOffLineDownLoadification();
		}
		catch(Exception e){
			

		}
	}
	/**
	 * Cancels any leftover completion notification so it is not shown next to the new progress
	 * one. It then posts progress at 0, opening OffLineDownLoading on tap, and starts another
	 * polling thread on each call.
	 */
	private  void showOffLineDownLoadification() {
		try{
			
			closeFinishNotification();
			int icon = R.drawable.ic_launcher_notifi_ol;
			CharSequence tickerText = updateTitle;
			long when = System.currentTimeMillis();
			mOffLineDownLoadNotification = new Notification(icon, tickerText, when);
			mOffLineDownLoadNotification.flags = Notification.FLAG_ONGOING_EVENT;
			
			Intent targetIntent = new Intent(mContext,OffLineDownLoading.class);
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,R.string.app_name,targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			         
			//设置通知视图
			mOffLineDownLoadNotification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.offline_notification_downloadview);
			mOffLineDownLoadNotification.contentView.setProgressBar(R.id.progress_offline, 100,0, false);
			mOffLineDownLoadNotification.contentView.setTextViewText(R.id.downloadPercent_offline, "1%");
			mOffLineDownLoadNotification.contentIntent = contentIntent;
			mNotifManager.notify(R.drawable.ic_launcher_ol, mOffLineDownLoadNotification);
			downLoadThread = new Thread(mdownApkRunnable);
	        downLoadThread.start();		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
    	
			try{
				
				// Ends when the stored downloading marker is "all", when finished equals a
				// non-zero total, or when an exception escapes.
				while(true){
					
					String offLineStr = sh.ReadItem("offLineStr");//离线的列表
					String offlineDowningCid=sh.ReadItem("offlineDowningCid");//正在下载的文件夹
					
					// Every folder is counted as holding num items. Example: 4 selected folders, 2
					// finished, num 20 and 5 items done in the current task give finished 45,
					// total 80, and progress (int)(0.5625*100) = 56.
					int num=Doc360ServiceOffLineDownLoad.GetOffLineNumber();//取到离线总图片数
					OFFLINE_FINISH_COUNT=WriteOFFLINE_FINISHCOUNT(offLineStr)*num+Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();//已完成的 离线图片个数
					
					OFFLINE_COUNT=WriteOFFLINE_COUNT(offLineStr)*num;
					
					// The marker "all" counts as completion whatever the counts are; with total 0
					// the float division yields NaN and the int cast gives 0.
					if(offlineDowningCid!=null &&offlineDowningCid.equals("all")){
						//下载完成
						OFFLINE_FINISH_COUNT=OFFLINE_COUNT;
						progress = (int) ((OFFLINE_FINISH_COUNT / OFFLINE_COUNT) * 100);
						//取消通知
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					

					// With no selected folder nothing is drawn, and progress keeps its previous
					// value.
					if(OFFLINE_COUNT!=0){
						//进度条
						if (OFFLINE_FINISH_COUNT<=OFFLINE_COUNT) {
							progress = (int) ((OFFLINE_FINISH_COUNT / OFFLINE_COUNT) * 100);
						}
						if(OFFLINE_FINISH_COUNT==OFFLINE_COUNT && OFFLINE_FINISH_COUNT!=0){
							//取消通知
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}

					Log.i("OFFLINE_FINISH_COUNT","OFFLINE_FINISH_COUNT:"+OFFLINE_FINISH_COUNT+";OFFLINE_COUNT:"+OFFLINE_COUNT);
					Thread.sleep(3000);
				}
			

				
			}
			catch(Exception e){
				// Any exception, including an interrupt during the sleep, ends polling and removes
				// the progress notification.
				OFFLINE_FINISH_COUNT=OFFLINE_COUNT;
				progress = (int) ((OFFLINE_FINISH_COUNT / OFFLINE_COUNT) * 100);
				//取消通知
				mHandler.sendEmptyMessage(DOWN_OVER);
				e.printStackTrace();
		
			}
	
		}
	};
	public  void closeOffLineNotification(){
		mNotifManager.cancel(R.drawable.ic_launcher_ol);
		showFinishNotification();
	}
	
	
	public void closeFinishNotification() {
		mNotifManager.cancel(R.drawable.ic_launcher_ol_f);
	}
	/**
	 * Auto-cancel notification under its own id; the FromNotification extra lets OfflineClassList
	 * tell that it was opened from here.
	 */
	private void showFinishNotification() {
		try{
			int icon = R.drawable.ic_launcher_notifi_ol;
			CharSequence tickerText = "离线下载完成";
			long when = System.currentTimeMillis();
			mOffLineDownLoadFinishedNotification = new Notification(icon, tickerText, when);
			mOffLineDownLoadFinishedNotification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent targetIntent = new Intent(mContext,OfflineClassList.class);
			targetIntent.putExtra("FromNotification", "Finish");//用于判断是否来自于通知
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,R.string.app_name,targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mOffLineDownLoadFinishedNotification.contentIntent = contentIntent;
			mOffLineDownLoadFinishedNotification.setLatestEventInfo(mContext, "360doc网文摘手", "离线完成，你可以在“大家摘的”中的“离线阅读”查看" , contentIntent);
			mNotifManager.notify(R.drawable.ic_launcher_ol_f, mOffLineDownLoadFinishedNotification);	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/*
	 * 所有要离线的总数
	 */
	private int WriteOFFLINE_COUNT(String offLineStr) {
		// Counts the CommClass.classData entries whose id appears in offLineStr but not in the
		// offLineDelete list; the id is the text before the first ':'. Ids are matched as ",id,"
		// so id 1 does not hit ",12,". For example, ",3,7,9," with a delete list of ",7," gives 2.
		// On an exception it returns the count reached so far.
		int OFFLINE_COUNT_=0;
		try{
			String offLineDelete = sh.ReadItem("offLineDelete");//已删除 的 离线的 文件夹
			

			for (int i = 0; i < CommClass.classData.size(); i++) {
				String cid = (String) (CommClass.classData.get(i).split(":"))[0];
				
				//是否有要离线的文件夹
				if(offLineStr.indexOf("," + cid+ ",")!=-1){
					//是否被删除了
					if(offLineDelete.indexOf("," + cid+ ",")==-1){
						OFFLINE_COUNT_ += 1;
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return OFFLINE_COUNT_;
	}
	
	/*
	 * 所有要离线的，并且已经遍历结束文件夹总数
	 */
	private int WriteOFFLINE_FINISHCOUNT(String offLineStr) {
		// Walks the list the same way as WriteOFFLINE_COUNT, but counts selected ids that also
		// appear in offlinefinishedCid; an exception returns the partial count.
		int OFFLINE_FINISHCOUNT=0;
		try{
			String offlinefinishedCid = sh.ReadItem("offlinefinishedCid");//已遍历完的
			Log.i("offlinefinishedCid",offlinefinishedCid);

			for (int i = 0; i < CommClass.classData.size(); i++) {
				String cid = (String) (CommClass.classData.get(i).split(":"))[0];
				
				//是否有要离线的文件夹
				if(offLineStr.indexOf("," + cid+ ",")!=-1){
					//是否已遍历完
					if(offlinefinishedCid.indexOf("," + cid+ ",")!=-1){
						OFFLINE_FINISHCOUNT += 1;
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return OFFLINE_FINISHCOUNT;
	}
}
