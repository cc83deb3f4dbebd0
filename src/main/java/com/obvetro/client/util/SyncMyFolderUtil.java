package com.obvetro.client.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步个人中心文件夹目录的工具类
 *
 */
public class SyncMyFolderUtil {

	public static Thread SyncFolderThread;
	
	private JSONObject jsonObj = null;
	private JSONArray jsonArray = null;

	private String SyncFolderTime;
	private String SyncFolderURL;
	public static boolean SyncStopByFolderExit = false;
	public static boolean IsStopSyncFolder = false;
	
	public SyncMyFolderUtil(){
		
	}
	
	/**
	 * 同步我的分类，然后更新本地数据库
	 * @param userID  userID不等于0才能同步，否则中断不处理
	 */
	public void SyncMyFolder(final  String userID){

		// Stored before the user check so that handlerReSync re-runs with the user ID most
		// recently passed here.
		currUserID = userID;
		if (TextUtils.isEmpty(userID) || userID.equals("0")) {
			return;
		}
		
		// While an earlier sync thread is still alive, no second thread is started. CommClass is
		// asked to stop it, and it calls back handlerReSync with what=1, which re-enters this
		// method.
		if (SyncFolderThread != null && SyncFolderThread.getState() != Thread.State.TERMINATED) {
			CommClass.StopMyLibSyncFolderNormal(handlerReSync,1);
		} else{
			
			if (SyncFolderThread != null) {
				SyncFolderThread.interrupt();
			}
			SyncFolderThread = null;
			
			SyncFolderThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					//根据同步会员分类的类型获取会员分类的时间戳
					SQLiteCacheStatic SQLiteHelper = SQLiteCacheStatic.GetSQLiteHelper();
					SQLiteHelper.SetUserID(userID);
					SettingHelper settingHelper = SettingHelper.getInstance();
					try {
						if (NetworkManager.isConnection()) {
							UserInfoController userInfoController = new UserInfoController();
							UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
							if (userInfoModel != null) {
								SyncFolderTime = String.valueOf(userInfoModel.getMyCategoryLogID());
							}
							MLog.d("cgfolderlog","max foloder:" + SyncFolderTime);
							// String.valueOf on the stored ID never yields null. SyncFolderTime is
							// an instance field, so this "-1" fallback applies only when no user
							// record has ever been found on this instance.
							if (SyncFolderTime == null || SyncFolderTime.equals("")) {
								SyncFolderTime = "-1";
							}
							SyncFolderURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncCategorynew&t=" + SyncFolderTime;
							// Stop requests are checked here, before the request, and again before
							// the database write. Each check clears both flags, so one request
							// cancels only one run.
							if(SyncStopByFolderExit || IsStopSyncFolder){
								settingHelper.WriteItem("SyncMyFoldering_" + userID, "false");
								SyncStopByFolderExit = false;
								IsStopSyncFolder = false;
								return;
							}
							String strJSON = "";
							// "SyncMyFoldering_<userID>" marks a sync in progress. The finally
							// block always resets it to "false".
							if(!SQLiteHelper.ExistFolderData()){
								settingHelper.WriteItem("SyncMyFoldering_" + userID, "true");
							}
							strJSON = RequestServerUtil.GetDataString(SyncFolderURL, true);
							if(strJSON.equals("-2000") || TextUtils.isEmpty(strJSON)){
								return;
							}
							jsonObj = new JSONObject(strJSON);
							String status = jsonObj.getString("status");
							String CategoryTS = jsonObj.getString("CategoryTS");
							if(status.equals("1")){
								settingHelper.WriteItem("SyncMyFoldering_" + userID, "true");
							}else{
								return;
							}
							
							if (jsonObj.isNull("Items")) return;
							jsonArray = jsonObj.getJSONArray("Items");
							if (jsonArray.length() <= 0) return;
							if(SyncStopByFolderExit || IsStopSyncFolder){
								settingHelper.WriteItem("SyncMyFoldering_" + userID, "false");
								SyncStopByFolderExit = false;
								IsStopSyncFolder = false;
								return;
							}else{
								//写入到数据库
								SQLiteHelper.InsertFolder(strJSON);
							}
							MLog.i("f", "写入数据库文件夹内容完成...");
							
							//更新会员分类的时间戳
							userInfoController = new UserInfoController();
							// The timestamp advances only after InsertFolder returns. If the
							// insert throws, the next sync asks again from the old timestamp.
							userInfoController.updateByUserID("myCategoryLogID", CategoryTS, userID);
							MLog.d("cgfolderlog","修改foloder为:" + CategoryTS);
							if(SyncStopByFolderExit){
								SyncStopByFolderExit = false;
								return;
							}
							settingHelper.WriteItem("SyncMyFoldering_" + userID, "false");
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// This runs on every exit, including early returns. The open folder trees
						// get message 1 unless SyncStopByFolderExit is set, which is then cleared
						// and the refresh skipped.
						settingHelper.WriteItem("SyncMyFoldering_" + userID, "false");
						FolderTree currFolderInstance = FolderTree.getCurrInstance();
						if(currFolderInstance != null){
							if(SyncStopByFolderExit ){
								SyncStopByFolderExit = false;
								return;
							}
							currFolderInstance.handlerShowFolder.sendEmptyMessage(1);
						}
						
						ShareFolderTree shareFolderTree = ShareFolderTree.getCurrInstance();
						if(shareFolderTree != null){
							if(SyncStopByFolderExit ){
								SyncStopByFolderExit = false;
								return;
							}
							shareFolderTree.handlerShowFolder.sendEmptyMessage(1);
						}
					}
				}
			});

			SyncFolderThread.setName("SyncThread");
			SyncFolderThread.setPriority(Thread.MIN_PRIORITY);
			SyncFolderThread.start();
		}
		
	}
	

	private String currUserID;

	/**
	 * Bound to the main looper, so the restart runs on the UI thread.
	 */
	public Handler handlerReSync = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			try {
				if(msg.what == 1){
					SyncMyFolder(currUserID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

}
