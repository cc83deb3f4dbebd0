package com.obvetro.client.activity;

import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.AutoOfflineMyLibraryUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that pages through the user's library and folder lists. MaxItemID and MinItemID bound
 * the loaded window, and the date fields use "-1" for not yet set.
 */
public class MyLibrary extends ActivityBase{
	public String CategoryID;//当前查看的folder的ID
	private String cid;//当前查看的文件夹
	private String SyncEndLogID;
	private int inflag;//是否有数据返回数据
	public String MinItemID;//本次下载最小itemid
	private int IsFirst;
	public boolean bIsShowUploadImage;//是否显示上传图片
	public String strPermission;
	private String arryArtID;
	private String arryItemID;
	public HashMap<String , String> listHashMapIDS;
	private String SyncTitle;
	private String DownLoadDate;
	private String artCategoryID;
	private int isread;
	private int olstatus;
	private int FirstDataOffLineStatus;//第一条数据的离线状态
	private int chstatus;
	public String currentPage;//当前所在页
	private Runnable runnable;
	private String initloadURL;//初始化加载 
	private String upNextItemLoadUrl;//用于查询下一页的url
 	private String itemdataID;//用于循环缓存表和分页判断
	private boolean isCacheData;
	public ArrayList<String> listArrayItemID;	
	public ArrayList<MyArticleModel> listItemTempe;	 
	private String tableName;
	private UserInfoController userInfoController;
	private UserInfoModel userInfoModel;
	private MySingleDownLoadController mySingleDownLoadController;
	private String itemdataName;
	private MyArticleModel itemContent;//一条数据
	private JSONArray jsonArray;
	private JSONObject jsonObj;
	private JSONObject jsonObject;
	private String MaxItemID;
	public String SaveDateMax;
	public String SaveDateMin;
	private String DownLoadDateMax;
	private String DownLoadDateMin;
	private boolean isloadingData;
	private boolean isArtIsReadRefresh;//是否按已读状态刷新
	private Boolean IsClearOldList;
	private boolean isDownData;

