package com.obvetro.client.sql;

import android.content.Context;
import android.database.Cursor;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*
* 功能描述：文章缓存数据库
*/
public class SQLiteCacheStatic extends SQLiteCacheStaticBase {

	/**
	 * 字段类型
	 */
	public static String COLUMN_TYPE_INTEGER = "integer";
	public static String COLUMN_TYPE_TEXT = "text";
	public static String COLUMN_TYPE_DOUBLE = "double";

	private SQLiteCacheStatic(Context context)
	{
		 super(context);
	}
	/**
	 * One lock object per table name. Each is a fresh String, so it is never the same object as a
	 * literal that other code might lock on.
	 */
	private static HashMap<String,String> tablelockObj = new HashMap<String, String>();
	private static SQLiteCacheStatic helperItem = null;
	
	/***
	 * 获取对象
	 */
	public synchronized static SQLiteCacheStatic GetSQLiteHelper()
	{
		if(helperItem == null)
			helperItem = new SQLiteCacheStatic(MyApplication.getMyApplication());
		return helperItem;
	}
	
	
	public static SQLiteCacheStatic reCreateDatabase(Context context)
	{
		helperItem = null;
		// The database file is deleted and the cached helper is dropped first, so the helper
		// returned next opens a new, empty database.
		context.deleteDatabase("doc360ClientCache.db");
		return GetSQLiteHelper();
	}

   
   public  static void CloseDB()
    {
	}
	
	  
	 private String userID;   
	   
	   /***
		 * 设置当前用户ID
		 */
		public void SetUserID(String userid)
		{
			// A null user becomes "0", so per-user table names end in "_0" in that case.
			if(userid == null)
				userid = "0";
			
			userID = userid;
		}
		
		public String getUserID() 
		{
			return userID;
		}
	   
	   
		//每张表一个锁对象
		private void setLockTable(String tableName)
		{
			if(!tablelockObj.containsKey(tableName))
			{
				tablelockObj.put(tableName, new String(tableName));
			}
		}
		
	//保存阅览室文章信息
    //isDown为true时清理多余的缓存数据
    public void SaveReadroomList(String jsonData,String classID,boolean isDown,String tableName)
    {
    	 setLockTable(tableName);
         // CleanCacheData takes this same lock again from inside this block. That works because
         // Java monitors are reentrant.
         synchronized (tablelockObj.get(tableName))
         {
    	try
    	{
    		// The writable database is opened lazily on the first save.
    		if(db == null)
    			db = getWritableDatabase();
			
    		boolean isHaveTable = ExistTable (tableName);
    		if(!isHaveTable)
				{
    			String sql =   "CREATE TABLE IF NOT EXISTS "+tableName+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
				db.execSQL(sql);
			}
    		JSONObject jsonObj = new JSONObject(jsonData);
    		JSONArray jsonArray = null;
    		// classID picks the array key: "-1" uses RSListItem, "-2" and "-4" use NAItem, and
    		// anything else uses RCItem. A missing key throws JSONException, which is caught, and
    		// nothing is saved.
    		if(classID.equals("-1"))
    		{
    			jsonArray = jsonObj.getJSONArray("RSListItem");
    		}
    		else if(classID.equals("-2"))
    		{
    			jsonArray = jsonObj.getJSONArray("NAItem");
    		}
    		else if(classID.equals("-4"))
    		{
    			jsonArray = jsonObj.getJSONArray("NAItem");
    		}
    		else
    		{
    			jsonArray = jsonObj.getJSONArray("RCItem");
    		}
    		
    		
    		
    		for(int i = 0; i < jsonArray.length(); i++)
    		{
    			JSONObject jons = jsonArray.getJSONObject(i);
    			// Items already stored under the same Aid in ArtID are skipped, so saving the same
    			// page twice adds no rows.
    			int isExist = IsCacheData("Artid", jons.getString("Aid"),tableName);
    			if(isExist == 0)
    			{
    				String sql = "INSERT INTO "+tableName+" ([ItemID],[ArtID],[ClassID],[Content],[IsRead]) VALUES(?,?,?,?,?)";
    		        db.execSQL(sql,new Object[]{jons.getInt("ID"),jons.getString("Aid"),classID,jons.toString(),0});
             
    			}
    		}
    		
    		//删除多余的数据
    		if(isDown)
    			CleanCacheData(tableName);
    	}catch (JSONException e) {
    		e.printStackTrace();
		} 
         }
    }
    
