/*
 * Keeps one shared SQLite cache for the app. It holds reading-room lists, the user's library list
 * and article details, category folders, sync and operation logs, essays, follow events, notices,
 * downloads, contact caches and scroll positions. GetSQLiteHelper returns the single instance, and
 * SetUserID decides whose tables the per-user methods read and write. Most methods create their
 * table when it is missing, run one or a few statements, print and swallow any exception, and
 * return a default value or a null cursor. Writers of a table serialize on its entry in the lock
 * map. Several tables are trimmed to a fixed row count after inserts.
 */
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
import com.obvetro.client.util.CommClass;
import java.util.Calendar;
import java.util.Date;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.controller.ReadHistoryController;
import android.database.sqlite.SQLiteDatabase;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.MyClassConfigController;
import com.obvetro.client.controller.ReadRoomController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.UserInfoModel;
import java.net.URLEncoder;
import java.util.ArrayList;
import com.obvetro.client.model.EssayForwardModel;
import com.obvetro.client.model.EssayModel;
import com.obvetro.client.model.EssayReplyModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.MySingleDownLoadModel;
import android.text.TextUtils;

/**
*
* 功能描述：文章缓存数据库
 *
 * Per-user tables carry the suffix "_" + userID. The lock for a table is the value that
 * tablelockObj holds under its name. setLockTable must run before the synchronized block, because
 * a missing entry makes synchronized throw, and the catch then skips the whole statement.
 *
 * SQLiteCache数据库存储
 *
 *
 * 控制本地缓存SQLite操作类
 *
 *
 *数据存储操作类
 */

public class SQLiteCacheStatic extends SQLiteCacheStaticBase {

	/**
	 * 字段类型
	 *
	 * Passed as the column type to the add-column helpers, so the value must be a valid SQLite
	 * type name.
	 */
	public static String COLUMN_TYPE_INTEGER = "integer";
	public static String COLUMN_TYPE_TEXT = "text";
	public static String COLUMN_TYPE_DOUBLE = "double";

	/**
	 * Private, so the only instance comes from GetSQLiteHelper, which passes the application
	 * context rather than an activity.
	 */
	private SQLiteCacheStatic(Context context)
	{
		 super(context);
	}
	/**
	 * One lock object per table name. Each is a fresh String, so it is never the same object as a
	 * literal that other code might lock on.
	 *
	 * Lock objects are shared by every instance and keyed by the final table name. setLockTable
	 * must leave an entry for that name before each synchronized block, because synchronizing on a
	 * null entry throws NullPointerException.
	 *
	 * Shared by every instance, so all callers that synchronize on the value stored for a table
	 * name lock on the same object.
	 *
	 * Static, so every instance shares it. Maps a table name to the object used as its monitor. A
	 * synchronized block on a name with no entry gets null and throws, so setLockTable must run
	 * for that name first.
	 *
	 * Shared across instances, keyed by table name, so every instance writing the same MyEssay
	 * table synchronizes on the same lock object.
	 *
	 * Shared by every instance. Methods that call setLockTable with the same table name
	 * synchronize on the same map entry. If the name has no entry, synchronized throws
	 * NullPointerException and the method's catch swallows it.
	 */
	private static HashMap<String,String> tablelockObj = new HashMap<String, String>();  // 用来锁住某表的某个操作
	/**
	 * The single shared instance. It starts null, is built on first use, and is reset to null by
	 * reCreateDatabase so the next GetSQLiteHelper builds a fresh one.
	 */
	private static SQLiteCacheStatic helperItem = null;
	
	/***
	 * 获取对象
	 */
	public synchronized static SQLiteCacheStatic GetSQLiteHelper()
	{
		// The enclosing method is synchronized, so two threads calling it at once cannot both see
		// null and build two helpers over the same file.
		if(helperItem == null)
			helperItem = new SQLiteCacheStatic(MyApplication.getMyApplication());
		return helperItem;
	}
	
	
	/**
	 * Drops the shared reference, deletes the database file through the given context, then builds
	 * a new helper. The new instance starts with userID unset, so callers must call SetUserID
	 * again before any per-user method.
	 */
	public static SQLiteCacheStatic reCreateDatabase(Context context)
	{
		helperItem = null;
		context.deleteDatabase("doc360ClientCache.db");
		return GetSQLiteHelper();
	}

   
   public  static void CloseDB()
    {
	}
	
	  
	 /**
	  * Suffix for every per-user table name built in this class.
	  *
	  * Suffix for the per-user table names, e.g. "123" gives CacheMyLibrary_123, MyEssay_123,
	  * MyEssayForward_123 and MyEssayReply_123.
	  *
	  * Suffix of every per-user table name. It is concatenated as is, so a null value yields names
	  * ending in "null".
	  */
	 private String userID;   
	   
	   /***
		 * 设置当前用户ID
		 */
		public void SetUserID(String userid)
		{
			// A null id becomes "0", which selects the guest tables ending in _0 that
			// insertDataFromGuestToUser later copies from. Any other string, an empty one
			// included, is stored exactly as given.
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
			// Locks the map itself while checking and adding, so two threads registering the same
			// new name cannot both put an entry. The first lock object stays, and both callers
			// then synchronize on it.
			synchronized (tablelockObj)
			{
				if(!tablelockObj.containsKey(tableName))
				{
					tablelockObj.put(tableName, new String(tableName));
				}
			}
		}
		
