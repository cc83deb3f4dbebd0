package com.obvetro.client.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.AutoOfflineMyLibraryUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UploadArticleUtil;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的库
 * 
 */
public class MyLibrary extends ActivityBase {
	/**
	 * These static flags are shared by all instances and are read by the sync thread to stop
	 * early.
	 */
	public static boolean SyncStopByListExit = false;//停止同步的标志量
	public static boolean IsStopSyncList = false;//是否停止列表同步的标志量
	public static boolean IsStopSyncLog = false;//是否停止文档操作日志同步的标志量
	
	private boolean SyncMyLibraryUnFinish=false;//同步我的库未完成标志量
	public static Thread SyncThread;//同步文档线程
	private String itemdataID;
	private String itemdataName;
	private String SyncMaxItemID;
	private String SyncMinItemID;	
	private JSONArray jsonArray;
	private JSONObject jsonObj;
	private Runnable runnableSyncDownloadURL;
	private Runnable runnableSyncUploadURL;
	private String downloadURL;
	private String syncUploadURL;
	private String cid;
	private String tableName;
	public String MinItemID;
	private String MaxItemID;
	public String CategoryID;
	private boolean SyncListRefreshData = false;//是否需要执行刷新
	private boolean isloadingData=false;
	private boolean isDownData = false;//是否是下拉刷新Data
	private boolean isRefreshingData=false;
	private UserInfoController userInfoController;
	private MySingleDownLoadController mySingleDownLoadController;
	public RelativeLayout layout_classlist;
	ProgressBar myprogressbar;
	public List<MyArticleModel> listItem;
	public ArrayList<MyArticleModel> listItemTempe;
	public String currentPage;
	public int currentAdapterType;
	public Handler handlerSyncRefreshList;
	private String strCurrSelectFolderName;
	private int iCurrSelectFolderNum;
	
	public enum enumShowUINum {
		EssayNum,
		LibraryNum,
		FolderNum,
		FollowUnReadNum,
		BookNum
	}
	