    //param1: maxItemID：最大的itemID
    //param2: minItemID：最小的itemID
    //param3: classID:分组ID,"-100"：代表查询MyLibrary缓存
    public Cursor GetIsReadReadroomList(String maxItemID,String minItemID,String classID,String tableName) 
    {
        Cursor readroomCursor = null;
        try 
        {
			createCacheMylibraryTable();
			String sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus from "+tableName+" where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			if (classID.equals("-100"))
			{
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID from " + tableName + " where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			}
			// The bind order matches the placeholders: min, then max, then classID.
			String[] strs = { minItemID, maxItemID, classID };
			readroomCursor = db.rawQuery(sql, strs);
		} catch (Exception e) 
        {
			e.printStackTrace();
		}
        return readroomCursor;
    }
    
    
  //保存我的图书馆的缓存
    //isResaveKid为true时分类ID记为"-1000"
    //返回缓存数据是否已达上限
    public boolean SaveMyLibraryList(String jsonData,String classID,boolean isDown,boolean isResaveKid,String tableName)
    {
    	// Only MyLibrary payloads have "Uid": renamed to "UID": before parsing. The rename works
    	// on the raw text and runs before the JSON is parsed.
    	if(tableName.indexOf("MyLibrary")>=0)
    		jsonData=jsonData.replace("\"Uid\":", "\"UID\":");
    	
    	// MyLibrary tables are per user: "MyLibrary" with userID "123" becomes "MyLibrary_123".
    	// The suffix is only added when it is not already present.
    	if(tableName.indexOf("MyLibrary")>=0&&tableName.indexOf("_"+userID)==-1)
    		tableName =tableName + "_"+ userID;
    	
    	MLog.w("savae", "userID:"+userID);
    	
    	 setLockTable(tableName);
         synchronized (tablelockObj.get(tableName))
         {
        	 boolean isOver = false;
    	try 
    	{
    		// This sets the default locale for the whole process, not just this method.
    		Locale.setDefault(Locale.US);
    		JSONObject jsonObj = new JSONObject(jsonData);
    		JSONArray jsonArray = jsonObj.getJSONArray("NAItem");
    		boolean isHaveTable = ExistTable (tableName);
    		// These defaults are declared before the loop. An item that lacks one of the optional
    		// keys keeps the value read for the previous item.
    		String  source = "";
			String original = "0";
			String readn = "0";
			String savern = "0";
			int arttype = -1;
			int isextractimage = 0;
			String imagepath="";
    		if(!isHaveTable)
			{
    			String sql = "";
    			if(tableName.indexOf("MyLibrary")>=0)
    			{
    				sql =  "CREATE TABLE IF NOT EXISTS "+tableName+"([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer,[SourceName] Text,[ReadNum] integer,[SaverNum] integer,[Original] integer,[IsOffline] integer default 0,[artType] integer default -1,[imagePath] TEXT ,[isExtractImage] integer default 0)";
    			}
    			else
    			{
    				sql = "CREATE TABLE IF NOT EXISTS "+tableName+"([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
    			}
    			
				db.execSQL(sql);
			}
    		
    		for(int i = 0; i < jsonArray.length(); i++)
    		{
    			JSONObject jons = jsonArray.getJSONObject(i);
    			MLog.d("cgpushsevice", jons.toString());
    			MLog.d("cgpushsevice", "------------------------");
    			String tit = jons.getString("Tit").toString();
    			String categoryID = "";
    			if(isResaveKid)
    				categoryID="-1000";
    			else
    				categoryID = jons.getString("CategoryID");
    			
    			String permission = jons.getString("Permission");
    			if (jons.has("source")) {
    				source = jons.getString("source");
				}
    			if (jons.has("original")) {
    				original = jons.getString("original");
				}
    			if (jons.has("ReadN")) {
    				readn = jons.getString("ReadN");
				}
    			
    			if (jons.has("SaverN")) {
    				savern = jons.getString("SaverN");
				}
    			if (jons.has("arttype")) {
    				arttype = jons.getInt("arttype");
				}
    			if (jons.has("isextractimage")) {
    				isextractimage = jons.getInt("isextractimage");
				}
    			if (jons.has("imagepath")) {
    				imagepath = jons.getString("imagepath");
				}
				MLog.d("testmylist", "准备插入数据："+jons.getString("Aid"));
    			// ItemID and ArtID are both stored from Aid, so checking ItemID against Aid finds
    			// earlier copies.
    			int isExist = IsCacheData("ItemID", jons.getString("Aid"),tableName);
    			if(isExist == 0)
    			{
    				// SD must be numeric. A NumberFormatException is not caught by the
    				// JSONException handler and leaves this method.
    				long  saveDate=Long.parseLong(jons.getString("SD"));
    				String sql = "";
        			if(tableName.indexOf("MyLibrary")>=0)
        			{
        				MLog.d("testmylist", "插入数据："+jons.getString("Aid"));
        				sql = "INSERT INTO "+tableName+" ([ItemID],[ArtID],[ClassID],[Content],[CategoryID],[Title],[IsRead],[SaveDate],[permission],[SourceName],[Original],[ReadNum],[SaverNum],[artType],[isExtractImage],[imagePath]) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        				db.execSQL(sql,new Object[]{jons.getInt("Aid"),jons.getInt("Aid"),classID,jons.toString(),categoryID,tit,0,saveDate,permission,source,original,readn,savern,arttype,isextractimage,imagepath});
        			}
        			else
        			{
        				sql = "INSERT INTO "+tableName+" ([ItemID],[ArtID],[ClassID],[Content],[CategoryID],[Title],[IsRead],[SaveDate],[permission]) VALUES (?,?,?,?,?,?,?,?,?)";
        				db.execSQL(sql,new Object[]{jons.getInt("Aid"),jons.getInt("Aid"),classID,jons.toString(),categoryID,tit,0,saveDate,permission});
        			}
    			}
    		}
    		// The count is taken after the inserts. The method returns true at 5000 rows or more,
    		// and false when parsing failed.
    		int dataCount = GetDataCount(tableName);
    		if(dataCount>=5000)
    			isOver = true;
    		else
    			isOver = false;
    		
    	}catch (JSONException e) {
    		e.printStackTrace();
		}
    	 return isOver;
         }
    	
    }
    

