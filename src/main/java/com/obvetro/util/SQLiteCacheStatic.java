package com.obvetro.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton helper over one static database handle. Tables are created on demand by name, and
 * MyLibrary tables get a "_" plus user ID suffix so each user keeps a separate cache.
 */
public class SQLiteCacheStatic extends SQLiteOpenHelper {
	public static final String DATA_NAME = "doc360ClientCache.db";
	private static final int DATA_VERSION = 2;
	private static HashMap<String, String> tablelockObj = new HashMap<String, String>();
	private static SQLiteDatabase db;
	private static final int DATA_MAX_COUNT = 1000;
	private static final int MYLIBRARY_SYNC_COUTN = 5000; // 文章库同步后条目数
	private static final int SEARCH_MAX_COUNT = 20;
	private static final int ARTICLE_POSITION = 30;
	private String userID;
	private static SQLiteCacheStatic helperItem = null;
	private CommClass comm;

	/**
	 * Created lazily on the first call. Later calls return the same instance and ignore their
	 * context argument.
	 */
	public static SQLiteCacheStatic GetSQLiteHelper(Context context) {
		if (helperItem == null) {
			helperItem = new SQLiteCacheStatic(context);
		}
		return helperItem;
	}

	public void SetUserID(String userIDParam) {
		// A null ID becomes "0", so that user's MyLibrary tables end in "_0".
		userID = userIDParam == null ? "0" : userIDParam;
	}

