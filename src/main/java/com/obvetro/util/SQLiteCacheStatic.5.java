package com.obvetro.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cache database for the user's library: folders (categories) and cached articles.
 */
public class SQLiteCacheStatic extends SQLiteOpenHelper {
	private static SQLiteDatabase db;
	private String userID; 
	private static HashMap<String, String> tablelockObj = new HashMap<String, String>();
	
	public void DeleteDataByArtID(String artIDs,String tablename)
	{
		// Only table names containing "MyLibrary" that lack the user suffix get "_" + userID
		// appended, so per-user names are never suffixed twice. Other names are used exactly as
		// given.
		if ((tablename.indexOf("MyLibrary") >= 0) && (tablename.indexOf("_" + userID) == -1))
		{
			tablename += "_" + userID;
		}
		setLockTable(tablename);

		// Locks on the map value for this table name, so the entry must exist by now. A null value
		// here would throw a NullPointerException.
		synchronized (tablelockObj.get(tablename))
		{
			try {
				String sql;
				// Runs before the deletes because it reads CacheMyLibrary rows to decrement folder
				// counts. If those rows were deleted first, no count would change.
				MoveFolderByArtID(artIDs);
				// A comma list is handled one id at a time, and empty pieces are skipped. For
				// example, "12,,15," deletes only 12 and 15.
				if (artIDs.indexOf(",") != -1) {
					String[] listarr = artIDs.split(",");
					for (int i = 0; i < listarr.length; i++) {
						if (listarr[i] != null && !listarr[i].equals("")) {
							sql = "delete from " + tablename + " where ArtID=?";
							db.execSQL(sql, new Object[]{listarr[i]});
							// Each id is also removed from the user's ArticleCacheMyLibrary table,
							// whatever tablename was passed.
							sql = "delete from ArticleCache" + "MyLibrary" + "_" + userID + " where ArtID=?";
							db.execSQL(sql, new Object[]{listarr[i]});
							DelteClientUserOpLog(listarr[i]);
						}
					}
				} else {
					sql = "delete from " + tablename + " where ArtID=?";
					db.execSQL(sql, new Object[]{artIDs});
					sql = "delete from ArticleCache" + "MyLibrary" + "_" + userID + " where ArtID=?";
					db.execSQL(sql, new Object[]{artIDs});
					DelteClientUserOpLog(artIDs);
				}
			} catch (Exception e) {
				// No transaction wraps these statements. An exception keeps the ids already
				// deleted and skips the rest.
				e.printStackTrace();
			}
		}
	}


	
	public void InsertFolder(String pText) {
		JSONArray jsonArray;
		JSONObject json;
		String sql;
		try {
			// The JSON is parsed before the drop, so malformed text leaves the existing folder
			// table untouched.
			json = new JSONObject(pText);	
			jsonArray = json.getJSONArray("Items");
			
			// The folder table is fully replaced by the server list. If an item lacks a key, the
			// table keeps only the items inserted before it.
			sql = "drop table if exists CategoryMyLibrary_" + userID;
			db.execSQL(sql);
			sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_"+ userID	
					+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT)";
			db.execSQL(sql);

			for( int i=0; i < jsonArray.length();i++)
			{
				JSONObject jons = jsonArray.getJSONObject(i);

				sql = "INSERT INTO CategoryMyLibrary_"+userID+" ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren]) VALUES(?,?,?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { jons.getString("CategoryID"), jons.getString("FID"), jons.getString("CName"), jons.getString("ArtNum"),
					jons.getString("isdefault"), jons.getString("Islocked"), jons.getString("IsVisible"),jons.getString("IsHaveChildren") });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void NewFolder(String CategoryID,String FatherCategoryID,String CategoryName,String strIsDefault,String strIsLocked,String strIsVisible,String strIsHaveChildren)
	{
		try {
			String sql = "";
			if (!ExistTable("CategoryMyLibrary_"+ userID)) {
				sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_"+ userID
						+" ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT)";
				db.execSQL(sql);
			}	
			sql = "INSERT INTO CategoryMyLibrary_"+ userID +" ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault], [Islocked],[IsVisible],[IsHaveChildren]) VALUES(?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { CategoryID,  FatherCategoryID,  CategoryName, 0,/*ArtNum*/strIsDefault,strIsLocked,strIsVisible,strIsHaveChildren });
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	
	public String GetCategoryIsVisiable(String strCategoryID) {
		Cursor cursor = null;
		// Defaults to "1" when there is no row or an error occurs. An empty stored value also
		// counts as "1", and with several rows the last one wins.
		String strIsVisiable = "1";
		try {
			String sql = "select IsVisible from CategoryMyLibrary_"
					+ userID +" where CategoryID=?";
			cursor = db.rawQuery(sql, new String[] { strCategoryID });
			if (cursor != null) { 
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						strIsVisiable = cursor.getString(0);
						if (strIsVisiable.equals("")) {
							strIsVisiable = "1";
						}
					}
				}
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		return strIsVisiable;
	}
	
	/**
	 * Decrements ArtNum by 1 for every matching cache row and returns how many rows matched, or 0
	 * on any error. Ids "5,7" give the placeholders "?,?".
	 */
	private int MoveFolderByArtID(String artID) {
		Cursor cursor = null;
		int size=0;
		try {
			// one bound placeholder per comma-separated id
			String[] ids = artID.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			String sql = "select CategoryID from CacheMyLibrary_"+userID+"  where ItemID in ("
					+ placeholders + ")";
			cursor = db.rawQuery(sql, ids);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String CategoryID = cursor.getString(0);
						UpdateFolderArtNum(CategoryID, "1", false);
						size++;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			size = 0;
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		return size;
	}

	public void UpdateFolderArtNum(String CategoryID, String ArtNum,boolean IsADD) {
		try {
			String sql = "";
			if (!ExistTable("CategoryMyLibrary_"+ userID)) {
				sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_"+ userID
						+" ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT)";
				db.execSQL(sql);
			}
			// If the folder row is missing, only the uncategorized folder "-1000" is created, with
			// parent "1" and ArtNum 1. Counts for any other unknown id are dropped.
			if (IsCacheData("CategoryID", CategoryID, "CategoryMyLibrary_"+ userID)==0) {
				// the uncategorized folder is created on first use
				if(CategoryID.equals("-1000")){
					sql = "INSERT INTO CategoryMyLibrary_"+ userID
							+ " ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren]) VALUES(?,?,?,?,?,?,?,?)";
	
					db.execSQL(sql, new Object[] { CategoryID, "1"/*FatherCategoryID*/,"待分类", "1" /*ArtNum*/,"1","1","1","0"});
				}
				
			} else {
				if (IsADD) {
					// ArtNum is a TEXT column, but SQLite converts numeric text in arithmetic, so
					// "3" + "1" is stored as 4.
					sql = "Update  CategoryMyLibrary_"+ userID +" set [ArtNum]=ArtNum+?  where CategoryID=? ";
					db.execSQL(sql, new Object[] { ArtNum, CategoryID });
				} else {
					// The decrement is skipped when it would go below zero. ArtNum 0 minus 1
					// leaves the row at 0.
					sql = "Update  CategoryMyLibrary_"+userID+" set [ArtNum]=ArtNum-?  where CategoryID=? and  ArtNum-?>=0";
					db.execSQL(sql, new Object[] { ArtNum, CategoryID, ArtNum });

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void UpdateFolderName(String CategoryID, String folderName) {
		try {			
			String  sql = "";
			if (!ExistTable("CategoryMyLibrary_"+ userID)) {
				sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_"+ userID
						+" ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT)";
				db.execSQL(sql);
			}	
			sql = "Update  CategoryMyLibrary_"+ userID +" set [CategoryName]=?  where CategoryID=? ";
			db.execSQL(sql, new Object[] { folderName,CategoryID });			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Cursor GetFolderData(String fcid) {
		String sql;
		Cursor cursor = null;
		try {	
			
			// Top-level folders (parent "1") keep creation order, while subfolders list newest
			// first.
			if(fcid.equals("1")){
				sql = "select * from CategoryMyLibrary_"
						+ userID +" where FatherCategoryID=? order by id ";
			}else{
				sql = "select * from CategoryMyLibrary_"
						+ userID +" where FatherCategoryID=? order by id desc ";
			}
			Log.w("sql","GetFolderData:"+sql);
			// The caller owns the returned cursor and must close it. It is null if the query
			// failed.
			cursor = db.rawQuery(sql, new String[] { fcid });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
		
	}
	
	
	public boolean ExistFolderData() {
		Cursor cursor = null;
		boolean exist = false;
		try {
			String sql = "select CategoryID  from CategoryMyLibrary_"
					+ userID +" order by id desc limit 1";
			
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					exist = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return exist;
		
	}
	
	public String GetParentCategoryID(String categoryID) {
		// With several rows, the newest id wins. If there is no row or an error occurs, the parent
		// is "1", the top level.
		String ParentCategoryID = "1";// 默认父类为1
		Cursor cursor = null;
		try {
			String sql = "select FatherCategoryID from CategoryMyLibrary_"
					+ userID +" where CategoryID=? order by id desc ";
			cursor = db.rawQuery(sql, new String[] { categoryID });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						ParentCategoryID = cursor.getString(0);
						break;
					}
				}
			}
		} catch (Exception ex) {
			 ex.printStackTrace();
			ParentCategoryID = "1";
			Log.i("GetParentCategoryID", "GetParentCategoryID异常");
		} finally {
			if (cursor != null)
				cursor.close();
			
		}
		return ParentCategoryID;
	}
	
	public String GetCategoryName(String categoryID) {
		// The default is the same name given to folder "-1000" when it is created in
		// UpdateFolderArtNum.
		String CategoryName = "待分类";
		Cursor cursor = null;
		try {
			String sql = "select CategoryName from CategoryMyLibrary_"
					+ userID +" where CategoryID=? order by id desc ";
			cursor = db.rawQuery(sql, new String[] { categoryID });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						CategoryName = cursor.getString(0);
						break;
					}
				}
			}
		} catch (Exception ex) {
			 ex.printStackTrace();
			CategoryName = "待分类";
			Log.i("GetParentCategoryID", "GetParentCategoryID异常");
		} finally {
			if (cursor != null)
				cursor.close();
			
		}
		return CategoryName;
	}
	
	public Cursor GetIsReadFolderList(String itemIDMax,String itemIDMin,String CategoryID,String tablename){
		Cursor cursor = null;
		try {

			String sql = "";
			if ((tablename.indexOf("MyLibrary") >= 0) && (tablename.indexOf("_" + userID) == -1))
			{
				tablename += "_" + userID;
			}
			if (!ExistTable(tablename)) {
			sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
				db.execSQL(sql);
			}
			
			// For "-100", the seventh column holds DownLoadDate instead of SaveDate, and rows are
			// sorted by it. The ItemID bounds are inclusive and bound as min, then max.
			if(CategoryID.equals("-100")){
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and CategoryID=? order by DownLoadDate desc ";
			}else{
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
					+ tablename
					+ " where ItemID>=? and ItemID<=? and CategoryID=? order by ItemID desc ";
			}
			
			cursor = db.rawQuery(sql, new String[] {itemIDMin,itemIDMax, CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public Cursor GetMyFolderList(String itemID,String topnum,String tablename,String CategoryID,boolean isdown,String SavedateMin) {
		Cursor cursor = null;
		try {
		
			String sql = "";
			if ((tablename.indexOf("MyLibrary") >= 0) && (tablename.indexOf("_" + userID) == -1))
			{
				tablename += "_" + userID;
			}
			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
				db.execSQL(sql);
			}
			
			// "-100" lists offline-downloaded articles (OffLineStatus=1) from every category. Here
			// itemID is compared against DownLoadDate, with isdown choosing newer or older rows.
			if(CategoryID!=null &&CategoryID.equals("-100")){
				if(itemID.equals("-1")){
					sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID from "
							+ tablename
							+ " where OffLineStatus=1 order by DownLoadDate desc limit ?";
					cursor = db.rawQuery(sql, new String[] { topnum });
				}else{
					if(isdown){
						sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID from "
								+ tablename
								+ " where OffLineStatus=1 and DownLoadDate>? order by DownLoadDate desc limit ?";
					}else{
						sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID from "
								+ tablename
								+ " where OffLineStatus=1 and DownLoadDate<? order by DownLoadDate desc limit ?";
					}
					cursor = db.rawQuery(sql, new String[] { itemID, topnum});
				}	
		    }else{
		    	 // An itemID of "-1" requests the first page of the category.
		    	 if(itemID.equals("-1")){   	 	     	
			    	 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
								+ tablename
								+ " where CategoryID=? order by saveDate desc limit ?";
			    	 cursor = db.rawQuery(sql, new String[] {  CategoryID, topnum });
		    	 }else{
		    		 
						// A topnum of 1 fetches the single row with this ItemID. A non-numeric
						// topnum or itemID throws, and the method then returns null.
						if(Integer.parseInt(topnum)==1){
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
									+ tablename
									+ " where CategoryID=? and ItemID=? order by saveDate desc limit ?";
						}else if(Integer.parseInt(itemID)<0){
							itemID=SavedateMin;
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
									+ tablename
									+ " where CategoryID=? and SaveDate<? order by saveDate desc limit ?";
						}else{
							// Otherwise, paging continues below the given ItemID, and rows with
							// ItemID of 0 or less are excluded.
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
									+ tablename
									+ " where CategoryID=? and ItemID<?  and ItemID>0 order by saveDate desc limit ?";
						}
				        cursor = db.rawQuery(sql, new String[] {  CategoryID, itemID, topnum });
		    	 }		   	 
				
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	
}