    //itemID为"-1"时取最新的topnum条;itemID小于0时按SavedateMin向前分页
    public Cursor GetMyLibraryList(String itemID,String topnum,String tableName,String SavedateMin)
    {
    	// The suffix is always appended here, so callers must pass the bare table name.
    	tableName =tableName + "_"+ userID;
		Cursor myLibraryCursor = null;
		 MLog.d("todo", "currentUserID:"+userID);
        try
        {
        	createCacheMylibraryTable();
			String sql = "";
			String[] strs={};
			// itemID "-1" returns the newest topnum rows by SaveDate. A topnum of 1 looks up that
			// exact ItemID. A negative itemID pages by SaveDate below SavedateMin. Otherwise it
			// pages by ItemID below itemID.
			if(itemID.equals("-1"))
			{
				 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "+tableName+"  order by saveDate desc limit ?";
				 strs = new String[]{topnum};
			}
			else
			{
				
				//判断用时间还是ItemID进行降序
				 if(Integer.parseInt(topnum) == 1)
				 {
					 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage from "+tableName+" where ItemID=? order by saveDate desc limit ?";
				 }
				 else
				 {
					 if(Integer.parseInt(itemID) < 0)
					 {
						 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage from "+tableName+" where SaveDate<? order by  saveDate desc limit ?";
						 // SavedateMin takes itemID's place so the bind order stays (bound, limit)
						 // in every branch.
						 itemID = SavedateMin;
					 }
					 else
					 {
						 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage from "+tableName+" where ItemID<? and ItemID>0 order by saveDate desc limit ?";
					 }
				 }
				 
				 strs = new String[]{itemID,topnum};
			}

			// Non-numeric topnum or itemID throws in parseInt. That is caught, and null is
			// returned, so callers must check for null and close the cursor.
			myLibraryCursor = db.rawQuery(sql,strs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return myLibraryCursor;
	}
    
  //param1: itemID：文章的itemID
    public Cursor GetMyLibraryDownLoadData(String itemID,String tableName)
    {
    	tableName =tableName + "_"+ userID;
    	Cursor readroomCursor = null;
        try 
        {
			createCacheMylibraryTable();
			String sql = "Select ItemID,OffLineStatus from "+tableName+" where ItemID=? ";
			String[] strs = {itemID};
			readroomCursor = db.rawQuery(sql, strs);
		} catch (Exception e) 
        {
			e.printStackTrace();
		}
		return readroomCursor;
    }
    
    
    

    public String GetArtTile(String tableName,String artID)
    {
    	if(tableName.indexOf("MyLibrary")>=0&&tableName.indexOf("_"+userID)==-1)
    		tableName =tableName + "_"+ userID;
    	
		String artTitle = "";
		Cursor cursorTitle = null;
		try 
		{
			createCacheMylibraryTable();
			String sql = "select Title from "+tableName+" where ArtID=?";
			String[] strs = {artID};
			cursorTitle = db.rawQuery(sql,strs);
			// With several matches, the last row's title wins. The method returns "" when nothing
			// matches or the query fails.
			if(cursorTitle != null && cursorTitle.getCount()>0)
			{
				while (cursorTitle.moveToNext()) 
				{
					artTitle = cursorTitle.getString(0);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			artTitle = "";
		}finally
		{
			if(cursorTitle != null)
				cursorTitle.close();
		}
		return artTitle;
	}
    
    //param1:fieldName:itemID(文章),ArtID(主题)
    //param2:itemID:保存数据的id
    public int IsCacheData(String fieldName,String itemID,String tableName)
    {
    	// The suffix is added only if the name has no underscore at all, so an already suffixed
    	// name is used unchanged, whatever user it carries.
    	if(tableName.indexOf("MyLibrary")>=0&&tableName.indexOf("_"+userID)==-1&&tableName.indexOf("_")==-1)
    		tableName =tableName + "_"+ userID;
    	
		int i = 0;
		Cursor cursorItem = null;
		try 
		{
			// fieldName is put into the SQL text directly, and only itemID is bound. Returns 0 if
			// the query throws, for example when the table does not exist.
			String sql = "Select Count(id) as idCount from "+tableName+" where "+fieldName+"=? ";
			String[] strs = {itemID};
			cursorItem = db.rawQuery(sql,strs);
			if(cursorItem != null && cursorItem.getCount()>0)
			{
				while (cursorItem.moveToNext()) 
				{
					i = cursorItem.getInt(0);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if(cursorItem != null)
				cursorItem.close();
		}
		return i;
		
    }
    
    //param1：tableName（cache缓存的表名）
    private void CleanCacheData(String tableName)
    {
    	 setLockTable(tableName);
         synchronized (tablelockObj.get(tableName))
         {
    	Cursor cursorData = null;
    	try
    	{
    		int datacount = GetDataCount(tableName);
    		// Only the newest 1000 rows by ItemID are kept. For example, with 1250 rows the 250
    		// lowest ItemIDs are removed.
    		if(datacount>1000)
    		{
    			datacount = datacount -1000;
    			String sql = "select ItemID,OffLineStatus,CacheStatus,Content,OffLineAddress,CacheAddress from "+tableName+" order by ItemID asc limit "+datacount;
        		
    			cursorData = db.rawQuery(sql, null);
    			if(cursorData != null && cursorData.getCount()>0)
    			{
    				while (cursorData.moveToNext()) 
    				{
    					try 
    					{
    						String itemID = cursorData.getString(0);
    						String  OffLineStatus = cursorData.getString(1);
    						String CacheStatus = cursorData.getString(2);
    						String cnt = cursorData.getString(3);
    						String cntPathOL = cursorData.getString(4);
    						String cntPathCH  = cursorData.getString(5);
    						
    						// Content is parsed before the delete. A row whose Content is not
    						// valid JSON throws here, and that row is kept.
    						JSONObject jsonObject = new JSONObject(cnt);
    						sql = "delete from "+tableName+" where ItemID=?";
    						String[] strsData = {itemID};
    						db.execSQL(sql,strsData);
    						
							//离线文章的网页缓存
    						if(OffLineStatus != null && OffLineStatus.equals("1") && cntPathOL != null && !cntPathOL.equals("") )
    						{
    							DeleteArtCache(cntPathOL,CacheUtility.CACHETYPE_OFFLINE);
    						}
    						
							//查看过的文章的网页缓存
    						if(CacheStatus != null && CacheStatus.equals("1") && cntPathCH != null && !cntPathCH.equals(""))
    						{
    							DeleteArtCache(cntPathCH,CacheUtility.CACHETYPE_LOCAL);
    						}
							
							
							// The article image is removed from each store whose status flag is
							// "1".
							if(!jsonObject.isNull("ImagePath"))
							{
								String imgURL = jsonObject.getString("ImagePath");
								
								//离线文章的图片
								if(OffLineStatus != null && OffLineStatus.equals("1"))
								LocalStorageUtil.DeleteFile(LocalStorageUtil.getPath(imgURL,2,1,""));
								
								//查看过的文章的图片
								if(CacheStatus != null && CacheStatus.equals("1"))
								LocalStorageUtil.DeleteFile(LocalStorageUtil.getPath(imgURL,1,1,""));
							}
							
						} catch (Exception e) 
    					{
							e.printStackTrace();
						}
					}
    			}
    		}
    		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}finally 
    	{
    		if(cursorData != null)
    			cursorData.close();
		}
    	
    }
    }
    
    private void DeleteArtCache(String cachePath,int cacheType)
    {
    	try 
    	{
			File fileCache = new File(cachePath);
			String cntData = LocalStorageUtil.ReadTxtFile(fileCache);
			// Empty file content skips the image list, but the cache file itself is still deleted.
			if(!cntData.equals(""))
			{
				JSONObject jsonObj = new JSONObject(cntData);
				// imagePath is a comma-separated list, and each non-empty entry is deleted. If
				// reading or parsing throws, the cache file at cachePath is not deleted.
				String[] path = jsonObj.getJSONObject("aCnt").getString("imagePath").split(",");
				if(path != null && path.length>0)
				{
					for(int i=0;i<path.length;i++)
					{
						if(path[i] != null && !path[i].equals(""))
							LocalStorageUtil.DeleteFile(path[i]);
					}
				}
			}
			LocalStorageUtil.DeleteFile(cachePath);
		} catch (Exception e) 
    	{
			e.printStackTrace();
		}
	}
    
    
    //获取缓存数据的条数
    public int  GetDataCount(String tableName)
    {
		if (tableName.indexOf("MyLibrary")>= 0 && tableName.indexOf("_"+userID)== -1 && tableName.indexOf("_") == -1)
			tableName = tableName + "_" + userID;
    	
		Cursor cursorItem = null;
		int i = 0;
		try 
		{
			// Returns 0 when the table is missing, because the exception is caught.
			String sql = "Select Count(id) as dataCount from "+tableName;
			cursorItem = db.rawQuery(sql, null);
			if(cursorItem != null && cursorItem.getCount()>0)
			{
				while (cursorItem.moveToNext()) 
				{
					i = cursorItem.getInt(0);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally 
		{
			if(cursorItem != null)
				cursorItem.close();
		}
		return i;
    }
    
    
    //获取离线文章的状态
    public Cursor IsOffLineArticle(String artId,String tableName)
    {
    	Cursor cursorOffLine = null;
    	try 
    	{
			if(tableName.indexOf("MyLibrary")>=0&&tableName.indexOf("_"+userID)==-1)
				tableName =tableName + "_"+ userID;
			
			String DownloadStatus = "";
			if(tableName.indexOf("MyLibrary")>=0)
			{
				// DownloadStatus is selected only for MyLibrary tables, so the column count of the
				// cursor depends on the table.
				DownloadStatus = ",[DownloadStatus]";
			}
			String sql = "select OffLineStatus,CacheStatus,IsRead,Title,[OffLineAddress],[CacheAddress]"+DownloadStatus+" from "+tableName+" where ArtID=?";
			String[] strsOff = {artId};
			// Returns null if the query throws, and the caller owns and must close the returned
			// cursor.
			cursorOffLine = db.rawQuery(sql, strsOff);
		} catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	return cursorOffLine;
    } 
    
}
