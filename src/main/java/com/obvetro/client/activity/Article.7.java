package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.DocumentInfoWithSysConfig;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DocumentHttp;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.DownloadDocumentDialog;
import com.obvetro.client.widget.ScrollableViewpager;
import com.obvetro.client.widget.speech.CustomSpeechLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Article extends ActivityBase implements ViewPager.OnPageChangeListener
{
	public ScrollableViewpager viewpager;
	private RelativeLayout layout_rel_refresh;
	private RelativeLayout relativelayout_TryRefresh;
	private Button btnTryRefresh;
	public HashMap<String,String> articleIDItemID = new HashMap<String,String>();
	public HashMap<String,ArticleUtil> articleUtilMap = new HashMap<String,ArticleUtil>();
	public HashMap<String,ArticleUtil> articleUtilMapHS = new HashMap<String,ArticleUtil>();
	public ArrayList<String> articleUtilList = new ArrayList<String>();
	public ArrayList<String> articleUtilListHS = new ArrayList<String>();
	public String currArticleUtilName = null;
	public String cid;
	public String artID;
	public String articleType;
	public String permission;
	private TextView txtTryRefresh;
	public String artAinfResult;
	public String artTit;
	private BroadcastReceiver broadcastReceiver;
	private DownloadDocumentDialog downloadDocumentDialog;
	private CustomSpeechLayout customSpeech;
	DocumentBaseInfo documentBaseInfo;
	String strDocumentUrl = "";
	String strExtension = "";
	public boolean bCurrentArticleIsDelete = false;

	/**
	 * Static state is shared by all Article instances. currArt tracks the active one, and articles
	 * holds every live one until onDestroy removes it.
	 */
	static Article currArt = null;
	private static Stack<Article> articles = new Stack<Article>();
	/**
	 * Looks up by article ID first. If that misses, it maps the article ID to an item ID through
	 * articleIDItemID. Item IDs containing "hs" are looked up in articleUtilMapHS and all others
	 * in articleUtilMap. Any exception gives null, so callers must null-check.
	 */
	public ArticleUtil getCurArtUtilObject(String strMyDowningArtID){
		ArticleUtil articleUtil = null;
		try {
			articleUtil = articleUtilMap.get(strMyDowningArtID);
		if(articleUtil == null){
			MLog.d("cgdownload", "is null");
			
			String tempitemid = articleIDItemID.get(strMyDowningArtID);
			MLog.d("cgdownload", "is not null  tempitemid:"+tempitemid);

			if(tempitemid!=null&&!tempitemid.equals("")){
				if(tempitemid.indexOf("hs")>-1){
					articleUtil = articleUtilMapHS.get(tempitemid);
					MLog.d("cgdownload", "他人馆藏的文章 tempitemid:"+tempitemid);
				}else{
					articleUtil = articleUtilMap.get(tempitemid);
					MLog.d("cgdownload", "非他人馆藏的文章 tempitemid:"+tempitemid);

				}
				if(articleUtil ==null){
					MLog.d("cgdownload", "is null too");
				}else{
					MLog.d("cgdownload", "is not null yeah");
				}
			}
		}else{
			MLog.d("cgdownload", "is not null");
		}
	}catch (Exception e) {
		e.printStackTrace();
		articleUtil = null;
	}catch (Throwable t) {
		
	}
		return articleUtil;
	}
	
	public void deleteArtFromReadHistory(String artIDs){
		try {
			ReadHistoryController rh = new ReadHistoryController();
			// Accepts either one ID or a comma-separated list such as "12,34". A null argument
			// throws and is swallowed.
			if(artIDs.indexOf(",")!=-1){
				 String[] artIDList= artIDs.split(",");
				 for(int i=0;i<artIDList.length;i++){
					 rh.deleteArticleSingleByArtID(artIDList[i]);
				 }
			 }else{
				 rh.deleteArticleSingleByArtID(artIDs);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes a single article ID. An empty or null value throws here, and the catch below swallows
	 * it, so nothing is deleted.
	 */
	public void deleteArtFromDBAndCache(String strArtIDs){
		try {
			if (TextUtils.isEmpty(strArtIDs)){
				throw new RuntimeException("Method deleteArtFromDBAndCache input illegal !");
			}
			CacheArtContentController carc = new CacheArtContentController();
			if (cache == null) {
            	cache = SQLiteCacheStatic
            			.GetSQLiteHelper();
            }
			cache.MoveFolderByArtID(strArtIDs);
			CacheUtility.DeleteArticleCacheByArtID(strArtIDs);
			carc.deleteArticleByArtID(strArtIDs);
			if (cache == null) {
            	cache = SQLiteCacheStatic
            			.GetSQLiteHelper();
            }
			userID = SettingHelper.getInstance().ReadItem("userid");
			CacheMylibraryController cml = new CacheMylibraryController();
			// The stored article count is decremented only when the article exists in the library
			// cache. This check runs before the row is deleted below.
			if (cml.checkIsExistInDB(strArtIDs)){
				UserInfoController uic = new UserInfoController();
				// A non-numeric count from getArticleNumByUserID throws. That skips the decrement
				// and everything after it.
				int artNum = Integer.parseInt(uic.getArticleNumByUserID(userID));
				artNum = artNum - 1;
				uic.updateByUserID("articleNum", String.valueOf(artNum), userID);
			}
			// Parsing to long means only one numeric ID reaches the SQL, so " 123 " becomes 123. A
			// comma list throws here after the cache and content deletes above have already run,
			// which skips the row delete and the op-log delete.
			long deleteArtID = Long.parseLong(strArtIDs.trim());
			String strSQL = "delete from CacheMyLibrary_"+ userID +" where ArtID= "+  deleteArtID;
			cache.delete(strSQL);
			cache.DelteClientUserOpLog(strArtIDs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showRefreshView(boolean isDisplay){
		try {
			// The refresh panel and the pager are shown exclusively; one is always hidden when the
			// other is visible.
			if(isDisplay){
				relativelayout_TryRefresh.setVisibility(View.VISIBLE);
				layout_rel_refresh.setVisibility(View.VISIBLE);
				viewpager.setVisibility(View.GONE);
			}else{
			    relativelayout_TryRefresh.setVisibility(View.GONE);
				layout_rel_refresh.setVisibility(View.GONE);
				viewpager.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showRefreshViewCustomText(String contextText,String btnText)
	{
		try
		{
			showRefreshView(true);
			// An empty argument keeps the current text. The "1" tag is set only when button text
			// is given.
			if(!TextUtils.isEmpty(contextText))
			{
				txtTryRefresh.setText(contextText);
			}
			if(!TextUtils.isEmpty(btnText))
			{
				btnTryRefresh.setText(btnText);
				btnTryRefresh.setTag("1");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void stopSpeech()
	{
		try
		{
			customSpeech.setVisibility(View.GONE);
			customSpeech.stopSpeechSpeaking();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopaudio()
	{
		try
		{
			ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
			if(au!=null)
			{
				// Calling into the page is skipped once its memory has been released.
				if(!au.IsMemoryReleased)
				{
					au.myWebViewArt.loadUrl("javascript:musicpause();");
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the static reference only if it still points to this instance, so a newer Article
		// is left in place.
		if(currArt == this)
		{
			currArt = null;
		}
		try {
			// unregisterReceiver throws if registration never happened, so the failure is caught
			// and the rest of teardown still runs.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			articles.remove(this);
			MLog.i("ArticleStack.size="+articles.size());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		stopSpeech();
		try
		{
			// For cid "-50", only HS entries whose name contains "_" + userID are destroyed.
			if(cid!=null&&cid.equals("-50"))
			{
				for(int i=0;i<articleUtilListHS.size();i++)
				{
					if(articleUtilListHS.get(i).indexOf("_"+userID)!=-1)
					{
						ArticleUtil au = articleUtilMapHS.get(articleUtilListHS.get(i));
						if(au!=null)
						{
							au.onDestroy();
						}
					}
				}
			}else if(cid.equals("-90"))
			{
				for(int i=0;i<articleUtilList.size();i++)
				{
					ArticleUtil au = articleUtilMap.get(articleUtilList.get(i));
					if(au!=null) 
					{
						au.onDestroy();
					}
				}
			}else
			{
				for(int i=0;i<articleUtilList.size();i++)
				{
					ArticleUtil au = articleUtilMap.get(articleUtilList.get(i));
					if(au!=null) 
					{
						au.onDestroy();
					}
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		super.onDestroy();
		// EventBus is unregistered only when registered, since unregistering an unknown subscriber
		// is not a no-op.
		if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}
	@Override
	public void refreshByMessage(JSONObject jsonObject) {
		try
		{
			super.refreshByMessage(jsonObject);
			int msgType=jsonObject.getInt("type");
			// Type 936 only flags the current article as deleted. An empty or missing "data" array
			// leaves the flag unchanged.
			if(msgType==936)
			{
				JSONArray jArrayDelArt = jsonObject.getJSONArray("data");
				ArrayList<String> articleIDDeleteList = new ArrayList<String>();
				if(jArrayDelArt!=null&&jArrayDelArt.length()>0)
				{
					for(int m=0;m<jArrayDelArt.length();m++)
					{
						articleIDDeleteList.add(jArrayDelArt.getJSONObject(m).getString("articleid"));
					}
				}
				for(int y=0;y<articleIDDeleteList.size();y++)
				{
					if(artID.equals(articleIDDeleteList.get(y)))
					{
						bCurrentArticleIsDelete = true;
						break;
					}
				}
			}
			else if(msgType==949)//设置文章权限
			{
				String artIDStr = jsonObject.getString("articleid");
				// "articleid" may be a comma list. The permission changes only when the current
				// artID is one of its entries.
				String[] artIDArra = artIDStr.split(",");
				int permissionT = jsonObject.getInt("permission");
				for(int m=0;m<artIDArra.length;m++)
				{
					if(artID.equals(artIDArra[m]))
					{
						permission=String.valueOf(permissionT);
						ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
						if(au!=null)
						{
							// Message 2 asks the current page's user-info handler to refresh after
							// the permission change.
							au.handlerUserInfo.sendEmptyMessage(2);
						}
						break;
					}
				}
			}else if(msgType==950)//文章修改项中的权限
			{
				String articleID = jsonObject.getString("articleid");
				JSONObject modfiyItems = jsonObject.getJSONObject("modfiyitems");
				// Only an explicit non-null "permission" in the modified items updates the current
				// article.
				if(articleID.equals(artID)&&!modfiyItems.isNull("permission"))
				{
					permission=modfiyItems.getString("permission");
					ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
					if(au!=null)
					{
						au.handlerUserInfo.sendEmptyMessage(2);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//向服务器上报推送文章的点击数
	private void pushArticleCallback()
	{
		// The click report is sent only when a connection exists. It runs off the UI thread and
		// ignores failures.
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					try {
						String strURL = "/Ajax/article.ashx?" + CommClass.urlparam
								+ "&op=pushartclicknum&aid=" + artID;
						RequestServerUtil.GetDataString(strURL,false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void getInfoForDownloadDocumentDialog() {
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							int articleID = 0;
							String picUrl = "";
							int allFileSize = 0;
							if (documentBaseInfo != null) {
								try {
									articleID = documentBaseInfo.getArticleId();
									allFileSize = documentBaseInfo.getFileSize();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							DocumentHttp http = new DocumentHttp();
							// An article ID still 0 means documentBaseInfo was null or unreadable,
							// so the dialog handler gets failure code 3 without any request.
							if (articleID == 0) {
								handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
							} else {
								int result = http.getInfoForDownloadDocumentDialog(articleID, allFileSize, picUrl);
								// Result 1 posts the fetched config as msg.obj with what left at
								// 0. Result -1 maps to 3, and any other result maps to 2.
								if (result == 1) {
									Message msg = new Message();
									DocumentInfoWithSysConfig documentInfoWithSysConfig = http.getDocumentInfoWithSysConfig();
									msg.obj = documentInfoWithSysConfig;
									handlerShowDownloadDocumentDialog.sendMessage(msg);
								} else if (result == -1) {
									handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
								} else {
									handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
						}
					}
				});
			} else {
				// Offline sends code 2, the same code as a non-1, non-(-1) server result.
				handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
		}
	}

	public void reduceValueForDownloadDocument() {
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							if (documentBaseInfo != null) {
								try {
									// This local artID hides the field and comes from
									// documentBaseInfo.
									String artID = String.valueOf(documentBaseInfo.getArticleId());
									if (!TextUtils.isEmpty(artID)) {
										String strURL = "/Ajax/document.ashx?"+CommClass.urlparam+ "&op=deductdegreevalue&aid=" + artID;
										String data = RequestServerUtil.GetDataString(strURL,true);
										// A "-2000" response sends no message, so the UI gets no
										// result for this attempt.
										if(!data.equals("-2000"))
										{
											JSONObject jsonObj = new JSONObject(data);
											int status = jsonObj.getInt("status");
											// Status maps to a message code: 1→1, -100→3, 2→2,
											// 3→5. Any other status sends nothing.
											if(status == 1) {
												// The URL is stored before message 1 is sent,
												// because readyDownloadDocument reads strDocumentUrl
												// when it builds the download record.
												strDocumentUrl = jsonObj.getString("documenturl");
												handlerShowDownloadDocument.sendEmptyMessage(1);
											}else if(status == -100){
												handlerShowDownloadDocument.sendEmptyMessage(3);
											}else if(status == 2){
												handlerShowDownloadDocument.sendEmptyMessage(2);
											}else if(status == 3) {
												handlerShowDownloadDocument.sendEmptyMessage(5);
											}
										}
									} else {
										handlerShowDownloadDocument.sendEmptyMessage(4);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handlerShowDownloadDocument.sendEmptyMessage(4);
								}
							} else {
								handlerShowDownloadDocument.sendEmptyMessage(4);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerShowDownloadDocument.sendEmptyMessage(4);
						}
					}
				});
			} else {
				handlerShowDownloadDocument.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDocumentBaseInfo(DocumentBaseInfo documentBaseInfo) {
		this.documentBaseInfo = documentBaseInfo;
	}

	public void readyDownloadDocument() {
		try {
			if (documentBaseInfo != null) {
				String userID = SettingHelper.getInstance().ReadItem("userid");
				DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
				DownloadDocumentModel downloadDocumentModel = new DownloadDocumentModel();
				downloadDocumentModel.setArticleID(documentBaseInfo.getArticleId());
				downloadDocumentModel.setTitle(artTit);
				downloadDocumentModel.setFileSize(documentBaseInfo.getFileSize());
				// "&fromapp=1" is appended to whatever URL the deduct request stored. It is
				// appended even if that is still the empty default.
				downloadDocumentModel.setDownloadUrl(strDocumentUrl + "&fromapp=1");
				downloadDocumentModel.setLocalDocumentUrl("");
				downloadDocumentModel.setDownloadDate(System.currentTimeMillis());
				downloadDocumentModel.setDownloadStatus(0);
				downloadDocumentModel.setDownloadProgress(0.0);
				// A non-numeric articleType throws here, before insertData, so no record is
				// written and no task is added.
				downloadDocumentModel.setArtType(Integer.parseInt(articleType));
				downloadDocumentModel.setIsRead(0);
				downloadDocumentModel.setExtension(strExtension);
				downloadDocumentModel.setUserID(userID);
				downloadDocumentController.insertData(downloadDocumentModel);

				//将该数据从缓存表删除
				MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
				// This uses the field artID, not documentBaseInfo's ID, both for the cache delete
				// and for the message to MySingleDownLoad.
				mySingleDownLoadController.delete(artID);
				//同时删除myDowning里面的文章列表

				MySingleDownLoad msdl = MySingleDownLoad.getCurrInstance();
				if(msdl!=null){
					Message newmsg = new Message();
					newmsg.what = 1;
					newmsg.obj= Long.parseLong(artID);
					msdl.handlerOuterDeleteFromList.sendMessage(newmsg);
				}
				// The record is inserted before the task is queued, so the manager's task has a
				// stored row to match.
				DownloadDocumentManager.getInstance().addTask(downloadDocumentModel);

				ShowTiShi("正在离线，可在“馆藏-离线阅读”中查看", 3000, true);
			} else {
				handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkArtTypeForbiddenScroll() {
		try {
			if (!TextUtils.isEmpty(articleType)) {
				int artType = Integer.parseInt(articleType);
				//文档类型的文章禁止左右滑动
				if (51 <= artType && artType <= 56) {
					viewpager.setScrollable(false);
				}
			} else {
				viewpager.setScrollable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewpager.setScrollable(true);
		}

	}

	private void registerNetworkChangeListener(){
		try {
			// The receiver is kept in a field so onDestroy can unregister the same instance.
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						onNetworkChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			registerReceiver(broadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNetworkChanged(){
		try {
			// The dialog is re-checked only while it is showing.
			if (downloadDocumentDialog!=null&&downloadDocumentDialog.isShowing()) {
				downloadDocumentDialog.checkNetwork();
			}
			if (customSpeech!=null){
				customSpeech.speechAfterNetWorkChange();
			}
			ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
			if(au!=null)
			{
				au.checkNetwork();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downloadDocAfterLoginSuccessFul() {
		try {
			// -1 keeps an empty articleType outside the 51–56 document range, so nothing happens.
			int artType = -1;
			if (!TextUtils.isEmpty(articleType)) {
				artType = Integer.parseInt(articleType);
			}
			if (51 <= artType && artType <= 56) {
				if (CacheUtility.hasEnoughMemory()) {
					String userID = SettingHelper.getInstance().ReadItem("userid");
					String artID  = "";
					if (documentBaseInfo != null) {
						artID = String.valueOf(documentBaseInfo.getArticleId());
					}
					// String.valueOf of an int is never empty. The "firstartid" fallback therefore
					// applies only when documentBaseInfo is null.
					if (artID.equals("") && !TextUtils.isEmpty(artAinfResult)) {
						try {
							JSONObject jsonObject = new JSONObject(artAinfResult);
							if (jsonObject.has("firstartid")) {
								artID = jsonObject.getString("firstartid");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!TextUtils.isEmpty(artID)) {
						DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
						// An already-downloaded document only shows a tip and makes no server
						// call.
						if (!downloadDocumentController.checkIsExist(artID)) {
							getInfoForDownloadDocumentDialog();
						} else {
							ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
						}
					} else {
						handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
					}
				} else {
					ShowTiShi("离线失败，手机存储空间不足", 3000, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
