/*
 * Checks a server for a newer build, prompts through a notification, downloads the package on a
 * background thread and opens the installer. checkUpdateInfo fetches two XML maps and compares the
 * server version with the installed versionCode. Subject to a stored version threshold and a
 * ten-hour gap, it posts a prompt whose tap broadcasts START_DOWNLOAD_UPDATE with the URL.
 * downloadApk starts the worker, which reports through mHandler; DOWN_OVER calls installApk on the
 * handler's thread. apkUrl, the prompt texts and IsUpdateing are static and shared across callers.
 */
package com.obvetro.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.obvetro.client.util.ParseXmlService;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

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

public class SvrUpdateManager {
	private static final String TAG = "UpdateManager";
	private static final String Resaveart_Art = "com.obvetro.util.SvrUpdateManager.action.Resaveart_Art";
	/**
	 * Broadcast action sent when the prompt is tapped; the download URL travels in the apkurl
	 * extra.
	 */
	private static final String START_DOWNLOAD_UPDATE = "com.obvetro.util.SvrUpdateManager.action.START_DOWNLOAD_UPDATE";
				
	//更新标题
    public static  String updateTitle="软件更新提示";
	
	//更新内容
    public static  String updateMsg="有最新的软件包哦\r\n，亲快下载吧~";
    
	//APK 的 下载更新的 网络地址
	public static  String apkUrl="";
	
	private  int progress;
	private int lastprogress;
	/**
	 * Set by downloadApk and cleared on DOWN_OVER, on DOWN_ERROR, or when the worker fails on the
	 * URL or on I/O; while it is set, no prompt is posted.
	 */
	public static Boolean IsUpdateing = false;
	
	private boolean interceptFlag = false;				
	
	private static final int DOWN_UPDATE = 1;
	private  static final int DOWN_OVER = 2;
	private static final int  DOWN_ERROR = 3;
	
	/**
	 * Default values only; the constructor points both at the app's private UpdateAPK directory.
	 */
	private static  String savePath = "/sdcard/updatedemo/";// APK 的下载时的保存路径
	private static  String saveFileName = savePath + "UpdateDemoRelease.apk";// 下载文件的保存名
	
	private static SvrUpdateManager singleUpdateManager = null;
	private static Context mContext;
	private SettingHelper sh;
	private NotificationManager mNotifManager;
	private Notification mUpdateNotification;
	private Notification mDownNotification;
	
	private Thread downLoadThread;
	
	//获取单例对象
	public static synchronized SvrUpdateManager getInstance(Context context) {
	    // Creates the instance once; each later call only replaces the static mContext.
	    if(singleUpdateManager == null) {
	    	singleUpdateManager = new SvrUpdateManager(context);
		}
	    mContext=context;
		return singleUpdateManager;
	}
	