	/**
	 * 获取缓存数据。
	 */
	private boolean GetCacheData(String itemID,String topnum,boolean isdown)
	{
		// Reads the cached page for the current view into listItemTempe. It returns true only when
		// the cursor had rows and no exception was thrown, and a cursor is queried only when
		// isArtIsReadRefresh is set.
		Cursor cursor = null;
		
		try
		{
			if(currentPage.equals("folderlist")){//side
				if(CategoryID!=null && CategoryID.equals("-100")){
					if(isArtIsReadRefresh){
						cursor=cache.GetIsReadFolderList(DownLoadDateMax,DownLoadDateMin,CategoryID,tableName);
					}
				}else{
					if(isArtIsReadRefresh){
						cursor=cache.GetIsReadFolderList(MaxItemID,MinItemID,CategoryID,tableName);
					}
				}
			}else if(currentPage.equals("mylibrary")){		 		
				if(isArtIsReadRefresh){
					cursor=cache.GetIsReadReadroomList(MaxItemID,MinItemID,cid,tableName);
				}
			}		
			
			if( cursor!=null&&cursor.getCount() > 0 )
			{		
				listItemTempe.clear();
				int count = 0;
				isDownData = isdown;
				isCacheData = true;
				// These locals shadow the fields of the same name. The fields change only through
				// setMinMaxItemID below, and the dates stay "0" unless a "-100" folder row sets
				// them.
				String MaxDownloadDate,MinDownloadDate,MaxItemID,MinItemID,ReadNum,SaverNum,Source,Original,PopUrl;
				int arttype;
				MaxDownloadDate = MinDownloadDate = MaxItemID = MinItemID = "0";
				ReadNum = SaverNum = Source = Original = PopUrl = "";
				arttype = -1;
				while(cursor.moveToNext())
				{
					PopUrl = cursor.getString(1);
					isread = cursor.getInt(2);
					olstatus = cursor.getInt(3);
					chstatus = cursor.getInt(4);		
					
					if(currentPage.equals("mylibrary") || currentPage.equals("folderlist")){
						SyncTitle=cursor.getString(5);		
						
						if(CategoryID!=null &&CategoryID.equals("-100")){
							// Column 7 holds epoch milliseconds. A non-numeric value throws
							// NumberFormatException, which the outer catch turns into a false
							// return.
							DownLoadDate=cursor.getString(7);
							Date date=new Date();
							date.setTime(Long.parseLong(DownLoadDate));
							DownLoadDate=CommClass.sdf.format(date);
							artCategoryID="-100";
						}else{
							artCategoryID=cursor.getString(6); //文章分类ID
						}
						
						Integer itemPermission=cursor.getInt(8);
						if(itemPermission==null)
						{
							strPermission="";
						}
						else
						{
							strPermission=Integer.toString(itemPermission);
						}
						
						ReadNum = cursor.getString(10);	
						if(ReadNum == null || ReadNum.equals("")){
							ReadNum = "0";
						}

						SaverNum = cursor.getString(11);
						if(SaverNum == null || SaverNum.equals("")){
							SaverNum = "0";
						}

						Source = cursor.getString(12);
						if(Source == null || Source.equals("")){
							Source = "";
						}

						Original = cursor.getString(13);
						if(Original == null || Original.equals("")){
							Original = "0";
						}

						arttype = cursor.getInt(14);
						
						String artid = cursor.getString(9);
						// Only rows whose column 9 differs from "-99999999" are checked against
						// the client op log for the upload image flag.
						if (!artid.equals("-99999999")) {//字段不为-99999999 =>则有上传图片状态
							int bArtTag=cache.getArtStatusOfClientUserOpLog(cursor.getString(9));
							if(bArtTag > 0)
								bIsShowUploadImage = true;
							else
								bIsShowUploadImage = false;
						}else {
							bIsShowUploadImage = false;
						}
					}
					jsonObject = new JSONObject(PopUrl);
					if(currentPage.equals("mylibrary") || currentPage.equals("folderlist")){
						jsonObject.put("ReadNum", ReadNum);
						jsonObject.put("SaverNum", SaverNum);
						jsonObject.put("Source", Source);
						jsonObject.put("Original", Original);
						jsonObject.put("arttype", arttype);
						// When a download controller exists, the offline flag comes from whether
						// the article has a download date, overriding cursor column 3.
						if(mySingleDownLoadController!=null){
							if(!mySingleDownLoadController.getDownLoadDateByArticleID(jsonObject.getString("Aid")).equals("")){
								olstatus=1;
							}else {
								olstatus=0;
							}
						}

					}
					
					// listItemTempe receives the itemContent field as it stands after runnable
					// ran. Without a runnable, the same field value is added for every row.
					if(runnable != null){
						runnable.run();
						arryArtID = jsonObject.getString("Aid");
						// Both ids come from "Aid", so listHashMapIDS maps each id to itself.
						arryItemID = jsonObject.getString("Aid");
						if(isdown){

							if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
								// For a pull-down load, rows are inserted at the front in cursor
								// order. Rows 0, 1, 2 land at positions 0, 1, 2 ahead of older
								// entries.
								listArrayItemID.add(count,arryItemID);
								MLog.i("listArrayItemID", "down_arryItemID:"+arryItemID);
							}
							if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
								listHashMapIDS.put(arryItemID,arryArtID);
								MLog.i("listArrayItemID", "down_listHashMapIDSarryItemID:"+arryItemID+"=="+"arryArtID:"+arryArtID);
							}
						}else{
							if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
								listArrayItemID.add(arryItemID);
								MLog.i("listArrayItemID", "up_listArrayItemIDarryItemID:"+arryItemID);
							}
							if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
								listHashMapIDS.put(arryItemID,arryArtID);
								MLog.i("listArrayItemID", "up_listHashMapIDSarryItemID:"+arryItemID+"=="+"arryArtID:"+arryArtID);
							}
						}
					}		
					
