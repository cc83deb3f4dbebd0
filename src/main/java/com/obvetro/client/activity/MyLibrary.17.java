package com.obvetro.client.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DeleteBookUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {
	private String cid;
	private String DownLoadDateMin;
	private String DownLoadDateMax;
	private String SyncTitle;
	private String tableName;
	private MyArticleModel itemContent;
	public Handler handlerload;
	private JSONObject jsonObj;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	public ArrayList<MyArticleModel> listItemTempe;
	private Boolean IsClearOldList;
	private String itemdataName;
	private String itemdataID;
	private boolean isDownData;
	private String initloadURL;
	private String arryItemID;
	public String CategoryID;
	private int inflag;
	private int FirstDataOffLineStatus;
	public HashMap<String, String> listHashMapIDS;
	private String arryArtID;
	public ArrayList<String> listArrayItemID;
	private RelativeLayout relSaveArt;
	private RelativeLayout relSaveEssay;
	public List<MyArticleModel> listItem;
	private int chstatus;
	private int olstatus;
	private int isread;
	private String artCategoryID;
	public String strPermission;
	public String MinItemID;
	private String MaxItemID;
	private String SyncEndLogID;
	private int IsFirst;
	private boolean IsFirstSyncData;
	public Handler handlerSyncRefreshInit;
	public Handler handler;
	String loadDataNumForRstoreArt;
	boolean isRestoreArtByMessage;
	private boolean SysncInit;
	private boolean isloadingData;
	private boolean isRefreshingData;
	private boolean isLastData;
	public RelativeLayout layout_rel_bottbar;
	public String SaveDateMin;
	public String SaveDateMax;
	public String uploadURL;
	private View footerView;
    private Runnable runnable;
    public String currentPage;
    private UserInfoController userInfoController;
	private UserInfoModel userInfoModel;
	/**
	 * These flags are static, so every MyLibrary instance sees them. SyncMyLibraryEbookLog reads
	 * them.
	 */
	public static boolean SyncStopByLogExit = false;
	public static boolean IsStopSyncLog = false;
	/*同步电子书日志
	 * */
	private void SyncMyLibraryEbookLog()
	{
        try {
            String ebookid="";

            userInfoModel = userInfoController.getDataByUserID(userID);
            if(userInfoModel!=null)
            {
                ebookid=String.valueOf(userInfoModel.getMyEbookLogID());
            }
            MLog.d("cgebookid","当前max ebookID:"+ebookid);
            //ebookid 默认-1
            if (ebookid == null||ebookid.equals(""))
            {
                // A missing or empty ID is stored as "-1", so both this run and later runs start
                // from "-1".
                ebookid="-1";
                userInfoController.updateByUserID("myEbookLogID", "-1", userID);
                MLog.d("cgessayid","更新ebookID为"+"-1");
            }

            if (MyLibrary.IsStopSyncLog == false && NetworkManager.isConnection() == true)
            {
                // The exit flag is cleared when it is honoured, so one exit request stops exactly
                // one run.
                if (SyncStopByLogExit == true) {
                    SyncStopByLogExit = false;
                    return;
                }

                // userID is re-read before the request, and again before each entry below. If it
                // is "" or "0", the method stops without touching the stored log ID.
                userID = sh.ReadItem("userid");
                if (userID.equals("")||userID.equals("0")) {
                    return;
                }

                String postUrl =  this.getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=syncebookLog&logid=" + ebookid;
                String jsonString = RequestServerUtil.GetDataStringWithHost(postUrl, true);
                MLog.d("cgashx",jsonString);
                // A reply of "-2000" or an empty reply applies nothing.
                if (!jsonString.equals("-2000")&&!TextUtils.isEmpty(jsonString)) {

                    JSONObject jsonResultObj = new JSONObject(jsonString);
                    if (jsonResultObj.getString("status").equals("1")) {
                        JSONArray logListJSONArray = jsonResultObj.getJSONArray("logs");
                        for (int i = 0; i < logListJSONArray.length(); i++) {
                            // A stop request is checked before each entry. Entries already applied
                            // keep their stored log ID.
                            if (MyLibrary.IsStopSyncLog == true) {

                                break;
                            }
                            JSONObject jsonLogObject = logListJSONArray.getJSONObject(i);
                            String LogID = jsonLogObject.getString("logid");
                            String LogType = jsonLogObject.getString("type");
                            String LogData = jsonLogObject.getString("data");

							//如果退出程序
							if(SyncStopByLogExit == true)
							{
								SyncStopByLogExit = false;
								return;
							}
							
							userID = sh.ReadItem("userid");
			                if (userID.equals("")||userID.equals("0")) 
			                {
			                	return;
			                }
			                
                            try {
                                // Only type "1" acts, by removing the book named by myproductid.
                                // Every other type just moves the stored log ID forward.
                                if (LogType.equals("1")) {
                                    JSONObject jsonBoxObject = new JSONObject(LogData);
                                    if (jsonBoxObject.has("myproductid")) {
                                        String productID = jsonBoxObject.getString("myproductid");
                                        if (productID != null && !productID.equals("")) {
                                            DeleteBookUtil util=new DeleteBookUtil(userID);
                                            try {
                                                // A non-numeric product ID or a failed delete goes
                                                // to continue, so the stored log ID is not moved for
                                                // this entry.
                                                util.delete(Long.parseLong(productID));
                                                MLog.d("cgashx","LogID:"+LogID+" 移出书籍:myproductID:"+productID);
                                            } catch (Exception e) {
                                                //移出失败时不更新日志ID
                                                e.printStackTrace();
                                                continue;
                                            }
                                        }
                                    }
                                }

                                // The stored ID moves forward one entry at a time, so an
                                // interrupted run resumes after the last entry it applied. If this
                                // entry's data fails to parse, the ID is not moved for it.
                                userInfoController.updateByUserID("myEbookLogID", LogID, userID);
                                MLog.d("cgessayid","更新ebookID为"+LogID);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This reset is reached only when the method runs to its end or after the outer catch. The
        // early returns leave IsStopSyncLog as it was.
        IsStopSyncLog=false;
	}


	public void ShowBottbar(boolean IsShowBottbar) {
		try{

			// The bar is not toggled while either save panel is visible.
			if (relSaveArt.getVisibility() == View.VISIBLE || relSaveEssay.getVisibility() == View.VISIBLE)
			{
				return ;
			}
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getApplication().getApplicationContext(), 60), DensityUtil.dip2px(getApplication().getApplicationContext(), 50));
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (IsShowBottbar)
			{
				// The bar animates only on a real change, so repeated calls do nothing.
				if(layout_rel_bottbar.getVisibility()==View.GONE)
				{

					// The bar slides up from 54dp below over 300ms. fillAfter keeps it at its end
					// position.
					TranslateAnimation animation = new TranslateAnimation(0, 0, DensityUtil.dip2px(getApplication().getApplicationContext(), 54), 0);
					animation.setDuration(300);//设置动画持续时间
					// 动画执行完后是否停留在执行完的状态
					animation.setFillAfter(true);
					layout_rel_bottbar.startAnimation(animation);

					//显示底部
					TranslateAnimation anim = new TranslateAnimation(0, 0, DensityUtil.dip2px(getApplication().getApplicationContext(), 50), 0);
					anim.setDuration(300);//设置动画持续时间
					// 动画执行完后是否停留在执行完的状态
					anim.setFillAfter(true);

					layout_rel_bottbar.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(layout_rel_bottbar.getVisibility()==View.VISIBLE)
				{
					TranslateAnimation animation = new TranslateAnimation(0, 0,0, DensityUtil.dip2px(getApplication().getApplicationContext(), 54));
					animation.setDuration(300);//设置动画持续时间
					// 动画执行完后是否停留在执行完的状态
					animation.setFillAfter(false);
					layout_rel_bottbar.startAnimation(animation);

					// The view is made GONE right after the slide-out starts, and fillAfter is
					// false, so it is not left drawn at the offset.
					layout_rel_bottbar.setVisibility(View.GONE);
				}
			}

		}catch (Exception ex)
		{ ex.printStackTrace();}
	}
	/**
	 * 加载文件夹下一页数据
	 */
	public void UPRefreshFolderData()
	{
		// Only one load runs at a time, and isLastData stops all further paging. isloadingData is
		// set before the background work, so a second call returns early.
		if (isRefreshingData || isloadingData || isLastData) {
		return;
		}

		isloadingData = true;
		footerView.setVisibility(View.VISIBLE);

		MyApplication.executeInThreadPool(new Runnable(){

		@Override
		public void run() {
		Message message = new Message();
		try {

				MLog.i("base.uploadURL", "MinItemID:"+ MinItemID);
				// Offline documents ("-100") page only from the cache, keyed by DownLoadDateMin. A
				// cache miss means the last page (4).
				if(CategoryID!=null&&CategoryID.equals("-100"))//离线文档
				{
					if (cache != null && GetCacheData(DownLoadDateMin, dnPage,false)) {
						message.what = 1;
						return;
					}
					message.what = 4;//最后一页
					return;
				}
				if (GetCacheData(MinItemID, dnPage,false)) {
				message.what = 1;
				}else {
					// Once the library sync has finished ("1"), a cache miss means there is no
					// more data. The network is not asked.
					String isMyLibFinish=sh.ReadItem("SyncMyLibraryFinish_" + userID);
					if (isMyLibFinish!=null&&isMyLibFinish.equals("1")) {
						message.what = 4;//最后一页
						return;
					}
					if(NetworkManager.isConnection()==false) {
						message.what = 3;
						return;
					}
				// The query uses aid set to the oldest loaded ID, MinItemID, together with ot=1.
				uploadURL = "/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+ MinItemID +"&ctgyID="+CategoryID+"&ot=1&dn=" + dnPage;
				String jsonString = RequestServerUtil.GetDataString(uploadURL, true);
				siteFolderParseJson(jsonString, false);
				// inflag comes from the parse: 1 means more data, 0 means the last page, and
				// anything else is reported as 3.
				if (inflag == 1) {
				message.what = 1;
				}else if(inflag == 0)
				{
				message.what = 4;//最后一页
				return;
				}else {
				message.what = 3;
				}
				}

		} catch (Exception ex) {
		ex.printStackTrace();
		message.what = 3;
		}finally
		{
			// The message is sent from finally, so handlerload is told on every return and
			// exception.
			handlerload.sendMessage(message);
		}
		}});

	}
	public void UPRefreshData(final int iIsShowTishi) {

		// While a load is busy, only the footer is shown. It appears for a logged-in user, or for
		// a guest who already has items.
		if (isRefreshingData || isloadingData || isLastData) {
			if(this.footerView!=null&&this.footerView.getVisibility()==View.GONE) {
				//有登录
				if (userID != null && userID.equals("") == false && userID.equals("0") == false) {
					this.footerView.setVisibility(View.VISIBLE);
				}else {//没登录
					if (listItem.size() > 0) {
						this.footerView.setVisibility(View.VISIBLE);
					}
				}
			}
			return;
		}
		isloadingData = true;
		//有登录
		if(userID!=null&&userID.equals("")==false&&userID.equals("0")==false)
		{
			this.footerView.setVisibility(View.VISIBLE);
		}else {//没登录
			if (listItem.size() > 0) {
				this.footerView.setVisibility(View.VISIBLE);
			}
		}

		MyApplication.executeInThreadPool(new Runnable(){

			@Override
			public void run() {
				Message message = new Message();
				try {

					MLog.i("base.uploadURL", "MinItemID:"+ MinItemID);

					if(IsNextItemInCache())
					{
						if (cache != null && GetCacheData(MinItemID, dnPage,false)) {
							message.what = 1;
							return;
						}
						//数据库中不到读取网络
						if(NetworkManager.isConnection()==false) {
							// Offline with iIsShowTishi 1 reports 8. Otherwise it reports 3.
							if (iIsShowTishi == 1) {
								message.what = 8;
							} else {
								message.what = 3;
							}
							return;
						}
						String jsonString = RequestServerUtil.GetDataString(uploadURL, true);
						siteParseJson(jsonString, false);
						if (inflag == 1) {
							message.what = 1;
							return;
						}else if(inflag == 0)
						{
							message.what = 4;//最后一页
							return;
						}else {
							message.what = 3;
							return;
						}
					}
					
					if(NetworkManager.isConnection()==false) {
						message.what = 3;
						return;
					}

						String jsonString = RequestServerUtil.GetDataString(uploadURL, true);
						siteParseJson(jsonString, false);
						if (inflag == 1) {
							message.what = 1;
							return;
						}else if(inflag == 0)
						{
							message.what = 4;//最后一页
							return;
						}else {
							message.what = 3;
						}

				} catch (Exception ex) {
					// An exception here sends what 0 to handlerload.
					ex.printStackTrace();
				}finally
				{
					handlerload.sendMessage(message);
				}
			}});
	}

	public void initData() {
		if (isloadingData) {
			return;
		}
		userID = sh.ReadItem("userid");

		isloadingData = true;
		//如果是同步，则初始化
		if(SysncInit==true&&currentPage.equals("mylibrary"))
		{
			this.setMinMaxItemID("-1", "-1", true);
			//调用前台的初始化
			handlerSyncRefreshInit.sendEmptyMessage(1);
		}

		Message message = new Message();
		String pageNum = dnPage;
		try {
			// When restoring from a message, loadDataNumForRstoreArt items are loaded instead of
			// one page.
			if(isRestoreArtByMessage){
				pageNum = loadDataNumForRstoreArt;
			}
			if (cache != null && GetCacheData(MaxItemID, pageNum,true)) {
				if(currentPage.equals("mylibrary"))
					IsFirstSyncData = false;
				message.what = 1;
				return;
			}
			if(NetworkManager.isConnection()==false) {
				// Offline, userID "0" reports 4 (not logged in). Any other user gets 3.
				if(userID.equals("0"))
				{
					message.what = 4;//未登录
				}
				else {
					message.what = 3;
				}
				return;
			}

			Boolean IsGostDo = true;
			String jsonString = "";
			// A guest on mylibrary sends no request. jsonString stays "" and the result is what 2.
			// A guest on readroom still fetches.
			if((userID==null||userID.equals("")||userID.equals("0")))
			{
				if(currentPage.equals("mylibrary")) {
					IsGostDo = false;
				}else{//readroom
					IsGostDo = true;
				}
			}
			if(IsGostDo == true){
				jsonString = RequestServerUtil.GetDataString(initloadURL, true);
			}
			if(jsonString.equals("-2000"))
			{
				message.what = 3; return;
			}

			if (TextUtils.isEmpty(jsonString) == false)
			{
				listItemTempe.clear();
				FirstDataOffLineStatus = 0;
				isDownData = true;
				jsonObj = new JSONObject(jsonString);
				jsonArray = jsonObj.getJSONArray(itemdataName);

				// An empty array throws here, so the call ends with what 10 and the exception
				// text.
				String FirstItemID = jsonArray.getJSONObject(0).getString(itemdataID);
				String LastItemID = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);

				if(currentPage.equals("mylibrary"))
				{
					// On mylibrary, both IsFirst and EndLogID must be present. A missing key
					// throws and ends with what 10.
					IsFirst=jsonObj.getInt("IsFirst");
					if(currentPage.equals("mylibrary")){
						SyncEndLogID=jsonObj.getString("EndLogID");
						// On the first full load (MaxItemID "-1"), EndLogID is stored as
						// myArtLogID. Log sync then starts after this snapshot.
						if(MaxItemID.equals("-1")){
							IsFirstSyncData = true;
							userInfoController.updateByUserID("myArtLogID", SyncEndLogID, userID);
							MLog.d("cgmyartlogid","修改myartlogid为："+SyncEndLogID);
						}
					}
				}

				// If the last item of this page is not already cached, the cached list cannot join
				// this page. The old list is then cleared and the range is forced. If it is
				// cached, the range is only widened.
				if (cache != null && cache.IsCacheData("ItemID", String.valueOf(LastItemID),tableName) == 0)//最后一条不在缓存中
				{
					IsClearOldList  = true;
					// Arguments go as (max, min), so the first item of the page is the maximum and
					// the last is the minimum. For example, with First 905 and Last 886, MaxItemID
					// becomes 905 and MinItemID becomes 886.
					setMinMaxItemID(FirstItemID, LastItemID, true);// 最大ItemID和最小ItemID
				}else{

					setMinMaxItemID(FirstItemID, LastItemID, false);// 最大ItemID和最小ItemID
				}

				if (jsonArray.length() > 0)
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						jsonObject = jsonArray.getJSONObject(i);



						if(currentPage.equals("mylibrary")) {
							SyncTitle=jsonObject.getString("Tit");
							artCategoryID=jsonObject.getString("CategoryID");
							artCategoryID=jsonObject.getString("CategoryID");
							strPermission=jsonObject.getString("Permission");
						}

						isread=0;
						olstatus=0;
						chstatus=0;

						// The ID lists are updated only when runnable is set. Aid is used as both
						// the item ID and the article ID, and neither collection gets duplicates.
						if (runnable != null) {
							runnable.run();
							arryArtID = jsonObject.getString("Aid");
							arryItemID=jsonObject.getString("Aid");
							if(listArrayItemID!=null&&listArrayItemID.contains(arryItemID)==false)
							{
								listArrayItemID.add(arryItemID);
								MLog.i("listArrayItemID","downin_arryItemID:" +arryItemID);
							}
							if(listHashMapIDS!=null&&listHashMapIDS.containsKey(arryItemID)==false)
							{
								listHashMapIDS.put( arryItemID,arryArtID);
								MLog.i("listArrayItemID","downin_listHashMapIDS:" +arryItemID+"=="+"arryArtID:"+arryArtID);
							}
						}

						listItemTempe.add(itemContent);

					}

					if (cache != null) {
						if(currentPage.equals("mylibrary")){
							cache.SaveMyLibraryList(jsonString, cid, isDownData, false,tableName);
						}else {//readroom
							cache.SaveReadroomList(jsonString, cid, isDownData,tableName);
						}
					}
					message.what = 1;
					return ;
				} else {
					message.what = 2;
					return ;
				}
			} else {
				message.what = 2;
				return ;
			}
		} catch (Exception ex) {
			// Only code 10 carries the exception text in obj.
			message.obj = ex.toString();
			message.what = 10;
			ex.printStackTrace();
		}finally
		{
			// The handler gets a message on every path, including the early returns and
			// exceptions.
			handler.sendMessage(message);
		}
	}

	/**
	 * The first parameter is the new maximum. When IsForce is true, both IDs are replaced and both
	 * SaveDate values are reset to "-1". Otherwise the range only widens, and "-1" means unset.
	 * For example, with Min 500 and Max 900, a call of (950, 480) gives 950/480, while (700, 600)
	 * changes nothing. Non-numeric IDs throw here unless the call is forced.
	 */
	public void setMinMaxItemID(String newMaxItemID, String newMinItemID,Boolean IsForce)
	{
		if(IsForce)
		{
			MinItemID = newMinItemID;
			MaxItemID = newMaxItemID;
			this.SaveDateMax="-1";
			this.SaveDateMin="-1";
			return;
		}
		if (MinItemID .equals ("-1"))
		{
			//第一次
			MinItemID = newMinItemID;
		}else if (Long.parseLong(newMinItemID) <Long.parseLong(MinItemID))
		{
			MinItemID = newMinItemID;
		}
		if (MaxItemID.equals ("-1"))
		{
			//第一次
			MaxItemID = newMaxItemID;
		}else if (Long.parseLong(newMaxItemID) >Long.parseLong(MaxItemID))
		{
			MaxItemID = newMaxItemID;
		}
	}


	public  void OpenLog()
	{
		MyApplication.executeInThreadPool(new Runnable(){

			@Override
			public void run() {
				String jsonString;
				try {
					jsonString = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=openlog", true);
					// A reply of "-2000" or an empty reply writes nothing.
					if(jsonString.equals("-2000")||TextUtils.isEmpty(jsonString) == true)return;
					jsonObj = new JSONObject(jsonString);
					if(jsonObj.getString("status").equals("1"))
					{
						// The fixed text is written under a per-user key, and only when status is
						// "1".
						sh.WriteItem(("OpenLogSvrTime_" + userID), "OpenLogSvrTime");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}});
	}




	
	private void initFolderListData() {
		if (isloadingData) {
			return;
		}
		isloadingData = true;
		Message message = new Message();
		try {
			// The cache is created lazily and bound to the current userID before any read.
			if(cache == null)
			{
				cache = SQLiteCacheStatic.GetSQLiteHelper();
				cache.SetUserID(userID);
			}
			// Offline documents read only from the cache, keyed by DownLoadDateMax. A miss reports
			// 2.
			if(CategoryID!=null&&CategoryID.equals("-100"))//离线文档
			{
				if (cache != null && GetCacheData(DownLoadDateMax, dnPage,true)) {
					message.what = 1;
				}else
				{
					message.what = 2; return;
				}
			}else {
				String pageNum = dnPage;
				if(isRestoreArtByMessage){
					pageNum = loadDataNumForRstoreArt;
				}

				if (GetCacheData(MaxItemID, pageNum,true)) {
					message.what = 1;
					return;
				}else 
				{
					// After a finished sync, a cache miss means the folder is empty (2). The
					// network is not asked.
					String isMyLibFinish=sh.ReadItem("SyncMyLibraryFinish_" + userID);
					if (isMyLibFinish!=null&&isMyLibFinish.equals("1")) {
						message.what = 2;
						return;
					}
				}
				if(NetworkManager.isConnection()==false) {
					message.what = 3;
					return;
				}
				String jsonString = RequestServerUtil.GetDataString(initloadURL, true);

				siteFolderParseJson(jsonString, true);
				if (inflag == 1) {
					message.what = 1;
				}else if(inflag == 0)
				{
					message.what = 2;//最后一页
				}else {
					message.what = 3;
				}

			}



		} catch (Exception ex) {
			ex.printStackTrace();
			message.what = 3;
		}finally
		{
			handler.sendMessage(message);
		}
	}

}