	/**
	 * It is built without a looper argument, so it runs on the creating thread. All three cases
	 * use R.drawable.ic_launcher, the same id as the prompt and download notifications.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case DOWN_UPDATE:
					mDownNotification.contentView.setProgressBar(R.id.progress, 100, progress, false);
					mDownNotification.contentView.setTextViewText(R.id.downloadPercent, progress + "%");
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
	
	private SvrUpdateManager(Context context) {
		if(singleUpdateManager == null) {
			mContext = context;
			// getDir with mode 0 creates the private directory if it is missing and returns it;
			// saveFileName is a file inside that directory.
			savePath = mContext.getDir("UpdateAPK", 0).getPath();
			saveFileName = savePath + "/doc360clientUpdate.apk";
			mNotifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			singleUpdateManager = this;
			sh = new SettingHelper(context);
		}
	}

	public void checkUpdateInfo() {
		try{
			HashMap<String, String> hmResult = getServerUpdate();
			if(hmResult != null){
	            int locVersion=getLocalVersionCode(mContext);  
	            // A missing or non-numeric version makes parseInt throw, and the empty catch below
	            // then ends the check with no prompt.
	            int svrVersion = Integer.parseInt(hmResult.get("version"));

	            if (svrVersion > locVersion ){
		            HashMap<String, String> hmResultInfo=getServerUpdateInfo();

	            	// Without the info map, the previous static title and message stay in use.
	            	if(hmResultInfo  != null){
	            		updateTitle = hmResultInfo.get("title");
	            		updateMsg = hmResultInfo.get("content");
	            	}

	            	apkUrl =hmResult.get("url");

					long times=0;
					// Stays -1 when nothing is stored, so any server version passes; otherwise
					// only versions above the stored one get a prompt.
					int VersionDontAlentValue=-1;
                    String strVersionDontAlentValue=sh.ReadItem("VersionDontAlentValue");
                    if(strVersionDontAlentValue!=null && !strVersionDontAlentValue.equals("") ){
                     	VersionDontAlentValue=Integer.parseInt(strVersionDontAlentValue);
                     } 
                    
                    if(svrVersion>VersionDontAlentValue){
                		String dt=sh.ReadItem("dateValue");
    					if(dt!=null && !dt.equals("")){
    						try{
    							// Now is formatted and parsed with the same CommClass.sdf, so both
    							// dates share its precision. times is in whole hours: stored 08:00
    							// and now 19:30 give 41400 s, or 11 hours, so the prompt shows; at
    							// 18:00 it is 10 and nothing shows.
    							String systemTime = CommClass.sdf.format(new Date()).toString();
	    						Date begin= CommClass.sdf.parse(dt);
	    						Date end = CommClass.sdf.parse(systemTime);
	    						long between = (end.getTime() - begin.getTime())/ 1000;
	    						times = between/3600;
    						}
    						catch(ParseException e){
    							// A parse failure leaves times at 0, which suppresses the prompt.
    							e.printStackTrace();
    						}
    					}
    					else{
    						// When no date is stored, the prompt is allowed.
    						times=-1;
    					}

    						if(times>10 || times==-1){
    							showUpdateNotification();
    						}
       
                    }
 
				   }
			}
	 
		}
		catch(Exception e){
			

		}
	}
	
	private void showUpdateNotification() {
		// Skipped while a download runs, so the prompt cannot replace the progress notification
		// that shares its id.
		if (!IsUpdateing) {
			int icon = R.drawable.ic_launcher_notifi;
			CharSequence tickerText = updateTitle;
			long when = System.currentTimeMillis();
			mUpdateNotification = new Notification(icon, tickerText, when);
			mUpdateNotification.flags = Notification.FLAG_ONGOING_EVENT;
			
			mUpdateNotification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent targetIntent = new Intent();
			targetIntent.setAction(START_DOWNLOAD_UPDATE);
			targetIntent.putExtra("apkurl",apkUrl);
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Uses a broadcast rather than an activity; FLAG_UPDATE_CURRENT refreshes the apkurl
			// extra on the existing pending intent with the same request code.
			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,R.string.app_name,targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			mUpdateNotification.setLatestEventInfo(mContext, "360doc网文摘手更新", "点击下载更新", contentIntent);
			mNotifManager.notify(R.drawable.ic_launcher, mUpdateNotification);
		}
	}
	

	private  void showDownloadNotification() {
		// Posted under the prompt's id, so it replaces the prompt; its content intent is an empty
		// broadcast.
		mDownNotification=new Notification(R.drawable.ic_launcher_update, "正在下载更新，完成后自动安装。",System.currentTimeMillis());
		mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
		
		Intent targetIntent = new Intent();
		PendingIntent contentIntent=PendingIntent.getBroadcast(mContext,R.string.app_name,targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		//设置下载视图
		mDownNotification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.update_notification_downloadview);
		mDownNotification.contentView.setProgressBar(R.id.progress, 100,0, false);
		mDownNotification.contentView.setTextViewText(R.id.downloadPercent, "5%");
		mDownNotification.contentIntent = contentIntent;
		mNotifManager.notify(R.drawable.ic_launcher, mDownNotification);
	}
	
	private int getLocalVersionCode(Context context)   
    { 
        // Stays 0 if the fixed package is not found, so any positive server version then counts as
        // newer.
        int versionCode = 0;   
        try   
        {   
            //---get the package info---   
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.obvetro.client", 0);   
            versionCode = pi.versionCode;   
        }   
        catch (PackageManager.NameNotFoundException e)   
        {   
            e.printStackTrace();   
        }   
        return versionCode;   
    }
	
	private String getUMENGChannel(){
		String strResult="";
		try{
		    ApplicationInfo appInfo = mContext.getPackageManager()
		            .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		    // Only NameNotFoundException is caught; a missing meta-data bundle throws out through
		    // getServerUpdate and ends checkUpdateInfo silently.
		    strResult = appInfo.metaData.getString("UMENG_CHANNEL");
		}
		catch(PackageManager.NameNotFoundException e){
			
		}
	    return strResult;
	}
	
	private HashMap<String, String> getServerUpdate() {  
		HttpURLConnection conn = null;
		ParseXmlService pxs = new ParseXmlService();
		HashMap<String, String> hmResult = null;
		
		String strChannelCode=getUMENGChannel();
		String strUpdateServiceUrl = mContext.getString(R.string.app_update_url);
		
		// Appends the channel, page=svr and CommClass.urlparam to the configured URL.
		strUpdateServiceUrl=strUpdateServiceUrl+"?cCode="+strChannelCode+"&page=svr&"+CommClass.urlparam;
        try {  
        	Log.i("checkupdate:SvrUpdateManager", "strUpdateServiceUrl:"+strUpdateServiceUrl);
        	URL myurl = new URL(strUpdateServiceUrl);
			// The connection passes through NBSInstrumentation.openConnection before use, and
			// reads time out after 3 s.
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(myurl.openConnection());
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.connect();
			
            InputStream is = conn.getInputStream();
            hmResult = pxs.parseXml(is);
            is.close();
            conn.disconnect();
        } catch(Exception e) {
        }
        finally {  
            if (conn != null)  
            {  
                conn.disconnect();  
            }  
        }
        // Null on any failure, which checkUpdateInfo treats as no update.
        return hmResult;  
    }
	/**
	 * Same request pattern with no query and a 5 s timeout; its map supplies the prompt's title
	 * and content.
	 */
	private HashMap<String, String> getServerUpdateInfo() {  
		HttpURLConnection conn = null;
		ParseXmlService pxs = new ParseXmlService();
		HashMap<String, String> hmResult = null;
		String strUpdateServiceUrl = mContext.getString(R.string.app_update_info_url);
        try {  
            URL myurl = new URL(strUpdateServiceUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(myurl.openConnection());
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            hmResult = pxs.parseXml(is);
            is.close();
            conn.disconnect();
        } catch(Exception e) {  
        } finally {  
            if (conn != null) {  
                conn.disconnect();  
            }  
        }
        return hmResult;  
    }
	public void downloadApk() {
		// Set before the notification and thread start, so a concurrent checkUpdateInfo sees the
		// download as running.
		IsUpdateing = true;
		showDownloadNotification();
    	downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
	}
	
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			InputStream is = null;
    		try {
    			URL url = new URL(apkUrl);
    			File file = new File(savePath);
    			if (!file.exists())  
    			{  
    			    file.mkdir();  
    			}  
    			String apkFile = saveFileName;  
    			File ApkFile = new File(apkFile); 
    			
    			// An existing file is deleted and recreated, so writing starts from an empty file.
    			if (ApkFile.exists())  
    			{  
    				//删除旧文件并重新创建
    				ApkFile.delete();
    				ApkFile.createNewFile();
    			}
    			conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
    			// Asks for an uncompressed body so getContentLength matches the bytes read; when
    			// the length is not positive, progress never moves and no updates are sent.
    			conn.setRequestProperty("Accept-Encoding", "identity");
    			int length = conn.getContentLength();
    			fos = new FileOutputStream(ApkFile);
    			int count = 0;  
    			if(conn.getResponseCode() == 200) {
    				is = conn.getInputStream();
    				byte buf[] = new byte[1024];
					int numread;
					while( (numread = is.read(buf)) != -1 && (!interceptFlag) ) {
						count += numread;
						lastprogress=progress;
						if (length > 0) {
							progress = (int)(((float)count/length) * 100);
						}
						
						// Sends a message only when the percentage changes onto a multiple of 5.
						// With a length of 2,048,000, reaching 102,400 bytes gives 5 and one
						// DOWN_UPDATE.
						if(lastprogress!=progress){
							if(progress%5==0){
								mHandler.sendEmptyMessage(DOWN_UPDATE);
							}
						}
						fos.write(buf,0,numread);
					}
					fos.flush();
					fos.close();
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_OVER);
				}  
				else {
					// A non-200 status sends DOWN_ERROR and leaves the empty file in place.
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
    		} catch(MalformedURLException e){
    			// Clears the flag and only logs.
    			IsUpdateing = false;
    			e.printStackTrace();
    		} catch(IOException e) {
    			IsUpdateing = false;
    			e.printStackTrace();
    			mHandler.sendEmptyMessage(DOWN_ERROR);
    		} finally {
    			// These closes cover early failures; closing again after the success path does no
    			// harm.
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
    			if (conn != null) conn.disconnect();
    		}
		}
    };
	private void installApk() {
		File apkfile = new File(saveFileName);  
        if (!apkfile.exists()) {
        	return;  
        }
        // Sets the file to mode 644 so other processes can read it; the command is not waited on.
        String command = "chmod 644 " + apkfile.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
            Intent i = new Intent(Intent.ACTION_VIEW);  
            // NEW_TASK is required because mContext need not be an activity; the file URI and
            // package MIME type route the intent to an installer.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");  
            mContext.startActivity(i);
        }
        catch(IOException e){
        	e.printStackTrace();
        }
	}
}