					if(isdown )
						listItemTempe.add(count,itemContent);			
					else 
						listItemTempe.add(itemContent);					
					count++;

					// The first cursor row is taken as the newest and the last as the oldest, so
					// the query must return rows in descending order.
					if(count == 1){
						// SaveDateMax must already be numeric here. SaveDateMin may still be "-1",
						// which is handled below.
						if(Long.parseLong(SaveDateMax) < Long.parseLong(cursor.getString(7)))
							SaveDateMax = cursor.getString(7); //保存首页下拉刷新时间 下载日期				
						MaxItemID=cursor.getString(0);	
						FirstDataOffLineStatus = olstatus;
						
						if(CategoryID!=null && currentPage.equals("folderlist") && CategoryID.equals("-100")){
							MaxDownloadDate=cursor.getString(7);
						}
					}
					if(count == cursor.getCount()){
						if(SaveDateMin.equals("-1"))
							SaveDateMin = cursor.getString(7); //保存onscroll下拉刷新时间	下载日期
						else{
							if(Long.parseLong(SaveDateMin) > Long.parseLong(cursor.getString(7)))
								SaveDateMin = cursor.getString(7); 
						}	
						MinItemID=cursor.getString(0);
						if(CategoryID!=null && currentPage.equals("folderlist") && CategoryID.equals("-100")){
							MinDownloadDate=cursor.getString(7);
						}
					}			
				}	
				//文件夹的最大最小下载时间
				if(currentPage.equals("folderlist") && CategoryID!=null && CategoryID.equals("-100")){	
					// DownLoadDateMin needs the explicit "-1" check because -1 is below any real
					// date. With DownLoadDateMin "-1" and a MinDownloadDate of 5000, the
					// comparison is false, and only the equals check replaces it.
					if(Long.parseLong(MaxDownloadDate)>Long.parseLong(DownLoadDateMax) || DownLoadDateMax.equals("-1")){
						DownLoadDateMax=MaxDownloadDate;
						MLog.i("maxDate", "DownLoadDateMax修改完:"+DownLoadDateMax);
					}
					if(Long.parseLong(MinDownloadDate)<Long.parseLong(DownLoadDateMin) || DownLoadDateMin.equals("-1")){
						DownLoadDateMin=MinDownloadDate;
						MLog.i("minDate", "DownLoadDateMin修改完:"+DownLoadDateMin);
					}											 
				}
				
				setMinMaxItemID(MaxItemID,MinItemID,false);
				
			}else{
				
				isCacheData = false;
				if(cursor!=null)cursor.close();
			}
		}
		catch (Exception e) {
			// Any parse or cursor failure reports no cache data, so the caller falls back to the
			// server.
			isCacheData = false;
		}
		finally
		{
			if(cursor!=null)cursor.close();
		}
		return isCacheData;
	}
	
	/**
	 * Skipped while a load is running. The sync request is sent only when the cache already has a
	 * max item id and the network is up, and dn is the user's buffer size.
	 */
	private void initDataForLoginReg(){
		if(isloadingData){
			return;
		}
		userID = sh.ReadItem("userid");
		Message msg = new Message();
		
		try {
			//数据初始化
			if ( cache!=null && !cache.GetMaxItemID().equals("") && NetworkManager.isConnection() )
			{   
				userInfoModel =	userInfoController.getDataByUserID(userID);	
				int dn = userInfoModel.getBufferSize();
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=-1&ot=0&dn=" + dn;
				String strResult = "";				
				strResult =  RequestServerUtil.GetDataString(initloadURL,true);
				if  (!strResult.equals("-2000")){
					if(!TextUtils.isEmpty(strResult)){
						jsonObj = new JSONObject(strResult);
						jsonArray = jsonObj.getJSONArray(itemdataName);
						String newMaxItemID;//新获取的最大ItemID
						String newMinItemID;//新获取的最小ItemID，用于数据分页						
						if(jsonArray!=null && jsonArray.length() > 0){
							//重置缓冲刷新状态
							userInfoController.updateByUserID("bufferRefreshStatus", "0", userID);
						}
						newMaxItemID = jsonArray.getJSONObject(0).getString(itemdataID);
						newMinItemID = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
						// If the oldest fetched id is not in the cache, there is a gap between
						// this page and the cached rows. setMinMaxItemID is then called with true.
						if(cache!=null && cache.IsCacheData("ItemID", String.valueOf(newMinItemID),tableName)==0)
							setMinMaxItemID(newMaxItemID, newMinItemID, true);
						else
							setMinMaxItemID(newMaxItemID, newMinItemID, false);
						if(jsonArray.length() > 0){ //有咯!!					

							// For "mylibrary", only the last item's title, category and permission
							// remain in the fields after the loop.
							for(int i = 0; i < jsonArray.length(); i++){
								jsonObject = jsonArray.getJSONObject(i);
								if(currentPage.equals("mylibrary")){
								    SyncTitle=jsonObject.getString("Tit");
									artCategoryID = jsonObject.getString("CategoryID");//文章分类id
									artCategoryID = jsonObject.getString("CategoryID");
									strPermission = jsonObject.getString("Permission");
								}
							}
							
							if(cache!=null){
								if(currentPage.equals("mylibrary")){
									cache.SaveMyLibraryList(strResult, cid, isDownData,false,tableName);
								}
							}
							String MaxID = null;
							UserInfoModel infoModel =	userInfoController.getDataByUserID(userID);	
							if(infoModel != null){
								MaxID=String.valueOf(infoModel.getMyArtLogID());
							}
							MLog.d("cgmyartlogid", "max myartlogid为："+MaxID);
							// The stored log id is seeded from the response's EndLogID only when
							// it is empty or "-1". An existing id is never overwritten here.
							if((MaxID == null || MaxID.equals("") || MaxID.equals("-1")) && currentPage.equals("mylibrary")){//数据库中的MyArtLogID为空，就用这次的Json
								if(jsonObj.has("EndLogID")){
									SyncEndLogID=jsonObj.getString("EndLogID");
									userInfoController.updateByUserID("myArtLogID", SyncEndLogID, userID);
									MLog.d("cgmyartlogid", "修改myartlogid为："+SyncEndLogID);
								}
							}
							
							// Auto-offline runs only with enough free memory and a userid that is
							// neither empty nor "0".
							if(CacheUtility.hasEnoughMemory()){
								AutoOfflineMyLibraryUtil util = new AutoOfflineMyLibraryUtil();
								userID = sh.ReadItem("userid");
								if(!TextUtils.isEmpty(userID)){
									if(!userID.equals("0")){//如果已登陆
										util.offlineMyLibrary();
									}
								}
							}
						}
					}
				}
				// Reset after every sync attempt that reached the network branch, unless an
				// exception skipped it.
				MaxItemID = "-1";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 判断下一条数据是否在缓存中。
	 */
	private boolean IsNextItemInCache()
	{
		// Defaults to true, so no network, no URL, a "-2000" reply or an exception all report the
		// next item as cached. The result is false only when the next page's first id is absent
		// from the cache.
		boolean bMaxIsInCache = true;
		if(NetworkManager.isConnection() && upNextItemLoadUrl != null && !upNextItemLoadUrl.equals(""))
		{
			try {
					//从服务器取下一页
				       String strResult = "";
					   strResult = RequestServerUtil.GetDataString(upNextItemLoadUrl,true);
					   if(!strResult.equals("-2000"))
					   {
		       	           JSONArray nextArray = new JSONObject(strResult).getJSONArray(itemdataName); 
		       	           int newMaxItemID;//新获取的最大ItemID  
						   newMaxItemID = nextArray.getJSONObject(0).getInt(itemdataID);//取第一个argID
		       	       	   if(cache!=null && cache.IsCacheData("ItemID", String.valueOf(newMaxItemID),tableName) >0)
		       	       	   {
		       	       		   bMaxIsInCache = true;
		       	       	   }
		       	       	   else
		       	       	   {
		       	       		   bMaxIsInCache = false;
		       	       	   }
					   }
					
				   }
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bMaxIsInCache;
	}
	/**
	 * 解析json。
	 */
	public void siteParseJson(String jsonData,boolean isdown) {
		// Sets inflag to 1 when items were added, 0 when there is nothing new, and -1 on a "-2000"
		// reply or an exception.
		try {
			if(!jsonData.equals("-2000"))
			{
				if(!TextUtils.isEmpty(jsonData)){
					jsonObj = new JSONObject(jsonData);
					jsonArray = jsonObj.getJSONArray(itemdataName); 
					if( jsonArray.length() > 0 ){ 	
						if(currentPage.equals("mylibrary")){
							IsFirst=jsonObj.getInt("IsFirst");
						}
						String newMaxItemID;//本次下载最大ItemID
						String newMinItemID;//本次下载最小ItemID
						int len;
						newMaxItemID = jsonArray.getJSONObject(0).getString(itemdataID);
						newMinItemID = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
						// An overlapping boundary row is dropped. If 20 items arrive and the last
						// equals MaxItemID, only the first 19 are used.
						if(newMinItemID.equals(this.MaxItemID)){
							len = jsonArray.length() - 1;
		       	       	}	       	       
		       	       else  
		       	       {
		       	       	   len = jsonArray.length();
		       	       	   // A full pull-down page of 20 or more whose oldest id is not cached
		       	       	   // leaves a gap to the old list, so IsClearOldList asks for the old list
		       	       	   // to be dropped.
		       	       	   if( isdown && len >= 20 && cache!=null && cache.IsCacheData("ItemID", String.valueOf(newMinItemID),tableName) ==0)
		       	       	   {
		       	       		   IsClearOldList = true;
		       	       	   }
		       	       }
						if(len > 0 ){
		       	       	    listItemTempe.clear();
		       	       	    isDownData = isdown;
		       	       		inflag = 1;
		       	       		setMinMaxItemID(newMaxItemID,newMinItemID,false);
		       	       		for(int i = 0; i < len; i++){
		       	       		    jsonObject = jsonArray.getJSONObject(i);
		       	       		    isread = 0;
		       	       		    olstatus = 0;
		       	       		    chstatus = 0;
		       	       		  
		       	       		    SyncTitle=jsonObject.getString("Tit");
		       	       		    if(CategoryID==null || !CategoryID.equals("-100")){
		       	       				artCategoryID = jsonObject.getString("CategoryID");//文章分类id
		       	       			}

		       	       		    if(runnable != null){
		       	       		    	runnable.run();
										arryArtID = jsonObject.getString("Aid");
										arryItemID = jsonObject.getString("Aid");
										if(isdown){
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												// Index i keeps the new items in server order at the
												// front of the list.
												listArrayItemID.add(i,arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}else{
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												listArrayItemID.add(arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}
								}		
   						
		       	       		    if(isdown )
		       	       		    	listItemTempe.add(i,itemContent);			
		       	       		    else 
		       	       		    	listItemTempe.add(itemContent);	
		       	       	    }	
		       	       		if(cache!=null){
		       	   				if(currentPage.equals("mylibrary")){
		       	   					cache.SaveMyLibraryList(jsonData, cid, isDownData,false,tableName);
		       	   				}							
		       	   			} 
	
						}else{
							inflag = 0;
						}
						// On pull-down, the buffer refresh status is reset even when no new items
						// were added.
						if(isdown){
							userInfoController.updateByUserID("bufferRefreshStatus", "0", userID);
							if(CacheUtility.hasEnoughMemory()){
								AutoOfflineMyLibraryUtil util = new AutoOfflineMyLibraryUtil();
								userID = sh.ReadItem("userid");
								if(!TextUtils.isEmpty(userID)){
									if(!userID.equals("0")){//如果已登陆
										util.offlineMyLibrary();
									}
								}
							}
						}
					}else{
						inflag = 0;
					}
				
				}
				else{ //没有下一页
					// Empty input is treated as the end of the list, and "mylibrary" marks itself
					// as first page.
					if(currentPage.equals("mylibrary")){
						IsFirst=1;
					}
					inflag = 0;
				}
				

			}else{
				inflag = -1;
			}

			
		} catch (Exception e) {
			inflag=-1;
			e.printStackTrace();
		}
	}

	/**
	 * 单个FOLDER的json解析.
	 */
	public void siteFolderParseJson(String jsonData,boolean isdown) {
		// Folder variant of siteParseJson with the same inflag values. It never writes to the
		// cache.
		try {
			if(!jsonData.equals("-2000"))
			{
				if(!TextUtils.isEmpty(jsonData)){
					listItemTempe.clear();
					// Overwritten with isdown once items are found.
					isDownData = true;//true为下拉加载数据，false为上部刷新加数据
					jsonObj = new JSONObject(jsonData);
					jsonArray = jsonObj.getJSONArray(itemdataName); 
					if(jsonArray.length() == 0){ //没有数据,没有下一页
						inflag = 0;
					}else{
						String newMaxItemID;//本次下载最大ItemID
						String newMinItemID;//本次下载最小ItemID
						int len;
						newMaxItemID = jsonArray.getJSONObject(0).getString(itemdataID);
						newMinItemID = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
						// The same overlap rule as the library parse applies, but without the gap
						// check against the cache.
						if(newMinItemID.equals(this.MaxItemID)){
							len = jsonArray.length() - 1;
		       	       	}	       	       
		       	       else  
		       	       {
		       	       	   len = jsonArray.length();
		       	       }
						if(len > 0 ){
							listItemTempe.clear();
		       	       	    isDownData = isdown;
		       	       		inflag = 1;
		       	       		setMinMaxItemID(newMaxItemID,newMinItemID,false);
		       	       		for(int i = 0; i < jsonArray.length(); i++){
		       	       		    jsonObject = jsonArray.getJSONObject(i);
		       	       		    isread = 0;
		       	       		    olstatus = 0;
		       	       		    chstatus = 0;
		       	       		  
		       	       		    SyncTitle=jsonObject.getString("Tit");
		       	       		    if(CategoryID==null || !CategoryID.equals("-100")){
		       	       				artCategoryID = jsonObject.getString("CategoryID");//文章分类id
		       	       			}

		       	       		    if(runnable != null){
		       	       		    	runnable.run();
										arryArtID = jsonObject.getString("Aid");
										arryItemID = jsonObject.getString("Aid");
										if(isdown){
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												listArrayItemID.add(i,arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}else{
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												listArrayItemID.add(arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}
								}		

		       	       		    if(isdown ){
		       	       		    	if(CategoryID!=null && CategoryID.equals("-1000")){//如果是files
		       	       		    		if(listArrayItemID.indexOf(Integer.toString(itemContent.getAid()))==-1){
		       	       		    			listItemTempe.add(i,itemContent);
		       	       		    		}
		       	       		    	}else{
		       	       		    		listItemTempe.add(i,itemContent);			
		       	       		    	}
		       	       		    }else {
		       	       		    	listItemTempe.add(itemContent);	
		       	       		    }
		       	       	    }	
		       	       		inflag = 1;
						}else{
							inflag = 0;
						}
					}
				}
				else{ //没有下一页
					inflag = 0;
				}
				

			}
			else{
				inflag = -1;
			}

			
		} catch (Exception e) {
			inflag=-1;
			e.printStackTrace();
		}
	}
}
