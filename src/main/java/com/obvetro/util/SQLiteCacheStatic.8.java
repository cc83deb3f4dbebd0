package com.obvetro.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.HashMap;

public class SQLiteCacheStatic extends SQLiteOpenHelper {
	/**
	 * Static, so every instance works on the same database handle.
	 */
	private static SQLiteDatabase db=null;
	private String userID;
	/**
	 * Static map from table name to lock object, shared by all instances.
	 */
	private static HashMap<String,String> tablelockObj =new HashMap<String,String>() ;
	public int GetClipboarContentCount() {
		int iCount=0;
		String tablename="ClipboarContent";
		Cursor cCursor = null;
		try {
			String sqlStr="";
			// The table is created on demand, so a missing table counts as 0 rows.
			if (!ExistTable(tablename)) {
				sqlStr = "CREATE TABLE IF NOT EXISTS " + tablename+ " ([id] integer PRIMARY KEY autoincrement,[content] TEXT,[status] TEXT,[CategoryID] TEXT,[SaveType] TEXT)";
				 // db is declared as SQLiteDatabase, so any non-null db goes through the
				 // NBSSQLiteInstrumentation wrapper.
				 if(!(db instanceof SQLiteDatabase)){
					 db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			}

			sqlStr =  "Select Count(id) from " + tablename;
			 if(!(db instanceof SQLiteDatabase)){
				 cCursor = db.rawQuery(sqlStr, null);
			 }else{
				 cCursor = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, null);
			 }

		
			if (cCursor != null && cCursor.getCount() > 0) {
				// COUNT returns a single row, and the loop keeps its value. An exception resets
				// the result to 0.
				while (cCursor.moveToNext()) {
					iCount = cCursor.getInt(0);

				}

			}

		} catch (Exception e) {
			iCount=0;
			e.printStackTrace();
		}finally {
			if(cCursor != null)
				cCursor.close();
		}
		
		return iCount;
	}

	public void InsertClipboarContent(String content,String strCategoryID,int strSaveType) {
		Cursor cCursor = null;
		String tablename="ClipboarContent";
		try {
			String sqlStr="";
			if (!ExistTable(tablename)) {
				sqlStr = "CREATE TABLE IF NOT EXISTS " + tablename+ " ([id] integer PRIMARY KEY autoincrement,[content] TEXT,[status] TEXT,[CategoryID] TEXT,[SaveType] TEXT)";
				 if(!(db instanceof SQLiteDatabase)){
					 db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			}

			sqlStr =  "Select id  from " + tablename + " where [content]=? ";
			 if(!(db instanceof SQLiteDatabase)){
				 cCursor = db.rawQuery(sqlStr, new String[] { content });
			 }else{
				 cCursor = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, new String[] { content });
			 }

			// Content works as a de-duplication key: a row is inserted only when no row already
			// holds the same content. New rows always get status 0.
			if(cCursor==null || cCursor.getCount()==0){
				sqlStr =  "INSERT INTO " + tablename+
						" ([content],[status],[CategoryID],[SaveType]) VALUES(?,0,?,?)";
				db.execSQL(
						sqlStr,
						new Object[] { content,strCategoryID,strSaveType});
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cCursor != null)
				cCursor.close();
		}
		
	}