	/**
	 * 初始化UI
	 */
	public void initUI()
	{
		super.initBaseUI();
		// The cache is opened only when a table name is set. Otherwise it stays null.
		if(tableName!=null&&!tableName.equals(""))
		{
			cache = SQLiteCacheStatic.GetSQLiteHelper();
			if(userID!=null&&!userID.equals(""))
				cache.SetUserID(userID);
		}
		else
		{
			cache=null;
		}
		
		layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);	
		mySingleDownLoadController=new MySingleDownLoadController();
		if(txt_refresh!=null)
		{
			txt_refresh.setVisibility(View.GONE);
			txt_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Taps are ignored while a load or refresh is already running.
						if(isRefreshingData||isloadingData)
						{
							return;
						}
						listItem.clear();
						listItemTempe.clear();
						layout_rel_loading.setVisibility(View.VISIBLE);
						txt_refresh.setVisibility(View.GONE);
						
						MyApplication.executeInThreadPool(new Runnable() {
							@Override
							public void run() {
								if(currentPage.equals("folderlist")){
									initFolderListData();
								}else{
									initData();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	
	/**
	 * 获取最新版本信息
	 */
	private HashMap<String, String> getServerUpdateInfo() {
		HttpURLConnection conn = null;
		InputStream xml = null;
		HashMap<String, String> version = null;
		// Returns null on any failure. Only a 3 s read timeout is set; the connect timeout is left
		// at its default.
		String url = getString(R.string.app_update_info_url);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.connect();

			xml = conn.getInputStream();
			// 解析xml文件
			ParseXmlService service = new ParseXmlService();

			version = service.parseXml(xml);
			xml.close();
			conn.disconnect();
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return version;
	}
	

	/**
	 * The header count is updated only while the result stays above zero, and never for an unnamed
	 * folder or the "全部" folder.
	 */
	public void afterMoveUpdateFloatFolderNum(int iNum){
		try {
			int iNewNum = this.iCurrSelectFolderNum - iNum;
			if(iNewNum > 0){
				if (!this.strCurrSelectFolderName.equals("") && !this.strCurrSelectFolderName.equals("全部")) {
					setFolderheaderViewNum(this.strCurrSelectFolderName, String.valueOf(iNewNum), enumShowUINum.FolderNum, this.CategoryID);
					this.iCurrSelectFolderNum = iNewNum;
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 同步我的库
	 */
	public void SyncMyLibrary()
	{
		MLog.d("cgrequesturljson", "in SyncMyLibrary");
		// A sync thread is kept in a static field, so only one runs across all instances. While it
		// is alive, this call asks it to stop instead of starting a second one.
		if(SyncThread!=null&&SyncThread.getState() != Thread.State.TERMINATED)
		{
			MLog.i("SyncThread.getState()",SyncThread.getState()+"");
			CommClass.StopMyLibSyncNormal(handlerSyncRefreshList, 3);
		}
		else
		{
			SyncThread=null;
			myprogressbar.setVisibility(View.VISIBLE);
			SyncThread=new Thread (new Runnable(){
				@Override
				public void run() {
					try {
						MLog.d("cgcheckblue", "in SyncMyLibrary");
						if(!userID.equals("0"))
						{
							// The finish flag is set to "0" before any work, so a crash or kill
							// mid-sync leaves it unfinished. It becomes "1" only if no step set
							// SyncMyLibraryUnFinish.
							sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
							SyncMaxItemID = MaxItemID;
							SyncMinItemID = MinItemID;						
							if(!IsStopSyncList) {
								MLog.d("cgcheckblue", "goto SyncMyLibraryListData");
								MLog.d("cgrequesturljson", "SyncMyLibraryListData1");
								SyncMyLibraryListData();
							} else
								IsStopSyncList = false;
							if (!IsStopSyncLog) {
								MLog.d("cgcheckblue", "goto SyncMyLibraryMarkLog");
								SyncMyLibraryMarkLog();
								// The offline download runs only when there is enough memory.
								if (CacheUtility.hasEnoughMemory()) {
									AutoOfflineMyLibraryUtil autoOfflineMyLibraryUtil = new AutoOfflineMyLibraryUtil();
									// The user id is read again before the offline download, so a
									// logout during sync skips it.
									userID = sh.ReadItem("userid");
									if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
										autoOfflineMyLibraryUtil.offlineMyLibrary();
									}
								}
							} else {
								IsStopSyncLog = false;
							}
							if (SyncMyLibraryUnFinish) {
								sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成	
							} else {
								sh.WriteItem("SyncMyLibraryFinish_"+userID, "1");//同步库完成
								
							}
							if(!IsStopSyncLog){
								//处理随笔log以及电子书log
								SyncMyLibraryEssayLog();
								SyncMyLibraryEbookLog();
							}else{
								IsStopSyncLog=false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成	
					}finally{
						//同步结束，通知handler
						handlerSyncRefreshList.sendEmptyMessage(2);
					}
				}});
			SyncThread.setName("SyncThread");
			SyncThread.setPriority(Thread.MIN_PRIORITY);
			SyncThread.start();
		}
	}
	
	/**
	 * 获取我的库列表增量数据
	 */
	private void SyncMyLibraryListData(){
		boolean insertflag;
		insertflag=false;
		try {
			//循环两次，第一次请求downloadURL，第二次请求syncUploadURL
			for (int a = 0; a < 2; a++) {
				if(IsStopSyncList||insertflag)
					break;
				
				userID = sh.ReadItem("userid");
				if(userID.equals("") || userID.equals("0"))
				{
					break;
				}
				if(a==1)
				{
					// On the second pass the lower cursor comes from the cache. Any negative id is
					// normalised to "-1".
					SyncMinItemID=Long.toString(cache.GetListDataMinItemID(tableName));
					long minID = Long.parseLong(SyncMinItemID);
					if (minID < 0)
						SyncMinItemID="-1";
				}
				while (true) { 
					try {
						String responseData = "";
						if(IsStopSyncList)
							break;
						if(!NetworkManager.isConnection()){
							
							MyLibrary.this.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									
								}});
							
							break;
						}
						if(a==0)
						{
							if(runnableSyncDownloadURL!=null)
								runnableSyncDownloadURL.run();
							responseData =  RequestServerUtil.GetDataString(downloadURL,true);
						}
						else
						{
							if(runnableSyncUploadURL!=null)
								runnableSyncUploadURL.run();
							if(SyncStopByListExit)
							{
								SyncStopByListExit=false;
								break;
							}
							userID = sh.ReadItem("userid");
							if(userID.equals("") || userID.equals("0"))
							{
								break;
							}
							responseData =  RequestServerUtil.GetDataString(syncUploadURL,true);								
						}
						
						if(responseData.equals("-2000") || TextUtils.isEmpty(responseData)){
							break;
						}
												
						jsonObj = new JSONObject(responseData);
						if (!jsonObj.isNull(itemdataName)) {
							jsonArray = jsonObj.getJSONArray(itemdataName);
						} else {
							break;
						}
				
						// The array is read with the first item holding the highest id and the
						// last the lowest.
						String ItemIDmax=jsonArray.getJSONObject(0).getString(itemdataID);
						String ItemIDmin=jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
						int newcount=jsonArray.length();
						String strmax=SyncMaxItemID;
						// If the lowest id here equals the highest id already held, that item
						// overlaps the last batch. For example, 20 items whose last id equals
						// SyncMaxItemID give 19 new items, and a single overlapping item gives 0,
						// which ends the loop.
						if(ItemIDmin.equals(strmax)){
							newcount-=1;
						}
							
						if(newcount<=0){
							break;
						}
						else{
							SyncMaxItemID=ItemIDmax;
							SyncMinItemID=ItemIDmin;
						}
					
						// The stop flag and the user id are checked again after each slow step, so
						// data fetched before a list exit or logout is never saved.
						// SyncStopByListExit is cleared when consumed, so it acts once.
						if(SyncStopByListExit)
						{
							SyncStopByListExit=false;
							break;
						}
						userID = sh.ReadItem("userid");
						if(userID.equals("") || userID.equals("0"))
						{
							break;
						}
						
						MLog.w("userID", "sysuserID:" + userID);
						insertflag = cache.SaveMyLibraryList(responseData,cid, isDownData, false, LocalStorageUtil.GetTABLENAME(cid));
					
						if(SyncStopByListExit)
						{
							SyncStopByListExit=false;
							break;
						}
						userID = sh.ReadItem("userid");
						if(userID.equals("") || userID.equals("0"))
						{
							break;
						}
						// Only new items from the first pass mark the list for refresh and reset
						// bufferRefreshStatus.
						if(a==0 && jsonArray.length() > 0)
								{
									SyncListRefreshData=true;
									userInfoController.updateByUserID("bufferRefreshStatus","0", userID);;
								}
						if(insertflag)
						{
							SyncMyLibraryUnFinish = true;
							sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
							break;
						}
					} catch (Exception e) {
						SyncMyLibraryUnFinish = true;
						sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成	
						e.printStackTrace();
						break;
					}
					finally
					{	
						if(IsStopSyncList)
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SyncMyLibraryUnFinish = true;
			sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
		}
		// The stop request is cleared so the next sync is not cancelled at once.
		IsStopSyncList=false;
	}
	
	/**
	 * 同步删除用户文档操作log（用户文档库列表同步）
	 */
	private void SyncMyLibraryMarkLog()
	{
		MLog.d("cgcheckblue", "in SyncMyLibraryMarkLog");
	    try {			
			UserInfoModel um = null;
			um = userInfoController.getDataByUserID(userID);
			String myArtLogID = null;
			if (um != null)
				myArtLogID = String.valueOf(um.getMyArtLogID());
			MLog.d("cgmyartlogid", "max myartlogid为："+myArtLogID);
			// When no log id is stored yet, this only records the server's current maximum and
			// returns. A "-2000" or empty reply is stored as "-1". The finally block still uploads
			// the op log.
			if (myArtLogID == null || myArtLogID.equals("") || myArtLogID.equals("-1")) {
				String ReturnData = "";
				String postdata = "op=getMaxArtLogID";
				ReturnData = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?" + CommClass.urlparam + "&" + postdata,true);
				if(ReturnData==null || ReturnData.equals("-2000") || ReturnData.equals(""))
					ReturnData="-1";
				userInfoController.updateByUserID("myArtLogID", ReturnData, userID);
				MLog.d("cgmyartlogid", "修改myartlogid为："+ReturnData);
				return;
			}
			
		} catch (Exception e) {
			SyncMyLibraryUnFinish = true;
			sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
			e.printStackTrace();
		}finally{
			//在此上传客户端用户操作日志			
			UploadArticleUtil upa=new UploadArticleUtil(this);
			upa.CheckClientUserOpLog();
			
			//通知刷新列表
			if(!IsStopSyncLog&&SyncListRefreshData)
			{
				String currentUserID=sh.ReadItem("userid");
				// The list is refreshed only if the logged-in user did not change during the sync,
				// and only on the "mylibrary" page with adapter type 1.
				if(currentUserID!=null&&currentUserID.equals(userID))
				{
					MLog.d("cgrequesturljson", " handlerSyncRefreshfinish");
					if(currentPage.equals("mylibrary") && currentAdapterType==1){
						handlerSyncRefreshList.sendEmptyMessage(1);
					}						
				}
			}	
		}
		// Not reached when the first-run branch above returns.
		IsStopSyncLog=false;
	}

}
