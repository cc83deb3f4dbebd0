package com.obvetro.util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.HashMap;

/**
 * Helper over one static connection shared by every instance. Most methods check that a table
 * exists first and swallow errors with a printed stack trace, so failures show up as default
 * return values rather than exceptions.
 */
public class SQLiteCacheStatic extends SQLiteOpenHelper {
	
	private static SQLiteDatabase db;    //SQLiteDatabase是一个代表一个数据库连接的类
	/**
	 * Maps a table name to the object its writers synchronize on. It is static, so the locks are
	 * shared across instances.
	 */
	private static HashMap<String,String> tablelockObj = new HashMap<String,String>();
	/**
	 * Suffix appended to MyLibrary table names.
	 */
	private String userID;
	
	//脱机分类
	//更新分类名称
	public void UpdateOfflineClassList(){
		String sql = "";
		try{
			// All renames share one try, so an exception on any statement skips the ones after it.
			// IDs -1 and -2 are included alongside the positive ones.
			if(ExistTable("OfflineClassList")){
				sql = "Update OfflineClassList set ClassName='\u7cbe\u54c1' where ClassID=-2;";
				// The instanceof test is true for any non-null db, so the instrumented call is the
				// one used whenever a connection exists.
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u8f6c\u85cf' where ClassID=-1;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u653f\u6cbb' where ClassID=9;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u5065\u5eb7' where ClassID=16;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u751f\u6d3b' where ClassID=1;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u793e\u4f1a' where ClassID=6;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u79d1\u5b66' where ClassID=12;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u7f8e\u5bb9' where ClassID=2;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u7f8e\u98df' where ClassID=17;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u80b2\u513f' where ClassID=5;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u661f\u5ea7' where ClassID=3;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u4f11\u95f2' where ClassID=27;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u60c5\u611f' where ClassID=14;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u5fc3\u7075' where ClassID=13;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u5e7d\u9ed8' where ClassID=18;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u7f8e\u6587' where ClassID=15;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u6559\u80b2' where ClassID=26;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u804c\u573a' where ClassID=24;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u7535\u8111' where ClassID=25;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u7231\u8f66' where ClassID=23;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u65c5\u6e38' where ClassID=11;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
				sql = "Update OfflineClassList set ClassName='\u6444\u5f71' where ClassID=22;";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
				}
			}
		}catch(Exception ex){ex.printStackTrace();}
	}

	public Cursor GetOfflineClassList(){
		Cursor cCursor = null;
		String sql ="";
		try{
			if(ExistTable("OfflineClassList")){
				// Rows with negative ArtNum are hidden, and the most recently inserted classes
				// come first.
				sql = "Select ClassID,ClassName,ArtNum from  OfflineClassList where ArtNum>=0 order by id desc";
		         
		         if (!(db instanceof SQLiteDatabase)) {
		               cCursor = (Cursor) db.rawQuery(sql, null);
		         } else {
		               cCursor = (Cursor) NBSSQLiteInstrumentation.rawQuery(
		                             (SQLiteDatabase) db, sql, null);
		         }
			}
		}catch(Exception ex){ex.printStackTrace();}
		// Returns null when the table does not exist or the query fails; otherwise the caller must
		// close the cursor.
		return cCursor;
	}
	//获取指定分类下的文章数量
	public int GetOfflineClassArtNum(String cid){
		int ArtNum=0;
		Cursor cCursor = null;
		String sql ="";
		try{
			if(ExistTable("OfflineClassList")){
				sql = "Select ArtNum from OfflineClassList where ClassID=?";    
				
				if (!(db instanceof SQLiteDatabase)) {
		               cCursor = (Cursor) db.rawQuery(sql, new String[]{cid});
		         } else {
		               cCursor = (Cursor) NBSSQLiteInstrumentation.rawQuery(
		                             (SQLiteDatabase) db, sql, new String[]{cid});
    		    }
    			// If several rows share the ClassID, the last one read wins. The result is 0 when
    			// there is no row, no table, or an error.
    			if(cCursor!=null && cCursor.getCount()>0){
    				while(cCursor.moveToNext()) {
    					ArtNum=cCursor.getInt(0);
    				}
    			}	
			}
		}catch(Exception ex){ex.printStackTrace();}finally{
			if (cCursor != null) {
				cCursor.close();
			}
		}
		return ArtNum;

	}
	//更新分类下文章数量
	public void UpdateOfflineClassList(String cid,String cnum){
		String sql ="";
		try{
			if(ExistTable("OfflineClassList")){
				// Both values are bound as parameters, and this statement bypasses the
				// instrumentation wrapper.
				sql = "Update OfflineClassList set ArtNum=? where ClassID=?";    
				db.execSQL(sql,new Object[]{cnum,cid});
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	// 获取精品过个人分类下文章数量
	public int GetOfflineClassListArtNum(String cid){
		int ArtNum=0;
		Cursor cCursor = null;
		String sql = "";
		try{
			if(ExistTable("OfflineClassList")){
				sql = "Select ArtNum from  OfflineClassList where ClassID=?";
				
				if (!(db instanceof SQLiteDatabase)) {
		               cCursor = (Cursor) db.rawQuery(sql, new String[]{cid});
		         } else {
		               cCursor = (Cursor) NBSSQLiteInstrumentation.rawQuery(
		                             (SQLiteDatabase) db, sql, new String[]{cid});
		         }
				// If several rows share the ClassID, the last one read wins. The result is 0 when
				// there is no row, no table, or an error.
				if(cCursor!=null && cCursor.getCount()>0){
    				while(cCursor.moveToNext()) {
    					ArtNum=cCursor.getInt(0);
    				}
    			}
			}
		}catch(Exception ex){ex.printStackTrace();}finally{
			if(cCursor!=null){
				cCursor.close();
			}
		}
		return ArtNum;
	}
	
	//删除无脱机文章的分类
	public void CheckOfflineClassList(String cid){
		String sql = "";
		try{
			if(ExistTable("OfflineClassList")){
				// A null cid removes every class whose ArtNum is 0, not just one.
				if(cid!=null ){
					sql = "delete from OfflineClassList where ClassID=? and ArtNum=0";    
					db.execSQL(sql,new Object[]{cid});
				}else{
					sql = "delete from OfflineClassList where ArtNum=0";    
					if (!(db instanceof SQLiteDatabase)) {
			               db.execSQL(sql);
			         } else {
		               NBSSQLiteInstrumentation.execSQL(
		                             (SQLiteDatabase) db, sql);
			         }
				}
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	//删除脱机文章分类表
	public void DeleteOfflineClassList(){
		String sql = "";
		try{
			if(ExistTable("OfflineClassList")){
				// Empties the table by dropping and recreating it, and only when it already
				// exists. ArtNum is stored as TEXT.
				sql = "drop table if exists OfflineClassList";
				if (!(db instanceof SQLiteDatabase)) {
			               db.execSQL(sql);
			         } else {
		               NBSSQLiteInstrumentation.execSQL(
		                             (SQLiteDatabase) db, sql);
			         }
				sql = "CREATE TABLE IF NOT EXISTS OfflineClassList  ([ID] integer PRIMARY KEY autoincrement,[ClassID] integer,[ClassName] TEXT,[ArtNum] TEXT)";
				if (!(db instanceof SQLiteDatabase)) {
			               db.execSQL(sql);
			         } else {
		               NBSSQLiteInstrumentation.execSQL(
		                             (SQLiteDatabase) db, sql);
			         }
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	//获取精品过文章列表
	public Cursor GetOffLineArtListByClassID(String itemID,String topnum,String tablename,boolean isdown){
		Cursor cCursor = null;
		String sql = "";
		try{
			// The table is created on first use, so the query returns an empty cursor instead of
			// failing.
			if(!ExistTable(tablename)){
				sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT)";
				
				if (!(db instanceof SQLiteDatabase)) {
		               db.execSQL(sql);
		         } else {
	               NBSSQLiteInstrumentation.execSQL(
	                             (SQLiteDatabase) db, sql);
		         }
			}
			
			// "-1" loads the first page, the newest topnum items. Otherwise isdown picks items
			// above itemID and its absence picks items below, both newest first. A null itemID
			// throws inside the try and the method returns null.
			if(itemID.equals("-1")){
				sql = "Select  ItemID,Content,IsRead from "+tablename+" where OffLineStatus=1 order by ItemID desc limit ?";    
				
				if (!(db instanceof SQLiteDatabase)) {
		               cCursor = (Cursor) db.rawQuery(sql, new String[]{topnum});
		         } else {
		               cCursor = (Cursor) NBSSQLiteInstrumentation.rawQuery(
		                             (SQLiteDatabase) db, sql, new String[]{topnum});
        		    }
			}else{
				if(isdown){
					sql = "Select  ItemID,Content,IsRead from "+tablename+" where OffLineStatus=1 and ItemID>?  order by ItemID desc limit ?";  
				}else{
					sql = "Select  ItemID,Content,IsRead from "+tablename+" where OffLineStatus=1 and ItemID<?  order by ItemID desc limit ?";   
				}
				if (!(db instanceof SQLiteDatabase)) {
		               cCursor = (Cursor) db.rawQuery(sql, new String[]{itemID,topnum});
		         } else {
		               cCursor = (Cursor) NBSSQLiteInstrumentation.rawQuery(
		                             (SQLiteDatabase) db, sql, new String[]{itemID,topnum});
        		    }
			}
			
		}catch(Exception ex){ex.printStackTrace();}
		// The caller owns the returned cursor and must close it. It is null if the query threw.
		return cCursor;
	}
	
	//更新我的图书馆下载时间
	public void UpdateDownLoadDate(String tablename,String date,String artID){
		String sql = "";
		try{
			// MyLibrary tables are per user. The name gets "_"+userID unless that suffix already
			// appears anywhere in it; with userID 42, "MyLibrary" becomes "MyLibrary_42".
			if (tablename.indexOf("MyLibrary")>=0) {
				String subTablename = tablename;
				if(subTablename.indexOf("_"+userID) !=-1) {
					
				}else {
					tablename = tablename+"_"+userID;
				}
			}
			setLockTable(tablename);
			// Calls that resolve to the same table name synchronize on the same mapped object, so
			// they run one at a time for that table.
			synchronized (tablelockObj.get(tablename)){
				// Only rows whose ArtID matches get the new date; the update does nothing if there
				// is no such row.
				sql = "Update "+tablename+" set DownLoadDate=? where ArtID=?";
				db.execSQL(sql,new Object[]{date,artID});
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	//缓存文章滚动条位置
	public void InsertArticleScrollPosition(String artid,String position) {
		String tablename = "ArtScrollPosition";
		String sql = "";
		int datacount = 0;
		int selectcount = 0;
	        try {
	        	setLockTable(tablename);
				synchronized (tablelockObj.get(tablename)) {
					if (!ExistTable(tablename)) {
						sql = "CREATE TABLE IF NOT EXISTS "	+ tablename
								+ " ([id] integer PRIMARY KEY autoincrement,[Artid] integer,[Position] TEXT)";
						if (!(db instanceof SQLiteDatabase)) {
							db.execSQL(sql);
						} else {
							NBSSQLiteInstrumentation.execSQL(
									(SQLiteDatabase) db, sql);
						}
					}
					// Opens a writable connection when the shared static db has not been set yet.
					if(db==null)
			        {
			        	db = this.getWritableDatabase();
			        }
					// Any earlier row for this article is removed first, so each Artid keeps at
					// most one position. Passing "0,0" therefore clears the stored position
					// without inserting a new one.
					if (IsCacheData("Artid", artid, tablename) != 0) {
						sql = "delete from " + tablename + "  where Artid=?";
						db.execSQL(sql, new Object[] { artid });
						if(position.trim().equals("0,0")){
							return ;
						}
					}else{
						if(position.trim().equals("0,0")){
							return ;
						}
					}
					
					sql = "INSERT INTO " + tablename + " ([Artid],[position]) VALUES(?,?)";
	            	db.execSQL(sql, new Object[] { artid, position});
	            	
	            	//只保留最新的30条缓存文章滚动位置数据
	            	datacount = GetDataCount(tablename);    
					// Keeps only the 30 newest rows by id. With 33 rows, selectcount is 3, so the
					// three lowest ids are deleted.
					if (datacount > 30) {
						selectcount = datacount - 30;							
						sql = "delete from "+ tablename+ " where id in (select id from "+ tablename+ " order by id asc limit "+ selectcount+ ")";
						if (!(db instanceof SQLiteDatabase)) {
								db.execSQL(sql);
							} else {
								NBSSQLiteInstrumentation.execSQL(
										(SQLiteDatabase) db, sql);
							}
					}
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns "" when the article has no stored position or the lookup fails.
	 */
	public String GetArticleScrollPosition(String artid){
		Cursor cCursor = null;
		String tablename = "ArtScrollPosition";
		String sql = "";
		String position = "";
	    try {
	    	setLockTable(tablename);
			synchronized (tablelockObj.get(tablename)) {
				if (!ExistTable(tablename)) {
					sql = "CREATE TABLE IF NOT EXISTS "+ tablename
							+ " ([id] integer PRIMARY KEY autoincrement,[Artid] integer,[Position] TEXT)";
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(sql);
					} else {
						NBSSQLiteInstrumentation.execSQL(	(SQLiteDatabase) db, sql);
					}
				}
			
				// The table is created above if missing, so a first read yields "" instead of an
				// error.
				sql = "Select Position  from "	+ tablename	+ " where Artid=?";
				if (!(db instanceof SQLiteDatabase)) {
					cCursor = (Cursor) db.rawQuery(sql, new String[]{artid});
				} else {
					cCursor = (Cursor) NBSSQLiteInstrumentation.rawQuery(
							(SQLiteDatabase) db, sql, new String[]{artid});
				}
				if(cCursor!=null && cCursor.getCount()>0) {
					while(cCursor.moveToNext()) {
						position = cCursor.getString(0);
					}
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}finally {
			if(cCursor != null) {
				cCursor.close();
			}
		}

		return position;
	}

}