	public String GetClipboarContentTopOne() {
		String url = "";
		String categoryID="-1000";
		String saveType="";
		String id="";
		String tablename="ClipboarContent";
		Cursor cursor = null;
		try {
			// The shared db is opened here when it is still null. The other methods in this file
			// use db as it stands.
			if(db==null)
				db = getWritableDatabase();
			String sqlStr="";
			if (!ExistTable(tablename)) {
				sqlStr = "CREATE TABLE IF NOT EXISTS " + tablename+ " ([id] integer PRIMARY KEY autoincrement,[content] TEXT,[status] TEXT,[CategoryID] TEXT,[SaveType] TEXT)";
				if(db==null)
					db = getWritableDatabase();
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			} else {
				// Ordering by id ascending with limit 1 returns the row with the lowest id, which
				// is the oldest insert.
				sqlStr = "Select [id],[content],[CategoryID],[SaveType]  from " + tablename+" order by id asc limit 1";
				if(db==null)
					db = getWritableDatabase();
				if(!(db instanceof SQLiteDatabase)){
					cursor = db.rawQuery(sqlStr, null);
				}else{
					cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, null);
				}

				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						id = cursor.getString(0);
						url = cursor.getString(1);
						categoryID=cursor.getString(2);
						saveType=cursor.getString(3);
					}
				}

			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null)
				cursor.close();
		}
		// Output is "id,content,categoryID,saveType". An empty CategoryID becomes "-1000" and an
		// empty SaveType becomes "0". For example, id 3 with content "abc" and both fields empty
		// gives "3,abc,-1000,0". When there is no row, or an error occurs, the method returns "".
		if(!url.equals("")) {
			if (categoryID.equals(""))
				categoryID = "-1000";
			if (saveType.equals(""))
				saveType = "0";
			url=id+","+url+","+categoryID+","+saveType;
		}

		return url;
	}

	public void DeleteClipboarContent(String deleteID,String deleteUrl) {
		try {
			String sqlStr="";
			String tablename="ClipboarContent";
			if (!ExistTable(tablename)) {
				sqlStr = "CREATE TABLE IF NOT EXISTS " + tablename+ " ([id] integer PRIMARY KEY autoincrement,[content] TEXT,[status] TEXT,[CategoryID] TEXT,[SaveType] TEXT)";
				 if(!(db instanceof SQLiteDatabase)){
					 db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			}
			// A null deleteID clears the whole table.
			if(deleteID==null) {
				sqlStr = "delete from " + tablename;
				 if(!(db instanceof SQLiteDatabase)){
					 db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}
				Log.d("DeleteClipboarContent","删除全部:"+sqlStr);
			}else{
				// A row is removed when either its id or its content matches, so one call can
				// delete several rows with the same content.
				sqlStr = "delete from " + tablename + "  where id=? or [content]=?";
				db.execSQL(sqlStr, new Object[] { deleteID,deleteUrl });
				Log.d("DeleteClipboarContent","删除url:"+sqlStr+"="+deleteID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	public void AddField(String tablename,String fieldName) {
		try {
			// MyLibrary tables exist per user. The "_" + userID suffix is added unless the name
			// already contains it, so "CacheMyLibrary" with userID "42" becomes
			// "CacheMyLibrary_42".
			if(tablename.indexOf("MyLibrary")>=0 && tablename.indexOf("_"+userID)==-1){
				tablename=tablename+"_"+userID;
			}
			String sqlStr="";
			if (ExistTable(tablename)) {
				setLockTable(tablename);
				// This locks on the object mapped to the suffixed table name, so the column check
				// and the ALTER for one table are not interleaved.
				synchronized (tablelockObj.get(tablename)) {
					// ALTER TABLE ADD fails on a column that already exists, so an existing column
					// ends the method here.
					if(checkColumnExist1(tablename,fieldName)){
						return;
					}
					sqlStr = "ALTER TABLE " + tablename + " ADD " + fieldName + " TEXT";
					 if(!(db instanceof SQLiteDatabase)){
						 db.execSQL(sqlStr);
					}else{
						NBSSQLiteInstrumentation.execSQL(db, sqlStr);
					}

					android.util.Log.i("AddField", "AddField:" + tablename + " ADD "+ fieldName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private boolean checkColumnExist1(String tableName, String columnName){
		boolean result = false;
		Cursor cursor = null;
		try {
			//select * from tablename limit 0：这个sql结果集始终为空
			String sqlstr="SELECT * FROM " + tableName + " limit 1";
			 if(!(db instanceof SQLiteDatabase)){
				 cursor = db.rawQuery(sqlstr, null);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sqlstr, null);
			}

			// Columns are matched by name in the cursor's column list. A missing column, or any
			// exception, yields false.
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}


	public void CreateTableByLogin() {
		try {
			// Each table name carries the userID suffix. Repeated calls leave existing tables and
			// their rows as they are.
			String sqlStr = "CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
			 if(!(db instanceof SQLiteDatabase)){
				 db.execSQL(sqlStr);
			}else{
				NBSSQLiteInstrumentation.execSQL(db, sqlStr);
			}


			 sqlStr = "CREATE TABLE IF NOT EXISTS SearchArtMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
			 if(!(db instanceof SQLiteDatabase)){
				 db.execSQL(sqlStr);
			}else{
				NBSSQLiteInstrumentation.execSQL(db, sqlStr);
			}

			 sqlStr = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_"+userID
					   +" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer,"
					   +" [CategoryID] integer,[ArtType] integer,[Permission]"
					   +" integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT,"
					   +" [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title]"
					   +" TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes]"
					   +" TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum]"
					   +" integer,[DownloadStatus] integer)";
			 if(!(db instanceof SQLiteDatabase)){
				 db.execSQL(sqlStr);
			}else{
				NBSSQLiteInstrumentation.execSQL(db, sqlStr);
			}

			 sqlStr = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_"+userID
					   +" ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer,"
					   +" [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault]"
					   +" TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT)";

					 if(!(db instanceof SQLiteDatabase)){
						 db.execSQL(sqlStr);
					}else{
						NBSSQLiteInstrumentation.execSQL(db, sqlStr);
					}

			 sqlStr = "CREATE TABLE IF NOT EXISTS SyncLogMyLibrary_"+userID
					   +" ( [id] integer PRIMARY KEY autoincrement,[opType] integer,[FinishlogID] integer,[FinishTimeStamp] TEXT)";

					 if(!(db instanceof SQLiteDatabase)){
						 db.execSQL(sqlStr);
					}else{
						NBSSQLiteInstrumentation.execSQL(db, sqlStr);
					}

			 sqlStr = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID
					   +" ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";

					 if(!(db instanceof SQLiteDatabase)){
						 db.execSQL(sqlStr);
					}else{
						NBSSQLiteInstrumentation.execSQL(db, sqlStr);
					}

			 // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so columns missing
			 // from one are added here one at a time.
			 if(!checkColumnExist1("CacheMyLibrary_"+userID,"Permission"))
			 {
				 sqlStr = "ALTER TABLE CacheMyLibrary_"+userID+" ADD Permission integer";
				 if(!(db instanceof SQLiteDatabase)){
					 db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			 }
			if(!checkColumnExist1("ArticleCacheMyLibrary_"+userID,"DownloadStatus"))
			{
				sqlStr = "ALTER TABLE ArticleCacheMyLibrary_"+userID+" ADD DownloadStatus integer";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			}
			if(!checkColumnExist1("CacheMyLibrary_"+userID,"DownloadStatus"))
			{
				sqlStr = "ALTER TABLE CacheMyLibrary_"+userID+" ADD DownloadStatus integer";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
		
}