	private SQLiteCacheStatic(Context context, String dataName,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dataName, factory, version);
		try {
			comm = new CommClass(context);
			// The handle is opened once, up front. If opening fails, the error is only printed and
			// db stays null until SaveReadroomList reopens it.
			db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SQLiteCacheStatic(Context context) {
		this(context, DATA_NAME, null, DATA_VERSION);
	}

	/**
	 * Each table name maps to its own new String, used only as a monitor. Writes to one table are
	 * serialized while other tables proceed, and no interned literal elsewhere can share the lock.
	 */
	private void setLockTable(String tablename) {
		if (!tablelockObj.containsKey(tablename))
			tablelockObj.put(tablename, new String(tablename));
	}

	/**
	 * 添加阅览室数据
	 * 
	 * @param doc
	 * @param classID
	 */
	public void SaveReadroomList(String doc, String classID, boolean CleanAll, String tablename) {
		setLockTable(tablename);
		// The lock must be registered first; synchronizing on a missing map entry would throw
		// NullPointerException.
		synchronized (tablelockObj.get(tablename)) {
			try {
				if (db == null)
					db = this.getWritableDatabase();
				// 如果表不存在创建表;
				if (!this.ExistTable(tablename)) {
					String sqlStr = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,"
							+ "[ItemID] integer,[ClassID] integer,[Content] TEXT," + "[IsRead] integer,[ImgUrl] TEXT,"
							+ "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
							+ "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
					if (db instanceof SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL(db, sqlStr);
					} else {
						db.execSQL(sqlStr);
					}
				}
				JSONObject obj = NBSJSONObjectInstrumentation.init(doc);
				JSONArray array = null;

				// The array key depends on classID: "-1" reads RSListItem, "-2" and "-4" read
				// NAItem, and any other value reads RCItem. A missing key throws JSONException
				// before anything is inserted.
				if (classID.equals("-1")) {
					array = obj.getJSONArray("RSListItem");
				} else if (classID.equals("-2")) {
					array = obj.getJSONArray("NAItem");
				} else if (classID.equals("-4")) {
					array = obj.getJSONArray("NAItem");
				} else {
					array = obj.getJSONArray("RCItem");
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject jons = array.getJSONObject(i);
					// Items whose Aid is already in the table are skipped. Each insert is visible
					// to the next check, so a repeated Aid within one document is stored once.
					if (IsCacheData("Artid", jons.getString("Aid"), tablename) == 0) {
						String sqlStr = "INSERT INTO "
								+ tablename
								+ " ([ItemID],[ArtID],[ClassID],[Content],[IsRead]) "
								+ "VALUES(?,?,?,?,?)";
						// The whole item JSON goes into Content, and IsRead starts at 0.
						db.execSQL(sqlStr, new Object[] {
								jons.getInt("ID"),
								jons.getString("Aid"),
								classID,
								jons instanceof JSONObject ? NBSJSONObjectInstrumentation
										.toString((JSONObject) jons) : jons
										.toString(), 0 });
					}
				}

				// Cleanup runs after the inserts, so the rows just saved are part of what it
				// trims.
				if (CleanAll) {
					CleanCacheData(tablename);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询阅览室数据
	 * 
	 * @param topNum
	 * @param classID
	 * @return
	 */
	public Cursor GetReadroomList(String itemIDMax, String topNum,
			String classID, String tablename) {
		Cursor cur = null;
		try {
			// 如果表不存在创建表
			if (!this.ExistTable(tablename)) {
				String sqlStr2 = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT," + "[IsRead] integer,[ImgUrl] TEXT,"
						+ "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
						+ "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sqlStr2);
				} else {
					db.execSQL(sqlStr2);
				}
			}
			String sqlStr = "";
			String[] args = null;
			// "-1" asks for the newest topNum rows. Any other value pages strictly below that
			// ItemID, newest first. The result is null on failure, and the caller must close the
			// cursor.
			if (itemIDMax.equals("-1")) {
				sqlStr = "Select  ItemID,Content,IsRead,OffLineStatus,CacheStatus from "
						+ tablename
						+ " where ClassID=?  order by ItemID desc limit ?";
				args = new String[] { classID, topNum };
			} else {
				sqlStr = "Select  ItemID,Content,IsRead,OffLineStatus,CacheStatus from "
						+ tablename
						+ " where ItemID<? and ClassID=? order by ItemID desc limit ?";
				args = new String[] { itemIDMax, classID, topNum };
			}
			if (db instanceof SQLiteDatabase) {
				cur = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, args);
			} else {
				cur = db.rawQuery(sqlStr, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;

	}
	public Cursor GetIsReadReadroomList(String itemIDMax, String itemIDMin,
									 String classID, String tablename) {
		Cursor cur = null;
		try {
			// 如果表不存在创建表
			if (!this.ExistTable(tablename)) {
				String sqlStr2 = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT," + "[IsRead] integer,[ImgUrl] TEXT,"
						+ "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
						+ "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sqlStr2);
				} else {
					db.execSQL(sqlStr2);
				}
			}
			String sqlStr = "";
			String[] args = null;
			// "-100" also returns Title and CategoryID. Both ends of the ItemID range are
			// inclusive.
			if (classID.equals("-100")) {
				sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			} else {
				sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			}
			args = new String[] { itemIDMin,itemIDMax, classID};

			if (db instanceof SQLiteDatabase) {
				cur = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, args);
			} else {
				cur = db.rawQuery(sqlStr, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;

	}

	/**
	 * 查询阅览室离线数据
	 * 
	 * @param itemIDMax
	 * @param topNum
	 * @param classID
	 * @return
	 */
	public Cursor GetReadroomListOffLine(String itemIDMax, String topNum,
			String classID, String tablename) {
		Cursor cur = null;
		try {
			// 如果表不存在创建表
			if (!this.ExistTable(tablename)) {
				String sqlStr2 = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT," + "[IsRead] integer,[ImgUrl] TEXT,"
						+ "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
						+ "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sqlStr2);
				} else {
					db.execSQL(sqlStr2);
				}
			}
			String sqlStr = "";
			String[] args = null;
			if (itemIDMax.equals("-1")) {
				sqlStr = "select * from " + tablename
						+ " where ClassID=?  order by ItemID desc limit ?";
				args = new String[] { classID, topNum };
			} else {
				// This uses <= where GetReadroomList uses <, so the row at itemIDMax itself is
				// returned.
				sqlStr = "Select * from " + tablename
						+ " where ItemID<=? and ClassID=? order by ItemID desc limit ?";
				args = new String[] { itemIDMax, classID, topNum };
			}
			if (db instanceof SQLiteDatabase) {
				cur = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, args);
			} else {
				cur = db.rawQuery(sqlStr, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}

	/**
	 * 添加文章库数据
	 * 
	 * @param doc
	 * @param classID
	 * @return
	 */
	public boolean SaveMyLibraryList(String doc, String classID,
			boolean CleanAll, boolean IsReSave, String tablename) {
		//需要将文章库的缓存分用户保存
		if(tablename.indexOf("MyLibrary")>=0 && tablename.indexOf("_"+userID)==-1){
			tablename += "_"+userID;
		}
	Log.w("savae","userID:"+userID);
		setLockTable(tablename);
		synchronized (tablelockObj.get(tablename)) {
			boolean result = false;
			try {
				// This changes the default locale for the whole process, not just this call.
				Locale.setDefault(Locale.US);
				JSONObject obj = NBSJSONObjectInstrumentation.init(doc);
				JSONArray array = obj.getJSONArray("NAItem");

				// 如果表不存在创建表
				if (!this.ExistTable(tablename)) {
					String sqlStr2 = "CREATE TABLE IF NOT EXISTS " + tablename + "("
                            + "[id] integer PRIMARY KEY autoincrement,[ItemID] integer,"
                            + "[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,"
                            + "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
                            + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
					if (db instanceof SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL(db, sqlStr2);
					} else {
						db.execSQL(sqlStr2);
					}
				}

				for (int i = 0; i < array.length(); i++) {
					JSONObject jons = array.getJSONObject(i);
					String tit=jons.getString("Tit").toString();
					String categoryID;
					// A re-save stores category "-1000" instead of the item's CategoryID.
					if(IsReSave){
						categoryID="-1000";
					} else {
						categoryID = jons.getString("CategoryID");
					}
                    String strPermission = jons.getString("Permission");
					// Aid fills both ItemID and ArtID, so the duplicate check is on ItemID.
					if (this.IsCacheData("ItemID", jons.getString("Aid"), tablename) == 0) {
						// SD must parse as a long. A NumberFormatException is not caught by the
						// JSONException handler below.
						long saveDate = Long.parseLong(jons
								.getString("SD"));
						String sqlStr3 = "INSERT INTO " + tablename + " " +
								"([ItemID],[ArtID],[ClassID],[Content],[CategoryID],[Title],[IsRead],[SaveDate],[permission]) " +
								"VALUES (?,?,?,?,?,?,?,?,?)";
                        db.execSQL(sqlStr3, new Object[] {
								jons.getInt("Aid"),
								jons.getInt("Aid"), classID,
								jons instanceof JSONObject ? NBSJSONObjectInstrumentation
										.toString((JSONObject) jons) : jons
										.toString(), categoryID,tit,0 ,saveDate,strPermission});
					}
				}
				// Returns true once the table holds at least 5000 rows: 5000 gives true, 4999
				// gives false. A JSON error also leaves it false.
				int count = GetDataCount(tablename);
				if (count >= MYLIBRARY_SYNC_COUTN) {
					result = true;
				} else {
					result = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 查询文章库数据
	 * 
	 * @param itemIDMax
	 * @param topNum
	 * @param tablename
	 * @param saveDateMin
	 * @return
	 */
	public Cursor GetMyLibraryList(String itemIDMax, String topNum,
			String tablename, String saveDateMin) {
		// The suffix is always appended here, so callers must pass the base name; an already
		// suffixed name would get a second suffix.
		tablename+="_"+userID;
		Cursor cur = null;
		try {
			// 如果表不存在创建表
			if (!this.ExistTable(tablename)) {
				String sqlStr2 = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT,"
						+ "[IsRead] integer,[ImgUrl] TEXT,"
						+ "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
						+ "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sqlStr2);
				} else {
					db.execSQL(sqlStr2);
				}
			}
			String sqlStr = "";
			String[] args = null;
			// Four modes. "-1" returns the newest rows by SaveDate. topNum 1 looks up one exact
			// ItemID. A negative itemIDMax pages by SaveDate below saveDateMin. Otherwise rows
			// with positive ItemID below itemIDMax are returned. Non-numeric input makes parseInt
			// throw, which yields a null cursor.
			if (itemIDMax.equals("-1")) {
				sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
						+ tablename + "  order by saveDate desc limit ?";
				args = new String[] { topNum };
			} else {
				if (Integer.parseInt(topNum) == 1) {
					sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
							+ tablename
							+ " where ItemID=? order by saveDate desc limit ?";
				} else {
					if(Integer.parseInt(itemIDMax)<0){
						sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
								+ tablename
								+ " where SaveDate<? order by  saveDate desc limit ?";
						// saveDateMin takes over the first bind slot, so one two-element args
						// array serves every paging branch.
						itemIDMax=saveDateMin;
					}else {
						sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
								+ tablename
								+ " where ItemID<? and ItemID>0 order by saveDate desc limit ?";
					}
				}
				args = new String[] { itemIDMax, topNum };
			}
			if (db instanceof SQLiteDatabase) {
				cur = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, args);
			} else {
				cur = db.rawQuery(sqlStr, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}

	/**
	 * 根据Aid查询文章库离线文章
	 * 
	 * @param artID
	 * @param tablename
	 * @return
	 */
	public Cursor GetMyLibraryDownLoadData(String artID, String tablename) {
		// The suffix is always appended, as in GetMyLibraryList.
		tablename+="_"+userID;
		Cursor cur = null;
		try {
			// 如果表不存在创建表
			if (!this.ExistTable(tablename)) {
				String sqlStr2 = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT,"
						+ "[IsRead] integer,[ImgUrl] TEXT,"
						+ "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
						+ "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sqlStr2);
				} else {
					db.execSQL(sqlStr2);
				}
			}
			String sqlStr = "Select ItemID,OffLineStatus from " + tablename
					+ " where ItemID=? ";
			String[] args = { artID };
			if (db instanceof SQLiteDatabase) {
				cur = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, args);
			} else {
				cur = db.rawQuery(sqlStr, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}

	/// <summary>
	/// 查询标题
	/// </summary>
	/// <param name="artID"></param>
	/// <returns></returns>
	public String GetArtTile(String tablename, String artID) {
		//需要将文章库的缓存分用户保存
		if(tablename.indexOf("MyLibrary")>=0 && tablename.indexOf("_"+userID)==-1){
			tablename += "_"+userID;
		}
		String tit = "";
		Cursor cur = null;
		try {
			// 如果表不存在创建表
			if (!this.ExistTable(tablename)) {
				String sqlStr2 = "CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT,"
						+ "[IsRead] integer,[ImgUrl] TEXT,"
						+ "[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,"
						+ "[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sqlStr2);
				} else {
					db.execSQL(sqlStr2);
				}
			}
			String sqlStr = "select Title from " + tablename + " where ArtID=?";
			SQLiteDatabase tempDb = db;
			String[] args = { artID };
			if (tempDb instanceof SQLiteDatabase) {
				cur = NBSSQLiteInstrumentation.rawQuery(tempDb, sqlStr, args);
			} else {
				cur = tempDb.rawQuery(sqlStr, args);
			}
			// When several rows match, the last one read wins. The result is an empty string when
			// none match or on error.
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					tit = cur.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tit = "";
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return tit;
	}

	/**
	 * Counts rows whose column pk equals rsItemID; 0 means not cached and is also returned on any
	 * error. pk is concatenated into the SQL, so it must be a column name.
	 */
	public int IsCacheData(String pk, String rsItemID, String tablename) {
		//需要将文章库的缓存分用户保存
		if(tablename.indexOf("MyLibrary")>=0 && tablename.indexOf("_"+userID)==-1){
			tablename += "_"+userID;
		}
		int count = 0;
		Cursor c = null;
		try {
			String sql = "Select Count(id) as idCount from " + tablename
					+ " where " + pk + "=? ";
			String[] args = { rsItemID };
			if (db instanceof SQLiteDatabase) {
				c = NBSSQLiteInstrumentation.rawQuery(db, sql, args);
			} else {
				c = db.rawQuery(sql, args);
			}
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

}