	//保存阅览室文章信息
    //isDown为true时清理多余的缓存数据
    public void SaveReadroomList(String jsonData,String classID,boolean isDown,String tableName)
    {
    	 // Parses jsonData, picks the item array by classID and inserts each item whose Aid is not
    	 // yet stored, all while holding this table's lock. With isDown it then trims the table
    	 // through CleanCacheData.
    	 setLockTable(tableName);
         synchronized (tablelockObj.get(tableName))
         {
    	try
    	{
    		// Opens a writable handle when none is held yet, because the existence check, the
    		// create and the inserts below all go through it.
    		if(db == null)
    			db = getWritableDatabase();
			
    		// The table is created only when missing. An existing table keeps whatever columns it
    		// already has, and the insert below names only columns present in this schema.
    		boolean isHaveTable = ExistTable (tableName);
    		if(!isHaveTable)
				{
    			String sql =   "CREATE TABLE IF NOT EXISTS "+tableName+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
				db.execSQL(sql);
			}
    		JSONObject jsonObj = new JSONObject(jsonData);
    		JSONArray jsonArray = null;
    		// classID picks the array: "-1" reads RSListItem, "-2" and "-4" both read NAItem, and
    		// any other value reads RCItem. A missing array throws JSONException, which the catch
    		// prints, so nothing from this call is stored.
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
    		
    		
    		
    		// Each item is checked and inserted on its own. A JSONException on one item still ends
    		// the whole loop, because the only catch is outside it, but rows already inserted
    		// stay.
    		for(int i = 0; i < jsonArray.length(); i++)
    		{
    			JSONObject jons = jsonArray.getJSONObject(i);
    			// Duplicates are found through the Artid column. SQLite column names are
    			// case-insensitive, so this matches ArtID, which the insert below fills from the
    			// item's Aid.
    			int isExist = IsCacheData("Artid", jons.getString("Aid"),tableName);
    			if(isExist == 0)
    			{
    				// Only five columns are filled: ItemID from ID, ArtID from Aid, the classID,
    				// the whole item JSON as Content, and IsRead 0. Offline and cache columns stay
    				// NULL until UpdateCacheAddress sets them.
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
        // Returns the rows of one class whose ItemID lies between minItemID and maxItemID
        // inclusive, highest ItemID first. The cursor is null when the query throws, and the
        // caller must close it otherwise.
        Cursor readroomCursor = null;
        try 
        {
			// Only the user's CacheMyLibrary table is made sure of here. tableName itself is not
			// created, so a missing table makes rawQuery throw and the method return null.
			createCacheMylibraryTable();
			String sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus from "+tableName+" where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			if (classID.equals("-100"))
			{
				// The "-100" variant also selects Title and CategoryID, so callers reading those
				// columns must pass "-100".
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID from " + tableName + " where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			}
			// Bound in placeholder order: minItemID fills ItemID>=?, maxItemID fills ItemID<=?,
			// then classID. Example: min "10", max "50" and class "3" return ItemIDs 50 down to
			// 10.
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
    	// For library tables the text "Uid": is replaced by "UID": before parsing, so each stored
    	// Content JSON carries UID. Other tables keep the text as received.
    	if(tableName.indexOf("MyLibrary")>=0)
    		jsonData=jsonData.replace("\"Uid\":", "\"UID\":");
    	
    	// The suffix is added only when "_" plus userID is not already in the name, so callers may
    	// pass the bare or the suffixed name. With userID "12", CacheMyLibrary becomes
    	// CacheMyLibrary_12, and CacheMyLibrary_12 stays as it is.
    	if(tableName.indexOf("MyLibrary")>=0&&tableName.indexOf("_"+userID)==-1)
    		tableName =tableName + "_"+ userID;
    	
    	MLog.w("savae", "userID:"+userID);
    	
    	 setLockTable(tableName);
         synchronized (tablelockObj.get(tableName))
         {
        	 // Declared inside the lock, so its value is decided only after the inserts. It stays
        	 // false when parsing fails, and a JSON error therefore reads as "not full".
        	 boolean isOver = false;
    	try 
    	{
    		// Locale.setDefault changes the default locale for the whole process, not only this
    		// call. Any later formatting that uses the default locale, on any thread, sees US.
    		Locale.setDefault(Locale.US);
    		JSONObject jsonObj = new JSONObject(jsonData);
    		JSONArray jsonArray = jsonObj.getJSONArray("NAItem");
    		boolean isHaveTable = ExistTable (tableName);
    		// These are declared before the loop and reset to their defaults for each item, so an
    		// item that lacks one of the optional keys gets the default.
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
    			// Library tables get the wide schema with source, reader and saver counts,
    			// Original, IsOffline, artType, imagePath and isExtractImage, which the library
    			// insert below fills. Other tables get the short schema that ends at Permission.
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
    			source = "";
    			original = "0";
    			readn = "0";
    			savern = "0";
    			arttype = -1;
    			isextractimage = 0;
    			imagepath="";
    			MLog.d("cgpushsevice", jons.toString());
    			MLog.d("cgpushsevice", "------------------------");
    			// Tit, Permission and Aid are required for every item, and CategoryID is required
    			// unless isResaveKid is set. A missing key throws JSONException, which ends the
    			// loop, and the items after it are not stored.
    			String tit = jons.getString("Tit").toString();
    			String categoryID = "";
    			// When isResaveKid is set, the item's own CategoryID key is never read, so items
    			// may lack it without failing.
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
    			// The check uses ItemID because the insert below puts Aid into both ItemID and
    			// ArtID. One Aid therefore gives at most one row through this method.
    			int isExist = IsCacheData("ItemID", jons.getString("Aid"),tableName);
    			if(isExist == 0)
    			{
    				// SD must be numeric text. Long.parseLong throws NumberFormatException
    				// otherwise, which the JSONException catch does not handle, so it leaves the
    				// method. The value becomes SaveDate, which the list readers sort and page on.
    				long  saveDate=Long.parseLong(jons.getString("SD"));
    				String sql = "";
        			if(tableName.indexOf("MyLibrary")>=0)
        			{
        				MLog.d("testmylist", "插入数据："+jons.getString("Aid"));
        				sql = "INSERT INTO "+tableName+" ([ItemID],[ArtID],[ClassID],[Content],[CategoryID],[Title],[IsRead],[SaveDate],[permission],[SourceName],[Original],[ReadNum],[SaverNum],[artType],[isExtractImage],[imagePath]) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        				// Sixteen values bound in column order. source, original, readn and savern
        				// are bound as strings, and SQLite converts numeric text to integers in
        				// the integer columns.
        				db.execSQL(sql,new Object[]{jons.getInt("Aid"),jons.getInt("Aid"),classID,jons.toString(),categoryID,tit,0,saveDate,permission,source,original,readn,savern,arttype,isextractimage,imagepath});
        			}
        			else
        			{
        				sql = "INSERT INTO "+tableName+" ([ItemID],[ArtID],[ClassID],[Content],[CategoryID],[Title],[IsRead],[SaveDate],[permission]) VALUES (?,?,?,?,?,?,?,?,?)";
        				db.execSQL(sql,new Object[]{jons.getInt("Aid"),jons.getInt("Aid"),classID,jons.toString(),categoryID,tit,0,saveDate,permission});
        			}
    			}
    		}
    		// Counted after all inserts on the suffixed name. With 5000 or more rows the method
    		// reports true. No rows are removed here, so trimming is left to the caller.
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
    	// The suffix is always appended here, unlike the save methods, so the caller must pass the
    	// bare name. A suffixed name such as CacheMyLibrary_12 would become CacheMyLibrary_12_12,
    	// the query would fail, and null would be returned.
    	tableName =tableName + "_"+ userID;
		Cursor myLibraryCursor = null;
		 MLog.d("todo", "currentUserID:"+userID);
        try
        {
        	createCacheMylibraryTable();
			String sql = "";
			String[] strs={};
			// "-1" means the first page: the topnum rows with the newest saveDate, across all
			// categories, with topnum as the only bound value.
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
					 // A topnum of 1 is checked before the sign of itemID and means fetching the
					 // single row with that ItemID. A non-numeric topnum throws
					 // NumberFormatException, which the catch prints, and null is returned.
					 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage from "+tableName+" where ItemID=? order by saveDate desc limit ?";
				 }
				 else
				 {
					 if(Integer.parseInt(itemID) < 0)
					 {
						 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage from "+tableName+" where SaveDate<? order by  saveDate desc limit ?";
						 // In date paging the itemID variable is reused to carry SavedateMin into
						 // strs. Example: itemID "-5", topnum "20" and SavedateMin "123456" bind
						 // "123456" and "20", giving the 20 newest rows saved before 123456.
						 itemID = SavedateMin;
					 }
					 else
					 {
						 // ItemID>0 leaves out rows with negative ItemIDs, such as the help
						 // article stored under -99999999 by InsertHelpArtToMylibraryOfGuest.
						 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage from "+tableName+" where ItemID<? and ItemID>0 order by saveDate desc limit ?";
					 }
				 }
				 
				 strs = new String[]{itemID,topnum};
			}

			myLibraryCursor = db.rawQuery(sql,strs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Returned open for the caller to close, or null when the query threw.
        return myLibraryCursor;
	}
    
  //param1: itemID：文章的itemID
    public Cursor GetMyLibraryDownLoadData(String itemID,String tableName)
    {
    	// Like GetMyLibraryList, this always appends the suffix, so pass the bare name. It returns
    	// the ItemID and OffLineStatus of one article, or null if the query throws.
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
    	
		// Returns the Title of the last row with that ArtID, or "" when none matches or the query
		// fails. The cursor is closed in finally on every path.
		String artTitle = "";
		Cursor cursorTitle = null;
		try 
		{
			createCacheMylibraryTable();
			String sql = "select Title from "+tableName+" where ArtID=?";
			String[] strs = {artID};
			cursorTitle = db.rawQuery(sql,strs);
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
    	// The suffix is added only when the name contains no underscore at all. CacheMyLibrary
    	// becomes CacheMyLibrary_12, but a suffixed name, or another user's table such as
    	// CacheMyLibrary_0, is left alone.
    	if(tableName.indexOf("MyLibrary")>=0&&tableName.indexOf("_"+userID)==-1&&tableName.indexOf("_")==-1)
    		tableName =tableName + "_"+ userID;
    	
		int i = 0;
		Cursor cursorItem = null;
		try 
		{
			// fieldName is concatenated into the SQL, so it must be a real column name of
			// tableName. Only the compared value is bound. The result is the matching row count,
			// and 0 both for no match and for a query that throws.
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
    	 // SaveReadroomList calls this while holding the same table's lock, so this nested
    	 // synchronized block re-enters the monitor the thread already holds instead of waiting.
    	 setLockTable(tableName);
         synchronized (tablelockObj.get(tableName))
         {
    	Cursor cursorData = null;
    	try
    	{
    		int datacount = GetDataCount(tableName);
    		// Keeps the 1000 rows with the highest ItemID. Example: 1250 rows give datacount 250,
    		// and the 250 lowest ItemIDs are selected for deletion together with their files.
    		if(datacount>1000)
    		{
    			datacount = datacount -1000;
    			// The limit is concatenated from an int that is always positive here, because this
    			// branch runs only when the count exceeds 1000.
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
    						// valid JSON throws here, the inner catch skips it, and it stays in
    						// the table while the loop moves on.
    						JSONObject jsonObject = new JSONObject(cnt);
    						sql = "delete from "+tableName+" where ItemID=?";
    						String[] strsData = {itemID};
    						db.execSQL(sql,strsData);
    						
							//离线文章的网页缓存
    						if(OffLineStatus != null && OffLineStatus.equals("1") && cntPathOL != null && !cntPathOL.equals("") )
    						{
    							// An offline page file is removed only when OffLineStatus is "1"
    							// and its path is non-empty. The viewed-page check below follows
    							// the same rule with CacheStatus and CacheAddress.
    							DeleteArtCache(cntPathOL,CacheUtility.CACHETYPE_OFFLINE);
    						}
    						
							//查看过的文章的网页缓存
    						if(CacheStatus != null && CacheStatus.equals("1") && cntPathCH != null && !cntPathCH.equals(""))
    						{
    							DeleteArtCache(cntPathCH,CacheUtility.CACHETYPE_LOCAL);
    						}
							
							
							// The image file is derived from the stored ImagePath and deleted once
							// for each status flag that is "1". A JSON null or a missing key skips
							// both image deletions.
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
    
    /**
     * Reads the cached page file, deletes each non-empty path in its aCnt.imagePath comma list,
     * then deletes the page file itself. An empty file goes straight to the final delete. A parse
     * or read error is printed, and the page file is then left in place, because the final delete
     * is in the same try.
     */
    private void DeleteArtCache(String cachePath,int cacheType)
    {
    	try 
    	{
			File fileCache = new File(cachePath);
			String cntData = LocalStorageUtil.ReadTxtFile(fileCache);
			if(!cntData.equals(""))
			{
				JSONObject jsonObj = new JSONObject(cntData);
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
		// Same rule as IsCacheData: only a bare library name with no underscore gets the user
		// suffix. Follow-event and other tables pass through unchanged.
		if (tableName.indexOf("MyLibrary")>= 0 && tableName.indexOf("_"+userID)== -1 && tableName.indexOf("_") == -1)
			tableName = tableName + "_" + userID;
    	
		Cursor cursorItem = null;
		int i = 0;
		try 
		{
			// Returns the row count, or 0 when the table is missing or the query fails. Callers
			// that trim by count therefore delete nothing in that case.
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
			// Only library tables have DownloadStatus in the selected set, so for them the cursor
			// carries a seventh column. Callers reading that column must know which kind of table
			// they passed.
			if(tableName.indexOf("MyLibrary")>=0)
			{
				DownloadStatus = ",[DownloadStatus]";
			}
			String sql = "select OffLineStatus,CacheStatus,IsRead,Title,[OffLineAddress],[CacheAddress]"+DownloadStatus+" from "+tableName+" where ArtID=?";
			String[] strsOff = {artId};
			cursorOffLine = db.rawQuery(sql, strsOff);
		} catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	// Open cursor for the caller to close, or null when the query threw, for example because
    	// the table is missing.
    	return cursorOffLine;
    } 

    /**
     * Marks every row of the article as offline-saved or cache-saved and stores the file path.
     * offline sets OffLineStatus 1 and OffLineAddress, otherwise CacheStatus 1 and CacheAddress.
     * CleanCacheData later reads exactly these pairs to decide which files to delete.
     */
    public void UpdateCacheAddress(String address, String artID, boolean offline, String tablename) {
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }

        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
            try {
                String sql = "";
                if (offline) {
                    sql = "update " + tablename + " set [OffLineStatus]=1,[OffLineAddress]=?  where artID=?";
                } else {
                    sql = "update " + tablename + " set [CacheStatus]=1,[CacheAddress]=?  where artID=?";
                }
                db.execSQL(sql, new Object[]{address, artID});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void UpateArticleSNum(String artID, String SaverNum, String tablename)
    {
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }

        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
            try {
                // SaverNum is increased, not replaced: a stored 5 with argument "2" becomes 7, and
                // "-1" lowers it. A NULL SaverNum stays NULL, because NULL plus a number is NULL
                // in SQLite.
                String sql="Update " + tablename + " set [SaverNum]=SaverNum+?  where ArtID=? ";
                db.execSQL(sql, new Object[] { SaverNum, artID });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    public void UpateCacheTit(String oldTit,String newTit,String artID, String tablename)
    {
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }

        setLockTable(tablename);
        Cursor cursor = null;
        synchronized (tablelockObj.get(tablename)){
        try
        {
            String content = null;
            // Content is looked up by ItemID while the update below matches by ArtID. Both find
            // the same row for library rows, because SaveMyLibraryList stores Aid in both columns.
            String sql="select Content from " + tablename + " where ItemID=?";
            cursor=db.rawQuery(sql, new String[]{ artID });
            if(cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // With several matching rows the last one's Content wins. No match leaves
                    // content null and takes the logging branch.
                    content= cursor.getString(0);
                }
            }
            if(content!=null)
            {
                // String.replace swaps every occurrence of oldTit in the JSON text, not only the
                // Tit value. Example: with oldTit "News", a Content holding "News" in two keys has
                // both changed.
                content=content.replace(oldTit,newTit);
                sql="update "+ tablename +" set Content=?,Title=?  where artID=?";
                db.execSQL(sql, new Object[] { content, newTit, artID });
                // Also renames the title in the user's single-download table. If that table is
                // missing this statement throws after the main update already ran, and the catch
                // prints it, so the library row keeps the new title.
                sql="update MySingleDownLoad_"+userID +" set Title=?  where ArticleID=?";
                db.execSQL(sql, new Object[] { newTit, artID });
            }
            else
            {
                MLog.i("content","content is null:"+ artID + " :oldTit:" + oldTit + ":newTit:"+ newTit);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally{
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        }
    }
    /**
     * 离线缓存信息
     * @param artid 文章id
     * @param cid 分类id
     * @param isResaveArt 是否为重新保存文章
     */
    public void InsertCacheAddress(String artid,String cid, String saveHeadPtah, String path, String strAInf, String imagePathes,String bigImagePathes, String categoryID, boolean offline,boolean isResaveArt, String tablename) {

        // Set for library tables only. It picks both the schema used to create a missing table and
        // the insert column lists, because only those tables carry DownloadStatus.
        Boolean BIsNeedDownloadStatus=false;
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }
        if(tablename.indexOf("MyLibrary")>=0)
            BIsNeedDownloadStatus=true;
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
            try {
                String sql = "";
                // The other schema adds faid, readRoomClassID, reart1 and reart2, which only the
                // non-offline insert for non-library tables fills.
                if (!ExistTable(tablename)) {
                    if (BIsNeedDownloadStatus) {
                        sql = "CREATE TABLE IF NOT EXISTS "
                                + tablename
                                +
                                " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, " +
                                "[CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, " +
                                "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, " +
                                "[Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT" +
                                ",[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
                        db.execSQL(sql);
                    } else {
                        sql = "CREATE TABLE IF NOT EXISTS "
                                + tablename
                                +
                                " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, " +
                                "[CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, " +
                                "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, " +
                                "[Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT" +
                                ",[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text,[faid] TEXT,[readRoomClassID] TEXT," +
                                "[reart1] TEXT,[reart2] TEXT)";
                        db.execSQL(sql);
                    }
                }
                // Every field starts as "", so when parsing strAInf fails partway, the fields not
                // yet read stay empty and the row is still inserted with blanks.
                String SaverUserid = "";
                String SaverNickName = "";
                String SaverUserHeadUrl = "";
                String DegreeValue = "";
                String SaveDate = "";
                String SaverNum = "";
                String RefNum = "";
                String Title = "";
                String Abstract = "";
                String Keywords = "";
                String ImagePathes = "";
                String BigImagePathes = "";
                String CategoryID = "";
                String ArticleURL="";
                String Permission = "";
                String ArtType = "";
                String FromUrl="";
                String strArtSource="";
                String strFirstArtID="";
                String strReadroomClassID="";
                String strRecommendArt1="";
                String strRecommendArt2="";
                int downloadstatus=0;
                JSONObject ainfJson;


                try {
                    ImagePathes = imagePathes;
                    BigImagePathes = bigImagePathes;
                    CategoryID = categoryID;
                    ainfJson = new JSONObject(strAInf);

                    // A resaved article leaves the saver id, nickname, head, degree and keywords
                    // empty and takes SaveDate as the current time formatted by CommClass.sdf.
                    // Otherwise all of these come from strAInf, with the head taken from
                    // saveHeadPtah.
                    if (!isResaveArt) {
                        SaverUserid = ainfJson.getString("SaverUserid");
                        SaverNickName = ainfJson.getString("SNName");
                        SaverUserHeadUrl = saveHeadPtah;
                        DegreeValue = ainfJson.getString("SDVN");
                        SaveDate = ainfJson.getString("SD");
                        Keywords = ainfJson.getString("Tags");
                    }else{
                        SaveDate = CommClass.sdf.format(new Date()).toString();
                    }
                    // These keys are read in both cases. A missing one throws, the remaining reads
                    // are skipped, and the optional fields after it, such as source and
                    // downloadstatus, keep their defaults.
                    SaverNum = ainfJson.getString("SNum");
                    RefNum = ainfJson.getString("RefNum");
                    Title = ainfJson.getString("Tit");
                    ArticleURL = ainfJson.getString("ArtUrl");

                    Permission = ainfJson.getString("Permission");
                    FromUrl = ainfJson.getString("FromUrl");
                    ArtType = ainfJson.getString("ArtType");
                    if(ainfJson.has("source")){
                        strArtSource = ainfJson.getString("source");
                    }
                    if(ainfJson.has("firstartid")){
                        strFirstArtID = ainfJson.getString("firstartid");
                    }
                    if(ainfJson.has("readroomclassid")){
                        strReadroomClassID=ainfJson.getString("readroomclassid");
                    }
                    if(ainfJson.has("RecommendArt1")){
                        strRecommendArt1=ainfJson.getString("RecommendArt1");
                    }
                    if(ainfJson.has("RecommendArt2")){
                        strRecommendArt2=ainfJson.getString("RecommendArt2");
                    }
                    // isNull is true both for a missing key and for a JSON null, so downloadstatus
                    // stays 0 in either case.
                    if(!ainfJson.isNull("downloadstatus"))
                        downloadstatus=ainfJson.getInt("downloadstatus");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // A new ArtID is inserted. An existing one goes to UpdateCacheArtAddress
                    // instead, so this path keeps one row per ArtID.
                    if (IsCacheData("ArtID", artid, tablename) == 0) {

                        // In this branch the offline flag picks the column: path is stored in
                        // OffLineAddress when offline and in CacheAddress otherwise.
                        if (BIsNeedDownloadStatus) {
                            if (offline) {
                                sql = "INSERT INTO "+ tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[OffLineAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus],[SourceName])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            } else {
                                sql = "INSERT INTO " + tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[CacheAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus],[SourceName])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            }
                            // 22 values bound in the order of the column list above. path lands in
                            // whichever address column that list named.
                            db.execSQL(sql, new Object[]{artid, cid, CategoryID, SaverUserid, SaverNickName, SaverUserHeadUrl, DegreeValue, SaveDate,
                                    SaverNum, RefNum, Title, Abstract, Keywords, path, ImagePathes, BigImagePathes,
                                    ArticleURL, FromUrl, Permission, ArtType,downloadstatus,strArtSource
                            });
                        } else {
                            if (offline) {
                                sql = "INSERT INTO "+ tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[OffLineAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[SourceName])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                                db.execSQL(sql, new Object[]{artid, cid, CategoryID, SaverUserid, SaverNickName, SaverUserHeadUrl, DegreeValue, SaveDate,
                                        SaverNum, RefNum, Title, Abstract, Keywords, path, ImagePathes, BigImagePathes,
                                        ArticleURL, FromUrl, Permission, ArtType,strArtSource
                                });
                            } else {
                                sql = "INSERT INTO " + tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[OffLineAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[SourceName],[faid],[readRoomClassID]," +
                                        "[reart1],[reart2])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                                db.execSQL(sql, new Object[]{artid, cid, CategoryID, SaverUserid, SaverNickName, SaverUserHeadUrl, DegreeValue, SaveDate,
                                        SaverNum, RefNum, Title, Abstract, Keywords, path, ImagePathes, BigImagePathes,
                                        ArticleURL, FromUrl, Permission, ArtType,strArtSource,strFirstArtID,strReadroomClassID,strRecommendArt1,
                                        strRecommendArt2
                                });
                            }
                        }


                        //limit the row count; the oldest rows (lowest id) are removed


                        int datacount=0;

                        // Trimming runs only after an insert, not after an update.
                        // ArticleCacheMLibra and the user's ArticleCacheMyLibrary table keep 5000
                        // rows and every other table keeps 1000, so 1003 rows means 3 get deleted.
                        datacount=GetDataCount(tablename);
                        int deletecount=0;
                        // The 5000-row cap applies only to these two names. Every other table
                        // passed here, including the shared per-class article caches, falls under
                        // the 1000-row branch.
                        if(tablename.equals("ArticleCacheMLibra") || tablename.equals("ArticleCacheMyLibrary_" + userID))
                        {
                            if(datacount>5000)
                                deletecount=datacount-5000;
                        }
                        else
                        {
                            if(datacount>1000)
                                deletecount=datacount-1000;
                        }
                        if(deletecount>0)
                        {
                            sql="delete from " + tablename +" where id in " +
                                    "(select id from "+ tablename +" order by id asc limit "+ deletecount + ")";
                            db.execSQL(sql);
                        }


                    }
                    else
                    {
                        // This call runs while holding the lock on tablename and takes the same
                        // lock again. Java monitors are reentrant, so it does not block itself.
                        UpdateCacheArtAddress(artid,cid,saveHeadPtah,path, strAInf,imagePathes,bigImagePathes,categoryID,offline,isResaveArt,tablename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * DownloadStatus is written for every MyLibrary table, whether the user suffix is appended here
     * or passed in already. A missing table is created with the MyLibrary schema and the data is
     * then inserted instead of updated.
     */
    public void UpdateCacheArtAddress(String artid,String cid, String saveHeadPtah, String path, String strAInf, String imagePathes,String bigImagePathes, String categoryID, boolean offline,boolean isResaveArt,String tablename) {
        Boolean bIsNeedDownloads=false;
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1){
                tablename += "_" + userID;
            }
            bIsNeedDownloads=true;
        }
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
        try {
            if (!ExistTable(tablename)) {
                String sql = "CREATE TABLE IF NOT EXISTS "
                        + tablename
                        +
                        " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, " +
                        "[CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, " +
                        "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, " +
                        "[Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT" +
                        ",[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
                db.execSQL(sql);
                InsertCacheAddress(artid,cid,saveHeadPtah,path,strAInf, imagePathes, bigImagePathes,categoryID,offline,isResaveArt,tablename);
            } else {

                    String sql;
                    // An offline save changes only the header image, the offline address and the
                    // two image lists, so title, permission and source stay as stored.
                    if (offline) {
                        sql = "update "+ tablename + " set SaverUserHeadUrl=?,OffLineAddress=?,ImagePathes=?,BigImagePathes=? where ArtID=?";
                        db.execSQL(sql, new Object[] {saveHeadPtah, path, imagePathes,bigImagePathes, artid });
                    } else {

                        // strAInf must contain Tit and Permission here. Without them JSONException
                        // reaches the outer catch, and nothing is updated.
                        JSONObject json=new JSONObject(strAInf);
                        String Tit = json.getString("Tit");
                        String Permission = json.getString("Permission");
                        int downloadstatus=0;
                        String strSource="";
                        if(json.has("source")){
                            strSource = json.getString("source");
                        }
                        if(!json.isNull("downloadstatus"))
                            downloadstatus=json.getInt("downloadstatus");
                        else{
                            try{
                                // When the JSON has no downloadstatus, the value already stored in
                                // this user's ArticleCacheMyLibrary row is read back and kept.
                                // GetDownloadStatusOfMyArt returns 0 when it cannot read one.
                                downloadstatus= GetDownloadStatusOfMyArt(artid);
                            }catch (Exception em){
                                em.printStackTrace();
                            }
                        }
                        // Only library tables have a DownloadStatus column, so only they get the
                        // longer update.
                        if (bIsNeedDownloads) {
                            sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?," +
                                    "Title=?,Permission=?,SourceName=?,downloadstatus=? where ArtID=?";
                            db.execSQL(sql, new Object[]{saveHeadPtah, path, imagePathes,bigImagePathes,
                                    Tit,Permission,strSource,downloadstatus, artid});
                        } else {
                            sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?," +
                                    "Title=?,Permission=?,SourceName=? where ArtID=?";
                            db.execSQL(sql, new Object[]{saveHeadPtah, path, imagePathes,bigImagePathes,
                                    Tit,Permission,strSource,artid});
                        }
                    }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }
    /**
     * Moves a library row from oldItmeID to newItemID. If newItemID already has a row, the old row
     * is deleted. Otherwise the row is rewritten with the new id in ItemID, ArtID and its Content
     * text, a fresh SD and SaveDate, the new cache path, and, when given, a new source.
     */
    public void UpdateMyLibrarItem(String oldItmeID,String newItemID,String newCntPath,String articleURL,String strSourceName,String tablename){
        Cursor cursor = null;
        try {
            String content = "";
            if (tablename.indexOf("MyLibrary") >= 0) {
                if (tablename.indexOf("_" + userID) == -1)
                    tablename += "_" + userID;
            }
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {

                try {
                    // 存在
                    if (IsCacheData("ItemID", newItemID, tablename) != 0) {
                        MLog.i("SQLITE","UpdateMyLibrarItem-已存在，删除"+oldItmeID);

                        // 删除
                        String sql = "delete from CacheMyLibrary_" + userID + " where ItemID=?";
                        // This delete always targets CacheMyLibrary plus the user suffix, whatever
                        // tablename was passed.
                        db.execSQL(sql, new Object[]{oldItmeID});
                    } else {
                        String sql = "select Content from " + tablename + " where ItemID=?";
                        try {
                            cursor = db.rawQuery(sql, new String[]{oldItmeID});
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    content = cursor.getString(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                        String strSD = CommClass.sdf.format(new Date()).toString();

                        Date d = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(d);
                        long timeinmills = calendar.getTimeInMillis();
                        // The old id is replaced as plain text anywhere in Content. Example:
                        // oldItmeID "-3" and newItemID "1005" turn "Aid":"-3" into "Aid":"1005".
                        // When no row matched, content is "", the JSON step is skipped, and the
                        // update below matches nothing.
                        content = content.replace(oldItmeID, newItemID);
                        if(content!=null && !content.equals("")){

                            try {
                                JSONObject jsonObjUpdateTime = new JSONObject(content);
                                // SD is overwritten only when the key is present, with the same
                                // millisecond value the update below writes to SaveDate, so the
                                // moved row sorts among the newest.
                                if (jsonObjUpdateTime.has("SD")) {
                                    jsonObjUpdateTime.put("SD",String.valueOf(timeinmills));
                                }
                                if(jsonObjUpdateTime.has("source")){
                                    // source is replaced only when the key already exists and
                                    // strSourceName is not blank, so an empty argument keeps the
                                    // stored source.
                                    if(strSourceName!=null && !strSourceName.trim().equals(""))
                                    jsonObjUpdateTime.put("source",strSourceName);
                                }
                                content=jsonObjUpdateTime.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The first form also sets ReadNum to 1 and SaverNum to 0. If it throws,
                        // for example on a table without those columns, the second form updates
                        // the same row without them.
                        try {
                            sql = "update " + tablename + " set ItemID=?,ArtID=?,CacheAddress=?,Content=?,SaveDate=?,ReadNum=?,SaverNum=?  where ItemID=?";
                            db.execSQL(sql, new Object[]{newItemID,newItemID,newCntPath,content,timeinmills,1,0,oldItmeID});
                        } catch (Exception e) {
                            sql = "update " + tablename + " set ItemID=?,ArtID=?,CacheAddress=?,Content=?,SaveDate=?  where ItemID=?";
                            db.execSQL(sql, new Object[]{newItemID,newItemID,newCntPath,content,timeinmills,oldItmeID});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Counts this user's library rows with OffLineStatus=1 and returns the count as text. "0" is
	 * kept when the table is missing and the query throws.
	 */
	public String getMyLibrayDownArtNum()
	{
		String downartNum="0";
		String tablename="CacheMyLibrary_"+userID;
		Cursor cur = null;
		String sql;
		
		setLockTable(tablename);
		
		synchronized(tablelockObj.get(tablename))
		{
			try {
				sql="select count(id) from "+tablename+" where OffLineStatus=1";
				cur = db.rawQuery(sql, null);
				if(cur != null && cur.getCount() > 0){
					while(cur.moveToNext()){
						downartNum = cur.getString(0);
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(cur != null){
					cur.close();
				}
			}
		}
		
		return downartNum;
	}
	
	/**
	 * Rebuilds article-info JSON text from the stored detail row. It uses the keys
	 * InsertCacheAddress reads, such as Tit, SNName, SDVN, SD, SNum, RefNum, Tags, ArtUrl,
	 * FromUrl, Permission, ArtType and source, plus SUH, imagePath, Abstract, CategoryID and
	 * BigImagePath. No match or any error gives the all-empty object of the same shape.
	 */
	public String getArticleAInf(String artid,String tablename){
		String dt="";	
		Cursor cur = null;
		Boolean IsExist=false;	
	
		try {
		    							
			if(tablename.indexOf("MyLibrary") >=0 && tablename.indexOf("_"+userID)==-1){
				tablename=tablename+"_"+userID;
			}
			
			//判断表是否存在
			if(!ExistTable(tablename)){
				
				// A missing table is created with the library-style detail schema whatever the
				// name, so the select below can run and return the empty object instead of
				// failing.
				String sql="CREATE TABLE IF NOT EXISTS " + tablename + 
				" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer," +
				"[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT," +
				"[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT," +
				"[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] TEXT)";
				
				db.execSQL(sql);
			}

			String sql = "select [Title],[SaverUserid],[SaverNickName],[DegreeValue],[SaveDate],[SaverNum],[RefNum],[SaverUserHeadUrl],[ImagePathes],[ArticleURL]," +
					"[ArtSourceUrl],[Keywords],[Permission],[Abstract],[ArtType],[CategoryID],[BigImagePathes],[SourceName] from "+tablename+" where ArtID=?";
		    cur = db.rawQuery(sql, new String[] { artid });
		    
			if(cur != null && cur.getCount() > 0){
				while(cur.moveToNext()){	
					// Title, nickname, keywords and abstract are escaped for JSON. A NULL column
					// is concatenated as the text null inside the quotes. If several rows share
					// the ArtID, the last one wins.
					dt="{\"Tit\":\""+StringUtil.String2Json(cur.getString(0))+"\",\"SaverUserid\":\""+cur.getString(1)+"\",\"SNName\":\""+jsonText(cur.getString(2))+"\",\"SDVN\":\""+cur.getString(3)+
					"\",\"SD\":\""+cur.getString(4)+"\",\"SNum\":\""+cur.getString(5)+"\",\"RefNum\":\""+cur.getString(6)+"\",\"SUH\":\""+cur.getString(7)+
					"\",\"imagePath\":\""+cur.getString(8)+"\",\"ArtUrl\":\""+cur.getString(9)+"\",\"FromUrl\":\""+cur.getString(10)+"\",\"Tags\":\""+jsonText(cur.getString(11))+
					"\",\"Permission\":\""+cur.getString(12)+"\",\"Abstract\":\""+jsonText(cur.getString(13))+"\",\"ArtType\":\""+cur.getString(14)+"\",\"CategoryID\":\""+cur.getString(15)+
					"\",\"BigImagePath\":\""+cur.getString(16)+"\",\"source\":\""+cur.getString(17)+"\"}";

		         }
		    }else{
		    	dt="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\"," +
		    			"\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\",\"source\":\"\"}";
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
			dt="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\"," +
			"\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\",\"source\":\"\"}";
		}
		finally{
			if(cur != null){
				cur.close();
			}
		}

		return dt;
	}
	
	// Escapes a column value for JSON text; a NULL column becomes the text null.
	private static String jsonText(String value)
	{
		return value == null ? "null" : StringUtil.String2Json(value);
	}

	/**
	 * Applies one server operation to the local library by opType, then records the finish point
	 * through InsertSyncLog. Types 1, 3 and 9 change CacheMyLibrary and the content controller, 2
	 * clears the cached and offline state, 4 deletes the row, 6 to 8 change only the controller,
	 * and 5 or any other value goes straight to the log write.
	 */
	public void UpateDBArtInfoOfOpLog(String opType,String artID,String opData,String FinishlogID,long FinishTimeStamp,CacheArtContentController cacheArtContentController){
		
		
		try {
			String sql="";
			
			// Title changes spread to the single-download and read-history tables only when those
			// exist, so a user who has neither does not hit a missing-table error.
			if(opType.equals("1")){
				//更新指定文章标题
				sql="update CacheMyLibrary_"+userID+" set Title=? where ArtID=?";
				db.execSQL(sql, new Object[] { opData,artID });
				
				//同步标题到 我下载的单篇文章
				boolean blExist=ExistTable("MySingleDownLoad_"+userID);
				if(blExist){
					sql="update  MySingleDownLoad_"+userID+"  set Title=? where ArticleID=?";
					db.execSQL(sql, new Object[] { opData,artID });
				}
				//同步标题到我的阅读历史
				boolean blExistReadHistory=ExistTable("ReadHistory_"+userID);
				if(blExistReadHistory){
					sql="update  ReadHistory_"+userID+"  set Title=? where ArticleID=?";
					db.execSQL(sql, new Object[] { opData,artID });
				}
				
				// artID goes through Integer.parseInt, so "0123" reaches the controller as "123".
				// A non-numeric id throws here, after the SQL updates already ran, and the sync
				// log write below is skipped.
				cacheArtContentController.updateTitle(String.valueOf(Integer.parseInt(artID)), opData);
				
			}else if(opType.equals("2")){
				//离线存储,重置下载位0，路径为空，离线离线状态为0；是否阅读为0
				sql="update CacheMyLibrary_"+userID+" set CacheStatus=0,CacheAddress='',OffLineAddress='',OffLineStatus=0,IsRead=0  where ArtID=?";
				// Resets the row to not cached, not offline and unread, clearing both stored
				// paths. The files themselves are not deleted here.
				db.execSQL(sql, new Object[] {artID });
			}else if(opType.equals("3")){
				//修改指定文章类别
				sql="update CacheMyLibrary_"+userID+" set CategoryID=? where ArtID=?";
				db.execSQL(sql, new Object[] { opData,artID });
				
				cacheArtContentController.updateCategoryIDByOperation(Integer.parseInt(artID), opData);
			}else if(opType.equals("4")){
				//删除指定独立文章
				sql="delete from CacheMyLibrary_"+userID+" where ArtID=?";
				db.execSQL(sql, new Object[] {artID });
			}else if(opType.equals("5")){
				//不收藏文章，不做处理
			}else if(opType.equals("6")){
				//设置关键词
				String abstract_tags=opData.replace(",", " ");
				// Commas in the keyword text become spaces before the controller stores them:
				// "a,b,c" is stored as "a b c".
				cacheArtContentController.updateKeyWords(Integer.parseInt(artID), abstract_tags);
			}else if(opType.equals("7")){
				//设置摘要
				cacheArtContentController.updateArtAbstract(Integer.parseInt(artID), opData);
			}else if(opType.equals("8")){
				//设置来源网址
				cacheArtContentController.updateSourceUrlByOperation(Integer.parseInt(artID), opData);
			}else if (opType.equals("9")){
				sql="update CacheMyLibrary_"+userID+" set Permission=? where ArtID=?";
				db.execSQL(sql, new Object[] { opData,artID });
				
				cacheArtContentController.updatePermissionByOperation(Integer.parseInt(artID), opData);
			}
			//写sync日志
			InsertSyncLog( opType, FinishlogID, FinishTimeStamp);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}


		/**
		 * Rewrites the stored comma lists of small and big image paths, mapping old entries to new
		 * ones through the two maps. It then saves them with the new content path, all while
		 * holding the table's lock.
		 */
		public void UpdateArticleCacheImagePath(HashMap<String,String> newImagePathes,HashMap<String,String> newBigImagePathes,String newCntPath,String artID,String tablename){//说明：同时更新图片路径和缓存路径
			try {
				    String sql="";
	
				    if(tablename.indexOf("MyLibrary") >=0 && tablename.indexOf("_"+userID)==-1){
				    	tablename=tablename+"_"+userID;
					}
				    
				    setLockTable(tablename);
				    
				    synchronized(tablelockObj.get(tablename)){
				    	
				    	// A missing table is created, without SourceName, so the select below
				    	// runs. No row then matches and the final update changes nothing.
				    	if(!ExistTable(tablename)){
				    		
				    		sql="CREATE TABLE IF NOT EXISTS " + tablename + 
				    				" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer," +
				    				"[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT," +
				    				"[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT," +
				    				"[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer)";
				    
				    		db.execSQL(sql);
				    	}
				    	
				    	
						 String newImagePathStr=null;
						 String newBigImagePathStr=null;
						 sql="select [ImagePathes],[BigImagePathes] from " + tablename + " where ArtID=?";
						 Cursor cur = db.rawQuery(sql, new String[] { artID });				 
						 
						 if (cur != null && cur.getCount() > 0) {
							    while(cur.moveToNext()){
							    	newImagePathStr=cur.getString(0);
							    	newBigImagePathStr=cur.getString(1);
							    }
							    // The cursor is closed inside the match branch and again below
							    // when it is still open, so both the match and the no-match paths
							    // leave it closed.
							    cur.close();	    
							}
				
						if (cur != null && !cur.isClosed())
							cur.close();
						if(newImagePathStr != null && !newImagePathStr.equals("")){
							
							String[] imagesPathList= newImagePathStr.split(",");
							// The big-image list is split alongside and read at the same index i,
							// so it must have at least as many entries as the small list. A
							// shorter big list makes the index run past its end, the outer catch
							// prints the error, and nothing is updated.
							String[] bigimagesPathList= newBigImagePathStr.split(",");
							
							if(imagesPathList!=null && imagesPathList.length>0){
								for (int i = 0; i < imagesPathList.length; i++) {
					                 if (imagesPathList[i]!=null && !imagesPathList[i].equals("") && newImagePathes.containsKey(imagesPathList[i])) {
		
					                	 // Only entries that are exact keys of the map are
					                	 // swapped, and replace changes every occurrence of that
					                	 // text in the list. Example: list "a.jpg,c.jpg" with map
					                	 // {a.jpg: b.jpg} becomes "b.jpg,c.jpg".
					                	 newImagePathStr= newImagePathStr.replace(imagesPathList[i], newImagePathes.get(imagesPathList[i]));
		
					                 }
					                 
					                 if (bigimagesPathList[i]!=null && !bigimagesPathList[i].equals("") && newBigImagePathes.containsKey(bigimagesPathList[i])) {
			
					                	 newBigImagePathStr= newBigImagePathStr.replace(bigimagesPathList[i], newBigImagePathes.get(bigimagesPathList[i]));
			
					                 }
					                
								}
							}
						}
						
						 // Runs even when no row matched, in which case nothing changes. On a
						 // match, lists that were NULL are written back as NULL.
						 sql="Update "+tablename+" set [ImagePathes]=?,[BigImagePathes]=?,[CacheAddress]=? where ArtID=?";
		
					     db.execSQL(sql, new Object[] { newImagePathStr,newBigImagePathStr,newCntPath,artID });
				    }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	 	
		 }
	 
					   //插入操作同步日志
						public void InsertSyncLog(String optype,String FinishlogID,long FinishTimeStamp){
			
							
							try {  
								String sql="";
								
								// Keeps one row per opType. An existing opType has its FinishlogID
								// and timestamp overwritten and a new one is inserted, so the
								// table holds the latest finish point for each kind of operation.
								if ( !ExistTable("SyncLogMyLibrary_"+userID)) {
						
									sql = "CREATE TABLE IF NOT EXISTS SyncLogMyLibrary_"+userID +" " +
											"( [id] integer PRIMARY KEY autoincrement,[opType] integer,[FinishlogID] integer,[FinishTimeStamp] TEXT)";
									db.execSQL(sql);
								}
								
								if(IsExistSyncType(optype)>0){
									sql="update SyncLogMyLibrary_"+userID+" set FinishlogID=?,FinishTimeStamp=? where opType=?";
									db.execSQL(sql, new Object[] { FinishlogID,FinishTimeStamp,optype });
								}else{
									sql="INSERT INTO SyncLogMyLibrary_"+userID+" ([opType],[FinishlogID],[FinishTimeStamp]) VALUES(?,?,?)";
									db.execSQL(sql, new Object[] { optype, FinishlogID,FinishTimeStamp });
								}
							
							} catch (Exception e) {
								e.printStackTrace();
							}
				
						}
						
						//服务器ID
						//本地ID
						//处理方式[1修改标题、2重置为离线、3修改目录、4删除文章、5不收藏、6修改关键字、7修改摘要、8修改文章来源URL、9修改文章权限]
						//处理内容
						//同步标识
	////////////////////////////////////////////////客户端操作记录//////////////////////////////////////////////////////////////////////////////////////////				
	public void InsertClientUserOpLog(String UserCode,String opType,String artID,String opData){
		
		
		try {  
			String sql="";
			
			//数据表是否存在
			if ( !ExistTable("ClientUserOpLog_"+userID)) {
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID +" " +
						"( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
			
			// One row per ArtID: a second operation on the same article only replaces opData, and
			// keeps the first row's opType and its IsSync value.
			if(IsCacheData("ArtID", artID, "ClientUserOpLog_"+userID)==0){
				sql="INSERT INTO ClientUserOpLog_"+userID+" ([UserCode],[opType],[ArtID],[opData],[IsSync]) VALUES(?,?,?,?,?)";
				db.execSQL(sql, new Object[] {UserCode, opType, artID,opData,0});
			}else{
				UpdateClientUserOpLog(artID,opData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	public void UpdateClientUserOpLog(String artID,String opData){
		
		
		try {  
			String sql="";
			
			//数据表是否存在
			if ( !ExistTable("ClientUserOpLog_"+userID)) {
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID +" " +
						"( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
				
			sql="Update ClientUserOpLog_"+userID+" set [opData]=? where ArtID=?";
			db.execSQL(sql, new Object[] { opData, artID });			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public Cursor GetClientUserOpLog(int idRef)
	{
		String sql;
		Cursor cur = null;
		try {
			if ( !ExistTable("ClientUserOpLog_"+userID)) {
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID +" " +
						"( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
			// Returns at most one unsynced row whose id is above idRef, lowest id first. Callers
			// walk the queue by passing the id of the row they just handled, and idRef 0 starts at
			// the beginning. The caller closes the cursor, which is null on failure.
			sql = "select [UserCode],[opType],[ArtID],[opData],[id] from ClientUserOpLog_"+userID+" where id>"+idRef+" and [IsSync]=0 order by id asc limit 1";
			cur = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}
	
	public void CorrectClientUserOpLogStatus(){
		
		String sql="";
		
		try {
			// Every row with IsSync 1 becomes 0 again, so GetClientUserOpLog returns those rows
			// once more.
			sql="Update  ClientUserOpLog_"+userID+" set  [IsSync]=0 where [IsSync]=1";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
    public void SetClientUserOpLogIsSyncStatus(int status,String artID){
		
		String sql="";
		
		try {
			// Sets IsSync on every row of the article. GetClientUserOpLog returns only rows whose
			// IsSync is 0, so any other status takes the article out of that queue.
			sql="Update  ClientUserOpLog_"+userID+" set  [IsSync]=? where ArtID=?";
			db.execSQL(sql, new Object[] { status,artID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
    
	public int GetClientUserOpLogStatus(String artID)
	{
		String sql;
		Cursor cur = null;
		// Returns the IsSync of the last matching row, and 0 when the article has no row. The
		// value set in the catch below is returned when the query throws.
		int isSynStatus=0;
		try {
			
			sql = "select IsSync from ClientUserOpLog_"+userID+"  where ArtID=? ";
			cur = db.rawQuery(sql, new String[] { artID });
			if(cur != null && cur.getCount() > 0){
				while(cur.moveToNext()){
					isSynStatus=cur.getInt(0);
				}
			}
			        
		} catch (Exception e) { //如果当前用户的 收藏和标注的数据库表不存在  证明未同步过，将发生异常
			isSynStatus=1;
			e.printStackTrace();
		}
		finally{
			if(cur != null){
				cur.close();
			}
		}
		return isSynStatus;
	}
	
	public void DelteClientUserOpLog(String artID){
		
		String sql="";
		
		try {			
			if(ExistTable("ClientUserOpLog_"+userID)){
				sql="Delete from ClientUserOpLog_"+userID+" where ArtID=?";
				db.execSQL(sql, new Object[] {artID });
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	//同步日志中是否存在该操作类型
	public int IsExistSyncType(String optype){
		
		Cursor c = null;
    	String sql;
		try {
		sql = "Select Count(id) as idCount from SyncLogMyLibrary_"+userID+" where opType=? ";
		String[] strs = { optype };
		//获取cursor
		c = db.rawQuery(sql, strs);
		
		// The count comes from the first row. The log table is not created here, so when it is
		// missing the query throws and 0 is returned.
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
			    int idCount = c.getInt(0);
			    return idCount;
			}
		}
		else{
			return 0;
		}
		
		} catch (Exception e) {
		e.printStackTrace();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return 0;
	}
	
	//更新否阅读状态
	public void UpdateCacheIsRead(String artID, String tablename)
	{
				if (tablename.indexOf("MyLibrary")>=0 && tablename.indexOf("_"+userID)==-1) {
					tablename=tablename+"_"+userID;
				}
				
				setLockTable(tablename);
				
				synchronized(tablelockObj.get(tablename)){

				String sql;
				
				try {
					// Matches by ArtID, so every row of that article is marked read.
					sql = "update " + tablename + " set [IsRead]=1  where artID=?";
					db.execSQL(sql, new Object[] { artID });

				} catch (Exception e) {
					e.printStackTrace();
				}
				}
	}
	
	
	
	//获取搜索关键字
	public Cursor GetSearchKeyWord(String searchType) {
		Cursor cur = null;
		String sql = null;
		String tablename="";
		try {
			// searchType "0" uses Search and "1" uses SearchArt. Any other value leaves the name
			// empty, the create and select throw, and null is returned.
			if (searchType.equals("0")) {
				tablename="Search";
			}else if (searchType.equals("1")) {
				tablename="SearchArt";
			}
			//如果表不存在则建表
			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
				db.execSQL(sql);
			}
			

			// The 20 keywords with the highest ids, newest first. The limit is bound as text, and
			// SQLite accepts it as an integer.
			sql = "Select * from "+tablename+" order by id desc limit ?";
			String[] strs = { Integer.toString(20) };
			// 获取cursor
			cur = db.rawQuery(sql, strs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cur;
	}
	

	//插入搜索圈子用户关键字
	public void InsertSearchFriend(String friendName) {
		String sql = null;
		String tablename="SearchFriend";
		
		setLockTable(tablename);
		
		synchronized(tablelockObj.get(tablename)){
		
			try {
				
				//如果表不存在则建表
				if (!ExistTable(tablename)) {
					sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[FriendName] TEXT)";
					db.execSQL(sql);
				}
				// A name already present is not inserted again, so searching it again does not
				// move it up the list. Only new names count toward the 20-row cap below.
				sql="Select id  from " + tablename + " where [FriendName]=? order by id asc limit 1";
			    Cursor wordCursor = db.rawQuery(sql, new String[] {friendName});
			    boolean isNewName = wordCursor==null || wordCursor.getCount()==0;
			    if (wordCursor != null)
			    	wordCursor.close();
			    
			    if (isNewName) {
			    	
					if (db == null) {
						db = this.getWritableDatabase();
					}
					
					sql = "INSERT INTO " + tablename + " ([FriendName]) VALUES(?)";
					db.execSQL(sql, new Object[] { friendName });
					
					
					//获取表数据limit，此表保存20条数据
					int datacount= GetDataCount(tablename);	
					
					
					// Keeps the 20 highest ids: with 23 rows, the subquery picks the 3 lowest ids
					// and they are deleted.
					if(datacount>20){
						
						int selectcount=datacount-20;
						sql=  "delete from "+tablename+" where id in (select id from "+tablename+" order by id asc limit "+selectcount+")";
						db.execSQL(sql);
					}
				
				}				

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public Cursor GetSearchFriend() {
		Cursor cursor = null;
		String tablename = "SearchFriend";
		try {
			String sql;
			String strs[];
			if (!this.ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS " + tablename
						+ " ([id] integer PRIMARY KEY autoincrement,[FriendName] TEXT)";
				db.execSQL(sql);
			}
			// The 20 most recently added names, newest first. The caller closes the cursor, which
			// is null when the query throws.
			sql = "Select * from " + tablename + " order by id desc limit ?";
			strs = new String[] { Integer.toString(20) };
			cursor = db.rawQuery(sql, strs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}


	public long GetListDataMaxItemID(String tablename) {
		long maxItemID = 0;
		Cursor cursor = null;
		try {
			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}
			createCacheMylibraryTable();
			String sql = "Select ItemID from " + tablename
					+ " order by ItemID desc limit 1";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					maxItemID = cursor.getLong(0);
				}
			} else {
				// -1 means the table has no rows. 0 stays when the query throws, so a caller can
				// tell an empty table from a failure.
				maxItemID = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxItemID;
	}

	public long GetListDataMinItemID(String tablename) {
		long maxItemID = 0;
		Cursor cursor = null;
		try {
			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}
			createCacheMylibraryTable();
			String sql = "Select ItemID from " + tablename
					+ "  order by ItemID asc limit 1";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					maxItemID = cursor.getLong(0);
				}
			} else {
				// Returns the lowest ItemID, which can be negative, for example -99999999 for the
				// help article. -1 means an empty table and 0 means failure.
				maxItemID = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxItemID;
	}

	public void DeleteDataByArtID(String artIDs, String tablename) {
		MLog.d("cgdelete", "删除");
		if ((tablename.indexOf("MyLibrary") >= 0 && tablename
				.indexOf("_" + userID) == -1)) {
			tablename += "_" + userID;
		}
		String sql;
		setLockTable(tablename);
		synchronized (tablelockObj.get(tablename)) {
		CacheArtContentController cacheArtContentController = null;
		try {
			cacheArtContentController = new CacheArtContentController();
			// MoveFolderByArtID runs before the deletes, while the rows still exist, because it
			// reads their CategoryID to lower each folder's article count.
			MoveFolderByArtID(artIDs);
			// A comma list handles each non-empty id in turn, so "5,,7" handles 5 and 7, and a
			// single id takes the else branch. Each id is also removed from the content controller
			// and from the op log.
			if (artIDs.indexOf(",") != -1) {
				String[] keyValues = artIDs.split(",");
				for (int i = 0; i < keyValues.length; i++) {

					if (keyValues[i] != null && !keyValues[i].equals("")) {
						sql = "delete from " + tablename + " where ArtID=?";
						db.execSQL(sql, new Object[] { keyValues[i] });
						// Integer.parseInt on an id with spaces or letters throws, and the catch
						// stops the loop, so ids after it are not deleted.
						cacheArtContentController.deleteArticleByArtID(String.valueOf(Integer
								.parseInt(keyValues[i])));
						DelteClientUserOpLog(keyValues[i]);
					}
				}

			} else {

				sql = "delete from " + tablename + " where ArtID=?";
				db.execSQL(sql, new Object[] { artIDs });
				cacheArtContentController.deleteArticleByArtID(String.valueOf(Integer
						.parseInt(artIDs)));
				DelteClientUserOpLog(artIDs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}

	public void InsertFolder(String data) {
		try {

			JSONObject jsonObjectSource = null;
			jsonObjectSource = new JSONObject(data);
			JSONArray jsonNodeDestnation = jsonObjectSource
					.getJSONArray("Items");
			String sql;
			// The category table is dropped first, so the server list fully replaces local
			// folders. Each item is then handed to CategoryMyLibraryController, and a missing key
			// stops the loop, leaving only the items before it.
			sql = "drop table if exists CategoryMyLibrary_" + userID;
			db.execSQL(sql);

			CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(
					userID);
			for (int i = 0; i < jsonNodeDestnation.length(); i++) {
				JSONObject jons = jsonNodeDestnation.getJSONObject(i);
				CategoryMyLibraryModel categoryMyLibraryModel = new CategoryMyLibraryModel();
				categoryMyLibraryModel.setCategoryID(jons.getInt("CategoryID"));
				categoryMyLibraryModel.setCategoryName(jons.getString("CName"));
				categoryMyLibraryModel.setCategoryArtNum(jons.getInt("ArtNum"));
				categoryMyLibraryModel
						.setParentCategoryID(jons.getInt("FID"));
				categoryMyLibraryModel.setStrIsDefault(jons
						.getInt("isdefault"));
				categoryMyLibraryModel.setStrIsLocked(jons.getInt("Islocked"));
				categoryMyLibraryModel.setStrIsVisible(jons.getInt("IsVisible"));
				categoryMyLibraryModel.setIsHaveChildren(jons
						.getInt("IsHaveChildren"));
				categoryMyLibraryModel.setRankvalue(jons.getLong("rankvalue"));
				categoryMyLibraryController
						.insertIfNotExist(categoryMyLibraryModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void NewFolder(String CategoryID, String FatherCategoryID,
			String CategoryName, String strIsDefault, String strIsLocked,
			String strIsVisible, String strIsHaveChildren, long rankvalue) {
		try {

			String tablename = "CategoryMyLibrary_" + userID;
			String sql;

			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
				db.execSQL(sql);
			}

			sql = "INSERT INTO "
					+ tablename
					+ " ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault], [Islocked],[IsVisible],[IsHaveChildren],[rankvalue]) VALUES(?,?,?,?,?,?,?,?,?)";
			// A new folder always starts with ArtNum 0. UpdateFolderArtNum changes it as articles
			// move in or out.
			db.execSQL(sql, new Object[] { CategoryID, FatherCategoryID,
					CategoryName, 0, strIsDefault, strIsLocked, strIsVisible,
					strIsHaveChildren, rankvalue });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String GetCategoryIsVisiable(String strCategoryID) {
		// Defaults to "1" when the category has no row or the query fails. A stored empty value is
		// also turned into "1".
		String strIsVisiable = "1";
		Cursor cursor = null;
		try {
			String sql = "select IsVisible from CategoryMyLibrary_" + userID
					+ " where CategoryID=?";
			cursor = db.rawQuery(sql, new String[] { strCategoryID });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					strIsVisiable = cursor.getString(0);
					if (strIsVisiable.equals("")) {
						strIsVisiable = "1";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return strIsVisiable;
	}

	/**
	 * Counts the rows whose ItemID is in the comma list and lowers each row's folder ArtNum by
	 * one. The count is 0 when the query fails.
	 */
	public int MoveFolderByArtID(String artID) {

		int num = 0;
		Cursor cursor = null;
		try {
			// one bound placeholder per comma-separated id
			String[] ids = artID.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				placeholders.append(i == 0 ? "?" : ",?");
				ids[i] = ids[i].trim();
			}
			String sql = "select CategoryID from CacheMyLibrary_" + userID
					+ "  where ItemID in (" + placeholders + ")";
			// The trimmed ids are bound as strings. SQLite compares them with the integer ItemID
			// column after its usual type conversion.
			cursor = db.rawQuery(sql, ids);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					String CategoryID = (cursor.getString(0));
					// Each matched row lowers its folder by one, and the guard in
					// UpdateFolderArtNum keeps the count from going below zero.
					UpdateFolderArtNum(CategoryID, "1", false);
					num++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			num = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return num;
	}

	public void UpdateFolderArtNum(String CategoryID, String ArtNum,
			boolean IsADD) {
		try {
			String tablename = "CategoryMyLibrary_" + userID;
			String sql;
			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
				db.execSQL(sql);
			}
			int resultNum = IsCacheData("CategoryID", CategoryID,
					"CategoryMyLibrary_" + userID);
			// A folder with no row is created only for -1000, with ArtNum "1" whatever ArtNum or
			// IsADD say. Any other unknown folder is left alone and no count is changed.
			if (resultNum == 0) {
				if (CategoryID.equals("-1000")) {
					sql = "INSERT INTO "
							+ tablename
							+ " ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren],[rankvalue]) VALUES(?,?,?,?,?,?,?,?,?)";
					db.execSQL(sql, new Object[] { CategoryID, "1", "待分类",
							"1", "1", "1", "1", "0", "6192746643000" });
				}
			} else {
				if (IsADD) {
					// ArtNum is a TEXT column, but SQLite converts numeric text in arithmetic, so
					// a stored "3" plus "2" becomes 5.
					sql = "Update  " + tablename
							+ " set [ArtNum]=ArtNum+?  where CategoryID=? ";
					db.execSQL(sql, new Object[] { ArtNum, CategoryID });
				} else {
					sql = "Update  "
							+ tablename
							+ " set [ArtNum]=ArtNum-?  where CategoryID=? and  ArtNum-?>=0";
					// The ArtNum-?>=0 guard skips the decrement when it would go below zero.
					// Example: ArtNum 1 minus "2" matches no row and stays 1.
					db.execSQL(sql, new Object[] { ArtNum, CategoryID, ArtNum });
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void UpdateFolderName(String CategoryID, String folderName) {
		try {
			String tablename = "CategoryMyLibrary_" + userID;
			String sql;
			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
				db.execSQL(sql);
			}
			sql = "Update  " + tablename
					+ " set [CategoryName]=?  where CategoryID=? ";
			// A folder with no row is not created, so renaming an unknown CategoryID changes
			// nothing.
			db.execSQL(sql, new Object[] { folderName, CategoryID });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Cursor GetFolderData(String fcid) {
		Cursor cursor = null;
		try {
			String sql;
			if (fcid.equals("1")) {
				sql = "select * from CategoryMyLibrary_"
						+ userID
						+ " where FatherCategoryID=?" + " order by rankvalue asc "
						+ "";
			} else {
				sql = "select * from CategoryMyLibrary_" + userID
						+ " where FatherCategoryID=?"
						+ " order by rankvalue asc " + "";
			}
			// Child folders of fcid in ascending rankvalue. Both branches above build the same
			// query, and the caller closes the cursor, which is null on failure.
			cursor = db.rawQuery(sql, new String[] { fcid });

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	public boolean ExistFolderData() {

		boolean isexist = false;
		try {
			// True when the user's category table has at least one row. A missing table makes the
			// query throw, and false is returned.
			String sql = "select CategoryID  from CategoryMyLibrary_" + userID
					+ " order by id desc limit 1";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				isexist = cursor.getCount() > 0;
				cursor.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return isexist;
	}

	public String GetParentCategoryID(String categoryID) {
		// Defaults to "1" when the category has no row or the query fails. With several rows for
		// one CategoryID, the highest id wins because of the descending order.
		String ParentCategoryID = "1";
		Cursor cursor = null;
		try {
			String sql = "select FatherCategoryID from CategoryMyLibrary_"
					+ userID + " where CategoryID=? order by id desc ";
			cursor = db.rawQuery(sql, new String[] { categoryID });

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				ParentCategoryID = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ParentCategoryID = "1";
			MLog.i("GetParentCategoryID", "GetParentCategoryID异常");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ParentCategoryID;
	}

	public String GetCategoryName(String categoryID) {
		// The default text is the same name UpdateFolderArtNum gives folder -1000. It is returned
		// when the category is unknown or the query fails.
		String CategoryName = "待分类";
		Cursor cursor = null;
		try {
			String sql = "select CategoryName from CategoryMyLibrary_" + userID
					+ " where CategoryID=? order by id desc ";
			cursor = db.rawQuery(sql, new String[] { categoryID });
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				CategoryName = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			CategoryName = "待分类";
			MLog.i("GetParentCategoryID", "GetParentCategoryID异常");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return CategoryName;
	}

	public Cursor GetIsReadFolderList(String itemIDMax, String itemIDMin,
			String CategoryID, String tablename) {

		Cursor cursor = null;
		try {
			String sql;
			String[] strs;
			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}

			createCacheMylibraryTable();
			// "-100" lists rows stored with category -100, ordered by DownLoadDate. Other
			// categories are ordered by ItemID. Both use the same inclusive ItemID range, bound
			// min first.
			if (CategoryID.equals("-100")) // 下载列表
			{
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and CategoryID=? order by DownLoadDate desc ";
			} else {
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and CategoryID=? order by ItemID desc ";
			}

			strs = new String[] { itemIDMin, itemIDMax, CategoryID };

			cursor = db.rawQuery(sql, strs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public Cursor GetMyFolderList(String itemID, String topnum,
			String tablename, String CategoryID, boolean isdown,
			String SavedateMin) {
		Cursor cursor = null;
		try {
			String sql;
			String[] strs;

			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}

			createCacheMylibraryTable();
			   
				// The "-100" branch lists offline rows (OffLineStatus=1) and pages by
				// DownLoadDate: "-1" gives the newest topnum, isdown gives rows newer than itemID,
				// and otherwise rows older than it. itemID is a download date value here.
				if (CategoryID != null && CategoryID.equals("-100")) {
					if (itemID.equals("-1")) {
						sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original  from "
								+ tablename
								+ " where OffLineStatus=1 order by DownLoadDate desc limit ?";
						strs = new String[] { topnum };
					} else {
						if (isdown) {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original from "
									+ tablename
									+ " where OffLineStatus=1 and DownLoadDate>? order by DownLoadDate desc limit ?";
						} else {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original  from "
									+ tablename
									+ " where OffLineStatus=1 and DownLoadDate<? order by DownLoadDate desc limit ?";
						}
						strs = new String[] { itemID, topnum };
					}
				} else {
					// Folder listing: "-1" gives the first page of one category, newest saveDate
					// first, bound as category then topnum.
					if (itemID.equals("-1")) {
						sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
								+ tablename
								+ " where CategoryID=? order by saveDate desc limit ?";
						strs = new String[] { CategoryID, topnum };
					} else {
						// Checks run in order: topnum "1" first, an exact ItemID lookup, then a
						// negative itemID, which pages by SaveDate below SavedateMin, then isdown.
						// A negative itemID with isdown still pages backward by date.
						if(Integer.parseInt(topnum)==1){
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and ItemID=? order by saveDate desc limit ?";
						}
						else if(Integer.parseInt(itemID) <0)
						{
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and SaveDate<? order by saveDate desc limit ?";
							// The variable now carries SavedateMin, which strs below binds in the
							// second place.
							itemID=SavedateMin;
						}
						else if (isdown) {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and ItemID>?  and ItemID>0 order by saveDate desc limit ?";
						} else {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and ItemID<?  and ItemID>0 order by saveDate desc limit ?";
						}
						strs = new String[] { CategoryID, itemID, topnum };
					}
				}
			
			// The caller closes the cursor. A parse error in topnum or itemID, or a missing table,
			// ends in the catch with null.
			cursor = db.rawQuery(sql, strs);
		 

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}


    public void UpdateArticleCategoryID(String artid,String newCategoryID,String tablename){
        if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1){
            tablename += "_" + userID;
        }
        try{
            // 文档的文件夹转移 会影响文件夹的artnum （原始文件夹减一 ，转移后文件夹其实需要重新计算一次）
            CategoryMyLibraryController.lockUpdateArtNum.lock();
            int count = MoveFolderByArtID(artid);
            // count is forced to at least 1, so the target folder always gains one or more.
            // Example: ids "4,9" both found gives minus one on each old folder and plus 2 on
            // newCategoryID.
            if (count==0)
                count = 1;
            UpdateFolderArtNum(newCategoryID, Integer.toString(count),true);
            String[] ids = artid.split(",");
            StringBuilder placeholders = new StringBuilder();
            Object[] args = new Object[ids.length + 1];
            args[0] = newCategoryID;
            for (int i = 0; i < ids.length; i++) {
                if (i > 0)
                    placeholders.append(",");
                placeholders.append("?");
                args[i + 1] = ids[i].trim();
            }
            // Matches by ItemID in the comma list. Each trimmed id is bound after the new
            // category, which fills the first placeholder.
            String sql = "update "+tablename+" set CategoryID=? where ItemID in ("+placeholders+")";
            db.execSQL(sql, args);

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // Released in finally, so the controller's lock is freed even when a step above
            // throws.
            CategoryMyLibraryController.lockUpdateArtNum.unlock();
        }
    }
    public void DeleteMySingleDownLoadByArtID(String artID) {
        String tablename = "";
        try {
            tablename = "MySingleDownLoad_" + userID;
            // Matches ArticleID, and removes every download row for that article.
            String sql = "delete from  " + tablename + "  where ArticleID=?";
            db.execSQL(sql, new Object[]{artID});
            MLog.d("cgdelete","删除"+tablename+"数据："+artID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    public void DeleteCacheMyLibraryTable() {
        Cursor cTable=null;
        String tablename="";
        String tableArt="";
        try {
            // Lists each per-user library table in name order. For each one, its detail table is
            // found, its files are deleted, and both tables are dropped.
            String sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
            cTable = db.rawQuery(sql, null);
            if (cTable != null && cTable.getCount() > 0) {
                while (cTable.moveToNext()) {
                    Cursor cursorArtCache = null;
                    try {
                        tablename = cTable.getString(0);
                        // The detail table is derived by name: CacheMyLibrary_12 maps to
                        // ArticleCacheMyLibrary_12. Its cached page, saver head and listed images
                        // are deleted before that table is dropped.
                        tableArt = tablename.replace("CacheMyLibrary", "ArticleCacheMyLibrary");
                        db.execSQL("drop table if exists " + tablename);
                        if (ExistTable(tableArt)) {
                            sql = "select ArtID,CacheAddress,ImagePathes,SaverUserHeadUrl from " + tableArt + " order by ArtID asc ";
                            cursorArtCache = db.rawQuery(sql, null);
                            if (cursorArtCache != null && cursorArtCache.getCount() > 0) {
                                while (cursorArtCache.moveToNext()) {
                                    cursorArtCache.getString(0);
                                    String CacheAddress = cursorArtCache.getString(1);
                                    String ImagePathes = cursorArtCache.getString(2);
                                    String SaverUserHeadUrl = cursorArtCache.getString(3);
                                    LocalStorageUtil.DeleteFile(CacheAddress);
                                    LocalStorageUtil.DeleteFile(SaverUserHeadUrl);
                                    //删除关联图片
                                    String[] path = ImagePathes.split(",");
                                    if (path != null && path.length > 0) {
                                        for (int i = 0; i < path.length; i++) {
                                            if (path[i] != null && !path[i].equals(""))
                                                LocalStorageUtil.DeleteFile(path[i]);
                                        }
                                    }
                                }
                            }
                            db.execSQL("drop table if exists " + tableArt);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // On a failure for one user both tables are still dropped, but files not
                        // yet deleted stay on disk. The loop then moves on to the next table.
                        db.execSQL("drop table if exists " + tablename);
                        if (ExistTable(tableArt))
                            db.execSQL("drop table if exists " + tableArt);
                    } finally {
                        if (cursorArtCache != null)
                            cursorArtCache.close();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cTable!=null)
                cTable.close();
        }

    }


    //初始化离线阅读的数据显示列表
    public void InitOfflineClassList() {
        CommClass cc = new CommClass();
        String sql = "";
        Cursor c = null;
        try {
            // Scans the 28 category caches and the hot, res and newest caches. Each one with at
            // least one offline row becomes an OfflineClassList entry with its count: -2 for hot,
            // -1 for res and -4 for newest, the same class ids SaveReadroomList uses.
            for (int i = 1; i <= 28;i++){
                if (ExistTable("Cachegl3_" + i)) {
                    sql = "Select Count(id) from  Cachegl3_" + i + " where OffLineStatus=1";
                    c = db.rawQuery(sql, null);
                    if (c != null && c.getCount() > 0) {
                        while (c.moveToNext()) {
                            int Count = c.getInt(0);
                            if (Count > 0) {
                                // InsertOfflineClassList ignores a ClassID already listed, so
                                // running the scan again does not refresh counts.
                                // UpdateOfflineClassList with a class id and a count does that.
                                InsertOfflineClassList(Integer.toString(i),cc.getCN(Integer.toString(i)),Integer.toString(Count));
                            }
                        }
                        // Closed inside each branch because c is reused for the next table. The
                        // finally block then closes only whatever is still open.
                        c.close();
                    }
                }
            }

            if (ExistTable("Cachegl2Hot")) {
                sql = "Select Count(id) from  Cachegl2Hot where OffLineStatus=1";
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int Count = c.getInt(0);
                        if (Count > 0) {
                            InsertOfflineClassList("-2", cc.getCN("-2"), Integer.toString(Count));
                        }
                    }
                    c.close();
                }
            }

            if (ExistTable("Cachegl1Res")) {
                sql = "Select Count(id) from  Cachegl1Res where OffLineStatus=1";
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int Count = c.getInt(0);
                        if (Count > 0) {
                            InsertOfflineClassList("-1", cc.getCN("-1"), Integer.toString(Count));
                        }
                    }
                    c.close();
                }
            }

            if (ExistTable("Cachegl4Newest")) {
                sql = "Select Count(id) from  Cachegl4Newest where OffLineStatus=1";
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int Count = c.getInt(0);
                        if (Count > 0) {
                            InsertOfflineClassList("-4", cc.getCN("-4"), Integer.toString(Count));
                        }
                    }
                    c.close();
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(c!=null) {
                if(c.isClosed()==false) {
                    c.close();
                    c = null;
                }
            }
        }
    }
    //插入
    public void InsertOfflineClassList(String ClassID, String ClassName, String CountNum) {
        try {
            String sql = "";
            if (ExistTable("OfflineClassList") == false) {
                sql = "CREATE TABLE IF NOT EXISTS OfflineClassList  ([ID] integer PRIMARY KEY autoincrement,[ClassID] integer,[ClassName] TEXT,[ArtNum] TEXT)";
                db.execSQL(sql);
            }
            // A ClassID already present is skipped, so the first count stored for a class stays
            // until UpdateOfflineClassList changes it.
            if (IsCacheData("ClassID", ClassID, "OfflineClassList") == 0) {
                sql = "INSERT INTO OfflineClassList ([ClassID],[ClassName],[ArtNum]) VALUES(?,?,?)";
                db.execSQL(sql, new Object[]{ClassID, ClassName, CountNum});
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    //离线阅读更新表
    public void UpdateOfflineClassList() {
        String sql = "";
        try {
            if (ExistTable("OfflineClassList")) {
                // Overwrites the display names of the listed class ids. Rows with other ClassIDs
                // keep their names, and nothing happens when the table is missing.
                sql = "Update OfflineClassList set ClassName='精品' where ClassID=-2;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='转藏' where ClassID=-1;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='政治' where ClassID=9;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='健康' where ClassID=16;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='生活' where ClassID=1;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='社会' where ClassID=6;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='科学' where ClassID=12;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='美容' where ClassID=2;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='美食' where ClassID=17;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='育儿' where ClassID=5;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='星座' where ClassID=3;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='休闲' where ClassID=27;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='情感' where ClassID=14;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='心灵' where ClassID=13;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='幽默' where ClassID=18;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='美文' where ClassID=15;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='教育' where ClassID=26;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='职场' where ClassID=24;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='电脑' where ClassID=25;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='爱车' where ClassID=23;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='旅游' where ClassID=11;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='摄影' where ClassID=22;";
                db.execSQL(sql);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
    //更新分类下文章数量
    public void UpdateOfflineClassList(String cid, String cnum) {
        try {
            if (ExistTable("OfflineClassList")) {
                // Nothing happens when the table or the class row is missing. No row is created.
                db.execSQL("Update OfflineClassList set ArtNum=? where ClassID=?", new Object[]{cnum, cid});
            }
        } catch (Exception ex) {ex.printStackTrace();}
    }
    public int GetOfflineClassArtNum(String ClassID) {
        int ArtNum=0;
        Cursor c = null;
        try {
            if (ExistTable("OfflineClassList")) {
                String sql = "Select ArtNum from OfflineClassList where ClassID=?";
                c = db.rawQuery(sql, new String[]{ClassID});
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        // The last matching row's count wins, and 0 means the table or class is
                        // missing or the query failed.
                        ArtNum = c.getInt(0);
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
        finally {
            if (c!=null)
                c.close();
        }
        return  ArtNum;

    }
    //离线阅读删除表
    public void DeleteOfflineClassList() {
        try {
            String sql = "";
            if (ExistTable("OfflineClassList")) {
                // Only an existing table is dropped and recreated empty. When it is missing,
                // nothing is created.
                db.execSQL("drop table if exists OfflineClassList");
                sql = "CREATE TABLE IF NOT EXISTS OfflineClassList  ([ID] integer PRIMARY KEY autoincrement,[ClassID] integer,[ClassName] TEXT,[ArtNum] TEXT)";
                db.execSQL(sql);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    public void UpdateDownLoadDate(String tablename,String date,String artID){
        try {
            if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1){
                tablename += "_" + userID;
            }
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                // Matches by ArtID, so every row of that article gets the same date.
                String sql = "Update " + tablename+ " set DownLoadDate=? where ArtID=?";
                db.execSQL(sql, new Object[]{date, artID});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public void InsertArticleScrollPosition(String artid,String position){
        String sql = "";
        String tablename="ArtScrollPosition";
        try {
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                if (!this.ExistTable(tablename)) {
                    sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[Artid] integer,[Position] TEXT)";
                    db.execSQL(sql);
                }
                if (db == null) {
                    db = this.getWritableDatabase();
                }

                // One row per article: a stored row is always removed first. "0,0", after
                // trimming, means there is no position to keep, so nothing is reinserted. Example:
                // saving "0,0" over a stored "120,0" only deletes it.
                if(this.IsCacheData("Artid",artid,tablename)!=0){
                    sql="delete from "+tablename+"  where Artid=?";
                    db.execSQL(sql, new Object[]{artid});
                    if(position.trim().equals("0,0")){
                        return;
                    }
                }else {
                    if(position.trim().equals("0,0")) {
                        return;
                    }
                }
                sql = "INSERT INTO " + tablename + " ([Artid],[position]) VALUES(?,?)";
                db.execSQL(sql, new Object[]{artid,position});

                // Keeps the 30 most recently written positions: a 31st insert deletes the row with
                // the lowest id.
                int datacount=GetDataCount(tablename);
                if(datacount>30){
                    int selectcount=datacount-30;
                    sql = "delete from "+tablename+" where id in (select id from "+tablename+" order by id asc limit "+selectcount+")";
                    db.execSQL(sql);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public String GetArticleScrollPosition(String artid){
        // "" when the article has no stored position. With several rows the last one wins.
        String position = "";
        String tablename="ArtScrollPosition";
        Cursor c = null;
        try {
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                String sql = "";
                if (!this.ExistTable(tablename)) {
                    sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[Artid] integer,[Position] TEXT)";
                    db.execSQL(sql);
                }
                sql = "Select Position  from " + tablename + " where Artid=?";
                c = db.rawQuery(sql, new String[]{artid});
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        position = c.getString(0);
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
        finally {
            if (c!=null)
                c.close();
        }
        return position;
    }



    /**
     * 表添加字段
     */
    public void AddField(String tablename, String fieldName) {
        try {
            if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1){
                tablename += "_" + userID;
            }
            if (ExistTable(tablename)){
                setLockTable(tablename);
                synchronized (tablelockObj.get(tablename)) {
                    // A TEXT column is added only when the table exists and lacks the field, so
                    // calls after the first change nothing.
                    if (checkColumnExist1(tablename, fieldName) == false) {
                        String sql = "ALTER TABLE " + tablename + " ADD " + fieldName + " TEXT";
                        db.execSQL(sql);
                        MLog.i("AddField","AddField:"+tablename+" ADD "+fieldName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean checkColumnExist1(String tableName, String columnName) {
        boolean result = false ;
        Cursor c = null ;
        try{
            // The column names come from the cursor of a one-row select, which works on an empty
            // table too. A missing table throws, and false is returned.
            String sql="SELECT * FROM "+tableName+" limit 1";
            c = db.rawQuery(sql, null ) ;
            if(c != null &&  c.getColumnIndex(columnName) != -1)
            {
                result = true ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(c != null && c.isClosed()==false){
                c.close();
            }
            // Returning from finally means the method returns result even if an exception escapes
            // the catch.
            return result ;
        }
    }

    /**
     * Run at sign-in for the current userID. It creates each per-user table that is missing and
     * adds columns that existing tables lack. CREATE IF NOT EXISTS and the column checks let each
     * step do nothing when it is already done, and any exception skips the steps after it.
     */
    public void CreateTableByLogin()
    {
        try {
            String sql = "";

            // Must come first, because addColumnForTable does nothing on a missing table.
            createCacheMylibraryTable();
            // Columns the library list (CacheMylibraryController) reads; the upgrade steps add them
            // only to the tables of users signed in before.
            addColumnForTable("CacheMyLibrary_" + userID, "rankValue", COLUMN_TYPE_INTEGER, "0");
            addColumnForTable("CacheMyLibrary_" + userID, "updateTime", COLUMN_TYPE_INTEGER, "0");
            addColumnForTable("CacheMyLibrary_" + userID, "titleInitial", COLUMN_TYPE_TEXT, "");
            addColumnForTable("CacheMyLibrary_" + userID, "isInitialOrder", COLUMN_TYPE_INTEGER, "1");
            addColumnForTable("CacheMyLibrary_" + userID, "isTop", COLUMN_TYPE_INTEGER, "0");
            addColumnForTable("CacheMyLibrary_" + userID, "duration", COLUMN_TYPE_INTEGER, "0");
            addColumnForTable("CacheMyLibrary_" + userID, "videoSize", COLUMN_TYPE_TEXT, "");
            // The user's channel settings and essay cache, as their controllers define them.
            new MyClassConfigController(userID);
            // Constructed for its side effects and discarded, like the controller on the line
            // above.
            new EssayCacheController(userID);

            //搜索记录缓存表
            sql = "CREATE TABLE IF NOT EXISTS SearchArtMyLibrary_" + userID + " ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS SyncLogMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[opType] integer,[FinishlogID] integer,[FinishTimeStamp] TEXT)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
            db.execSQL(sql);

            //个人随笔类表
            CreateTableMyEssay();

            //个人随笔回复类表
            CreateTableMyEssayReply();

            //个人随笔转发类表
            CreateTableMyEssayForward();

            //关注所有人的表
            CreateTableMyFollowAllEvent();

            //关注单个人的表
            CreateTableMyFollowSpecialEvent();

            // A table created earlier with fewer columns gets Permission and DownloadStatus here.
            // checkColumnExist1 guards each ALTER, so each column is added once.
            if (!checkColumnExist1("CacheMyLibrary_"+ userID, "Permission"))
            {
                sql = "ALTER TABLE CacheMyLibrary_" + userID + " ADD Permission integer";
                db.execSQL(sql);
            }

            if (!checkColumnExist1("ArticleCacheMyLibrary_"+ userID, "DownloadStatus"))
            {
                sql = "ALTER TABLE ArticleCacheMyLibrary_" + userID + " ADD DownloadStatus integer";
                db.execSQL(sql);
            }

            if (!checkColumnExist1("CacheMyLibrary_"+ userID, "DownloadStatus"))
            {
                sql = "ALTER TABLE CacheMyLibrary_" + userID + " ADD DownloadStatus integer";
                db.execSQL(sql);
            }
            //存储单篇下载数据表
            CreateTableMySingleDownLoad();
            MLog.d("cgmydownload","建立单篇下载表");
            // Constructed and discarded like the controllers above, so whatever table setup its
            // constructor does runs at sign-in.
            new ReadHistoryController();

            //Add Field for Category For Save Rank Value
            AddFieldAssignFieldTypeAndInitData("CategoryMyLibrary_" + userID, "rankvalue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");

        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Creates the tables shared by all users: the reading-room list caches (newest, hot, res and
     * 28 numbered classes), their article detail caches, search history, and group, message and
     * friend tables. Every statement uses IF NOT EXISTS, so running it again only adds missing
     * tables, but one failing statement stops the ones after it.
     */
    public void CreateTable() {
        MLog.i("CreateTable", "CreateTable");
        String sql = "";
        try {
            sql = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS Cachegl2Hot ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS Cachegl1Res ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS Search ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS ArticleCacheNewest ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,"
                    + "[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, "
                    + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,"
                    + "[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[SourceName] Text,[faid] TEXT,[readRoomClassID] TEXT,[reart1] TEXT,[reart2] TEXT) ";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS ArticleCacheHot ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,"
                    + "[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, "
                    + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,"
                    + "[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[SourceName] Text,[faid] TEXT,[readRoomClassID] TEXT,[reart1] TEXT,[reart2] TEXT) ";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS ArticleCacheRes ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,"
                    + "[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, "
                    + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,"
                    + "[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[SourceName] Text,[faid] TEXT,[readRoomClassID] TEXT,[reart1] TEXT,[reart2] TEXT) ";
            db.execSQL(sql);
            // Classes 1 to 28 each get a list table Cachegl3_<n>, which InitOfflineClassList scans
            // over the same range.
            for (int i = 1; i <= 28; i++) {
                sql = (("CREATE TABLE IF NOT EXISTS Cachegl3_" + i)
                        + " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)");
                db.execSQL(sql);
            }
            for (int i = 1; i <= 28; i++) {
                sql = (("CREATE TABLE IF NOT EXISTS ArticleCache_" + i)
                        + " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,"
                        + "[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, "
                        + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,"
                        + "[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[SourceName] Text,[faid] TEXT,[readRoomClassID] TEXT,[reart1] TEXT,[reart2] TEXT) ");
                db.execSQL(sql);
            }
            sql = "CREATE TABLE IF NOT EXISTS  MyGroupArt ([id] integer PRIMARY KEY autoincrement,[groupid] integer,[userid] integer,[artid] integer,[title] TEXT,[fromuserid] integer,[fromnickname] TEXT,[savedate] integer,[artpermission] integer,[isRecommend] integer,[CategoryID] integer,[ArtType] integer,[SaverUserHeadUrl] TEXT,[DegreeValue] TEXT,[SaverNum] integer,[RefNum] integer,[Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT,[ArticleURL] TEXT,[ArtHtml] TEXT,[isread] integer,[GroupName] TEXT,[Artattr] integer,[CategoryName] TEXT,[DownloadStatus] integer,[artlist] TEXT,[isshare] integer,[readnum] integer,[groupphoto] TEXT)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS MyGroupArtCategory  ( [id] integer PRIMARY KEY autoincrement, [groupid] integer,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS MyGroupTask ([id] integer PRIMARY KEY autoincrement,[userid] integer,[groupid] integer,[taskid] integer,[startuserid] integer,[startusername] TEXT,[title] TEXT,[isend] integer,[updatetime] integer,[updatenum] integer,[isread] integer,[lastinfo] TEXT,[userphoto] TEXT,[rednum] integer,[fruitrednum] integer,[atmenum] integer,[lastinfouserid] TEXT,[atmemsgid] TEXT)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS MySysMessage ([id] integer PRIMARY KEY autoincrement,[messageid] integer,[userid] integer,[content] TEXT,[sendTime] integer,[title] TEXT,[sysmsgtype] integer)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS  Myfriends([id] integer PRIMARY KEY autoincrement,[userID] integer,[frienduserid] integer,[friendnickname] TEXT,[friendphoto] TEXT,[addtime] integer,[status] integer)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS FriendUpdate ([id] integer PRIMARY KEY autoincrement,[userID] integer,[updateid] integer)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS Search ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
            db.execSQL(sql);
            // The reading room's top-level list, as its controller defines it.
            new ReadRoomController(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates no tables itself, so a fresh database file, for example after reCreateDatabase,
        // stays empty until CreateTable and CreateTableByLogin run.
        MLog.i("onCreate", "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

    }

    /**
     * Seeds the user's library with one help article under ArtID and ItemID -99999999 in category
     * -1000. It goes once into the detail table and once into the list table, each only when that
     * id is absent there. The list row's Content is JSON with SD, UName, CategoryID, Tit, UID and
     * Aid, the keys the list readers expect.
     */
    public void InsertHelpArtToMylibraryOfGuest() {
        Cursor cQuery = null;
        String sql = "";

        try {

            // One millisecond time is used for both tables' SaveDate and for the SD key in
            // Content, so both copies sort the same.
            long lSaveDate = System.currentTimeMillis();
            if (!this.ExistTable("ArticleCacheMyLibrary_" + userID)) {
                sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_"
                        + userID
                        + " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,"
                        + "[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, "
                        + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,"
                        + "[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";

                db.execSQL(sql);
            }

            int count = 0;
            sql = "Select Count(id) as dataCount from ArticleCacheMyLibrary_" + userID + " where artid=?";
            cQuery = db.rawQuery(sql,new String[]{"-99999999"});
            if (cQuery != null && cQuery.getCount() > 0) {
                while (cQuery.moveToNext()) {
                    count = cQuery.getInt(0);
                }
            }

            cQuery.close();
            if (count == 0) {
                sql = "INSERT INTO ArticleCacheMyLibrary_" + userID + " ([ArtID],[ClassID],[CategoryID],[ArtType],[Permission],"
                        + "[SaverUserid],[SaveDate],[Title]) VALUES(?,?,?,?,?,?,?,?)";
                db.execSQL(
                        sql,
                        new Object[]{
                                "-99999999",
                                "-100",
                                "-1000",
                                0,
                                1,
                                userID,
                                lSaveDate,
                                "一分钟教你快速保存手机上的好文章" });
            }


            // The list table is created only after the detail insert, so this check runs against a
            // table that exists.
            createCacheMylibraryTable();


            sql = "Select Count(id) as dataCount from CacheMyLibrary_" + userID + " where artid=?";
            cQuery = db.rawQuery(sql,new String[]{"-99999999"});
            if (cQuery != null && cQuery.getCount() > 0) {
                while (cQuery.moveToNext()) {
                    count = cQuery.getInt(0);
                }
            }

            cQuery.close();
            if (count == 0) {

                sql = "INSERT INTO CacheMyLibrary_" + userID + " ([ItemID],[ClassID],[Content],[IsRead],[ArtID],[CategoryID],[Title],[SaveDate],[Permission]) VALUES(?,?,?,?,?,?,?,?,?)";
                db.execSQL(
                        sql,
                        new Object[]{
                                "-99999999",
                                "-100",
                                "{\"SD\":\"" + lSaveDate + "\",\"UName\":\"\",\"CategoryID\":\"-1000\",\"Tit\":\"一分钟教你快速保存手机上的好文章\",\"UID\":\""
                                        + userID + "\",\"Aid\":\"-99999999\"}",
                                0,
                                "-99999999",
                                "-1000",
                                "一分钟教你快速保存手机上的好文章",
                                lSaveDate, 1 });

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cQuery != null) {
                cQuery.close();
            }

        }
    }

    public int GetMylibraryArtCountOfGuest() {
        int count = 0;
        Cursor cursor = null;
        String sql = "";
        try {
            this.createCacheMylibraryTable();
            // Counts every row, the help article included, so a library holding only that article
            // returns 1.
            sql = "Select Count(id) from CacheMyLibrary_" + userID;
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Finds the article saved right after the given one: it reads that article's savedate, then
     * the ArtID with the smallest greater savedate. "" when either is missing.
     */
    public String GetFirstArtIDAboveDefaultArtID(String strArtID) {
        Cursor cursor = null;
        String strSaveDate = "";
        String strReturn = "";
        String strTableName = "CacheMyLibrary_" + userID;
        String sql = "";
        try {
            this.createCacheMylibraryTable();
            sql = "Select savedate from " + strTableName + " where ArtID=?";
            cursor = db.rawQuery(sql, new String[]{strArtID});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    strSaveDate = cursor.getString(0);
                }

                cursor.close();
            }
            if (!strSaveDate.equals("")) {
                // The savedate is concatenated unquoted, so it is compared as a number. A
                // non-numeric stored value makes the query throw, and "" is returned.
                sql = "Select ArtID from " + strTableName + " where savedate>"
                        + strSaveDate + " order by savedate asc limit 1";
                Cursor cursor2 = db.rawQuery(sql, null);
                if (cursor2 != null && cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        strReturn = cursor2.getString(0);
                    }

                    cursor2.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return strReturn;
    }

    /**
     * Adds, when missing, Permission, SourceName, ReadNum, SaverNum, Original, IsOffline,
     * isExtractImage and imagePath to the user's list table. insertDataFromGuestToUser relies on
     * this before its insert names Permission and SourceName.
     */
    public void AddColumnOfCacheMyLibrary() {
        Cursor cursor = null;
        String sql = "";
        String strTableName = "CacheMyLibrary_" + userID;
        try {
            createCacheMylibraryTable();

            if (!checkColumnExist1(strTableName, "Permission")) {
                sql = "ALTER TABLE " + "CacheMyLibrary_" + userID
                        + " ADD Permission integer";
                db.execSQL(sql);
            }

            if (!checkColumnExist1(strTableName, "SourceName")) {
                sql = "ALTER TABLE " + "CacheMyLibrary_" + userID
                        + " ADD SourceName TEXT";
                db.execSQL(sql);
            }

            AddColumnReadNumSaverNumOfCacheMyLibrary();
            //增加字段：是否离线入库、是否需要提取图片、需要提取的图片地址
            AddFieldAssignFieldType("CacheMyLibrary_" + userID, "IsOffline",
                    COLUMN_TYPE_INTEGER, "0");
            // Here the default and the init value are both "0", so old rows read 0 through the
            // column default and no separate update runs. For imagePath both are empty, so the
            // column gets no default at all.
            addCulomnForTableWithInitData("CacheMyLibrary_" + userID,
                    "isExtractImage", COLUMN_TYPE_INTEGER, "0", "0");
            addCulomnForTableWithInitData("CacheMyLibrary_" + userID, "imagePath",
                    COLUMN_TYPE_TEXT, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Not wrapped in try, so a failed ALTER propagates to the caller. AddColumnOfCacheMyLibrary's
     * catch handles it when called from there.
     */
    public void AddColumnReadNumSaverNumOfCacheMyLibrary() {
        String sql;
        String strTableName = "CacheMyLibrary_" + userID;
        if (!checkColumnExist1(strTableName, "ReadNum")) {
            sql = "ALTER TABLE " + "CacheMyLibrary_" + userID
                    + " ADD ReadNum integer";
            db.execSQL(sql);
        }
        if (!checkColumnExist1(strTableName, "SaverNum")) {
            sql = "ALTER TABLE " + "CacheMyLibrary_" + userID
                    + " ADD SaverNum integer";
            db.execSQL(sql);
        }

        if (!checkColumnExist1(strTableName, "Original")) {
            sql = "ALTER TABLE " + "CacheMyLibrary_" + userID
                    + " ADD Original integer";
            db.execSQL(sql);
        }

    }

    /**
     * The same three columns on the guest table CacheMyLibrary_0, whatever userID holds.
     */
    public void AddColumnReadNumSaverNumOfCacheMyLibraryGuest() {
        String sql;
        String strTableName = "CacheMyLibrary_" + "0";
        if (!checkColumnExist1(strTableName, "ReadNum")) {
            sql = "ALTER TABLE " + "CacheMyLibrary_" + "0"
                    + "  ADD ReadNum integer";
            db.execSQL(sql);
        }
        if (!checkColumnExist1(strTableName, "SaverNum")) {
            sql = "ALTER TABLE " + "CacheMyLibrary_" + "0"
                    + " ADD SaverNum integer";
            db.execSQL(sql);
        }

        if (!checkColumnExist1(strTableName, "Original")) {
            sql = "ALTER TABLE " + "CacheMyLibrary_" + "0"
                    + " ADD Original integer";
            db.execSQL(sql);
        }
    }

    public void AddNewestArticleTable() {

        String sql = "";
        // The same two statements CreateTable runs for the newest list. Both use IF NOT EXISTS, so
        // existing tables are untouched.
        try {
            sql = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS ArticleCacheNewest ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,"
                    + "[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, "
                    + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,"
                    + "[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[SourceName] Text,[faid] TEXT,[readRoomClassID] TEXT,[reart1] TEXT,[reart2] TEXT) ";
            db.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	public int getArtStatusOfClientUserOpLog(String strArtID) {
        int returnValue = 0;
        Cursor cursor = null;
        try {
            if (!ExistTable("ClientUserOpLog_" + userID)) //判断用户表是否存在，不存在就建
            {
                String CreateSQL = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
                db.execSQL(CreateSQL);
            }
            String tableName = "ClientUserOpLog_" + userID;
            // Returns the number of op-log rows for the article, 0 on error. InsertClientUserOpLog
            // keeps at most one per ArtID, so through that path the value is 0 or 1.
            String SqlString = "Select Count(id) from " + tableName + " where artid=?";
            cursor = db.rawQuery(SqlString, new String[] { strArtID });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    returnValue = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            returnValue = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnValue;
    }
	
	/**
	 * Moves guest data from the _0 tables into the signed-in user's tables: library rows, then
	 * op-log rows, then collected essays. Each row is copied by delete-then-insert, so a row with
	 * the same key is replaced, and the guest row is deleted right after. A row that fails is
	 * logged and stays in the guest table while the loop continues.
	 */
	public void insertDataFromGuestToUser(String userCode,String name, String strIsVaild)
    {
        Cursor cursorData = null;
        try
        {
            CacheArtContentController cacheArtContentController = new CacheArtContentController();
            AddColumnOfCacheMyLibrary(); //先增加列，后面SQL用要用
            UserInfoModel userInfoModel = (new UserInfoController()).getDataByUserID(userID);
            String strUserHead = "";
            if (userInfoModel != null) strUserHead = userInfoModel.getUserHead();

            //以下是缓存表更新
            String tableNameFrom = "CacheMyLibrary_0";
            String tableName = "CacheMyLibrary_" + userID;
            String selectSQL = "select ItemID,ClassID,Content,IsRead,ImgUrl,ArtID,CacheStatus,CacheAddress,CategoryID,Title,SaveDate,Permission,SourceName " +
                    " from  " + tableNameFrom + " order by id asc";
            cursorData = db.rawQuery(selectSQL, null);
            if (cursorData != null && cursorData.getCount() > 0)
            {
                while (cursorData.moveToNext())
                {
                    try
                    {
                        String strItemID = cursorData.getString(0);
                        String strClassID = cursorData.getString(1);
                        String strContent = cursorData.getString(2);
                        String strIsRed = cursorData.getString(3);
                        String strImgUrl = cursorData.getString(4);
                        String strArtID = cursorData.getString(5);
                        String strCacheStatus = cursorData.getString(6);
                        String strCacheAddress = cursorData.getString(7);
                        String strCategoryID = cursorData.getString(8);
                        String strTitle = cursorData.getString(9);
                        String strSaveDate = cursorData.getString(10);
                        String strPermission = cursorData.getString(11);
                        String strArtSource = cursorData.getString(12);

                        if (strIsRed == null) strIsRed = "0";
                        if (strCacheStatus == null) strCacheStatus = "0";
                        if (strCacheAddress == null) strCacheAddress = "";
                        if (strImgUrl == null) strImgUrl = "";
                        if (strArtSource == null) strArtSource = "";

                        String sql = "INSERT INTO " + tableName + "(ItemID,ClassID,Content,IsRead,ImgUrl,ArtID,CacheStatus,CacheAddress,CategoryID,Title,SaveDate,Permission,SourceName" + ")" +
                                " values(?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";

                        // Deleting by ItemID first makes the copy replace a row the user already
                        // has, rather than add a second one.
                        db.execSQL("delete from " + tableName + " where ItemID=?",new Object[]{strItemID});
                        // Only strIsVaild "0" forces the permission change, in the column, in the
                        // Content JSON and later in the content controller. Any other value, null
                        // included, keeps the guest's permission.
                        if (strIsVaild != null && strIsVaild.equals("0"))
                        {
                            strPermission = "1"; //倒入后，如果没认证，需要更改成不可联想，即permission 为1，否者成为普通游客状态了
                            JSONObject jsonObj = new JSONObject(strContent);
                            jsonObj.put("Permission", "1");
                            strContent = jsonObj.toString();
                        }
                        db.execSQL(sql,new Object[]{strItemID,strClassID,strContent,strIsRed,strImgUrl,strArtID,strCacheStatus,strCacheAddress,
                    		strCategoryID,strTitle,strSaveDate,strPermission,strArtSource});
                        db.execSQL("delete from " + tableNameFrom + " where ItemID=?",new Object[]{strItemID}); //插入后删除原来的
                        // Integer.parseInt on ArtID runs after the row has already moved, so a
                        // non-numeric id skips only the controller updates for that row.
                        cacheArtContentController.updateAuthorUserID(Integer.parseInt(strArtID), userID);
                        cacheArtContentController.updateAuthorName(Integer.parseInt(strArtID), name);
                        if (strIsVaild != null && strIsVaild.equals("0"))
                            cacheArtContentController.updatePermissionByOperation(Integer.parseInt(strArtID), "1"); //如果没认证，需要更改成不可联想
                        if (!strUserHead.equals(""))
                            cacheArtContentController.updateAuthorHeadByOperation(Integer.parseInt(strArtID), strUserHead);
                    }
                    catch (Exception ex)
                    {
                    	String aa=ex.toString();
                    	MLog.d("errorlog", aa);
                    }
                }
                cursorData.close();
            }

            //以下为更新云操作表
            tableNameFrom = "ClientUserOpLog_0";
            tableName = "ClientUserOpLog_" + userID;
            selectSQL = "select opType,ArtID,opData,IsSync " + " from  " + tableNameFrom + " order by id asc";
            cursorData = db.rawQuery(selectSQL, null);
            if (cursorData != null && cursorData.getCount() > 0)
            {
                while (cursorData.moveToNext())
                {
                    try {
	                    String strOpType = cursorData.getString(0);
	                    String strArtID = cursorData.getString(1);
	                    String strOpData = cursorData.getString(2);
	                    String strIsSync = cursorData.getString(3);
	
	                    // An empty IsSync is stored as "0", so the copied operation counts as
	                    // unsynced. UserCode is replaced by the userCode argument.
	                    if (strIsSync.equals("")) strIsSync = "0";
	
	                    String sql = "INSERT INTO " + tableName + "([UserCode],[opType],[ArtID],[opData],[IsSync]" + ")" +
	                            " values(?,?,?,?,?" + ")";
	                    db.execSQL("delete from " + tableName + " where ArtID=?",new Object[]{strArtID});
	                    db.execSQL(sql,new Object[]{userCode,strOpType,strArtID,strOpData,strIsSync});
	                    db.execSQL("delete from " + tableNameFrom + " where ArtID=?",new Object[]{strArtID}); //插入后删除原来的
                    
                    } catch (Exception ee) {}
                    
                }
                cursorData.close();
            }

            //下面为更新随笔收纳表
            tableNameFrom = "CacheMyEssay_0";
            selectSQL = "select essayID " + " from  " + tableNameFrom + " order by id asc";
            cursorData = db.rawQuery(selectSQL, null);
            if (cursorData != null && cursorData.getCount() > 0)
            {
                EssayCacheController essayCacheControllerGuest = new EssayCacheController("0");
                EssayCacheController essayCacheControllerUser = new EssayCacheController(userID);
                while (cursorData.moveToNext())
                {
                    try
                    {
                        int iEssayID = cursorData.getInt(0);
                        EssayCacheModel essayCacheModel = essayCacheControllerGuest.getEssayCacheModel(iEssayID);
                        if (strIsVaild != null && strIsVaild.equals("0")) {
                            essayCacheModel.setEssayPermission(1); //倒入后，如果没认证，需要更改成不可联想，即permission 为1，否者成为普通游客状态了
                        }
                        int iNewEssayID = essayCacheControllerUser.getMinEssayID();//获得最小随笔ID
                        --iNewEssayID;//ID-1，确保不重复
                        essayCacheModel.setEssayID(iNewEssayID);
                        essayCacheModel.setItemID(iNewEssayID);
                        //收纳表content记录的都是正文，id，用来区分收纳的随笔，与随笔分享的文章是不一样的
                        essayCacheModel.setContent(URLEncoder.encode(essayCacheModel.getContent()));
                        essayCacheControllerUser.insert(essayCacheModel, true);
                        essayCacheControllerGuest.deleteEssayFromMyEssay(String.valueOf(iEssayID)); //插入后删除原来的
                    }
                    catch (Exception ex)
                    {
                       ex.printStackTrace();
                    }
                }
                cursorData.close();
            }
        }
        catch (Exception ex)
        {

        }
        finally
        {
            if (cursorData != null) cursorData.close();
        }
    }
	
	public void UpdatePermission(String strpermission,String artID)
	{
		try
		{
			String tablename = "CacheMyLibrary_" + userID;
			// Writes the same permission to the list table and to the detail table. If the first
			// update throws, the second is skipped.
			String sql1 = "update " + tablename + " set [permission]=? " + " where artID=?";
			db.execSQL(sql1,new Object[]{strpermission,artID});
			
			tablename = "ArticleCacheMyLibrary_" + userID;			
			sql1 = "update " + tablename + " set [permission]=? " + " where artID=?";
			db.execSQL(sql1, new Object[]{strpermission,artID});
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//判断我的书库文章书是否已满50篇
	public boolean judgeMyLibrayArtNum()
	{
		String tablename = "CacheMyLibrary_" + userID;
		setLockTable(tablename);
		int returnValue = 0;
		Cursor cursor = null;
		synchronized(tablelockObj.get(tablename)) {
			try {
				// ArtID>-99999999 leaves out the help article, so it does not count toward the
				// limit of 50.
				String sql = "select count(id) from " + tablename + " where ArtID>-99999999";
				cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        returnValue = cursor.getInt(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
		}
		
		if(returnValue >= 50)
			return true;
		else
			return false;
	}
	
	public void createTableOfficialNotify()
    {
        try
        {
            // Columns ItemID, ShowMail and IsShowNotify drive the notice methods below: duplicates
            // by ItemID, pop-up state by ShowMail, and unseen state by IsShowNotify.
            String CreateSQL = "CREATE TABLE IF NOT EXISTS Notify ([Id] integer PRIMARY KEY autoincrement,[ItemID] integer,[Title] TEXT,[Content] TEXT,[ShowMail] " +
                    "integer,[ImagePath] TEXT,[ClickLink] TEXT,[IsShowNotify] integer,[AddTime] TEXT)";
            db.execSQL(CreateSQL);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	public void SaveOfficialNotify(String jsonData)
    {
        String tableName="Notify";
		setLockTable(tableName);
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            if (db == null) db = this.getWritableDatabase();
	            String sql = "INSERT INTO " + tableName + " ([ItemID],[Title],[Content],[ShowMail],[ImagePath],[ClickLink],[IsShowNotify],[AddTime]" + ") VALUES(?,?,?,?,?,?,?,?" + ")";
	            JSONArray jsonArray = new JSONArray(jsonData);
	            JSONObject jsonObject;
	            for (int i = 0; i < jsonArray.length(); i++)
	            {
	                jsonObject = jsonArray.getJSONObject(i);
	                // Each notice is inserted only when its ID is not yet an ItemID, with
	                // IsShowNotify 0, so CheckNewOfficialNotify reports it until
	                // UpdateIsShowNotify runs. A missing key throws and stops the rest of the
	                // array.
	                if (IsCacheData("ItemID", jsonObject.getString("ID"), tableName)==0)
	                    db.execSQL(sql, new Object[] { jsonObject.getInt("ID"),jsonObject.getString("title"), jsonObject.getString("content"), jsonObject.getInt("showmail"), jsonObject.getString("imgpath"), jsonObject.getString("link"), 0, jsonObject.getString("addtime") });
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
    }
	
	public void UpdateIsShowNotify()
    {
        String tableName="Notify";
		setLockTable(tableName);
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            // Marks every notice as shown at once, not a single one.
	            String SqlString = "update " + tableName + " set [IsShowNotify]=1";                
	            db.execSQL(SqlString);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
    }
	
	public boolean CheckNewOfficialNotify()
    {
        String tableName="Notify";
		setLockTable(tableName);
		boolean bflag = false;
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            // True when at least one row still has IsShowNotify=0.
	            String sql = "Select count(id) from " + tableName + " where IsShowNotify=0";
	            Cursor result = db.rawQuery(sql, new String[] { });
	            if (result != null && result.getCount() > 0)
	            {
	                while (result.moveToNext())
	                {
	                    int iCount = result.getInt(0);
	                    if (iCount > 0) bflag=true;
	                }
	            }
	            if (result != null) result.close();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		return bflag;
    }
	
	public int GetOfficialNotifyMaxItemID()
    {
        String tableName = "Notify";
        int iItemID = 0;
        Cursor c = null;
        try
        {
            // The highest stored ItemID, or -1 for an empty table or any failure.
            String sql = "Select ItemID from " + tableName + " order by ItemID desc limit 1";
            c = db.rawQuery(sql,null);
            if (c != null && c.getCount() > 0)
            {
            	while (c.moveToNext())
            		iItemID = c.getInt(0);
            }
            else
            	iItemID = -1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            iItemID = -1;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return iItemID;
    }
	
	public Cursor CheckNotifyShowFrame()
    {
        String tableName = "Notify";
        setLockTable(tableName);
        Cursor returnValue=null;
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            // Returns the oldest notice still flagged ShowMail 1. setNotifyShowFrameIsRead
	            // sets it to 2, so the next call moves on to the following one. The caller closes
	            // the cursor.
	            String sql = "Select Title,ItemID from " + tableName + " where ShowMail=? order by ItemID asc limit 1";
	            returnValue = db.rawQuery(sql, new String[] { String.valueOf(1) });
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		return returnValue;
    }
	
	public void setNotifyShowFrameIsRead(int iItemID)
    {
        String tableName = "Notify";
        setLockTable(tableName);
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            String SqlString = "update " + tableName + " set [ShowMail]=?" + "where ItemID=?";                
	            db.execSQL(SqlString, new String[] { String.valueOf(2), String.valueOf(iItemID) });
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
    }
	
	public ArrayList GetNotifyImagePathToDownload()
    {
        String tableName = "Notify";
        setLockTable(tableName);
        ArrayList<String> arr = new ArrayList<String>();
        Cursor cursor = null;
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            if (db == null) db = this.getWritableDatabase();
	            String sql = "Select ImagePath,ItemID from " + tableName;
	            cursor = db.rawQuery(sql,null);
	            if (cursor != null && cursor.getCount() > 0)
	            {
	            	while (cursor.moveToNext())
	                {
	                    String strImagePath = cursor.getString(0);
	                    String strItemID = cursor.getString(1);

	                    // Only paths that start with http after trimming and lower-casing are
	                    // returned, each as a small JSON text holding ItemID and ImagePath. Every
	                    // other path is skipped.
	                    if (!strImagePath.equals("") && strImagePath.toLowerCase().trim().startsWith("http"))
	                    {
	                        arr.add("{" + "\"ItemID\":\"" + strItemID + "\",\"ImagePath\":\"" + strImagePath + "\"" + "}");
	                    }
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        } finally {
	            if (cursor != null)
	                cursor.close();
	        }
		}
		return arr;
    }
	
	public Cursor GetOfficialNotify()
	{
		String tableName = "Notify";
		setLockTable(tableName);
		Cursor cursor = null;
		synchronized (tablelockObj.get(tableName)) {
			try {
	            // All notices, newest ItemID first. The caller closes the cursor, which is null
	            // when the query fails.
	            String SqlString = "Select  Title,ImagePath,Content,ClickLink,ItemID,AddTime from " + tableName +" order by ItemID desc";
	            cursor = db.rawQuery(SqlString, new String[] {});	            
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		return cursor;
	}
	
	public String GetMaxItemID()
	{
		 // Returns "" when the library has more than 20 rows or no count could be read, "-1" when
		 // no positive ItemID exists, and otherwise the highest positive ItemID as text.
		 String strMaxItemID = "";
		 Integer iCount = 0;
		 Integer iItemID = 0;
		 Cursor cursor = null;
         String tablename = "CacheMyLibrary_" + userID; 
         try
         {
             createCacheMylibraryTable();
             String SqlString = "Select count(itemid) from " + tablename + "  ";
             cursor = db.rawQuery(SqlString,null);
             if (cursor != null && cursor.getCount() > 0)
             {
            	 while (cursor.moveToNext())
            		 iCount = cursor.getInt(0);
                 if (cursor != null) cursor.close();
                 if (iCount > 20) strMaxItemID = ""; //如果大于20则不取ItemID了，预防本地数据量太大第一步取ItemID时引起客户端崩溃
                 else
                 {
                     SqlString = "Select ItemID from " + tablename + " where ItemID>0 order by ItemID desc limit 1";
                     cursor = db.rawQuery(SqlString,null);
                     while (cursor.moveToNext())
                    	 iItemID = cursor.getInt(0);
                     
                     // ItemID>0 leaves out the help article, so a library holding only it returns
                     // "-1".
                     if (iItemID > 0) strMaxItemID = Integer.toString(iItemID);
                     else strMaxItemID = "-1"; //本地没数据了
                 }
             }
             else  strMaxItemID = "";
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
         finally
         {
             if (cursor != null) cursor.close();
             // any failure still yields the value found so far
             return strMaxItemID;
         }
	}

    /**
     * 删除帮助文章
     */
    public void DeleteHelpArt() {
        // Removes the help article under -99999999 from both the detail table and the list table.
        // It creates either table first when missing, so the count queries can run.
        Cursor cQuery = null;
        String sql = "";
        int count = 0;

        try {
            // 先尝试查询表是否存在
            try {
                String strTableName = "ArticleCacheMyLibrary_" + userID;
                if (!ExistTable(strTableName)) {
                    sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
                    db.execSQL(sql);
                }

                String artid = "-99999999";

                //删除缓存列表中的文章
                sql = String.format("Select Count(id) as dataCount from %s where artid=?", strTableName);
                // String.format fills in only the table name. The ArtID stays a bound parameter.
                cQuery = db.rawQuery(sql, new String[] { artid });
                if (cQuery != null && cQuery.getCount() > 0) {
                    while (cQuery.moveToNext()) {
                        count = cQuery.getInt(0);
                    }
                }
                cQuery.close();
                if (count > 0) {
                    sql = String.format("delete from %s where artid=?", strTableName);
                    db.execSQL(sql, new String[] { artid });
                }

                createCacheMylibraryTable();
                //删除缓存列表中的文章
                String strCacheTableName = "CacheMyLibrary_" + userID;
                sql = String.format("Select Count(id) as dataCount from %s where artid=?", strCacheTableName);
                cQuery = db.rawQuery(sql, new String[] { artid });
                if (cQuery != null && cQuery.getCount() > 0) {
                    while (cQuery.moveToNext()) {
                        count = cQuery.getInt(0);
                    }
                }
                cQuery.close();
                if (count > 0) {
                    sql = String.format("delete from %s where artid=?", strCacheTableName);
                    db.execSQL(sql, new String[] { artid });
                }
            } finally {
                if (cQuery != null) {
                    cQuery.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**获取我的文章下载状态
     * @param strArtID 文章ID
     * @return 下载状态
     */
    public Integer GetDownloadStatusOfMyArt(String strArtID) {
        String sql = "";
        Cursor cursor = null;
        int iDownloadStatus = 0;
        try {
            try{
                String strTableName = "ArticleCacheMyLibrary_" + userID;
                // Reads from the user's ArticleCacheMyLibrary table. 0 is returned when the
                // article has no row or the query fails.
                sql = "select downloadstatus from  " + strTableName + " where  ArtID=?";
                cursor = db.rawQuery(sql, new String[] { strArtID });
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        iDownloadStatus = cursor.getInt(0);
                    }
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            iDownloadStatus = 0;
        }
        return iDownloadStatus;
    }

    /**扫描数据库，生成UserList
     *
     */
    public void ScanDataBaseFindCacheMyLibrary() {
        // Builds UserList from the per-user library tables found in sqlite_master. The text after
        // the first underscore is taken as the user id, and ids that parse to a positive integer
        // are added as users that are not the last one.
        String sql = "";
        Cursor cTable = null;
        try {
            try {
                try {
                    sql = "CREATE TABLE IF NOT EXISTS UserList([id] integer PRIMARY KEY autoincrement,[UserID] integer,[isLastuser] integer)";
                    db.execSQL(sql);
                } catch (Exception e) {
                }

                if (!ExistTable("UserList")) {
                    sql = "CREATE TABLE IF NOT EXISTS UserList ([id] integer PRIMARY KEY autoincrement,[UserID] integer,[isLastuser] integer)";
                    db.execSQL(sql);
                }
                String tablename = "";
                sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
                        try {
                            tablename = cTable.getString(0);

                            // Example: CacheMyLibrary_12 gives "12", which is inserted,
                            // CacheMyLibrary_0 gives "0", which is skipped, and a non-numeric
                            // suffix throws inside the row's own try and is skipped.
                            tablename = tablename.substring(tablename.indexOf("_") + 1);
                            if (!tablename.equals("0") && !tablename.equals("")) {
                                if (Integer.parseInt(tablename) > 0) {
                                    InsertIntoUserList(tablename, false);
                                }
                            }
                            continue;
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cTable != null) {
                cTable.close();
            }
        }
    }

    /**插入到用户列表（UserList）
     * @param strUserID     用户ID
     * @param bIsNew        是否为新增数据
     */
    public void InsertIntoUserList(String strUserID, Boolean bIsNew) {
        String tablename = "";
        String sql = "";
        tablename = "UserList";
        Cursor cQuery = null;
        int count = 0;
        try {
            try {
                //查询表是否存在
                if (!ExistTable(tablename)) {
                    sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[UserID] integer,[isLastuser] integer)";
                    db.execSQL(sql);
                }
                //表是否已经存在此数据,防止重复插入相同数据
                sql = "Select Count(id) as dataCount from " + tablename + " where UserID=?";
                cQuery = db.rawQuery(sql, new String[] { strUserID });
                if (cQuery != null && cQuery.getCount() > 0) {
                    while (cQuery.moveToNext()) {
                        count = cQuery.getInt(0);
                    }
                }
                // With bIsNew every row's isLastuser is cleared and this user becomes the only one
                // set to 1, whether the user was new or already listed. Without it a new user is
                // inserted with 0 and an existing one is left as it is.
                if (count == 0) {
                    //无数据，新增
                    if (bIsNew) {
                        sql = "update  " + tablename + " set isLastuser = 0";
                        db.execSQL(sql);
                        //插入新的用户
                        sql = "INSERT INTO " + tablename + " ([UserID],[isLastuser]) VALUES(?,?)";
                        db.execSQL(sql, new Object[] { strUserID, 1 });
                    } else {
                        sql = "INSERT INTO " + tablename + " ([UserID],[isLastuser]) VALUES(?,?)";
                        db.execSQL(sql, new Object[] { strUserID, 0 });
                    }
                } else {
                    if (bIsNew) {
                        sql = "update  " + tablename + " set isLastuser = 0";
                        db.execSQL(sql);
                        sql = "update  " + tablename + " set isLastuser=1 where UserID=?";
                        db.execSQL(sql, new Object[] { strUserID });
                    }
                }
            } catch (Exception e) {
                // Any failure returns without logging, and finally still closes the cursor.
                return;
            }
        } finally {
            if (cQuery != null) {
                cQuery.close();
            }
        }
    }

    /**判断基础数据库UserList是否有数据
     * @return 是否有数据，1：有数据，0：无数据
     */
    public String IsHaveDataOfUserList() {
        String sql = "";
        String tablename = "";
        Cursor cQuery = null;
        int count = 0;
        String isHaveData="0";
        try {
            try {
                tablename = "UserList";
                // "1" when UserList has any row, and "0" when it is empty, missing or the query
                // fails.
                sql = "Select Count(id) as idCount from " + tablename;
                cQuery = db.rawQuery(sql, null);
                if (cQuery != null && cQuery.getCount() > 0) {
                    while (cQuery.moveToNext()) {
                        count = cQuery.getInt(0);
                    }
                }
                if (count == 0) {
                    //无数据
                    isHaveData = "0";
                } else {
                    isHaveData = "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
                isHaveData = "0";
            }
        } finally {
            if (cQuery != null) {
                cQuery.close();
            }
        }
        return isHaveData;
    }

    /**判断CacheMylibrary是否有数据
     * @return 是否有数据，1：有数据，0：无数据
     */
    public String IsHaveDataOfCacheMylibray() {
        String sql = "";
        String tablename = "";
        Cursor cQuery = null;
        int count = 0;
        String isHaveDataOfCacheMylibray="0";

        try {
            try {
                tablename = "CacheMyLibrary_" + userID;
                // Reads the id of one row. AUTOINCREMENT ids start at 1, so any row makes count
                // non-zero and the result "1".
                sql = "Select id from " + tablename + "   limit 1";
                cQuery = db.rawQuery(sql, null);
                if (cQuery != null && cQuery.getCount() > 0) {
                    while (cQuery.moveToNext()) {
                        count = cQuery.getInt(0);
                    }
                }
                if (count == 0) {
                    //无数据
                    isHaveDataOfCacheMylibray = "0";
                } else {
                    isHaveDataOfCacheMylibray = "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
                isHaveDataOfCacheMylibray = "0";
            }
        } finally {
            if (cQuery != null) {
                cQuery.close();
            }
        }
        return isHaveDataOfCacheMylibray;
    }

    /**获取用户列表数据
     * @return  返回游标对象
     */
    public Cursor getUserListData() {
        String tablename = "";
        String sql = "";
        tablename = "UserList";
        Cursor cursor = null;
        try {
            try {
                //查询表是否存在
                if (ExistTable("UserList")) {
                    setLockTable(tablename);
                    synchronized (tablelockObj.get(tablename)) {
                        try {
                            // Null when UserList is missing. The cursor is returned open, so the
                            // caller closes it, and the lock covers only the query, not the
                            // caller's later reads.
                            sql = "select UserID from " + tablename;
                            cursor = db.rawQuery(sql, new String[] {});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**获取用户列表里最后一个ID
     * @return 用户ID
     */
    public String getLastUserId() {
        String tablename = "";
        String sql = "";
        tablename = "UserList";
        Cursor cursor = null;
        String strLastUserID;
        strLastUserID = "";

        try {
            try {
                //查询表是否存在
                if (ExistTable("UserList")) {
                    //加锁
                    setLockTable(tablename);
                    synchronized (tablelockObj.get(tablename)) {
                        try {
                            // The last row with isLastuser=1 wins. "" when no row is marked or the
                            // table is missing.
                            sql = "select UserID from " + tablename + " where isLastuser=1";
                            cursor = db.rawQuery(sql, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    strLastUserID = cursor.getString(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return strLastUserID;
    }

    /**修改文章权限为公开
     * @param artid 文章ID
     */
    public void UpateArticlePermission(String artid) {
        String sql = "";
        String strTableName = "CacheMyLibrary_" + userID;
        try {
            // Example: "5, 9" gives the placeholders "?,?" and the bound values "5" and "9" after
            // trimming.
            String[] ids = artid.split(",");
            StringBuilder placeholders = new StringBuilder();
            Object[] args = new Object[ids.length];
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                args[i] = ids[i].trim();
            }
            // Rows whose Permission is 3 keep it. Every other listed row becomes 1, and the loop
            // below then sets "1" in the content controller for each id.
            sql = "update " + strTableName + " set Permission=1 where ItemID in (" + placeholders + ") and Permission!=3";
            db.execSQL(sql, args);

            CacheArtContentController contentController = new CacheArtContentController();
            //修改内容表中文章访问权限
            for (int i = 0; i < ids.length; i++) {
                contentController.updatePermissionByOperation(Integer.parseInt(ids[i].trim()), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 修改WAP文章作者信息
     * @param artID             文章ID
     * @param strFristUserId    修改成自己的用户ID
     * @param strFristUserName  修改成自己的用户名
     */
    public void UpdateResaveWapArtInfo(String artID, String strFristUserId, String strFristUserName) {
        String sql = "";
        String tablename = "";

        String strContent = ""; // 文章内容
        String strJsonobj = ""; // Json格式
        tablename = "CacheMyLibrary_" + userID;
        Cursor cursor = null;
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                try {
                    sql = "select Content from " + tablename + " where ArtID=?";
                    // Sets UID and UName in each matching row's Content JSON. With several rows
                    // for one ArtID, the last row's edited JSON is written to all of them by the
                    // update below.
                    cursor = db.rawQuery(sql, new String[] { artID });
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            strContent = cursor.getString(0);
                            JSONObject jsonObject = new JSONObject(strContent);
                            jsonObject.put("UID", strFristUserId);
                            jsonObject.put("UName", strFristUserName);
                            strJsonobj = jsonObject.toString();
                        }
                        sql = "update " + tablename + " set Content=? where ArtID=?";
                        db.execSQL(sql, new Object[] { strJsonobj, artID });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**添加字段
     * @param tablename
     * @param fieldName
     */
    public void AddFieldGuest(String tablename, String fieldName) {
        try {
            String sql = "";
            //查询表是否存在
            if (ExistTable(tablename)) {
                setLockTable(tablename);
                synchronized (tablelockObj.get(tablename)) {
                    if (!checkColumnExist1(tablename, fieldName)) // 先判断是否有此字段
                    {
                        sql = "ALTER TABLE " + tablename + " ADD " + fieldName + " TEXT";
                        db.execSQL(sql);
                        MLog.i("AddField", "AddField:" + tablename + " ADD " + fieldName);
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**插入评论
     * @param essayReplyModel   评论模型
     */
    public void InsertEssayReplyModel(EssayReplyModel essayReplyModel) {
        try {
            String tablename = "MyEssayReply_" + userID;
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                // The table is not created here. It comes from CreateTableMyEssayReply, so before
                // that runs the insert throws and the catch prints it.
                String sql = "INSERT INTO " + tablename + " ([ReplyID],[EssayID],[Content],[ReplyuserID],[ReplyNickName],[ReplyUserPhoto],[ToReplyID],[ToUserID],[ToNickname],[ReplyTime],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                // 参数绑定
                db.execSQL(sql, new Object[] {
                        essayReplyModel.getReplyid(),
                        essayReplyModel.getEssayid(),
                        essayReplyModel.getContent(),
                        essayReplyModel.getReplyuserID(),
                        essayReplyModel.getReplyNickName(),
                        essayReplyModel.getReplyUserPhoto(),
                        essayReplyModel.getToReplyID(),
                        essayReplyModel.getTouserID(),
                        essayReplyModel.getToNickname(),
                        essayReplyModel.getReplyTime(),
                        essayReplyModel.getIsVIP(),
                        essayReplyModel.getVipLevel()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**插入转播
     * @param essayForwardModel 转播模型
     */
    public void InsertEssayForwardModel(EssayForwardModel essayForwardModel) {
        try {
            String tablename = "MyEssayForward_" + userID;
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                // Like the reply insert, this relies on CreateTableMyEssayForward having run for
                // this user.
                String sql = "INSERT INTO " + tablename + " ([ForwardEssayid],[EssayID],[ForwardUserID],[ForwardUserNickName],[ForwardUserPhoto],[ForwardDate]) VALUES(?,?,?,?,?,?)";
                // 参数绑定
                db.execSQL(sql, new Object[] {
                        essayForwardModel.getForwardessayid(),
                        essayForwardModel.getEssayid(),
                        essayForwardModel.getForwarduserid(),
                        essayForwardModel.getForwardusernickname(),
                        essayForwardModel.getForwarduserphoto(),
                        essayForwardModel.getForwardDate() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**获取相同ID的转发
     * @param strEssayID    随笔ID
     * @param iNeedMaxNum   最大个数
     * @return  -1:为没数据,-2:最大个数，需要请求服务器数据
     */
    public int getMaxSameEssayID(String strEssayID, int iNeedMaxNum) {
        // Returns -1 when the essay has no forwards or the table is missing, and -2 when it
        // already has iNeedMaxNum or more. Otherwise it returns the highest ForwardEssayid.
        // Example: 3 forwards with iNeedMaxNum 10 return the top id, and 10 forwards return -2.
        Cursor cursor = null;
        int iCount = -1;
        int result=-1;
        try {
            try {
                String tableName = "MyEssayForward_" + userID;
                if (ExistTable(tableName)) {
                    setLockTable(tableName);
                    synchronized (tablelockObj.get(tableName)) {
                        String sql = "Select Count(id) from " + tableName + " where EssayID=?";
                        cursor = db.rawQuery(sql, new String[]{strEssayID});
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                iCount = cursor.getInt(0);
                            }
                        }
                        if (iCount == 0) {
                            result =- 1;// 为没数据
                        } else if (iCount >= iNeedMaxNum) {
                            result=-2;//返回最大个数,需要请求服务器数据
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            sql = "Select ForwardEssayid  from " + tableName + " where EssayID=? order by ForwardEssayid desc limit 1";
                            cursor = db.rawQuery(sql, new String[]{strEssayID});
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    iCount = Integer.parseInt(cursor.getString(0));
                                }
                                result = iCount;// 返回最大ID
                            } else {
                                result =- 1;// 为没数据
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**获取所有转发数据
     * @param iNeedMaxNum   最大个数
     * @param strEssayID    随笔ID
     * @return  游标对象
     */
    public Cursor getAllMyEssayForwardModel(int iNeedMaxNum, String strEssayID) {
        Cursor cursor = null;
        try {
            try {
                String tableName = "MyEssayForward_" + userID;
                // Oldest forwards first, at most iNeedMaxNum. The number is concatenated, and
                // SQLite treats a negative LIMIT as no limit. The caller closes the cursor.
                String sql = "select ForwardEssayid,EssayID,ForwardUserID,ForwardUserNickName,ForwardUserPhoto,ForwardDate from " + tableName + " where EssayID=? order by ForwardDate asc limit " + iNeedMaxNum;
                cursor = db.rawQuery(sql, new String[]{strEssayID});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Throwable e) {
        }
        return cursor;
    }

    /**获得最大回复ID
     * @param strEssayID    随笔ID
     * @return  为-1：没数据 最大ID：具体ID
     */
    public int getMaxReplyID(String strEssayID) {
        Cursor cursor = null;
        int result = -1;

        try {
            try {
                String tableName = "MyEssayReply_" + userID;
                if (ExistTable(tableName)) {
                    setLockTable(tableName);
                    synchronized (tablelockObj.get(tableName)) {
                        // -1 when the essay has no reply or the table is missing. Otherwise the
                        // ReplyID of the first row in descending order, parsed as an int.
                        String sql = "Select ReplyID  from " + tableName + " where EssayID=? order by ReplyID desc limit 1";
                        cursor = db.rawQuery(sql, new String[]{strEssayID});
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                result = Integer.parseInt(cursor.getString(0));
                            }
                        } else {
                            result =- 1;// 为没数据
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**获取所有评论
     * @param strEssayID    随笔ID
     * @return  游标对象
     */
    public Cursor getAllMyEssayReplyModel(String strEssayID) {
        Cursor cursor = null;
        try {
            try {
                String tableName = "MyEssayReply_" + userID;
                // All replies of the essay, oldest ReplyTime first. The caller closes the cursor,
                // which is null on failure.
                String sql = "select ReplyID,EssayID,Content,ReplyuserID,ReplyNickName,ReplyUserPhoto,ToReplyID,ToUserID,ToNickname,ReplyTime,isVip,vipLevel from " + tableName + " where EssayID=? order by ReplyTime asc";
                cursor = db.rawQuery(sql, new String[]{strEssayID});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Throwable e) {
        }
        return cursor;
    }

    /**删除指定随笔ID的mylibray
     * @param EssayID 随笔ID
     */
    public void deleteEssayFromMyEssay(String EssayID){
        String tableName = "MyEssay_" + userID;
        try {
            if(ExistTable(tableName)) {
                // Each of these three deletes runs only when its table exists, so a missing table
                // is not an error.
                String sql = "Delete from "+tableName+" where EssayID=?";
                db.execSQL(sql,new Object[]{ EssayID});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**删除指定随笔ID的Forward
     * @param EssayID 随笔ID
     */
    public void deleteEssayFromMyEssayForward(String EssayID){
        String tableName = "MyEssayForward_" + userID;
        try {
            if(ExistTable(tableName)) {
                String sql = "Delete from "+tableName+" where EssayID=?";
                db.execSQL(sql,new Object[]{EssayID});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**删除指定随笔ID的Reply
     * @param EssayID 随笔ID
     */
    public void deleteEssayFromMyEssayReply(String EssayID){
        String tableName = "MyEssayReply_" + userID;
        try {
            if(ExistTable("MyEssayReply_" + userID)) {
                String sql = "Delete from "+tableName+" where EssayID=?";
                db.execSQL(sql,new Object[]{EssayID});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	public void addReplyNumOne(String essayID, String strCurrReplyNum) {
		final String tableName = "MyEssay_" + userID;
		try {
			if (essayID != null && !essayID.equals("")
					&& strCurrReplyNum != null && !strCurrReplyNum.equals("")) {
				if (ExistTable(tableName)) {
					setLockTable(tableName);
					synchronized (tablelockObj.get(tableName)) {
						// The new count comes from the caller's current value plus one, not from
						// the stored ReplyNum: "4" stores "5". Null or empty inputs do nothing,
						// and non-numeric text throws and is printed.
						int iCurrNum = Integer.parseInt(strCurrReplyNum);
						iCurrNum++;
						String sql = "update " + tableName
								+ " set ReplyNum=? where EssayID =?";
						db.execSQL(sql, new String[] { String.valueOf(iCurrNum),
								essayID });
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public void updateReplyResaveNum(String strResaveNum,
			String strRefNum,String strEssayID) {
		final String tableName = "MyEssay_" + userID;
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					String sql = "update " + tableName
							+ " set ReplyNum=? ,ForWardNum=?  where EssayID =?";
					// Bound as strRefNum into ReplyNum and strResaveNum into ForWardNum, which is
					// the reverse of the parameter order.
					db.execSQL(sql,
							new String[] {strRefNum,strResaveNum,strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	public void CreateTableMyFollowAllEvent() {
		// No try here, unlike the other create methods. A failure propagates to
		// CreateTableByLogin, whose catch then skips every step that follows it.
		String sql = "CREATE TABLE IF NOT EXISTS MyFollowAllEvent_"
				+ userID
				+ " ( [id] integer PRIMARY KEY autoincrement,[eventID] TEXT,[eventTime] TEXT,[eventType] TEXT,[userID] TEXT,[userName] TEXT,[userPhoto] TEXT,[dataNum] TEXT,[dataJson] TEXT,[isFillEventInfo] TEXT,[eventRealTime] TEXT,[eventTimeDouble] float,[isVip] integer,[vipLevel] integer)";
		db.execSQL(sql);
	}

	public void CreateTableMyFollowSpecialEvent() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyFollowSpecialEvent_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[eventID] TEXT,[eventTime] TEXT,[eventType] TEXT,[userID] TEXT,[userName] TEXT,[userPhoto] TEXT,[dataNum] TEXT,[dataJson] TEXT,[isFillEventInfo] TEXT,[eventRealTime] TEXT,[eventTimeDouble] float,[isVip] integer,[vipLevel] integer)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CreateTableMyEssay() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyEssay_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[EssayID] integer,[Content] TEXT,[Thumbnail] TEXT,[BigImagPath] TEXT,[ForWardNum] integer,[ReplyNum] integer,[EssayPermission] integer,[EssayTime] TEXT,[SaverFromUserID] TEXT,[SaverFromUsername] TEXT)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CreateTableMyEssayReply() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyEssayReply_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[ReplyID] TEXT,[EssayID] TEXT,[Content] TEXT,[ReplyuserID] TEXT,[ReplyNickName] TEXT,[ReplyUserPhoto] TEXT,[ToReplyID] TEXT,[ToUserID] TEXT,[ToNickname] TEXT,[ReplyTime] TEXT,[isVip],[vipLevel])";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CreateTableMyEssayForward() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyEssayForward_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[ForwardEssayid] TEXT,[EssayID] TEXT,[ForwardUserID] TEXT,[ForwardUserNickName] TEXT,[ForwardUserPhoto] TEXT,[ForwardDate] TEXT)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The returned cursor is left open for the caller to close.
	public Cursor getFollowEventModelAllType(Double eventTimeDouble,
			boolean isNotNull, String userID) {
		// userID here is the parameter, not the field, so the caller chooses whose events to read.
		String tableName = "MyFollowAllEvent_" + userID;
		Cursor c = null;
		try {
			String sql = "";
			String strSqlIsNotNull = "";			
			// -1 means the first page: the 10 newest events. Any other value pages to the 10
			// events older than it. isNotNull limits both to rows with isFillEventInfo=1. A null
			// eventTimeDouble throws on unboxing, and null is returned.
			if (eventTimeDouble == -1) {
				if (isNotNull) {
					strSqlIsNotNull = " where isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ strSqlIsNotNull
						+ "  order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, null);
			} else {
				if (isNotNull) {
					strSqlIsNotNull = " and isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ " where eventTimeDouble<?"+strSqlIsNotNull+" order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, new String[] { eventTimeDouble.toString() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	// The returned cursor is left open for the caller to close.
	public Cursor getFollowEventModelSpecialType(Double eventTimeDouble,
			String strType, boolean isNotNull, String userID) {
		String tableName = "MyFollowSpecialEvent_" + userID;
		Cursor c = null;
		String sql = "";
		String strSqlIsNotNull = "";
		try {
			// Same paging as the all-type reader, restricted to one eventType. The type is bound
			// after the time in the paged query, matching the placeholder order.
			if (eventTimeDouble == -1) {
				if (isNotNull) {
					strSqlIsNotNull = " and isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ " where eventType=? "
						+ strSqlIsNotNull
						+ "  order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, new String[] { strType });
			} else {
				if (isNotNull) {
					strSqlIsNotNull = " and isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ " where eventTimeDouble<? and eventType=?"+strSqlIsNotNull+" order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, new String[] { eventTimeDouble.toString(),
						strType });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public String getMaxEventTimeAllType(String userID) {
		String tableName = "MyFollowAllEvent_" + userID;
		Cursor c = null;
		String strEventTime = "";
		try {
			// The eventTime text of the row with the largest eventTimeDouble, or "" when the table
			// is empty or missing.
			String sql = "Select eventTime  from "
					+ tableName + "  order by eventTimeDouble desc limit 1";
			c = db.rawQuery(sql, null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					strEventTime = c.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return strEventTime;
	}

	public String getMaxEventTimeSpecialType(String strType, String userID) {
		String tableName = "MyFollowSpecialEvent_" + userID;
		Cursor c = null;
		String strEventTime = "";
		try {
			String sql = "Select eventTime  from "
					+ tableName + " where eventType=?  order by eventTimeDouble desc limit 1";
			// The same lookup within one eventType of the special-event table.
			c = db.rawQuery(sql, new String[] { strType });
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					strEventTime = c.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return strEventTime;
	}
	
	public void deleteFollowEventAllType(String strEventID, String userID) {
		try {
			String tableName = "MyFollowAllEvent_" + userID;
			String sql = "delete from "+tableName+" where eventID=?";
			// Errors are swallowed without printing, so a missing table gives no sign.
			db.execSQL(sql,new String[]{strEventID});
		} catch (Exception e) {
		}
	}
	
	public void deleteFollowEventSpecialType(String strEventID, String userID) {
		try {
			String tableName = "MyFollowSpecialEvent_" + userID;
			String sql = "delete from "+tableName+" where eventID=?";
			db.execSQL(sql,new String[]{strEventID});
		} catch (Exception e) {
		}
	}
	
	public void InsertFollowEventModelAllType(FollowEventModel followEventModel, String userID) {
		try {
			String tablename = "MyFollowAllEvent_" + userID;
			String sql = "INSERT INTO "
					+ tablename
					+ " ([eventID],[eventTime],[eventType],[userID],[userName],[userPhoto],[dataNum],[dataJson],[isFillEventInfo],[eventRealTime],[eventTimeDouble],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Thirteen values in column order. The double time is what the readers above sort and
			// page on.
			db.execSQL(sql, new Object[] { followEventModel.getEventID(),
					followEventModel.getTime(),
					followEventModel.getType(), followEventModel.getUserID(),
					followEventModel.getUserName(),
					followEventModel.getUserPhoto(),
					followEventModel.getNum(),
					followEventModel.getDataJson(),
					followEventModel.getIsFillEventInfo(),followEventModel.getRealTime(),
					followEventModel.getEventTimeDouble(),followEventModel.getIsVip(),followEventModel.getVipLevel()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void InsertFollowEventModelSpecialType(FollowEventModel followEventModel, String userID) {
		try {
			String tablename = "MyFollowSpecialEvent_" + userID;
			String sql = "INSERT INTO "
					+ tablename
					+ " ([eventID],[eventTime],[eventType],[userID],[userName],[userPhoto],[dataNum],[dataJson],[isFillEventInfo],[eventRealTime],[eventTimeDouble],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { followEventModel.getEventID(),
					followEventModel.getTime(),
					followEventModel.getType(), followEventModel.getUserID(),
					followEventModel.getUserName(),
					followEventModel.getUserPhoto(),
					followEventModel.getNum(),
					followEventModel.getDataJson(),
					followEventModel.getIsFillEventInfo(),followEventModel.getRealTime(),
					followEventModel.getEventTimeDouble(),followEventModel.getIsVip(),followEventModel.getVipLevel()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Keeps at most 100 events, deleting the oldest ones.
	public int dealOverFlowDataAllType(String userID) {
		String tablename = "MyFollowAllEvent_" + userID;
		int count = 0;
		try {
			// GetDataCount leaves this name unchanged because it has no MyLibrary in it. Example:
			// 105 rows delete the 5 with the smallest eventTimeDouble, and 105 is returned, the
			// count before trimming.
			count = GetDataCount(tablename);
			if (count > 100) {
				int selectcount = count - 100;
				MLog.d("zero", "100条限制，执行删除。。。" + selectcount);
				String sql = "delete from " + tablename + " where id in (select id from "
						+ tablename + " order by eventTimeDouble asc limit "
						+ selectcount + ")";
				db.execSQL(sql);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	// Keeps at most 100 events of the given type, deleting the oldest ones.
	public int dealOverFlowDataSpecialType(String strType, String userID) {
		String tablename = "MyFollowSpecialEvent_" + userID;
		int count = 0;
		try {
			// The count is read from the current user's table, the field userID, while the delete
			// uses the parameter, so pass the same id.
			count = GetDataCountFlowDataSpecialType(strType);
			if (count > 100) {
				int selectcount = count - 100;
				MLog.d("zero", "100条限制，特殊类别删除执行删除。。。" + selectcount);
				String sql = "delete from " + tablename + " where id in (select id from "
						+ tablename +" where eventType=?" + " order by eventTimeDouble asc limit "
						+ selectcount + ")";
				db.execSQL(sql,new String[]{strType});				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	private int GetDataCountFlowDataSpecialType(String strType) {
		String tablename = "MyFollowSpecialEvent_" + userID;
		int count = 0;
		Cursor c=null;
		try {
			// Counts one event type in the current user's special-event table.
			String sql = "Select Count(id) from "+tablename+" where eventType=?";
			 c = db.rawQuery(sql,new String[] { strType });
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					count = c.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return count;
	}
	
	public void UpdateReadNumSaverNumOfMylibrary(String strArticleID, String strReadNum,
			String strSaverNum) {
		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "update " + tablename
					+ " set ReadNum=?,SaverNum=?  where ItemID=?";
			// Matches by ItemID, the column SaveMyLibraryList fills from Aid, so an article id
			// works here.
			db.execSQL(sql, new Object[] { strReadNum,strSaverNum, strArticleID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateOriginalOfMylibrary(String strArticleID, String original) {
		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "update " + tablename
					+ " set original=? where ItemID=?";
			// Like the counts update, this matches by ItemID and affects only the current user's
			// list table.
			db.execSQL(sql, new Object[] { original, strArticleID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateArtTypeOfMylibrary(String strArticleID, int artType) {
		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "update " + tablename
					+ " set artType=? where ItemID=?";
			db.execSQL(sql, new Object[] { artType, strArticleID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateEssayPermission(String strEssayID,
			String strPermission) {
		final String tableName = "MyEssay_" + userID;
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					String sql = "update " + tableName
							+ " set EssayPermission=? where EssayID =?";
					// Runs only when the essay table exists, while holding its lock, with both
					// values bound as text.
					db.execSQL(sql,
							new String[] { strPermission, strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteMyEssayReply(String strEssayID, String strReplyID) {
		try {
			String tableName = "MyEssayReply_" + userID;
			if (ExistTable("MyEssayReply_" + userID)) {
				// Removes only the reply matching both ids, unlike deleteEssayFromMyEssayReply,
				// which removes every reply of the essay.
				String sql = "Delete from "+tableName+" where EssayID=? and ReplyID=?";
				db.execSQL(sql, new Object[] { strEssayID,strReplyID });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateReplyNumOfEssayReplyMinus(String strEssayID, int iMinusNum) {
		final String tableName = "MyEssay_" + userID;
		Cursor c=null;
		String strReplyNum="";
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					String sql = "select ReplyNum from " + tableName
							+ " where essayid=?";
					c = db.rawQuery(sql, new String[] {strEssayID });
					if (c != null && c.getCount() > 0) {
						while (c.moveToNext()) {
							strReplyNum = c.getString(0);
						}
					}else{
						strReplyNum="0";
					}
					// A stored "0" or an empty value is written back as "0". Any other value has
					// iMinusNum taken off: 5 minus 2 stores 3. A missing row also yields "0", but
					// the update then matches nothing.
					if(strReplyNum.equals("")){
						strReplyNum="0";
					}else if(!strReplyNum.equals("0")){
						int iReplyNum=Integer.parseInt(strReplyNum);
						iReplyNum=iReplyNum-iMinusNum;
						strReplyNum=iReplyNum+"";
					}
					sql = "update " + tableName
							+ " set ReplyNum=?  where EssayID =?";
					db.execSQL(sql,
							new String[] { strReplyNum,strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	public void updateForwardNum(String strEssayID, int forWardNum) {
		final String tableName = "MyEssay_" + userID;
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					String sql = "update " + tableName
							+ " set ForWardNum=ForWardNum+?  where EssayID =?";
					// Added to the stored value, so a negative forWardNum lowers it.
					db.execSQL(sql,
							new String[] { String.valueOf(forWardNum), strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateSourceOfCacheMylibrary(String strArtID, String strSource) {
		String tableName = "CacheMyLibrary_" + userID;
		try {
			String sql = "update " + tableName
					+ " set SourceName=?  where ItemID=?";
			// Matches by ItemID. Errors are swallowed without printing.
			db.execSQL(sql, new Object[] { strSource, strArtID });
		} catch (Exception e) {
		} 
	}
	
	public void updateJsonOfAllType(String strEventID, String strJson, String userID) {
		try {
			String tablename = "MyFollowAllEvent_" + userID;
			String sql = "update " + tablename
					+ " set dataJson=? where eventID=?";
			// Replaces the stored JSON of every event with that eventID in the chosen user's
			// table.
			db.execSQL(sql, new Object[] { strJson, strEventID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateJsonOfSpecialType(String strEventID, String strJson, String userID) {
		try {
			String tablename = "MyFollowSpecialEvent_" + userID;
			String sql = "update " + tablename
					+ " set dataJson=? where eventID=?";
			db.execSQL(sql, new Object[] { strJson, strEventID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void CreateTableMySingleDownLoad() {
		try {
			// DownloadDate, isNeedReDownload and ArticleID are the columns the download readers
			// page, filter and match on.
			String sql = "CREATE TABLE IF NOT EXISTS MySingleDownLoad_"
					+ userID
					+ " ([id] integer PRIMARY KEY autoincrement,[ArticleID] TEXT,[Title] TEXT,[SaverUserID] TEXT,[UserName] TEXT,[SaverUserHeadUrl] TEXT,[SaveDate] TEXT,[DownloadDate] TEXT,[ImagePath] TEXT,[BigImagePathes] TEXT,[IsRead] TEXT,[ArtSourceUrl] TEXT,[SourceName] TEXT,[Original] TEXT,[Permission] TEXT,[fromSaverUserID] TEXT,[fromUserName] TEXT,[categoryID] TEXT , [articleUrl] TEXT,[isNeedReDownload] integer,[groupID] TEXT,[taskID] TEXT,[chatQuoteID] TEXT)";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * 倒入旧版下载的文章
	 */
	public void ImportDataToMySingleDownLoad() {
		MLog.d("cgdata", "倒入旧版下载的文章");
		// Copies each offline-saved library row into the single-download table. Saver and image
		// fields come from ArticleCacheMyLibrary, and the original author is pulled from Content.
		// The copy is flagged isNeedReDownload 1, and the source row's OffLineStatus becomes -1,
		// so a later run skips it.
		String strOldTableName = "CacheMyLibrary_" + userID;
		String strOldTableName2 = "ArticleCacheMyLibrary_" + userID;
		String strMySingleDownLoadTable = "MySingleDownLoad_" + userID;
		Cursor cursor = null, cursor2 = null, cursor3 = null;
		String strArtID = null, strTitle = null, strContent = null;
		String strPermission = null, strSourceName = null, strOriginal = null;
		String strIsRead = null, strDownLoadDate = null, strSaveDate = null;
		String strCategoryID = null;
		String strSaverUserID = "", strSaverNickName = "", strSaverUesrHeadUrl = "", strImagePathes = "";
		String strBigImagePathes = "", strArtSourceUrl = "", strArticleUrl = "";
		int iCount = 0;
		String strSql = "";
		try {
			strSql = "Select ArtID,Title,Content,IsRead,CategoryID,DownLoadDate,permission,SourceName,Original,SaveDate  from "
					+ strOldTableName
					+ " where OffLineStatus=1 order by DownLoadDate desc ";
			cursor = db.rawQuery(strSql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					try {

						strArtID = cursor.getString(0);
						strTitle = cursor.getString(1);
						strContent = cursor.getString(2);
						strIsRead = cursor.getString(3);
						strCategoryID = cursor.getString(4);
						strDownLoadDate = cursor.getString(5);
						strPermission = cursor.getString(6);
						strSourceName = cursor.getString(7);
						strOriginal = cursor.getString(8);
						strSaveDate = cursor.getString(9);

						String fromSaverUserID = "", fromUserName = "";
						if (strOriginal == null) {
							strOriginal = "";
						}
						if (strSourceName == null) {
							strSourceName = "";
						}

						// 解析content
						if (!strContent.equals("")) {
							// Content is split on commas, and a piece holding "UID": or "UName":
							// has the key and the surrounding quotes removed. Example: the piece
							// "UID":"42" yields 42.
							String[] arrDetail = strContent.split(",");
							if (arrDetail.length > 0) {
								for (int i = 0; i < arrDetail.length; i++) {
									// 摘自UserID
									if (arrDetail[i].indexOf("\"UID\":") > -1) {
										fromSaverUserID = arrDetail[i];
										fromSaverUserID = fromSaverUserID
												.replace("\"UID\":", "");
										if (fromSaverUserID.startsWith("\"")) {
											fromSaverUserID = fromSaverUserID
													.substring(1);
										}
										if (fromSaverUserID.endsWith("\"")) {
											fromSaverUserID = fromSaverUserID
													.substring(
															0,
															fromSaverUserID
																	.length() - 1);
										}

									}
									// 摘至昵称
									if (arrDetail[i].indexOf("\"UName\":") > -1) {
										fromUserName = arrDetail[i];
										fromUserName = fromUserName.replace(
												"\"UName\":", "");
										if (fromUserName.startsWith("\"")) {
											fromUserName = fromUserName
													.substring(1);
										}
										if (fromUserName.endsWith("\"")) {
											fromUserName = fromUserName
													.substring(
															0,
															fromUserName
																	.length() - 1);
										}
									}
								}
							}
						}
						// 从缓存表中获取更多的信息
						strSql = "Select SaverUserid,SaverNickName,SaverUserHeadUrl,ImagePathes,BigImagePathes,ArtSourceUrl,ArticleURL from "
								+ strOldTableName2 + " where ArtID=?";
						cursor2 = db.rawQuery(strSql, new String[] { strArtID });

						if (cursor2 != null && cursor2.getCount() > 0) {
							while (cursor2.moveToNext()) {

								strSaverUserID = cursor2.getString(0);
								strSaverNickName = cursor2.getString(1);
								strSaverUesrHeadUrl = cursor2.getString(2);
								strImagePathes = cursor2.getString(3);
								strBigImagePathes = cursor2.getString(4);
								strArtSourceUrl = cursor2.getString(5);
								strArticleUrl = cursor2.getString(6);
								if (strArticleUrl == null) {
									strArticleUrl = "";
								}
								if (strArtSourceUrl == null) {
									strArtSourceUrl = "";
								}
								if (strBigImagePathes == null) {
									strBigImagePathes = "";
								}
								if (strImagePathes == null) {
									strImagePathes = "";
								}
								if (strSaverUesrHeadUrl == null) {
									strSaverUesrHeadUrl = "";
								}
								if (strSaverNickName == null) {
									strSaverNickName = "";
								}
								if (strSaverUserID == null) {
									strSaverUserID = "";
								}
							}
							if (cursor2 != null) {
								cursor2.close();
							}
						}
						// 删除表中已存在的记录
						db.execSQL("delete from " + strMySingleDownLoadTable
								+ " where ArticleID=?",
								new Object[] { strArtID });

						// 新建一条记录
						strSql = "INSERT INTO "
								+ strMySingleDownLoadTable
								+ "(ArticleID,Title,SaverUserID,UserName,SaverUserHeadUrl,"
								+ "SaveDate,DownloadDate,ImagePath,BigImagePathes,IsRead,ArtSourceUrl,SourceName,Original,Permission,"
								+ "fromSaverUserID,fromUserName,categoryID,articleUrl,isNeedReDownload) values(?,?,?,?,?,?,?,?,?,"
								+ "?,?,?,?,?,?,?,?,?,?) ";
						db.execSQL(strSql,
								new Object[] { strArtID, strTitle,
										strSaverUserID, strSaverNickName,
										strSaverUesrHeadUrl, strSaveDate,
										strDownLoadDate, strImagePathes,
										strBigImagePathes, strIsRead,
										strArtSourceUrl, strSourceName,
										strOriginal, strPermission,
										fromSaverUserID, fromUserName,
										strCategoryID, strArticleUrl, 1 });
						MLog.d("cgmydownload", "旧版升级新版插入数据到mysingledownload,artid:" + strArtID);
						// 如果该篇文章已下载啦，把其在old表中的status改为-1，
						String strTempArtID = "";
						// Reads the inserted row back and clears the source row's offline flag
						// only when the copy is found.
						strSql = "Select ArticleID from "
								+ strMySingleDownLoadTable
								+ " where ArticleID=?";
						cursor3 = db.rawQuery(strSql, new String[] { strArtID });
						if (cursor3 != null && cursor3.getCount() > 0) {
							while (cursor3.moveToNext()) {

								strTempArtID = cursor3.getString(0);
							}
							if (cursor3 != null) {
								cursor3.close();
							}
						}
						// 把该文章在原表中的标记取消掉
						if (strTempArtID != null && !strTempArtID.equals("")) {
							db.execSQL("update  " + strOldTableName
									+ " set OffLineStatus=-1 where ArtID=?",
									new Object[] { strArtID });
						}

						iCount++;
						MLog.d("cgdata", "(第" + iCount + "条/共"
								+ cursor.getCount() + "条)标题：" + strTitle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
			if (cursor3 != null) {
				cursor3.close();
			}
		}
	}

	/**
	 * 获取我的下载的文章列表信息 20条
	 *
	 * @param itemID
	 *            起始序列号
	 * @param topnum
	 *            请求条数
	 * @param isdown
	 *            上拉，还是下拉
	 * @return
	 */
	public Cursor getMyDownLoadCacheData(String itemID, String topnum, boolean isdown) {
		Cursor rs = null;
		String tablename = "MySingleDownLoad_" + this.userID;

		try {
			if (ExistTable(tablename)) {
				String sql;
				String[] strs;
				// Pages by DownLoadDate: "-1" gives the newest topnum, isdown gives rows newer
				// than itemID, and otherwise rows older than it. itemID is a download date here.
				// Null when the table is missing.
				if (itemID.equals("-1")) {// 取最新的20条
					sql = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl," +
							"SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID from " + tablename +
							" order by DownLoadDate desc limit ?";
					strs = new String[]{topnum};
					MLog.d("cgashx", "取最新的20条");
				} else {
					if (isdown) {// 下拉刷新，请求比特定值大的所有文章

						sql = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl," +
								"SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID from " + tablename +
								" where  DownLoadDate>? order by DownLoadDate desc limit ?";
						MLog.d("cgashx", "下拉刷新，取比" + itemID + "大的20条");
					} else {// 上拉刷新,请求比特定值小的20篇文章
						sql = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl," +
								"SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID from " + tablename +
								" where DownLoadDate<? order by DownLoadDate desc limit ?";
						MLog.d("cgashx", "上拉刷新，取比" + itemID + "小的20条");
					}
					strs = new String[]{itemID, topnum};
				}

				rs = db.rawQuery(sql, strs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * 将下载完成的文章信息存放到我的下载表里(MySingleDownLoad_userid)
	 * @param mySingleDownLoadModel
	 */
	public void insertMySingleDownLoad(MySingleDownLoadModel mySingleDownLoadModel){
		String tablename = "MySingleDownLoad_" + this.userID;
		try {
			// Nothing is inserted when the table is missing. CreateTableMySingleDownLoad creates
			// it at sign-in.
			if (ExistTable(tablename)) {
				String sql = "INSERT INTO "
						+ tablename
						+ "(ArticleID,Title,SaverUserID,UserName,SaverUserHeadUrl,"
						+ "SaveDate,DownloadDate,ImagePath,BigImagePathes,IsRead,ArtSourceUrl,SourceName,Original,Permission,"
						+ "fromSaverUserID,fromUserName,categoryID,articleUrl,isNeedReDownload,groupID,taskID,chatQuoteID) values(?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?) ";
				db.execSQL(sql,
						new Object[] { mySingleDownLoadModel.getArticleID(),
								mySingleDownLoadModel.getTitle(),
								mySingleDownLoadModel.getSaverUserID(),
								mySingleDownLoadModel.getUserName(),
								mySingleDownLoadModel.getSaverUserHeadUrl(),
								mySingleDownLoadModel.getSaveDate(),
								Long.toString(new Date().getTime()),
								mySingleDownLoadModel.getImagePath(),
								mySingleDownLoadModel.getBigImagePathes(),
								mySingleDownLoadModel.getIsRead(),
								mySingleDownLoadModel.getArtSourceUrl(),
								mySingleDownLoadModel.getSourceName(),
								mySingleDownLoadModel.getOriginal(),
								mySingleDownLoadModel.getPermission(),
								mySingleDownLoadModel.getFromSaverUserID(),
								mySingleDownLoadModel.getFromUserName(),
								mySingleDownLoadModel.getCategoryID(),
								mySingleDownLoadModel.getArticleUrl(),
								Integer.valueOf(mySingleDownLoadModel.getIsNeedReDownload()),
								mySingleDownLoadModel.getGroupID(),
								mySingleDownLoadModel.getTaskID(),
								mySingleDownLoadModel.getChatQuoteID()});
				MLog.d("cgashx", "(" + mySingleDownLoadModel.getArticleID() + ")"
						+ "插入数据:title:" + mySingleDownLoadModel.getTitle() + " 成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文章的下载时间
	 * @param articleID
	 * @return
	 */
	public String getDownLoadDateByArticleID(String articleID){
		Cursor rs = null;
		String downloadDate = "";
		try {
			String tablename = "MySingleDownLoad_" + this.userID;
			String sql = "Select DownloadDate from " + tablename
					+ " where ArticleID=?";
			rs = db.rawQuery(sql, new String[] { articleID });
			if (rs != null && rs.getCount() > 0) {
				while (rs.moveToNext()) {
					downloadDate = rs.getString(0);
				}
			}
			// A NULL stored date becomes "", the same result as no row.
			if(downloadDate == null)
				downloadDate = "";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return downloadDate;
	}

	/**
	 * 获取文章读取状态
	 * @param articleID
	 * @return
	 */
	public String getIsReadByArticleID(String articleID){
		Cursor cursor = null;
		String isRead = "0";
		try {
			String tablename = "MySingleDownLoad_" + this.userID;
			String sql = "Select IsRead from " + tablename
					+ " where ArticleID=?";
			cursor = db.rawQuery(sql, new String[] { articleID });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					isRead = cursor.getString(0);
				}
			}
			// A NULL stored value becomes "0", the same as no row.
			if(isRead == null)
				isRead = "0";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isRead;
	}

	/**
	 * 更新文章下载时间
	 * @param articleID,downLoadDate
	 */
	public void updateDownLoadDateByArticleID(String articleID, String downLoadDate){
		try {
			// 更新我的下载表数据
			String tablename = "MySingleDownLoad_"	+ this.userID;
			// Matches every download row of that article. Nothing happens when none exists.
			String sql = "update "+ tablename +" set DownloadDate=? where ArticleID=?";
			db.execSQL(sql, new Object[]{downLoadDate, articleID});
			MLog.d("cgashx", "(" + articleID + ")"
					+ "文章已下载，更新下载时间");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新文章图片地址
	 * @param articleID,imagePath,bigImagePath
	 */
	public void updateImagePathBigImagePathByArticleID(String articleID, String imagePath, String bigImagePath){
		try {
			// 更新我的下载表数据
			String tablename = "MySingleDownLoad_"	+ this.userID;
			// Both image lists are replaced together, and a null argument stores NULL.
			String sql = "update "+ tablename +" set ImagePath=?,BigImagePathes=? where ArticleID=?";
			db.execSQL(sql,new Object[] { imagePath, bigImagePath, articleID });
			MLog.d("cgashx", "(" + articleID + ")"
					+ "更新文章图片地址");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新读取状态
	 * @param articleID
	 */
	public void updateIsReadByArticleID(String articleID){
		try {
			// 更新我的下载表数据
			String tablename = "MySingleDownLoad_"	+ this.userID;
			// SQLite column names are case-insensitive, so isRead matches the IsRead column.
			String sql = "update "+ tablename +" set isRead=1 where ArticleID=?";
			db.execSQL(sql,new Object[] { articleID });
			MLog.d("cgashx", "(" + articleID + ")"
					+ "更新已读状态");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取在离线操作记录里的文章id，即曾被离线过
	 * @return
	 */
	public ArrayList<Integer> getArtIDsInOpLog(String userID){
		Cursor rs=null;
		ArrayList<Integer> arrayArtIDs = new ArrayList<>();
		try {
			boolean existTable = ExistTable("ClientUserOpLog_"+ userID);
			String sql;
			if(!existTable){
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+ userID +" ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
			// Every ArtID in the chosen user's op log, synced or not, one entry per row, in table
			// order.
			sql = "select [ArtID] from ClientUserOpLog_"+ userID ;
			rs = db.rawQuery(sql, null);
			if (rs != null && rs.getCount() > 0) {
				while (rs.moveToNext()) {
					arrayArtIDs.add(rs.getInt(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return arrayArtIDs;
	}


	/**
	 *
	 * 添加字段的方法 仅限用来添加字段
	 *
	 * @param tablename
	 * @param fieldName
	 * @param fieldType
	 * @param defaultValue
	 */

	@Deprecated
	public void AddFieldAssignFieldType(String tablename, String fieldName,
										String fieldType, String defaultValue) {

		String defaultValueTemp = "";

		try {

			if (ExistTable(tablename)) {
				setLockTable(tablename);
				synchronized (tablelockObj.get(tablename)) {
					if (!checkColumnExist1(tablename, fieldName)) {

						// A non-empty default goes into the ADD COLUMN clause as written, and is
						// then written to every row by updateFieldDefaultValue, which re-enters
						// this table's lock.
						if (defaultValue != null && defaultValue.length() > 0) {
							defaultValueTemp = " default " + defaultValue + " ";
						}

						String sql = "ALTER TABLE " + tablename + " ADD "
								+ fieldName + " " + fieldType + defaultValueTemp;

						db.execSQL(sql);

						MLog.i("AddField", "AddField:" + tablename + " ADD "
								+ fieldName + defaultValueTemp);

						//为旧表数据key赋值
						if (defaultValue != null && defaultValue.length() > 0) {
							updateFieldDefaultValue(tablename, fieldName, defaultValue);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 添加字段的方法 仅限用来添加字段，并为旧表数据设置初始值
	 *
	 * @param tablename
	 * @param fieldName
	 * @param fieldType
	 * @param defaultValue
	 * @param InitData
	 */
	@Deprecated
	public void AddFieldAssignFieldTypeAndInitData(String tablename, String fieldName, String fieldType, String defaultValue,String InitData) {
		String defaultValueTemp = "";
		try
		{
			if (ExistTable(tablename)) {
				setLockTable(tablename);
				synchronized (tablelockObj.get(tablename))
				{
					if (!checkColumnExist1(tablename, fieldName)) {
						MLog.d("cgmydownload", "表中无字段，添加isNeedReDownload字段");
						if (defaultValue != null && defaultValue.length() > 0) {
							defaultValueTemp = " default " + defaultValue + " ";
						}

						String sql = "ALTER TABLE " + tablename + " ADD "
								+ fieldName + " " + fieldType + defaultValueTemp;

						db.execSQL(sql);
						MLog.i("AddField", "AddField:" + tablename + " ADD "
								+ fieldName + defaultValueTemp);
						//为旧表数据key赋值
						if (InitData != null && InitData.length() > 0) {
							MLog.d("cgmydownload", "初始化isNeedReDownload字段为" + InitData);
							updateFieldDefaultValue(tablename, fieldName, InitData);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void addCulomnForTableWithInitData(String tablename,String fieldName,String fieldType,String defaultValue,String initData){

        String defaultValueTemp = "";
        // Runs in a transaction: the ALTER and the fill-in update commit together. If either
        // throws, endTransaction without setTransactionSuccessful rolls both back.
        db.beginTransaction();
        try {
            if(ExistTable(tablename) ){
                if( !checkColumnExist1(tablename,fieldName)){
                    if(!TextUtils.isEmpty(defaultValue)){
                        defaultValueTemp = " default " + defaultValue + " ";
                    }
                    String sql = "ALTER TABLE " + tablename + " ADD " + fieldName + " " + fieldType + defaultValueTemp;
                    db.execSQL(sql);
                    MLog.d("AddField","AddField:" + tablename + " ADD " + fieldName + defaultValueTemp);
                    // Old rows are updated only when initData differs from the default, because a
                    // column added with a default already reads as that default in existing rows.
                    // Example: default "0" with init "1" runs the update, and both "0" skip it.
                    if(!TextUtils.isEmpty(initData) && (defaultValue == null || !defaultValue.equals(initData))){
                        MLog.d("AddField","update " + fieldName + "字段为" +initData);
                        sql = "update  " + tablename + " set "  + fieldName + " = " + initData ;
                        db.execSQL(sql);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();

        }

    }


    /**
     * 新增表字段
     * @param tablename
     * @param fieldName
     * @param fieldType
     * @param defaultValue
     */
    public void addColumnForTable(String tablename,String fieldName,String fieldType,String defaultValue){

        String defaultValueTemp = "";
        try {
            if(ExistTable(tablename) ){
                if( !checkColumnExist1(tablename,fieldName)){
                    if(!TextUtils.isEmpty(defaultValue)){
                        // Existing rows read this default, because SQLite applies a new column's
                        // default to rows already stored.
                        defaultValueTemp = " default " + defaultValue + " ";
                    }
                    String sql = "ALTER TABLE " + tablename + " ADD " + fieldName + " " + fieldType + defaultValueTemp;
                    db.execSQL(sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *  将表中该字段的值全部更新为defaultValue。
     * 只会对现有的表修改
     * @param tablename
     * @param fieldName
     * @param defaultValue 更新后的值
     */
    public void updateFieldDefaultValue(String tablename,String fieldName,String defaultValue){
        try {
            if(ExistTable(tablename)){
                setLockTable(tablename);
                synchronized (tablelockObj.get(tablename)){
                    if(checkColumnExist1(tablename,fieldName)){
                        // The value is concatenated unquoted, so a number is stored as a number,
                        // and a text value must carry its own quotes.
                        String sql = "update  " + tablename + " set "  + fieldName + " = " + defaultValue ;
                        db.execSQL(sql);
                        MLog.i("AddField","update  " + tablename + " set "  + fieldName + " = " + defaultValue);
                    }else{
                        MLog.i("AddField",tablename+" 不存在  "  + fieldName + " 字段不update" );
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取ItemID最大的num篇文章的ArtID和离线状态
     * @param num
     * @return
     */
    public Cursor getNeedToOfflineArticles(int num){
        Cursor cursor =null;
        try{
            // num must be positive. Otherwise the exception thrown here is caught just below, and
            // null is returned. The rows are the num highest positive ItemIDs.
            if(num>0){
                String sql="select ArtID,IsOffline from CacheMyLibrary_"+userID+" where ItemID>0 order by ItemID desc limit "+num;
                cursor = db.rawQuery(sql,null);
            }else{
                throw new RuntimeException("Method getNeedToOfflineArticles input illegal");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 更新文章离线状态
     * @param isOfflineState
     * @param artID
     */
    public void updateIsOffline(int isOfflineState, int artID){
        try{
            String sql = "update  CacheMyLibrary_"+userID+" set IsOffline =? where ArtID=?";
            // Binds both values as Integers. Every row of that ArtID gets the new state.
            db.execSQL(sql, new Integer[] { isOfflineState, artID });
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * 更新表中下载状态为0
     */
    public void updateIsOfflineToZero(){
        try{
            // Only states 1 and 2 are reset to 0. Any other value keeps its state.
            String sql = "update  CacheMyLibrary_"+userID+" set IsOffline = 0 where IsOffline = 1 or IsOffline = 2";
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据userID 删除存储数据
     * @param strUserID
     * @return
     */
    public boolean deleteUserListByUserID(String strUserID){
        String tableName="UserList";
        String sql="delete from "+tableName+" where userid=?";
        boolean bResult=false;
        try{
            // A missing table counts as success. Only an exception makes the result false.
            if(ExistTable(tableName)){
                db.execSQL(sql,new Object[]{strUserID});
                bResult=true;
            }
            else
                bResult=true;
        }catch(Exception ex){
            bResult=false;
            ex.printStackTrace();
        }
        return  bResult;
    }

    /**
     * 获取需要重新下载的文章数
     * @return
     */
    public int getNeedReDownLoadArtCount(){
        String tablename="MySingleDownLoad_"+userID;
        int count=0;
        Cursor c=null;
        try{
            // Counts rows flagged 1, which ImportDataToMySingleDownLoad sets on every imported
            // copy.
            String sql="Select Count(id) as idCount from "+tablename+" where isNeedReDownload=1 ";
            c=db.rawQuery(sql,null);
            if(c!=null&&c.getCount()>0){
                while(c.moveToNext()){
                    count=c.getInt(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(c!=null)
                c.close();
        }
        return count;
    }

    /**
     * 根据文章ID获取收藏日期
     * @param artID
     * @return
     */
    public String getArticleSaveDate(int artID){
        String strArticleSaveDate="";
        Cursor cursor=null;
        String tablename="CacheMyLibrary_"+userID;
        String sql="select SaveDate from "+tablename+" where ArtID=?";
        try{
            cursor=db.rawQuery(sql,new String[]{String.valueOf(artID)});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    strArticleSaveDate=cursor.getString(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            strArticleSaveDate="";
        }finally {
            if(cursor!=null)
                cursor.close();
            // Returning from finally yields "" or the last matching SaveDate, even after an
            // exception.
            return strArticleSaveDate;
        }
    }

    /**
     * 获取收藏日期早于saveDate的已离线文章ID
     * @param saveDate
     * @return
     */
    public ArrayList<Integer> getExcessOfflineArticleIDs(String saveDate){
        ArrayList<Integer> arrayArtIDs=new ArrayList<>();
        Cursor cursor=null;
        String tablename="CacheMyLibrary_"+userID;
        // Offline states 1 and 2 count as offline here, matching updateIsOfflineToZero. SaveDate
        // is compared with the bound text.
        String sql="select ArtID from "+tablename+" where SaveDate<? and ( IsOffline=1 or IsOffline=2)";
        try{
            cursor=db.rawQuery(sql,new String[]{saveDate});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    arrayArtIDs.add(cursor.getInt(0));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
            return arrayArtIDs;
        }
    }

    /**
     * 获取需要重新下载的文章数据
     * @return
     */
    public Cursor getReDownloadArtData(){
        Cursor result=null;
        String tablename="MySingleDownLoad_"+userID;
        try{
            if(ExistTable(tablename)){
                // Only rows still flagged 1, newest download first.
                // updateIsNeedReDownloadByArticleID clears the flag afterwards.
                String sql="Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl,SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID  from "+tablename+" where  isNeedReDownload=1 order by DownLoadDate desc ";
                result=db.rawQuery(sql,null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据文章ID将重新下载标记置为0
     * @param strArticleID
     */
    public void updateIsNeedReDownloadByArticleID(String strArticleID){
        try{
            String tablename="MySingleDownLoad_"+userID;
            // Clears the flag on every download row of that article.
            String sql="update "+tablename+" set IsNeedReDownload=0 where ArticleID=?";
            db.execSQL(sql,new Object[]{strArticleID});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取用户操作记录中未同步的文章ID（去重）
     * @param strUserID
     * @return
     */
    public ArrayList<String> GetClientUserOpLogArtByUserID(String strUserID){
        Cursor cursor=null;
        ArrayList<String> arrayList=new ArrayList<>();
        try{
            if(ExistTable("ClientUserOpLog_"+strUserID)){
                String sql="select [ArtID] from ClientUserOpLog_"+strUserID+" where [IsSync]=0 order by id asc";
                cursor=db.rawQuery(sql,null);
                if(cursor!=null&&cursor.getCount()>0){
                    while(cursor.moveToNext()){
                        // Drops repeats with a linear contains, keeping the order of first
                        // appearance by id.
                        if(!arrayList.contains(cursor.getString(0))){
                            arrayList.add(cursor.getString(0));
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
            return arrayList;
        }
    }

    /**
     * 获取所有单篇下载文章ID
     * @return
     */
    public Cursor getAllMySingleDownloadArticleIDs(){
        Cursor cursor=null;
        try{
            String tablename="MySingleDownLoad_"+userID;
            String sql="Select ArticleID from "+tablename;
            cursor=db.rawQuery(sql,null);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Returned from finally: an open cursor for the caller to close, or null when the
            // query threw.
            return cursor;
        }
    }

    /**
     * 更新该用户所有收藏文章的已读状态
     * @param userID
     * @param strIsRead
     */
    public void updateCacheMylibrary(String userID,String strIsRead){
        try{
            // userID here is the parameter. A null or empty id skips the update, and otherwise
            // every row gets the same IsRead.
            if(!TextUtils.isEmpty(userID)){
                String tablename="CacheMyLibrary_"+userID;
                String sql="update "+tablename+" set IsRead=? ";
                db.execSQL(sql,new Object[]{strIsRead});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取单篇下载文章数据
     * @param iUserID
     * @return
     */
    public Cursor getDownloadArtData(int iUserID){
        Cursor result=null;
        String tablename="MySingleDownLoad_"+iUserID;
        try{
            if(ExistTable(tablename)){
                // The table is chosen by the numeric argument, not the field, so any user's
                // downloads can be read. Null when that table is missing.
                String sql="Select ArticleID,fromSaverUserID,fromUserName  from "+tablename+"  order by DownLoadDate desc ";
                result=db.rawQuery(sql,null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断表是否存在
     * @param tablename
     * @return
     */
    @Override
    public boolean ExistTable(String tablename){
        boolean flg=false;
        Cursor cursor=null;
        try{
            // Bound query on sqlite_master. The = comparison on name is case-sensitive, so the
            // name must match the case used when the table was created. Any error returns false.
            String sql="select count(*) as c from Sqlite_master  where type =? and name =?";
            cursor=db.rawQuery(sql,new String[]{"table",tablename});
            while(cursor!=null&&cursor.moveToNext()){
                if(cursor.getInt(0)>0){
                    flg=true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            flg=false;
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return flg;
    }

    /**
     * 同步群文章保存数
     * @param groupid
     * @param artid
     * @param SaverNum
     */
    public void UpateMyGroupArtSNum(String groupid,String artid,String SaverNum){

    }

    /**
     *  同步分享属性
     * @param groupid
     * @param artid
     * @param isshare
     */
    public void UpateMyGroupArtIsshare(String groupid,String artid,int isshare){

    }

    public void DeletMyGroupArt(String groupid,String artid){

    }

    /**
     * @param groupid
     * @param artid
     * @param cntPath
     * @param imagePath
     * @param bigImagePath
     * @param aInf
     */
    public void UpateMyGroupArtInfo(String groupid,String artid,String cntPath,String imagePath,String bigImagePath,String aInf){

    }

    /**
     * @param groupid
     * @param artid
     * @param imagePath
     */
    public void UpateMyGroupArtImagePath(String groupid,String artid,String imagePath){

    }

    /**
     * 获取群文章保存属性
     * @param groupid
     * @param artid
     * @return
     */
    public String getGroupArtAInf(String groupid,String artid){

        return "";


    }

    /**
     * 根据groupId和artyId得到Article_id文章的Html内容
     * @param groupid
     * @param artid
     * @return
     */
    public String GetMyGroupArtHtml(String groupid,String artid){

        return "";

    }

    /**
     * 根据RoomID消息列表消息是否存在
     * @param roomid
     * @param msgid
     * @return
     */
    public boolean hasMessage(String roomid,String msgid){
        boolean bResult=false;
        try{
            // Builds the message table name from roomid. With userID 12, "5_3" uses only the part
            // before the underscore and gives User_12_Msg_5_0, while "7" gives User_12_Msg_7.
            String tablename="User_"+userID+"_Msg_";
            if(roomid.contains("_")){
                String groupID=roomid.split("_")[0];
                tablename+=groupID+"_0";
            }else{
                tablename+=roomid;
            }
            if(ExistTable(tablename)){  //表存在
                // IsCacheData leaves this name unchanged because it has no MyLibrary in it.
                int iSign=IsCacheData("msgID",msgid,tablename);
                if(iSign!=0)
                    bResult=true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return bResult;
    }

    /**
     *
     * @param userID
     * @param phone
     * @param name
     */
    public void InsertLocalMobiles(String userID,String phone,String name){
        String tablename="mylocalmobiles";
        try{
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename))
            {
            String sql="";
            if(!ExistTable(tablename)){
                sql="CREATE TABLE IF NOT EXISTS "+tablename+" ([id] integer PRIMARY KEY autoincrement,[userid] TEXT,[phone] TEXT,[name] TEXT)";
                db.execSQL(sql);
            }
            // Each call inserts a new row, so one phone can appear more than once, and
            // GetLocalMobilesName then returns the last one's name.
            sql="INSERT INTO "+tablename+" ([userid],[phone],[name]) VALUES(?,?,?)";
            db.execSQL(sql,new Object[]{userID,phone,name});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除当前userid下面所有的通讯录好友名字缓存
     * @param userID
     */
    public void DeleteLocalMobiles(String userID){
        String tablename="mylocalmobiles";
        try{
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename))
            {
                if(ExistTable(tablename)){
                    // Removes only this user's names. Other users' cached contacts stay.
                    String sql="delete from "+tablename+" where userid=?";
                    db.execSQL(sql,new String[]{userID});
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据手机号从本地通讯录名称缓存表取对应的名字
     * @param userID
     * @param phone
     * @return
     */
    public String GetLocalMobilesName(String userID,String phone){
        // "" when no name matches the user and phone.
        String name="";
        String tablename="mylocalmobiles";
        Cursor cursor=null;
        String sql="";
        try{
            if(ExistTable(tablename)){
                sql="select [name] from "+tablename+" where userid=? and phone=?";
            }
            cursor=db.rawQuery(sql,new String[]{userID,phone});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    name= cursor.getString(0);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return name;
    }

    /**
     * 插入数据到缓存手机好友表
     * @param userID
     * @param data
     */
    public void InsertMobileAddress(String userID,String data){
        try{
            String tablename="mymobileaddress";
            String sql="";
            if(!ExistTable(tablename)){
                sql="CREATE TABLE IF NOT EXISTS "+tablename+" ([id] integer PRIMARY KEY autoincrement,[userid] TEXT,[addressmobile] TEXT,[relation] TEXT,[addressuserid] TEXT,[usernickname] TEXT,[mobilename] TEXT)";
                db.execSQL(sql);
            }
            JSONObject jsonObject=new JSONObject(data);
            int status=jsonObject.getInt("status");
            // Only status 1 with a non-empty list replaces the user's rows. Any other response
            // keeps the cached rows. The old rows are deleted before the inserts, so a failure
            // midway leaves a partial list.
            if(status==1){
                JSONArray jsonArray=jsonObject.getJSONArray("list");
                if(jsonArray.length()>0){
                    sql="delete from "+tablename+" where userid=?";
                    db.execSQL(sql,new String[]{userID});
                    String mobilename="";
                    String addressuserid="";
                    String addressmobile="";
                    String relation="";
                    String usernickname="";
                    for(int i=0;i<jsonArray.length();i++){
                        jsonObject=jsonArray.getJSONObject(i);
                        // mobilename comes from the names cached by InsertLocalMobiles, so that
                        // cache must be filled first for names to appear.
                        mobilename=GetLocalMobilesName(userID,jsonObject.getString("addressmobile"));
                        addressuserid= jsonObject.getString("addressuserid");
                        addressmobile=jsonObject.getString("addressmobile");
                        relation=jsonObject.getString("relation");
                        usernickname=jsonObject.getString("usernickname");
                        sql="INSERT INTO "+tablename+" ([userid],[addressmobile],[relation],[addressuserid],[usernickname],[mobilename]) VALUES(?,?,?,?,?,?)";
                        db.execSQL(sql,new Object[]{userID,addressmobile,relation,addressuserid,usernickname,mobilename});
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取以一个userid用户所有缓存的手机联系人
     * @param userID
     * @return
     */
    public Cursor GetMobileAddress(String userID,String search){
        Cursor cursor =null;
        String tablename="mymobileaddress";
        String sql="";
        try{
            if(ExistTable(tablename)){
                // A null search lists all rows. Otherwise LIKE with % on both sides matches any
                // mobilename that contains the text, and % or _ inside search act as wildcards.
                if(search==null){
                    sql="select [userid],[addressmobile],[relation],[addressuserid],[usernickname],[mobilename] from "+tablename+" where userid=?";
                    cursor=db.rawQuery(sql,new String[]{userID});
                }else{
                    sql="select [userid],[addressmobile],[relation],[addressuserid],[usernickname],[mobilename] from "+tablename+" where userid=? and mobilename like ?";
                    cursor=db.rawQuery(sql,new String[]{userID,"%"+search+"%"});
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * 根据手机号检测有没有在通讯录缓存表
     * @param userID
     * @param mobile
     * @return
     */
    public boolean ExistMobileAddress(String userID,String mobile){
        int count=0;
        String tablename="mymobileaddress";
        String sql="";
        try{
            if(ExistTable(tablename)){
                sql="select Count(addressmobile) as idCount from "+tablename+" where userid=? and addressmobile=?";
            }
            Cursor cursor = db.rawQuery(sql, new String[]{userID,mobile});
            if (cursor != null && cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    count=cursor.getInt(0);
                }
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // True when at least one cached row has this user and mobile. False when none does or the
        // query fails.
        if(count<=0)
            return false;
        else
            return  true;
    }

    /**
     * 判断分类是否存在子类
     * @param fcid
     * @return
     */
    public boolean isHaveChildren(String fcid){
        boolean bool =false;
        Cursor cursor =null;
        try{
            // True when any folder lists fcid as its parent. A missing table or a failed query
            // gives false.
            String sql="select Count(id) from CategoryMyLibrary_"+userID+" where FatherCategoryID=?  ";
            cursor=db.rawQuery(sql,new String[]{fcid});
            if(cursor!=null&&cursor.getCount()>0){
                while(cursor.moveToNext()){
                    int childCount = cursor.getInt(0);
                    if(childCount > 0){
                        bool = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return bool;
    }

    /** 创建个人文章缓存表*/
    private void createCacheMylibraryTable() {
        try{
            // Defines the full list schema, including IsOffline, artType, imagePath and
            // isExtractImage with their defaults, which most list readers in this class select.
            String sql="CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] " +
                    "integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer," +
                    "[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT," +
                    "[SaveDate] Text,[DownLoadDate] Text,[Permission] integer,[SourceName] Text,[ReadNum] integer," +
                    "[SaverNum] integer,[Original] integer,[IsOffline] integer default 0,[artType] integer default -1," +
                    "[imagePath] TEXT ,[isExtractImage] integer default 0)";
            db.execSQL(sql);
        }catch(Exception e){
            MLog.d("sql", "创建馆藏文章列表失败（CacheMyLibrary_"+userID+"）");
            e.printStackTrace();
        }
    }

    /**
     * 读取阅览室离线数据: topNum rows of classID, newest first, from itemIDMax down ("-1" for the
     * newest). The table is created when missing. The caller closes the cursor.
     */
    public Cursor GetReadroomListOffLine(String itemIDMax, String topNum, String classID, String tablename) {
        Cursor cur = null;
        try {
            if (!ExistTable(tablename)) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,"
                        + "[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,"
                        + "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
                        + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)");
            }
            if (itemIDMax.equals("-1")) {
                // ItemID<=? includes the anchor row itself, so a caller that pages by the last
                // ItemID it showed sees that row again.
                cur = db.rawQuery("select * from " + tablename + " where ClassID=? order by ItemID desc limit ?", new String[] { classID, topNum });
            } else {
                cur = db.rawQuery("select * from " + tablename + " where ItemID<=? and ClassID=? order by ItemID desc limit ?", new String[] { itemIDMax, classID, topNum });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur;
    }

    // 获取离线分类下文章数量
    public int GetOfflineClassListArtNum(String cid) {
        int artNum = 0;
        Cursor cursor = null;
        try {
            if (ExistTable("OfflineClassList")) {
                cursor = db.rawQuery("select ArtNum from OfflineClassList where ClassID=?", new String[] { cid });
                // The last matching row wins. 0 when the class or the table is missing.
                while (cursor != null && cursor.moveToNext()) {
                    artNum = cursor.getInt(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artNum;
    }

    // 删除无离线文章的分类; a null cid removes every class without articles
    public void CheckOfflineClassList(String cid) {
        try {
            if (ExistTable("OfflineClassList")) {
                if (cid != null) {
                    // Only a class whose ArtNum is exactly 0 is removed, so a class that still has
                    // articles stays listed.
                    db.execSQL("delete from OfflineClassList where ClassID=? and ArtNum=0", new Object[] { cid });
                } else {
                    db.execSQL("delete from OfflineClassList where ArtNum=0");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 删除关注数据: every followed-user event of userID */
    public void deleteFollowData(String userID) {
        try {
            if (ExistTable("MyFollowAllEvent_" + userID)) {
                // Empties both follow-event tables of the given user but keeps the tables.
                db.execSQL("delete from MyFollowAllEvent_" + userID);
            }
            if (ExistTable("MyFollowSpecialEvent_" + userID)) {
                db.execSQL("delete from MyFollowSpecialEvent_" + userID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 插入随笔 */
    public void InsertEssay(EssayModel essayModel) {
        try {
            String tablename = "MyEssay_" + userID;
            // The table is created before the lock is taken, so an essay can be stored before
            // CreateTableByLogin has run for this user.
            CreateTableMyEssay();
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                String sql = "INSERT INTO " + tablename + " ([EssayID],[Content],[Thumbnail],[BigImagPath],[ForWardNum],[ReplyNum],[EssayPermission],[EssayTime],[SaverFromUserID],[SaverFromUsername]) VALUES(?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[] {
                        essayModel.getEssayid(),
                        essayModel.getContent(),
                        essayModel.getThumbnail(),
                        essayModel.getBigImagPath(),
                        essayModel.getForWardNum(),
                        essayModel.getReplyNum(),
                        essayModel.getEssaypermission(),
                        essayModel.getEssayTime(),
                        essayModel.getStrSaverFromUserID(),
                        essayModel.getStrSaverFromUsername() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 圈子成员列表 of the current user; the caller closes the cursor. */
    public Cursor getUserList() {
        try {
            // The caller closes the cursor. null when the table is missing or the query fails.
            return db.rawQuery("select * from CirclesUserList_" + userID, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 新增表字段, and when it is added, sets it to initValue in the rows already there.
     */
    public void addColumnForTableWithInit(String tablename, String fieldName, String fieldType, String defaultValue, String initValue) {
        try {
            if (ExistTable(tablename) && !checkColumnExist1(tablename, fieldName)) {
                addColumnForTable(tablename, fieldName, fieldType, defaultValue);
                // Runs only when this call found the column missing. initValue is bound, so text
                // needs no quotes, unlike updateFieldDefaultValue.
                db.execSQL("update " + tablename + " set " + fieldName + "=?", new Object[] { initValue });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
