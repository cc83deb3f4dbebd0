/*
 * Keeps the app's local SQLite cache. It holds pages of list items whose Content column keeps each
 * item's JSON, per-article detail rows, the user's library folders, sync and operation logs,
 * search history, reading positions, clipboard entries, notifications and a list of known users.
 * Callers get the shared helper from GetSQLiteHelper, call SetUserID, and then read or write
 * through the public methods, which build table names from a base name plus the user suffix. List
 * tables keyed by ItemID pair with article tables keyed by ArtID, so many writes touch both, and
 * trimming, folder counts and sync logs change as side effects of the main operations. Methods
 * that return a Cursor leave closing it to the caller. CloseDB tears down the shared handle and
 * helper after a delay, and the next GetSQLiteHelper call builds them again.
 */
package com.obvetro.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.obvetro.client.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.File;
import java.util.Date;
import android.os.Handler;
import java.util.ArrayList;

/**
 * Singleton helper over one static database handle. Tables are created on demand by name, and
 * MyLibrary tables get a "_" plus user ID suffix so each user keeps a separate cache.
 *
 * All instances share the static database handle and the per-table lock map.
 *
 * Per-user tables carry the suffix "_" + userID, while Search, SearchArt and SearchFriend are
 * shared. Since db is typed SQLiteDatabase, each "db instanceof SQLiteDatabase" test is false only
 * when db is null. So every non-null handle goes through NBSSQLiteInstrumentation, while the
 * parameterized execSQL calls go to db directly.
 *
 * Cache database for the user's library: folders (categories) and cached articles.
 *
 * Keeps one static database handle and one static map of lock objects keyed by table name, so
 * every instance shares them.
 *
 * Helper over one static connection shared by every instance. Most methods check that a table
 * exists first and swallow errors with a printed stack trace, so failures show up as default
 * return values rather than exceptions.
 *
 * Per-user cache tables are named by appending userID, for example CacheMyLibrary_123 and
 * ArticleCacheMyLibrary_123. The db handle is static, so every instance shares one connection, and
 * most methods assume it is already open.
 */

public class SQLiteCacheStatic extends SQLiteOpenHelper {
	/**
	 * Database file name handed to SQLiteOpenHelper; the tables of every user live together in
	 * this one file.
	 */
	public static final String DATA_NAME = "doc360ClientCache.db";
	/**
	 * Schema version passed to SQLiteOpenHelper. onUpgrade is empty, so raising the version
	 * changes no tables. Schema changes come from CREATE TABLE IF NOT EXISTS and ALTER TABLE calls
	 * such as those in CreateTableByLogin and AddField.
	 */
	private static final int DATA_VERSION = 2;
	/**
	 * Maps each table name to the object used as its monitor, shared by all instances.
	 * synchronized on a null value throws NullPointerException, so the table must have an entry
	 * before its lock is taken.
	 *
	 * Maps a table name to the object its writers synchronize on. setLockTable must be called for
	 * a name before synchronizing on tablelockObj.get(name), because synchronizing on a null value
	 * throws NullPointerException.
	 *
	 * Maps a table name to the object its writers synchronize on. It is static, so the locks are
	 * shared across instances.
	 *
	 * Static map from table name to lock object, shared by all instances.
	 *
	 * The value stored under each table name is the monitor that the synchronized blocks lock on,
	 * so callers naming the same table run one at a time. The map and db are static, so this holds
	 * across every instance of the helper.
	 *
	 * Lock objects keyed by table name. Each synchronized block locks on the value stored for its
	 * table, so setLockTable must have put an entry there first.
	 */
	private static HashMap<String, String> tablelockObj = new HashMap<String, String>();
    /**
     * Set by the constructor and cleared by CloseDB. Only some methods reopen it when it is null;
     * the rest use it directly, and a null handle sends them into their catch block with default
     * results.
     */
    private static SQLiteDatabase db=null;  //SQLiteDatabase是一个代表一个数据库连接的类
	private static final int DATA_MAX_COUNT = 1000;
	/**
	 * Row-count threshold checked by SaveMyLibraryList after each save: it returns true only when
	 * the per-user list table holds at least this many rows.
	 */
	private static final int MYLIBRARY_SYNC_COUTN = 5000; // 文章库同步后条目数
	private static final int SEARCH_MAX_COUNT = 20;
	private static final int ARTICLE_POSITION = 30;
	/**
	 * Suffix appended to MyLibrary table names.
	 *
	 * Suffix for the per-user tables. The guest copies of those tables use the suffix 0, which
	 * insertDataFromGuestToUser reads from.
	 */
	private String userID;
	/**
	 * The one instance GetSQLiteHelper hands out. CloseDB sets it back to null, so the next call
	 * constructs a new helper and reopens the database.
	 */
	private static SQLiteCacheStatic helperItem = null;
	/**
	 * Used to read and delete cached article text and image files, to build image paths and to
	 * look up class names for the offline class list.
	 */
	private CommClass comm;

	/**
	 * Builds the helper on the first call only. Later calls ignore the Context and return the same
	 * object until CloseDB clears it.
	 */
	public static SQLiteCacheStatic GetSQLiteHelper(Context context) {
		if (helperItem == null) {
			helperItem = new SQLiteCacheStatic(context);
		}
		return helperItem;
	}

	/**
	 * Null is stored as "0", the guest suffix. Until this is called userID is null, and string
	 * concatenation then produces names such as CacheMyLibrary_null, so it must run before any
	 * per-user method.
	 */
	public void SetUserID(String userIDParam) {
		userID = userIDParam == null ? "0" : userIDParam;
	}

	/**
	 * Opens the writable database at once so db is ready for the first query. If opening throws,
	 * the exception is only printed and db keeps its previous value, which may be null.
	 */
	private SQLiteCacheStatic(Context context, String dataName,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dataName, factory, version);
		try {
			comm = new CommClass(context);
			// Opening a new file runs onCreate, which only logs, so a brand-new database has no
			// tables until CreateTable, CreateTableByLogin or an on-demand CREATE runs.
			db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every instance uses the fixed file name, the fixed version and the default cursor factory
	 * (null).
	 */
	private SQLiteCacheStatic(Context context) {
		this(context, DATA_NAME, null, DATA_VERSION);
	}

	/**
	 * Registers one lock object per table name. It stores a new String rather than the argument,
	 * so the monitor is never the caller's string, which may be an interned literal used
	 * elsewhere.
	 */
	private void setLockTable(String tablename) {
		// Holding the map's own monitor makes the check and the put one step, so two threads
		// registering the same name end up with the same lock object.
		synchronized (tablelockObj) {
			if (!tablelockObj.containsKey(tablename))
				tablelockObj.put(tablename, new String(tablename));
		}
	}

	/**
	 * 添加阅览室数据
	 * 
	 * @param doc
	 * @param classID
	 */
	public void SaveReadroomList(String doc, String classID, boolean CleanAll, String tablename) {
		// Saves one page of list items. Under the table lock it creates the table if needed,
		// parses doc, inserts every item whose Aid is not stored yet, and trims the table when
		// CleanAll is set.
		setLockTable(tablename);
		// The per-table lock spans both the existence check and the insert, so two concurrent
		// saves of the same page cannot both see an Aid as new and insert it twice.
		synchronized (tablelockObj.get(tablename)) {
			try {
				// CloseDB may have closed and cleared the handle; reopening here lets a save that
				// runs after a delayed close still succeed.
				if (db == null)
					db = this.getWritableDatabase();
				// 如果表不存在创建表;
				if (!this.ExistTable(tablename)) {
					// Column layout shared by the list tables. ItemID is the paging key and
					// Content keeps the raw item JSON that readers parse later.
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

				// classID picks the array key: "-1" reads RSListItem, "-2" and "-4" read NAItem,
				// and every other class reads RCItem. A missing key throws JSONException, which
				// skips all inserts and the trim.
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
					// IsCacheData returns a row count, so 0 means the article is new. Example: an
					// array holding Aid 5 twice inserts the first item and skips the second,
					// because the first row already exists when the second is checked.
					if (IsCacheData("Artid", jons.getString("Aid"), tablename) == 0) {
						String sqlStr = "INSERT INTO "
								+ tablename
								+ " ([ItemID],[ArtID],[ClassID],[Content],[IsRead]) "
								+ "VALUES(?,?,?,?,?)";
						// Stores ID as ItemID, Aid as ArtID, the caller's class id, the whole item
						// as Content text and IsRead 0. The image, status and address columns stay
						// NULL until later updates fill them.
						db.execSQL(sqlStr, new Object[] {
								jons.getInt("ID"),
								jons.getString("Aid"),
								classID,
								jons instanceof JSONObject ? NBSJSONObjectInstrumentation
										.toString((JSONObject) jons) : jons
										.toString(), 0 });
					}
				}

				// Trimming runs after the inserts, so the new items are counted. CleanCacheData
				// takes the same table lock again, which a Java monitor allows for the thread
				// already holding it.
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
		// Returns an open cursor over up to topNum rows of one class, highest ItemID first, for
		// the caller to close. It stays null when the query fails.
		Cursor cur = null;
		try {
			// 如果表不存在创建表
			if (!this.ExistTable(tablename)) {
				// Creating the table first lets a read on a fresh database return an empty cursor
				// instead of failing.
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
			// "-1" asks for the first page; any other value pages below it. Example: itemIDMax
			// "120" with topNum "20" returns at most 20 rows with ItemID 119 or lower, highest
			// first.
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
	/**
	 * Returns every row of the class whose ItemID lies in the inclusive range itemIDMin to
	 * itemIDMax, highest first, with no row limit. The caller closes the cursor.
	 */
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
			// Class "-100" also selects Title and CategoryID, so callers reading that class find
			// two extra columns after CacheStatus.
			if (classID.equals("-100")) {
				sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			} else {
				sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and ClassID=? order by ItemID desc ";
			}
			// The arguments follow the placeholder order, lower bound first: "ItemID>=?" takes
			// itemIDMin and "ItemID<=?" takes itemIDMax.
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
		// Same paging as GetReadroomList, but it selects every column and uses "<=", so the row at
		// itemIDMax itself is included.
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
			// Example: itemIDMax "120" with topNum "10" returns up to ten rows from ItemID 120
			// downward, whereas GetReadroomList would start at 119.
			if (itemIDMax.equals("-1")) {
				sqlStr = "select * from " + tablename
						+ " where ClassID=?  order by ItemID desc limit ?";
				args = new String[] { classID, topNum };
			} else {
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
			// Saves one page of library items and reports whether the table has reached
			// MYLIBRARY_SYNC_COUTN rows. The suffix is appended only when it is absent, so for
			// userID "123" both "CacheMyLibrary" and "CacheMyLibrary_123" resolve to
			// "CacheMyLibrary_123".
			tablename += "_"+userID;
		}
	Log.w("savae","userID:"+userID);
		setLockTable(tablename);
		synchronized (tablelockObj.get(tablename)) {
			boolean result = false;
			try {
				// Locale.setDefault changes the default locale of the whole process, so every
				// later default-locale formatting and parsing in the app follows US rules, not
				// only this method.
				Locale.setDefault(Locale.US);
				JSONObject obj = NBSJSONObjectInstrumentation.init(doc);
				// Every library save reads NAItem whatever classID is; classID is only stored in
				// each row.
				JSONArray array = obj.getJSONArray("NAItem");

				// 如果表不存在创建表
				if (!this.ExistTable(tablename)) {
					// Library list rows also carry Permission, which the read-room list tables
					// created elsewhere do not have.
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
					// A re-save files the item under CategoryID "-1000" instead of its own folder;
					// UpdateFolderArtNum creates that folder on first use.
					if(IsReSave){
						categoryID="-1000";
					} else {
						categoryID = jons.getString("CategoryID");
					}
                    // Permission is read before the duplicate check, so an item without it throws
                    // JSONException and ends the whole page, including the items after it.
                    String strPermission = jons.getString("Permission");
					// Duplicates are found by ItemID because this method writes Aid into both
					// ItemID and ArtID.
					if (this.IsCacheData("ItemID", jons.getString("Aid"), tablename) == 0) {
						// SD is parsed as a long. A NumberFormatException is not a JSONException,
						// so it is not caught here and leaves the method after the earlier items
						// were inserted.
						long saveDate = Long.parseLong(jons
								.getString("SD"));
						// The lowercase [permission] reaches the Permission column because SQLite
						// column names are case-insensitive.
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
				// Counts the whole table after the inserts. Example: 4998 rows before and two new
				// items give 5000, so the result is true; with one new item the count is 4999 and
				// the result is false.
				int count = GetDataCount(tablename);
				if (count >= MYLIBRARY_SYNC_COUTN) {
					result = true;
				} else {
					result = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also false when doc fails to parse, because result keeps its initial value.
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
		// Unlike most methods, this one appends the suffix unconditionally, so callers must pass
		// the base name; "CacheMyLibrary_123" would become "CacheMyLibrary_123_123".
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
			// "-1" returns the newest topNum rows by saveDate with no other filter.
			if (itemIDMax.equals("-1")) {
				sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
						+ tablename + "  order by saveDate desc limit ?";
				args = new String[] { topNum };
			} else {
				// topNum 1 turns the call into a lookup of the single row whose ItemID equals
				// itemIDMax. A non-numeric topNum throws NumberFormatException, which is caught
				// below, and the method returns null.
				if (Integer.parseInt(topNum) == 1) {
					sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
							+ tablename
							+ " where ItemID=? order by saveDate desc limit ?";
				} else {
					// A negative itemIDMax switches paging from ItemID to SaveDate. Example:
					// itemIDMax "-5", topNum "20" and saveDateMin "900" return up to 20 rows with
					// SaveDate below 900, newest first.
					if(Integer.parseInt(itemIDMax)<0){
						sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
								+ tablename
								+ " where SaveDate<? order by  saveDate desc limit ?";
						// Swapping the value in lets the shared two-element args array below bind
						// saveDateMin to the first placeholder.
						itemIDMax=saveDateMin;
					}else {
						// ItemID>0 leaves out rows with non-positive ids, such as the help row
						// whose ItemID is -99999999.
						sqlStr = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
								+ tablename
								+ " where ItemID<? and ItemID>0 order by saveDate desc limit ?";
					}
				}
				// Every non-first-page branch has exactly two placeholders, the key and the limit,
				// so one args array serves all three.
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
		// Appends the suffix unconditionally, as GetMyLibraryList does. The lookup matches artID
		// against ItemID, which SaveMyLibraryList fills with the same Aid as ArtID, and returns
		// ItemID and OffLineStatus in a cursor the caller closes.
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
		// Returns the Title of the row whose ArtID matches, or "" when there is no row or anything
		// fails; finally always closes the cursor.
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
			// If several rows share the ArtID, the loop leaves the last row's title.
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
	 * Counts the rows where column pk equals rsItemID; the whole class uses it as an existence
	 * test. pk is placed into the SQL text, so it must be a real column name. A missing table or
	 * any other error also yields 0, the same as not cached. Example: IsCacheData("ArtID", "42",
	 * "ArticleCacheMyLibrary") with userID "7" counts matches in ArticleCacheMyLibrary_7.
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
			// An aggregate count returns exactly one row, so the loop reads that single value.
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

	/**
	 * Trims a list table to 1000 rows by deleting those with the smallest ItemID, and removes the
	 * cached article files and images of each deleted row.
	 */
	private void CleanCacheData(String tableName)
	{
		String strSql = "";
		Cursor cur = null;
		setLockTable(tableName);
		synchronized(tablelockObj.get(tableName))
		{
			try{
				// Example: 1003 rows give deleteCount 3, so the three rows with the lowest ItemID
				// are selected and deleted one by one; 1000 rows or fewer leave the table
				// untouched.
				int  datacount = GetDataCount(tableName);
				if (datacount>1000)
				{
					int  deleteCount = datacount - 1000;
					strSql = "select ItemID,OffLineStatus,CacheStatus,Content,OffLineAddress,CacheAddress from "+tableName+" order by ItemID asc limit " +deleteCount;
					cur = db.rawQuery(strSql, null);

					if (cur!=null && cur.getCount() > 0) {
						while (cur.moveToNext()) {
							try
							{
								String itemID = cur.getString(0);
								String OffLineStatus = cur.getString(1);
								String CacheStatus = cur.getString(2);
								String cnt = cur.getString(3);
								String cntPathOL = cur.getString(4);
								String cntPathCH = cur.getString(5);
								// Content is parsed before the delete, so a row whose Content is
								// not valid JSON throws here, is skipped by the inner catch and
								// stays in the table.
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(cnt);
								strSql =  "delete from "+tableName+" where ItemID=?";
								String[] strsData ={itemID};
								// The delete matches on ItemID, so every row sharing that ItemID
								// goes, not only the row selected.
								db.execSQL(strSql, strsData);

								// Files are removed only for a status of exactly "1" with a
								// non-empty path; rows never cached or downloaded lose only their
								// database row.
								if (OffLineStatus!= null && OffLineStatus.equals("1") && cntPathOL!= null && !cntPathOL.equals(""))
								{
									this.DeleteArtCache(cntPathOL,CacheUtility.CACHETYPE_OFFLINE);
								}
								if (CacheStatus!= null && CacheStatus.equals("1") && cntPathCH!= null && !cntPathCH.equals(""))
								{
									this.DeleteArtCache(cntPathCH,CacheUtility.CACHETYPE_LOCAL);
								}
								// The item's image path inside Content is turned into a file path
								// by comm.getPath, with one second argument for the offline copy
								// and another for the local copy.
								if (!jsonObject .isNull("ImagePath"))
								{
									String imgURL = jsonObject.getString("ImagePath");
									if (OffLineStatus !=null && OffLineStatus.equals("1"))
									{
										comm.DeleteFile(comm.getPath(imgURL, 2,1));
									}
									if (CacheStatus!= null && CacheStatus.equals("1"))
									{
										comm.DeleteFile(comm.getPath(imgURL, 1,1));
									}
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cur!=null)
					cur.close();
			}

		}
	}

	/**
	 * Deletes one cached article file and the images it lists. The file is read as JSON,
	 * aCnt.imagePath is split on commas, each non-empty entry is deleted, and then the file
	 * itself.
	 */
	private void DeleteArtCache(String cachePath,int cacheType)
	{
		try
		{
			File fileCache = new File(cachePath);
			String  cntData = comm.ReadTxtFile(fileCache);
			if (cntData != "")
			{
				JSONObject jdata =NBSJSONObjectInstrumentation.init(cntData);
				JSONObject jArtCnt =jdata.getJSONObject("aCnt");
				String[] sArys = jArtCnt.getString("imagePath").split(",");
				if (sArys != null && sArys.length > 0)
				{
					for (int i = 0; i < sArys.length; i++)
					{
						if (sArys[i] != null && !sArys[i].equals(""))
						{
							comm.DeleteFile(sArys[i]);
						}
					}
				}
			}

			// Runs only when reading and parsing succeeded; any exception above jumps to the catch
			// and leaves the file in place.
			comm.DeleteFile(cachePath);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

    /**
     * Counts every row of a table, using the same MyLibrary suffix rule as the other methods. Any
     * error, such as a missing table, returns 0.
     */
    private int GetDataCount(String strTable)
	{
		String strSql = "";
		int intCount = 0;
		Cursor cur = null;

		if (strTable.indexOf("MyLibrary") >= 0 && strTable.indexOf("_" + userID) == -1)
		{
			strTable += "_" + userID;
		}

		try
		{
			strSql = "Select Count(id) as dataCount from " + strTable;
			cur = db.rawQuery(strSql, null);
			if (cur!=null&& cur.getCount() > 0) {
				while (cur.moveToNext()) {
					intCount = cur.getInt(0);
				}
			}

			// The return value is fixed before finally runs, so closing the cursor cannot change
			// it.
			return intCount;
		}catch(Exception ex){
			ex.printStackTrace();
			return intCount;
		}finally{
			if(cur!=null)
				cur.close();
		}
	}

	/**
	 * 判断文章是否已经下载过
	 * */
    public Cursor IsOffLineArticle(String strArticleID,String tableName){
    	// Returns the download, cache and read state and the file addresses for one ArtID in a
    	// cursor the caller closes, or null on error.
    	String strSql = "";
    	Cursor cur = null;
    	try{
    		//校正表名
    		if(tableName.indexOf("MyLibrary") >= 0 && tableName.indexOf("_" + userID) == -1){
    			tableName += "_" + userID;
    		}
    		
    		String DownloadStatusField = "";
    		// Only MyLibrary tables are asked for DownloadStatus; the list and article tables from
    		// CreateTable have no such column, and naming it would make the query fail.
    		if(tableName.indexOf("MyLibrary") >= 0){
    		DownloadStatusField = ",[DownloadStatus]"; 	
    		}
    		
    		strSql = "select OffLineStatus,CacheStatus,IsRead,Title,[OffLineAddress],[CacheAddress]"+DownloadStatusField+" from " +tableName+" where ArtID=?";
    		String[] strsOff= {strArticleID};
    		// No table check comes before this query, so for a table that does not exist the
    		// exception is caught and null is returned.
    		cur = db.rawQuery(strSql, strsOff);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
	return cur;
	}

	/**
	 * Records where an article was stored: isOff sets OffLineStatus to 1 and fills OffLineAddress,
	 * otherwise it sets CacheStatus to 1 and fills CacheAddress. Every row with that ArtID is
	 * updated.
	 */
	public void UpdateCacheAddress(String newCacheAddress,String arid,boolean isOff, String tableName)
	{
		String strSql = "";
		if(tableName.indexOf("MyLibrary") >= 0 && tableName.indexOf("_" + userID) == -1){
			tableName += "_" + userID;
		}

		setLockTable(tableName);
		synchronized(tablelockObj.get(tableName))
		{

			try{
				if (isOff)
				{
					strSql = "update "+tableName+" set [OffLineStatus]=1,[OffLineAddress]=?  where artID=?";
				}
				else
				{
					strSql = "update "+tableName+" set [CacheStatus]=1,[CacheAddress]=?  where artID=?";
				}

				db.execSQL(strSql, new Object[]{newCacheAddress,arid});
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Adds sNum to SaverNum inside the SQL rather than writing a fixed value. Example: SaverNum 10
	 * and sNum "2" give 12, because SQLite converts numeric text for arithmetic.
	 */
	public void UpateArticleSNum(String artid,String sNum,String tablename)
	{
		String strSql = "";
		if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID) == -1)
		{
			tablename += "_" + userID;
		}

		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename))
		{

			try
			{

				strSql = "Update " + tablename + " set [SaverNum]=SaverNum+?  where ArtID=? ";

				db.execSQL(strSql, new Object[]{sNum,artid});
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/// <summary>
	///更改标题
	/// </summary>
	public void UpateCacheTit(String oldTit, String newTit, String artID,String tablename)
	{
		// Renames an article. It reads the Content by ItemID, swaps the old title text for the new
		// one, and writes Content and Title back for the matching ArtID.
		String strSql = "";
		if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID) == -1)
		{
			tablename += "_" + userID;
		}

		Cursor cur = null;
		String content = null;
		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename))
		{
			
			try
			{
				strSql = "select Content from " +tablename+" where ItemID=?";
				
				cur = db.rawQuery(strSql, new String[]{artID});
				if (cur!=null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						content = cur.getString(0);
					}
				}

				// When no row matches, only a log line is written and nothing is updated.
				if (content!= null)
				{
					
					// String.replace changes every occurrence, so the old title text is replaced
					// anywhere in the JSON, not only in the title field.
					content = content.replace(oldTit, newTit);
					strSql = "update "+tablename+" set Content=?,Title=?  where artID=?";

					db.execSQL(strSql ,new Object[]{content,newTit,artID});
				}
				else
				{
					Log.i("content", "content is null:"+artID+" :oldTit:"+oldTit+":newTit:"+newTit);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}finally{
				if(cur!=null)
					cur.close();
			}
		}
	}

	/// <summary>
	/// 更改关键词
	/// </summary>
	public void UpateCacheKeyWord(String newKeyWord, String artID,String tablename)
	{
		// Overwrites Keywords for the ArtID. The table must have that column: the article tables
		// have it and the list tables do not.
		String strSql = "";
		if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID) == -1)
		{
			tablename += "_" + userID;
		}

		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename))
		{
			try
			{

				strSql = "update " + tablename + " set Keywords=? where artID=?";

				db.execSQL(strSql, new Object[]{newKeyWord,artID});
			}
			catch (Exception ex)
			{

				ex.printStackTrace();
			}
		}
	}
	/**
	 * 更新或者新增数据
	 * */
    public void InsertCacheAddress(String arid,String ClassID,String SaverUserHeadPath,String newCacheAddress,String jsontext,String localImagePatn,String bigOurImagePath,String catgoryID ,boolean isOff,boolean isResaveArt,String tableName){
    	// Stores or refreshes the detail row of one article. It creates the table if missing and
    	// reads the fields from jsontext. A new ArtID is inserted and the table trimmed; an
    	// existing one is handed to UpdateCacheArtAddress.
    	String strSql = "";
    	if(tableName.indexOf("MyLibrary") >= 0 && tableName.indexOf("_" + userID) == -1){
			tableName += "_" + userID;
		}
    	//我的文档和我的档案才有下载状态这个字段
    	Boolean BIsNeedDownloadStatus  = false;
    	// Only MyLibrary tables get DownloadStatus written; the article tables made by CreateTable
    	// lack that column.
    	if(tableName.indexOf("MyLibrary") >= 0){
    		BIsNeedDownloadStatus = true; 	
    		}
    	setLockTable(tableName);
    	synchronized(tablelockObj.get(tableName)){
    	try{
    		
			// Article tables are keyed by ArtID and carry author details, counts, text fields and
			// the local file and image paths.
			if(!ExistTable(tableName)){
				    
				strSql = "CREATE TABLE IF NOT EXISTS "+tableName+" (" +
						 " [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer,"+
						 " [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT,"+
						 " [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT,"+
						 " [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT,"+
						 " [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer)";
                   db.execSQL(strSql);
				}
			
			// The fields default to empty strings, so a partly or wholly unparseable jsontext
			// still produces a row.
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
			String ImagePathes = localImagePatn;
			String BigImagePathes = bigOurImagePath;
			String CategoryID = catgoryID;
			String ArticleURL = "";

			String Permission = "";
			String ArtType = "";
			String FromUrl = "";

			int downloadstatus = 0;

			try
            {
               JSONObject ainfJson = NBSJSONObjectInstrumentation.init(jsontext);
				
				//如果是重新保存文章  需要以最新的日期为准 最新的用户为准
				if (!isResaveArt)
				{
					SaverUserid = ainfJson.getString("SaverUserid");
					SaverNickName = ainfJson.getString("SNName");
					SaverUserHeadUrl = SaverUserHeadPath;
					DegreeValue = ainfJson.getString("SDVN");
					SaveDate = ainfJson.getString("SD");
					Keywords = ainfJson.getString("Tags"); //收录文章或者是保存文章时 会更新标签 需要重新存一下标签	
				}
				else
				{
					SaveDate = CommClass.sdf.format(new Date()).toString();
				}

				SaverNum = ainfJson.getString("SNum");
				RefNum = ainfJson.getString("RefNum");
				Title = ainfJson.getString("Tit");
				ArticleURL = ainfJson.getString("ArtUrl");
				Permission = ainfJson.getString("Permission");
				FromUrl = ainfJson.getString("FromUrl");
				ArtType = ainfJson.getString("ArtType");

				// isNull is true for a missing key as well as for a JSON null, so downloadstatus
				// stays 0 in both cases.
				if (!ainfJson.isNull("downloadstatus"))
			    {
					downloadstatus = ainfJson.getInt("downloadstatus");
				}
            }catch (Exception exAInfo){
            	exAInfo.printStackTrace();
            }

			// The value is a row count, not an id; 0 means the article is not stored yet.
			int cacheId = this.IsCacheData("ArtID", arid, tableName);

			if (cacheId == 0)
			{
				if (BIsNeedDownloadStatus)
				{
					// The two inserts differ only in which address column receives
					// newCacheAddress, so one argument array fits both.
					if (isOff)
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                      +"[SaverNickName],[SaverUserHeadUrl],"
                      +"[DegreeValue],[SaveDate],[SaverNum],"
                      +"[RefNum],[Title],[Abstract],[Keywords],"
                      +"[OffLineAddress],"
                      +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus]) "
                      +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}
					else
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                         + "[SaverNickName],[SaverUserHeadUrl],"
                         +"[DegreeValue],[SaveDate],[SaverNum],"
                         +"[RefNum],[Title],[Abstract],[Keywords],"
                         +"[CacheAddress],"
                         +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus]) "
                                 +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}
					
					// FromUrl is written into ArtSourceUrl, and the 14th value lands in
					// OffLineAddress or CacheAddress depending on the statement chosen.
					db.execSQL(strSql, new Object[]{arid,ClassID,CategoryID,SaverUserid,SaverNickName,SaverUserHeadUrl,
					      DegreeValue,SaveDate,SaverNum,RefNum,Title,Abstract,Keywords,
					         newCacheAddress, ImagePathes,BigImagePathes,ArticleURL, FromUrl,Permission,ArtType,downloadstatus});
				}
				else
				{
					if (isOff)
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                        + "[SaverNickName],[SaverUserHeadUrl],"
                        +"[DegreeValue],[SaveDate],[SaverNum],"
                        +"[RefNum],[Title],[Abstract],[Keywords],"
                        +"[OffLineAddress],"
                        +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType]) "
                                +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}
					else
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                         + "[SaverNickName],[SaverUserHeadUrl],"
                         +"[DegreeValue],[SaveDate],[SaverNum],"
                         +"[RefNum],[Title],[Abstract],[Keywords],"
                         +"[CacheAddress],"
                         +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType]) "
                              +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}

					db.execSQL(strSql, new Object[]{arid,ClassID,CategoryID,SaverUserid,SaverNickName,SaverUserHeadUrl,
					      DegreeValue,SaveDate,SaverNum,RefNum,Title,Abstract,Keywords,
					         newCacheAddress, ImagePathes,BigImagePathes,ArticleURL, FromUrl,Permission,ArtType});
				}


				// Trims right after inserting. ArticleCacheMLibra and the user's ArticleCacheMyLibrary
				// table keep 5000 rows and other tables keep 1000. For example, 1003 rows deletes the
				// 3 lowest ids.
				int deleteCount = 0;
				int  datacount = GetDataCount(tableName);
				if(tableName.equals("ArticleCacheMLibra") || tableName.equals("ArticleCacheMyLibrary_" + userID)){
					if(datacount>5000){
						deleteCount = datacount-5000;
					}
				}else{
					if (datacount>1000){
						deleteCount = datacount-1000;
					}
				}
				

				if(deleteCount>0){
					// Unlike CleanCacheData, this picks the oldest rows by autoincrement id, that
					// is in insertion order, and deletes no files.
					strSql = "delete from " + tableName + " where id in (select id from " + tableName + " order by id asc limit " + deleteCount+")";
					db.execSQL(strSql);
				}
			}
			else
			{
				// The update takes the same table lock again, which this thread already holds. It
				// calls back into this method only when the table is missing, and the table was
				// created above, so it goes straight to its update.
				UpdateCacheArtAddress(arid,ClassID,SaverUserHeadPath,newCacheAddress,jsontext,localImagePatn,bigOurImagePath,catgoryID,isOff,isResaveArt,tableName);
            }

		}catch(Exception ex){
			ex.printStackTrace();

		} 
    }
    }
	
	//获取我的收藏中下载的文章个数
	public String getMyLibrayDownArtNum()
	{
		// Counts the rows of the user's library list with OffLineStatus 1 and returns the number
		// as text, or "0" when the table is missing or the query fails.
		String artNum="0";
		String tablename="CacheMyLibrary_" + userID;
		Cursor cusr=null;
		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename)){
		try {
			String sql = "select count(id) from "+tablename+" where OffLineStatus=1";
			 
			if(db instanceof SQLiteDatabase != true ){
				cusr = db.rawQuery(sql, null);
			}else{
				cusr = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, null);
			}
			
			if (cusr != null && cusr.getCount() > 0) {
				while (cusr.moveToNext()) {
					artNum=cusr.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			if(cusr!=null)
			{
				cusr.close();
			}
		}
		return artNum;
		}
	}
	
	
	
	// Escapes a column value for JSON text; a NULL column becomes the text null.
	private static String jsonText(String value)
	{
		return value == null ? "null" : StringUtil.String2Json(value);
	}

	//获取文章信息
	public String getArticleAInf(String artid,String tablename)
	{  
		// Rebuilds an article's info JSON from its stored row. The keys include every key
		// InsertCacheAddress reads (Tit, SaverUserid, SNName, SDVN, SD, Tags, SNum, RefNum,
		// ArtUrl, Permission, FromUrl, ArtType), so the result can be passed back to it as
		// jsontext.
		String aInf="";
		Cursor Cusr=null;
		try {
			if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
			{
				tablename = tablename + "_" + userID;
			}
			//判断表是否存在，则创建该表
			if(!ExistTable(tablename))
			{
				String sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
						"[ArtID] integer," +
						"[ClassID] integer, " +
						"[CategoryID] integer," +
						"[ArtType] integer," +
						"[Permission] integer," +
						"[SaverUserid] integer," +
						"[SaverNickName] TEXT," +
						"[SaverUserHeadUrl] TEXT, " +
						"[DegreeValue] TEXT," +
						"[SaveDate] TEXT," +
						"[SaverNum] integer," +
						"[RefNum] integer," +
						"[Title] TEXT, " +
						"[Abstract] TEXT," +
						"[Keywords] TEXT," +
						"[ArtSourceUrl] TEXT," +
						"[ImagePathes] TEXT," +
						"[BigImagePathes] TEXT, " +
						"[OffLineAddress] TEXT," +
						"[CacheAddress] TEXT," +
						"[ArticleURL] TEXT," +  
						"[ReadNum] integer," +
						"[DownloadStatus] integer)";
				
				if(db instanceof SQLiteDatabase != true ){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			
			
			String sql = "select [Title],[SaverUserid],[SaverNickName],[DegreeValue],[SaveDate],[SaverNum],[RefNum],[SaverUserHeadUrl],[ImagePathes],[ArticleURL],[ArtSourceUrl],[Keywords],[Permission],[Abstract],[ArtType],[CategoryID],[BigImagePathes] from "+tablename+" where ArtID=?";
			
			if(db instanceof SQLiteDatabase != true ){Cusr = db.rawQuery(sql, new String[] { artid });
			}else{Cusr = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, new String[]{ artid  } );}
			 
			 	// With several rows for one ArtID, the last row read wins.
			 	if (Cusr != null && Cusr.getCount() > 0) {
			 			while (Cusr.moveToNext()) {
			 				// Java concatenation turns a null column into the text "null", so
			 				// absent values come back as "null" rather than "". Title, nickname,
			 				// source URL, keywords and abstract are escaped for JSON.
			 				aInf="{\"Tit\":\""+jsonText(Cusr.getString(0))+"\",\"SaverUserid\":\""+Cusr.getString(1)+"\",\"SNName\":\""+jsonText(Cusr.getString(2))+"\",\"SDVN\":\""+Cusr.getString(3)+"\",\"SD\":\""+Cusr.getString(4)+"\",\"SNum\":\""+Cusr.getString(5)+"\",\"RefNum\":\""+Cusr.getString(6)+"\",\"SUH\":\""+Cusr.getString(7)+"\",\"imagePath\":\""+Cusr.getString(8)+"\",\"ArtUrl\":\""+Cusr.getString(9)+"\",\"FromUrl\":\""+jsonText(Cusr.getString(10))+"\",\"Tags\":\""+jsonText(Cusr.getString(11))+"\",\"Permission\":\""+Cusr.getString(12)+"\",\"Abstract\":\""+jsonText(Cusr.getString(13))+"\",\"ArtType\":\""+Cusr.getString(14)+"\",\"CategoryID\":\""+Cusr.getString(15)+"\",\"BigImagePath\":\""+Cusr.getString(16)+"\"}";
			 		 	}
			 	}
			 	else
			 	{
			 		// The empty template keeps the same keys, so callers can always parse the
			 		// result and read any field without checking for the key.
			 		aInf="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\",\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\"}";
			 	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Errors also return the empty template rather than an empty string.
			aInf="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\",\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\"}";
		}finally{
			if(Cusr!=null)
			{
				Cusr.close();
			}
		}
		return aInf;
	}
	
	
	//更新我的收藏中文章信息 opType： 1-标题更改  2- 清除缓存  3- 移动分类  4-删除文章  5-不处理  6-文章标签更改  7-文章简介更改  8-文章原文地址更改  9-权限更改
	public void UpateMyLibraryArtInfo(String opType,String artID,String opData,String FinishlogID,long FinishTimeStamp,String tablename)
	{
		// Applies one server-side change to the local library and then records the sync position.
		// Types 1, 2, 3, 4 and 9 change both the user's CacheMyLibrary list table and the given
		// article table; types 6, 7 and 8 change only the article table.
		if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
		{
			tablename = tablename + "_" + userID;
		}
		
		
		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename)){
		
		try {  
			String sql = "";
   
			if(!ExistTable(tablename))
			{
				// The created schema is the article layout, so tablename is expected to name an
				// article table.
				sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
				"[ArtID] integer," +
				"[ClassID] integer, " +
				"[CategoryID] integer," +
				"[ArtType] integer," +
				"[Permission] integer," +
				"[SaverUserid] integer," +
				"[SaverNickName] TEXT," +
				"[SaverUserHeadUrl] TEXT, " +
				"[DegreeValue] TEXT," +
				"[SaveDate] TEXT," +
				"[SaverNum] integer," +
				"[RefNum] integer," +
				"[Title] TEXT, " +
				"[Abstract] TEXT," +
				"[Keywords] TEXT," +
				"[ArtSourceUrl] TEXT," +
				"[ImagePathes] TEXT," +
				"[BigImagePathes] TEXT, " +
				"[OffLineAddress] TEXT," +
				"[CacheAddress] TEXT," +
				"[ArticleURL] TEXT," +  
				"[ReadNum] integer," +
				"[DownloadStatus] integer)";
				
				if(db instanceof SQLiteDatabase != true ){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			
			
			if(opType.equals("1")){//标题更改
				// The list table name is always CacheMyLibrary_ plus userID, whatever tablename
				// was passed.
				sql = "update CacheMyLibrary_"+userID+" set Title=? where ArtID=?";
				db.execSQL(sql,new Object[]{opData,artID});
				 
				sql = "update  " + tablename + "  set Title=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("2")){ //清除缓存
				
				// Clearing the cache resets the list row's cache, offline and read flags and
				// paths, and empties the article row's addresses and ImagePathes; no files are
				// removed here.
				sql="update CacheMyLibrary_"+userID+" set CacheStatus=0,CacheAddress='',OffLineAddress='',OffLineStatus=0,IsRead=0  where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
				
				sql = "update  " + tablename + " set CacheAddress='',OffLineAddress='',ImagePathes=''  where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
			}
			else if(opType.equals("3")){   //移动分类
				
				sql="update CacheMyLibrary_"+userID+" set CategoryID=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
				
				sql="update "+tablename+" set CategoryID=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("4")){//删除文章
				 
				// Deleting removes the article from both tables; this path leaves folder counts
				// unchanged.
				sql="delete from CacheMyLibrary_"+userID+" where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
				

				sql="delete from "+tablename+" where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
			}
			else if(opType.equals("5"))
			{
				//暂时不处理
			}
			else if(opType.equals("6")){//文章标签更改
				sql = "update  " + tablename + "  set Keywords=? where ArtID=?";
				db.execSQL(sql,new Object[]{opData,artID});
			}
			else if(opType.equals("7")){//文章简介更改
				sql = "update  " + tablename + "  set Abstract=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("8")){//文章原文地址更改
				sql = "update  "+ tablename+ "  set ArtSourceUrl=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("9"))//权限更改
			{
				sql = "update  "+ tablename+ "  set Permission=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
				
				sql = "update CacheMyLibrary_"+userID+" set Permission=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			// Runs for every opType that gets this far, including 5 and unknown values, so the
			// stored FinishlogID for that type moves on even when nothing changed. It is skipped
			// only when an earlier statement threw.
			InsertSyncLog( opType, FinishlogID, FinishTimeStamp); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}
	}
	
	
	/**
	 * Replaces an item's old id with a new one in the list row and in the user's article row, sets
	 * the new content file path, and stamps both rows with the current time.
	 */
	public void UpdateMyLibrarItem(String oldItmeID,String newItemID,String newCntPath,String articleURL,String tablename)
	{
		String sql="";
		Cursor cursor=null;
		
		   try {
			   String content="";
			   if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
				{
					tablename = tablename + "_" + userID;
				}
			  
			   setLockTable(tablename);
				synchronized(tablelockObj.get(tablename)){
			
			 
				sql = "select Content from "+tablename+" where ItemID=?";
				
				try{
					 if(db instanceof SQLiteDatabase != true ){cursor = db.rawQuery(sql, new String[] { oldItmeID });
					}else{cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, new String[]{oldItmeID  } );}
				 
					if(cursor!=null && cursor.getCount()>0)
					{
						while(cursor.moveToNext())
						{
							content=cursor.getString(0);
						} 
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}finally{
					if(cursor != null)
					{
						cursor.close();
					}
				}
				  
				// The same moment is stored in two forms: the list table gets the numeric value
				// from GetTimeByDate, and the article table gets the formatted text.
				String sTime= CommClass.sdf.format(new Date()).toString();
				long  time = CommClass.GetTimeByDate(sTime);
				  
				// String.replace swaps every occurrence of the old id text inside Content; with
				// old id "-3", the text "-35" would become the new id followed by 5. If no row
				// matched, content is "" and the replace has no effect.
				content=content.replace(oldItmeID, newItemID);
				   
				//更新资源文件列表中的artid，cntpath，Content，savedate
				sql="update " + tablename + " set ItemID=?,ArtID=?,CacheAddress=?,Content=?,SaveDate=?  where ItemID=?";
				// The list row gets the new id in both ItemID and ArtID, matching how
				// SaveMyLibraryList writes them.
				db.execSQL(sql, new Object[]{newItemID,newItemID,newCntPath,content, time,  oldItmeID});
				
				
				//更新文章表中的artid,cntpath,articleurl,savedate
				sql="update "+"ArticleCacheMyLibrary_"+userID+" set ArtID=?,CacheAddress=?,ArticleURL=?,SaveDate=?  where ArtID=?";
				// The article table is always ArticleCacheMyLibrary_ plus userID, whatever
				// tablename is.
				db.execSQL(sql, new Object[]{newItemID,newCntPath,articleURL,sTime,oldItmeID});
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
/**
 * Updates an article row that already exists. A missing table is created and the article inserted
 * through InsertCacheAddress. An offline save updates only the head image, offline address and
 * image columns; any other save also writes title, permission and download status taken from
 * strAInf.
 */
public void UpdateCacheArtAddress(String artid, String cid,String saveHeadPtah,String path,String strAInf,String imagePathes,String bigImagePathes,String categoryID,boolean offline,boolean isResaveArt,String tablename) {
	   Boolean isNeedDownloads=false;
			 
			if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
			{
				tablename = tablename + "_" + userID;
			}
			// Every MyLibrary table gets downloadstatus written, whether the user suffix is
			// appended here or the caller (InsertCacheAddress) passed it already.
			isNeedDownloads=tablename.indexOf("MyLibrary") >= 0;

			setLockTable(tablename);
			synchronized(tablelockObj.get(tablename)){
			try {  
				
				//判断表是否存在，则创建该表
				if(!ExistTable(tablename))
				{
					
					String sql="";
					
						sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
						"[ArtID] integer," +
						"[ClassID] integer, " +
						"[CategoryID] integer," +
						"[ArtType] integer," +
						"[Permission] integer," +
						"[SaverUserid] integer," +
						"[SaverNickName] TEXT," +
						"[SaverUserHeadUrl] TEXT, " +
						"[DegreeValue] TEXT," +
						"[SaveDate] TEXT," +
						"[SaverNum] integer," +
						"[RefNum] integer," +
						"[Title] TEXT, " +
						"[Abstract] TEXT," +
						"[Keywords] TEXT," +
						"[ArtSourceUrl] TEXT," +
						"[ImagePathes] TEXT," +
						"[BigImagePathes] TEXT, " +
						"[OffLineAddress] TEXT," +
						"[CacheAddress] TEXT," +
						"[ArticleURL] TEXT," +  
						"[ReadNum] integer," +
						"[DownloadStatus] integer)";
					
					if(db instanceof SQLiteDatabase != true ){
						db.execSQL(sql);
					}else{
						NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
					}
					
					//插入文章包信息
					InsertCacheAddress( artid,  cid, saveHeadPtah,path,strAInf,imagePathes,bigImagePathes,categoryID,offline,isResaveArt,tablename);
				}
				else if(offline)
				{
					// The offline path leaves Title, Permission and CacheAddress as they are.
					String sql = "update " + tablename + " set SaverUserHeadUrl=?,OffLineAddress=?,ImagePathes=?,BigImagePathes=? where ArtID=?";
					db.execSQL(sql, new Object[] { saveHeadPtah,path,imagePathes, bigImagePathes,artid });
				}
				else
				{ 
					String sql = "";
					 
					//先获取文章的Title、Permission和真实下载状态downloadstatus
					JSONObject jobject =  NBSJSONObjectInstrumentation.init(strAInf);
					// getString throws when Tit or Permission is missing; the catch below then
					// skips the update entirely.
					String Tit=jobject.getString("Tit");
					String Permission=jobject.getString("Permission");
					 
					int downloadstatus=0;
					if(jobject.isNull("downloadstatus")==false)
					{
						downloadstatus=jobject.getInt("downloadstatus");
					}
					else
					{
						//查询当前文章的真实下载状态
						try 
						{
							// Without a downloadstatus key, the value already stored for the
							// article is written back; for example, a stored 2 stays 2 instead of
							// dropping to 0. This lookup always reads the user's
							// ArticleCacheMyLibrary table.
							downloadstatus = GetDownloadStatusOfMyArt(artid);
						}
						catch (Exception e) {
							e.printStackTrace();
							downloadstatus = 0;
						}
					} 
					
					if (isNeedDownloads) {
						sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?,Title=?,Permission=?,downloadstatus=? where ArtID=?";
						db.execSQL(sql, new Object[] {  saveHeadPtah,path,imagePathes,bigImagePathes,Tit,Permission,downloadstatus,artid });
					}
					else
					{
						sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?,Title=?,Permission=? where ArtID=?";
						db.execSQL(sql, new Object[] { saveHeadPtah,path,imagePathes,bigImagePathes,Tit,Permission,artid });
					}
				 
				} 
			} catch (Exception e) {
			e.printStackTrace();
			} 
			}
		
	}
  
	 
	////更新图片等相关路径
	 
	public void UpdateArticleCacheImagePath(HashMap<String,String> newImagePath,HashMap<String,String> newBigImagePath, String newCntPath,String artID,String tablename)
	{
		// Swaps old image paths for new ones in an article row and sets its content file path.
		// newImagePath and newBigImagePath map each old path to its replacement.
		try {
			
			if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
			{
				tablename = tablename + "_" + userID;
			}    
			
			setLockTable(tablename);
			synchronized(tablelockObj.get(tablename)){
		    
		String  imagePath=null,bigImagePath=null;
		//判断表是否存在，则创建该表
		if(!ExistTable(tablename))
		{
			String sql="";
			
				sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
				"[ArtID] integer," +
				"[ClassID] integer, " +
				"[CategoryID] integer," +
				"[ArtType] integer," +
				"[Permission] integer," +
				"[SaverUserid] integer," +
				"[SaverNickName] TEXT," +
				"[SaverUserHeadUrl] TEXT, " +
				"[DegreeValue] TEXT," +
				"[SaveDate] TEXT," +
				"[SaverNum] integer," +
				"[RefNum] integer," +
				"[Title] TEXT, " +
				"[Abstract] TEXT," +
				"[Keywords] TEXT," +
				"[ArtSourceUrl] TEXT," +
				"[ImagePathes] TEXT," +
				"[BigImagePathes] TEXT, " +
				"[OffLineAddress] TEXT," +
				"[CacheAddress] TEXT," +
				"[ArticleURL] TEXT," +  
				"[ReadNum] integer," +
				"[DownloadStatus] integer)";
				
				
				if(db instanceof SQLiteDatabase != true ){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
		}
		

		//查询图片路径
		String sql ="select [ImagePathes],[BigImagePathes] from " + tablename + " where ArtID=?";
		Cursor cursor=null;
		if(db instanceof SQLiteDatabase != true ){cursor = db.rawQuery(sql, new String[] { artID });
		}else{cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, new String[]{ artID} );}
			  
		// When several rows share the ArtID, the last row's paths are kept.
		if(cursor != null && cursor.getCount()>0) {
		 	while (cursor.moveToNext()) {
		 		imagePath =cursor.getString(0);
		 		bigImagePath=cursor.getString(1);
		 		} 
		}
		if(cursor != null) {
			cursor.close();
		}
			  
			  
		//解析图片路径
		if(imagePath!=null && !imagePath.equals("")){
		  // Example: ImagePathes "a.jpg,b.jpg" with newImagePath {a.jpg: x.jpg} becomes
		  // "x.jpg,b.jpg"; paths without a mapping stay. Precondition: BigImagePathes is not null
		  // and has at least as many comma entries, since it is indexed with the same i.
		  String[] path=imagePath.split(",");
		  String[] bigPath=bigImagePath.split(",");
		  if(path!=null && path.length>0){
		    for(int i=0;i<path.length;i++){
		    	if(path[i]!=null && !path[i].equals("") && newImagePath.containsKey(path[i]) ){
		    		imagePath=imagePath.replace(path[i], newImagePath.get(path[i]));}
		    	if(bigPath[i]!=null && !bigPath[i].equals("") &&newBigImagePath.containsKey(bigPath[i]) )
		    	{	bigImagePath=bigImagePath.replace(bigPath[i], newBigImagePath.get(bigPath[i]));}
		     }
		   }
		 }
			  
		sql = "Update  "+ tablename + " set [ImagePathes]=?,[BigImagePathes]=?,[CacheAddress]=? where ArtID=?";
			
		
		// The update runs even when no mapping matched, so the row's CacheAddress is always set to
		// newCntPath.
		db.execSQL(sql, new Object[] { imagePath, bigImagePath,newCntPath ,artID });
			 
			}
		} catch (Exception e) {
		e.printStackTrace();
		} 
		
	}

    /**
     * Keeps one row per opType in the user's sync log: a known opType gets its FinishlogID and
     * FinishTimeStamp overwritten, and a new one is inserted.
     */
    public void InsertSyncLog(String optype,String FinishlogID,long FinishTimeStamp){
        try
        {
            String sql = "";
            if(!ExistTable("SyncLogMyLibrary_" + userID)){
                sql="CREATE TABLE IF NOT EXISTS SyncLogMyLibrary_"+userID+" ( [id] integer PRIMARY KEY autoincrement,"
                                + "[opType] integer,"
                                + "[FinishlogID] integer,[FinishTimeStamp] TEXT)";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
            // IsExistSyncType counts rows, so any count above 0 leads to an update.
            if(IsExistSyncType(optype)>0){
                sql="update SyncLogMyLibrary_" + userID + " set FinishlogID=?,FinishTimeStamp=? where opType=?";
                db.execSQL(sql, new Object[] {FinishlogID,FinishTimeStamp,optype});
            }else{
                sql="INSERT INTO SyncLogMyLibrary_" + userID + " ([opType],[FinishlogID],[FinishTimeStamp]"
                                + ") VALUES(?,?,?)";
                db.execSQL(sql, new Object[] { optype,FinishlogID,FinishTimeStamp });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues a local user operation for later upload, keeping one row per ArtID. A new article is
     * inserted with IsSync 0; for a known article only opData is replaced, and its earlier opType
     * and IsSync stay.
     */
    public void InsertClientUserOpLog(String UserCode,String opType,String artID,String opData){
        try
        {
            String sql = "";
            if(!ExistTable("ClientUserOpLog_" + userID)){
                sql="CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID+" ( [id] integer PRIMARY KEY autoincrement,"
                                + "[UserCode] TEXT,"
                                + "[opType] integer,"
                                + "[ArtID] integer,[opData] TEXT,[IsSync] integer"
                                + ")";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }

            if(IsCacheData("ArtID", artID, "ClientUserOpLog_"+userID)==0){
                sql="INSERT INTO ClientUserOpLog_" + userID + " ([UserCode],[opType],[ArtID],[opData],[IsSync]"
                                + ") VALUES(?,?,?,?,?)";
                db.execSQL(sql, new Object[] { UserCode,opType,artID,opData,0 });
            }else{
                UpdateClientUserOpLog(artID,opData);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Overwrites opData for every queued entry of the ArtID. It creates the log table first so the
     * update does not fail on a fresh database.
     */
    public void UpdateClientUserOpLog(String artID,String opData){
        try
        {
            String sql = "";
            if(!ExistTable("ClientUserOpLog_" + userID)){
                sql="CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID+" ( [id] integer PRIMARY KEY autoincrement,"
                                + "[UserCode] TEXT,"
                                + "[opType] integer,"
                                + "[ArtID] integer,[opData] TEXT,[IsSync] integer"
                                + ")";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
            sql="Update ClientUserOpLog_" + userID + " set [opData]=? where ArtID=?";
            db.execSQL(sql, new Object[] { opData,artID });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the oldest entry not yet synced, at most one row, in a cursor the caller closes, or
     * null on error.
     */
    public Cursor GetClientUserOpLog(){
        Cursor cursor = null;
        try
        {
            String sql = "";
            if(!ExistTable("ClientUserOpLog_" + userID)){
                sql="CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID+" ( [id] integer PRIMARY KEY autoincrement,"
                                + "[UserCode] TEXT,"
                                + "[opType] integer,"
                                + "[ArtID] integer,[opData] TEXT,[IsSync] integer"
                                + ")";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
            // Ordering by id ascending hands entries out in the order they were first queued.
            sql="select [UserCode],[opType],[ArtID],[opData] from ClientUserOpLog_" + userID + " where [IsSync]=0 order by id asc limit 1";
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Sets IsSync for every entry of the ArtID; GetClientUserOpLog returns only rows whose IsSync
     * is 0. No table check is made, so a missing table only prints the error.
     */
    public void SetClientUserOpLogIsSyncStatus(int status,String artID){
        try
        {
            String sql = "Update  ClientUserOpLog_" + userID + " set  [IsSync]=? where ArtID=?";
            db.execSQL(sql,new Object[]{status,artID});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns IsSync of the ArtID's entry, or 0 when there is none.
     */
    public int GetClientUserOpLogStatus(String artID) {
        int IsSync = 0;
        Cursor cursor = null;

        try {
            String sql = "select IsSync from ClientUserOpLog_" + userID + "  where ArtID=? ";
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, new String[] { artID });
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { artID });
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    IsSync = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            // An error yields 1 rather than 0, so a failed read is never reported as a pending
            // entry.
            IsSync = 1;
            e.printStackTrace();
        }finally {
            if(cursor!=null) {cursor.close();}
        }

        return IsSync;
    }

    /**
     * Drops queued operations for the ArtID when the log table exists.
     */
    public void DelteClientUserOpLog(String artID){
        try
        {
            if(ExistTable("ClientUserOpLog_" + userID)){
                String sql = "Delete from ClientUserOpLog_" + userID + " where ArtID=?";
                db.execSQL(sql,new Object[]{artID});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts sync-log rows for the opType. A missing table or any error gives 0, which
     * InsertSyncLog treats as a reason to insert.
     */
    public int IsExistSyncType(String optype) {
        int count = 0;
        Cursor c = null;

        try {
            String sql = "Select Count(id) as idCount from SyncLogMyLibrary_" + userID + " where opType=? ";
            if (!(db instanceof SQLiteDatabase)) {
                c = db.rawQuery(sql, new String[] { optype });
            } else {
                c = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { optype });
            }
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    count = c.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c!=null) {c.close();}
        }

        return count;
    }

    /**
     * 更换缓存文档状态
     */
    public void UpdateCacheIsRead(String artID, String tablename) {
        // Marks every row with the ArtID as read (IsRead 1) under the table lock.
        if (tablename.indexOf("MyLibrary") >= 0
                && tablename.indexOf("_" + this.userID) == -1) {
            tablename += "_" + this.userID;
        }
        this.setLockTable(tablename);

        synchronized (tablelockObj.get(tablename)) {
            try {
                String sql = "update " + tablename + " set [IsRead]=1  where artID=?";
                db.execSQL(sql, new Object[] { artID });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加搜索关键字,type=0 ，文章和文集列表，1：文章，...=2:朋友
     */
    public void InsertSearchKeyWord(String keyword,String searchType) {
        // Adds a search term to the history for its type: "0" uses Search, "1" uses SearchArt and
        // "2" goes to the friend history. Any other type leaves the name empty, so the CREATE and
        // queries fail inside the try and nothing is stored.
        Cursor wordCursor = null;
        String tablename="";
        if (searchType.equals("0")) {
            tablename = "Search";
        } else if (searchType.equals("1")) {
            tablename = "SearchArt";
        }else if(searchType.equals("2")){
            InsertSearchFriend(keyword);
            return;
        }

        this.setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try
            {
                String sql = "";
                if (!this.ExistTable(tablename)) {
                    sql = "CREATE TABLE IF NOT EXISTS "
                            + tablename
                            + " ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT"
                            + ")";
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(sql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, sql);
                    }
                }
                // A term already present is neither moved nor duplicated, so searching an old term
                // again keeps its original position.
                sql = "Select id  from " + tablename + " where [KeyWord]=? order by id asc limit 1";
                if (!(db instanceof SQLiteDatabase)) {
                    wordCursor = db.rawQuery(sql, new String[] { keyword });
                } else {
                    wordCursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { keyword });
                }
                if (wordCursor == null || wordCursor.getCount() == 0) {
                    if(db==null){db = this.getWritableDatabase();}
                    sql = "INSERT INTO " + tablename + " ([KeyWord]) VALUES(?)";
                    db.execSQL(sql, new Object[] { keyword });
                    //只保留最新的20条
                    int datacount=GetDataCount(tablename);
                    // Keeps the 20 newest entries by id. Example: a 21st insert gives datacount
                    // 21, so the one row with the smallest id is deleted.
                    if(datacount>20){
                        int selectcount=datacount-20;
                        sql="delete from "+tablename+" where id in (select id from "+tablename+" order by id asc limit "+selectcount+")";
                        if (!(db instanceof SQLiteDatabase)) {
                            db.execSQL(sql);
                        } else {
                            NBSSQLiteInstrumentation.execSQL(db, sql);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (wordCursor != null) {
                    wordCursor.close();
                }
            }
        }
    }

    /**
     * 获得关键字
     */
    public Cursor GetSearchKeyWord(String searchType) {
        // Returns up to 20 terms, newest first, in a cursor the caller closes. Types other than
        // "0" and "1" leave the name empty, and the result is null.
        String tablename="";
        Cursor result = null;
        try {
            if (searchType.equals("0")) {
                tablename = "Search";
            } else if (searchType.equals("1")) {
                tablename = "SearchArt";
            }
            String sql = "";
            if (!this.ExistTable(tablename)) {
                sql = "CREATE TABLE IF NOT EXISTS "
                        + tablename
                        + " ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT"
                        + ")";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
            sql = "Select * from " + tablename + " order by id desc limit ?";
            if (!(db instanceof SQLiteDatabase)) {
                result = db.rawQuery(sql, new String[] { Integer.toString(20) });
            } else {
                result = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { Integer.toString(20) });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 添加搜索朋友记录
     */
    public void InsertSearchFriend(String friendName) {
        // Same pattern as InsertSearchKeyWord, applied to friend names: each name is inserted once
        // and only the 20 newest by id are kept.
        String tablename = "SearchFriend";
        this.setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try
            {
                String sql = "";
                if (!this.ExistTable(tablename)) {
                    sql = "CREATE TABLE IF NOT EXISTS "
                            + tablename
                            + " ([id] integer PRIMARY KEY autoincrement,[FriendName] TEXT"
                            + ")";
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(sql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, sql);
                    }
                }
                sql = "Select id  from " + tablename + " where [FriendName]=? order by id asc limit 1";
                Cursor wordCursor;
                if (!(db instanceof SQLiteDatabase)) {
                    wordCursor = db.rawQuery(sql, new String[] { friendName });
                } else {
                    wordCursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { friendName });
                }
                if (wordCursor == null || wordCursor.getCount() == 0) {
                    if(db==null){db = this.getWritableDatabase();}
                    sql = "INSERT INTO " + tablename + " ([FriendName]) VALUES(?)";
                    db.execSQL(sql, new Object[] { friendName });
                    //只保留最新的20条
                    int datacount=GetDataCount(tablename);
                    if(datacount>20){
                        int selectcount=datacount-20;
                        sql="delete from "+tablename+" where id in (select id from "+tablename+" order by id asc limit "+selectcount+")";
                        if (!(db instanceof SQLiteDatabase)) {
                            db.execSQL(sql);
                        } else {
                            NBSSQLiteInstrumentation.execSQL(db, sql);
                        }
                    }
                }
                if (wordCursor != null) {
                    wordCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得关键字
     */
    public Cursor GetSearchFriend() {
        // Returns up to 20 friend names, newest first; the caller closes the cursor.
        String tablename="SearchFriend";
        Cursor result = null;
        try {
            String sql = "";
            if (!this.ExistTable(tablename)) {
                sql = "CREATE TABLE IF NOT EXISTS "
                        + tablename
                        + " ([id] integer PRIMARY KEY autoincrement,[FriendName] TEXT"
                        + ")";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
            sql = "Select * from " + tablename + " order by id desc limit ?";
            if (!(db instanceof SQLiteDatabase)) {
                result = db.rawQuery(sql, new String[] { Integer.toString(20) });
            } else {
                result = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { Integer.toString(20) });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除关键字
     * @param searchType 0:关键字和文集 1：文章 2:搜索朋友
     */
    public void ClearSearch(String searchType) {
        // Empties one history table but keeps it. Unlike the insert and read methods, an unknown
        // type falls back to Search.
        String tablename="Search";
        if (searchType.equals("0")) {
            tablename = "Search";
        } else if (searchType.equals("1")) {
            tablename = "SearchArt";
        }else if (searchType.equals("2")) {
            tablename = "SearchFriend";
        }
        this.setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                if (ExistTable(tablename)) {
                    String sql = "delete from " + tablename;
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(sql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取操作的表里最大值
     */
    public int GetListDataMaxItemID(String tablename) {
        // Returns the largest ItemID of a list table, -1 when the table is empty and 0 when the
        // query fails. Example: ItemIDs 5, 9 and 12 give 12.
        int itemid = 0;
        Cursor c = null;

        try {
            if (tablename.indexOf("MyLibrary") >= 0
                    && tablename.indexOf("_" + this.userID) == -1) {
                tablename += "_" + this.userID;
            }
            String sql = "";
            if (!ExistTable(tablename)) {
                sql = "CREATE TABLE IF NOT EXISTS "
                        + tablename
                        + " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer"
                        + ")";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
            sql = "Select ItemID from " + tablename
                    + " order by ItemID desc limit 1";
            if (!(db instanceof SQLiteDatabase)) {
                c = db.rawQuery(sql, null);
            } else {
                c = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    itemid = c.getInt(0);
                }
            } else {
                itemid = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c!=null) {c.close();}
        }

        return itemid;
    }

    /**
     * 获取操作的表里最小值
     */
    public int GetListDataMinItemID(String tablename) {
        // Returns the smallest ItemID the same way, -1 for an empty table and 0 on error. Example:
        // ItemIDs 5, 9 and 12 give 5; a row with a negative ItemID would be the minimum.
        int itemid = 0;
        Cursor c = null;
        try {
            if (tablename.indexOf("MyLibrary") >= 0
                    && tablename.indexOf("_" + this.userID) == -1) {
                tablename += "_" + this.userID;
            }
            String sql = "";
            if (!ExistTable(tablename)) {
                sql = "CREATE TABLE IF NOT EXISTS "
                        + tablename
                        + " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer"
                        + ")";
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
            }
            sql = "Select ItemID from " + tablename
                    + "  order by ItemID asc limit 1";
            if (!(db instanceof SQLiteDatabase)) {
                c = db.rawQuery(sql, null);
            } else {
                c = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    itemid = c.getInt(0);
                }
            } else {
                itemid = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(c!=null) {c.close();}
        }

        return itemid;
    }
	
	/**
	 * Deletes one article or a comma-separated list from the given table and from the user's
	 * article table, and drops their queued operations.
	 */
	public void DeleteDataByArtID(String artIDs,String tablename)
	{
		if ((tablename.indexOf("MyLibrary") >= 0) && (tablename.indexOf("_" + userID) == -1))
		{
			tablename += "_" + userID;
		}
		setLockTable(tablename);

		synchronized (tablelockObj.get(tablename))
		{
			try {
				String sql;
				// Folder counts are lowered first because MoveFolderByArtID reads each article's
				// CategoryID from the list rows that the deletes below remove.
				MoveFolderByArtID(artIDs);
				// A single id with no comma takes the else branch; empty entries, such as the
				// middle of "4,,7", are skipped.
				if (artIDs.indexOf(",") != -1) {
					String[] listarr = artIDs.split(",");
					for (int i = 0; i < listarr.length; i++) {
						if (listarr[i] != null && !listarr[i].equals("")) {
							sql = "delete from " + tablename + " where ArtID=?";
							db.execSQL(sql, new Object[]{listarr[i]});
							// The article table is always the user's ArticleCacheMyLibrary,
							// whatever tablename was.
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
				e.printStackTrace();
			}
		}
	}


	
	/**
	 * Replaces the whole folder table: it is dropped, recreated and filled from the Items array.
	 * If an item fails to parse, the table keeps only the folders inserted before it.
	 */
	public void InsertFolder(String pText) {
		JSONArray jsonArray;
		JSONObject json;
		String sql;
		try {
			json = new JSONObject(pText);	
			jsonArray = json.getJSONArray("Items");
			
			sql = "drop table if exists CategoryMyLibrary_" + userID;
			db.execSQL(sql);
			sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_"+ userID	
					+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT)";
			db.execSQL(sql);

			for( int i=0; i < jsonArray.length();i++)
			{
				JSONObject jons = jsonArray.getJSONObject(i);

				sql = "INSERT INTO CategoryMyLibrary_"+userID+" ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren]) VALUES(?,?,?,?,?,?,?,?)";
				// Server keys map to columns: FID goes to FatherCategoryID, CName to CategoryName
				// and isdefault to Isdefault.
				db.execSQL(sql, new Object[] { jons.getString("CategoryID"), jons.getString("FID"), jons.getString("CName"), jons.getString("ArtNum"),
					jons.getString("isdefault"), jons.getString("Islocked"), jons.getString("IsVisible"),jons.getString("IsHaveChildren") });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one folder row with ArtNum 0, creating the table if needed; it does not check for an
	 * existing CategoryID.
	 */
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
	
	/**
	 * Returns the folder's IsVisible value, falling back to "1" when there is no row, the value is
	 * empty or the query fails.
	 */
	public String GetCategoryIsVisiable(String strCategoryID) {
		Cursor cursor = null;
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
	 * Lowers by one the ArtNum of the folder of each listed item found in the user's list table
	 * and returns how many rows matched. Example: "4,7" with both items in folder 3 lowers folder
	 * 3 twice and returns 2; on error it returns 0.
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

	/**
	 * Adds to or subtracts from a folder's ArtNum. A folder that does not exist is ignored unless
	 * it is -1000, which is then inserted with a count of 1.
	 */
	public void UpdateFolderArtNum(String CategoryID, String ArtNum,boolean IsADD) {
		try {
			String sql = "";
			if (!ExistTable("CategoryMyLibrary_"+ userID)) {
				sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_"+ userID
						+" ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT)";
				db.execSQL(sql);
			}
			if (IsCacheData("CategoryID", CategoryID, "CategoryMyLibrary_"+ userID)==0) {
				// the uncategorized folder is created on first use
				if(CategoryID.equals("-1000")){
					sql = "INSERT INTO CategoryMyLibrary_"+ userID
							+ " ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren]) VALUES(?,?,?,?,?,?,?,?)";
	
					db.execSQL(sql, new Object[] { CategoryID, "1"/*FatherCategoryID*/,"待分类", "1" /*ArtNum*/,"1","1","1","0"});
				}
				
			} else {
				if (IsADD) {
					// SQLite adds the bound text as a number, so ArtNum "4" plus "2" stores 6.
					sql = "Update  CategoryMyLibrary_"+ userID +" set [ArtNum]=ArtNum+?  where CategoryID=? ";
					db.execSQL(sql, new Object[] { ArtNum, CategoryID });
				} else {
					// The extra condition keeps the count from going below zero: subtracting "3"
					// from 2 matches no row and leaves 2.
					sql = "Update  CategoryMyLibrary_"+userID+" set [ArtNum]=ArtNum-?  where CategoryID=? and  ArtNum-?>=0";
					db.execSQL(sql, new Object[] { ArtNum, CategoryID, ArtNum });

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renames the folder, creating an empty table first so the update does not fail on a fresh
	 * database.
	 */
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
	/**
	 * Returns the child folders of fcid, oldest first under the root "1" and newest first
	 * elsewhere. The caller closes the cursor, which is null on error.
	 */
	public Cursor GetFolderData(String fcid) {
		String sql;
		Cursor cursor = null;
		try {	
			
			if(fcid.equals("1")){
				sql = "select * from CategoryMyLibrary_"
						+ userID +" where FatherCategoryID=? order by id ";
			}else{
				sql = "select * from CategoryMyLibrary_"
						+ userID +" where FatherCategoryID=? order by id desc ";
			}
			Log.w("sql","GetFolderData:"+sql);
			cursor = db.rawQuery(sql, new String[] { fcid });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
		
	}
	
	
	/**
	 * True when the folder table has at least one row; a missing table yields false.
	 */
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
	
	/**
	 * Reads a folder's parent, taking the most recently inserted row when several share the id,
	 * and returns "1" when none is found or the query fails.
	 */
	public String GetParentCategoryID(String categoryID) {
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
	
	/**
	 * Reads a folder name the same way. The default is the name UpdateFolderArtNum gives folder
	 * -1000.
	 */
	public String GetCategoryName(String categoryID) {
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
	
	/**
	 * Returns the rows of one folder whose ItemID lies in the inclusive range itemIDMin to
	 * itemIDMax. Folder "-100" is sorted by DownLoadDate and returns DownLoadDate where other
	 * folders return SaveDate, in the same column position.
	 */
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

	/**
	 * Pages through a folder's items. Folder "-100" lists downloaded rows (OffLineStatus 1) by
	 * DownLoadDate, and itemID then holds a download date; other folders follow the same branching
	 * as GetMyLibraryList, limited to CategoryID.
	 */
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
			
			if(CategoryID!=null &&CategoryID.equals("-100")){
				if(itemID.equals("-1")){
					sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID from "
							+ tablename
							+ " where OffLineStatus=1 order by DownLoadDate desc limit ?";
					cursor = db.rawQuery(sql, new String[] { topnum });
				}else{
					// isdown selects rows downloaded after itemID, otherwise before it, newest
					// first either way. Example: itemID "500", isdown false and topnum "10" give
					// up to 10 rows with DownLoadDate below 500.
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
		    	 if(itemID.equals("-1")){   	 	     	
			    	 sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
								+ tablename
								+ " where CategoryID=? order by saveDate desc limit ?";
			    	 cursor = db.rawQuery(sql, new String[] {  CategoryID, topnum });
		    	 }else{
		    		 
						// topnum 1 looks up a single item by ItemID inside the folder.
						if(Integer.parseInt(topnum)==1){
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
									+ tablename
									+ " where CategoryID=? and ItemID=? order by saveDate desc limit ?";
						}else if(Integer.parseInt(itemID)<0){
							// A negative itemID pages by SaveDate below SavedateMin; itemID is
							// reused to carry that date into the shared argument array.
							itemID=SavedateMin;
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
									+ tablename
									+ " where CategoryID=? and SaveDate<? order by saveDate desc limit ?";
						}else{
							// ItemID>0 leaves out rows with non-positive ids, such as the help
							// row.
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

    /**
     * Moves one or more items, given as comma-separated ids, to newCategoryID in both tables and
     * corrects the folder counts.
     */
    public void UpateArticleCategoryID(String artid, String newCategoryID, String tablename) {
        if (tablename.indexOf("MyLibrary") >= 0) {
            //兼容之前的数据
            if (tablename.indexOf("_" + this.userID) == -1) tablename = tablename + "_" + this.userID;
        }

        try {
            // 1.移动文件夹
            int count = MoveFolderByArtID(artid);
            // The old folders are lowered while the rows still carry their old CategoryID. A count
            // of 0, when no list row matched, still adds 1 to the new folder; "4,7" found in the
            // list adds 2.
            if (count == 0) count = 1;
            UpdateFolderArtNum(newCategoryID, Integer.toString(count), true);


            String[] ids = artid.split(",");
            StringBuilder placeholders = new StringBuilder();
            // args[0] holds the category and the rest hold the trimmed ids. Both statements have
            // one category placeholder followed by one per id, so the same array binds both.
            Object[] args = new Object[ids.length + 1];
            args[0] = newCategoryID;
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) placeholders.append(",");
                placeholders.append("?");
                args[i + 1] = ids[i].trim();
            }

            // 2.更新数据库，文章所在栏目ID
            String sql = "update " + tablename + " set CategoryID=? where ItemID in (" + placeholders + ")";
            db.execSQL(sql, args);

            // 3.同步更新我的馆藏文章表
            sql = "update ArticleCacheMyLibrary_" + this.userID + " set CategoryID=? where ArtID in (" + placeholders + ")";
            db.execSQL(sql, args);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }



	//判断表是否存在
	private boolean ExistTable(String tablename){
		// Looks the name up in sqlite_master; any error, for example a null handle, returns false.
		boolean flg=false;
		Cursor cursor=null;
 		try {
 			String sql="select count(*) as c from Sqlite_master  where type =? and name =?";
 			cursor = db.rawQuery(sql, new String[]{"table", tablename});
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
		    	if(count>0) {
					flg=true;
					break;
				}
		    }
		} catch(Exception ex) {
		    ex.printStackTrace();
		    flg=false;
		} finally {
			if(cursor != null) cursor.close();
		}
		return flg;
	}
	
	
	//删除指定“我的订阅文章”本地离线信息
	public void DeleteMyDownCacheDataByArtID(String artID){
		// Clears one article's download: the list row loses OffLineStatus, OffLineAddress and
		// IsRead, and the article row loses OffLineAddress. No files are removed here.
		try{
 			String tablename="CacheMyLibrary_"+userID;
			setLockTable(tablename);
 			
			synchronized(tablelockObj.get(tablename)){
				
				String sql = "update " + tablename + " set OffLineStatus=0,OffLineAddress='',IsRead=0 where ArtID=?";
				db.execSQL(sql,new Object[]{artID});
 				
				//文章同时删除
 		    	sql="update ArticleCacheMyLibrary_"+userID+" set OffLineAddress='' where ArtID=?";
 		    	db.execSQL(sql,new Object[]{artID});
			}
 			
		}catch(Exception ex) {
			ex.printStackTrace();
 		}
	}
	

    //删除缓存表及缓存信息
    public void DeleteCacheData(int cacheType){
        // CACHETYPE_MYDOWN resets every downloaded row of the user's library; any other type walks
        // all search and cache tables and clears them as the type requires.
        String sql = "";
        Cursor cTable = null;
        try {
            if (cacheType == CacheUtility.CACHETYPE_MYDOWN) {
                // 删除“我的订阅”本地下载信息
                String tablename = "CacheMyLibrary_" + userID;
                if (ExistTable(tablename)) {
                    setLockTable(tablename);


                    synchronized (tablelockObj.get(tablename)) {
                        //删除“我的订阅”所有下载记录
                        sql = "update " + tablename + " set OffLineStatus=0,OffLineAddress='',IsRead=0 where OffLineStatus=1";
                        db.execSQL(sql);

                        //文章同时删除“我的订阅”文章本地下载信息
                        sql = "update ArticleCacheMyLibrary_" + this.userID + " set OffLineAddress='' where OffLineAddress!=''";
                        db.execSQL(sql);
                    }
                }

            } else {
                // 获取所有的缓存、搜索表清空本地缓存
                // 注意：MyLibrary区分用户

                sql = "select name from sqlite_master where type='table' and (name like 'Search%' or name like '%Cache%') order by name";
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
                        try {
                            String tablename = cTable.getString(0);
                            if (tablename.equals("sqlite_sequence") || tablename.equals("android_metadata")) continue;

                            // Search tables are emptied for every type handled in this branch.
                            if (tablename.startsWith("Search")) {
								//清空“搜索”表
                                if (tablename.indexOf("MyLibrary") >= 0) {
                                    //兼容之前的数据
                                    if (tablename.indexOf("_" + this.userID) == -1) tablename = tablename + "_" + this.userID;
                                }
                                sql = "delete from " + tablename;
                                db.execSQL(sql);

                            } else if (tablename.startsWith("Cache")) {
								//清空“缓存”表信息
                                if (tablename.indexOf("MyLibrary") >= 0) {
                                    //兼容之前的数据
                                    if (tablename.indexOf("_" + this.userID) == -1) {
                                        // A name without the suffix is redirected to the user's
                                        // table, and the table is skipped when that user table
                                        // does not exist.
                                        tablename = tablename + "_" + userID;
                                        if (!ExistTable(tablename)) continue;
                                    }
                                }


                                if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
                                    sql = "update " + tablename + " set CacheStatus=0,CacheAddress='',IsRead=0 where CacheStatus=1";
                                    // For the guest, userID "0", the list tables keep their local
                                    // cache state.
                                    if (!userID.equals("0")) {
                                        db.execSQL(sql);
                                    }

                                } else if (cacheType == CacheUtility.CACHETYPE_OFFLINE) {
                                    // Library tables are left out here; in this method their
                                    // downloads are cleared only by the CACHETYPE_MYDOWN branch.
                                    if (tablename.indexOf("MyLibrary") == -1) {
                                        sql = "update " + tablename + " set OffLineStatus=0,OffLineAddress='',IsRead=0 where OffLineStatus=1";
                                        db.execSQL(sql);
                                    }
                                }


                            } else if (tablename.startsWith("ArticleCache")) {
                                if (tablename.indexOf("MyLibrary") >= 0) {
                                    //兼容之前的数据
                                    if (tablename.indexOf("_" + this.userID) == -1) {
                                        tablename = tablename + "_" + userID;
                                        if (!ExistTable(tablename)) continue;
                                    }
                                }


                                if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
									//清空文章缓存文件地址
                                    sql = "update " + tablename + " set CacheAddress='' where CacheAddress!='' ";
                                    if (!userID.equals("0")) db.execSQL(sql);

                                    // For the guest, the guest article table gets ImagePathes
                                    // copied from BigImagePathes instead of having its addresses
                                    // cleared.
                                    if (userID.equals("0") && tablename.equals("ArticleCacheMyLibrary_0")) {
                                        //用BigImagePathes覆盖ImagePathes
                                        String strSQLCG = "update " + tablename + " set ImagePathes=BigImagePathes  ";
                                        db.execSQL(strSQLCG);
                                    }
                                } else if (cacheType == CacheUtility.CACHETYPE_OFFLINE) {
                                    if (tablename.indexOf("MyLibrary") == -1) {
										//删除“非我的订阅”文章离线文件地址
                                        sql = "update " + tablename + " set OffLineAddress='' where OffLineAddress!=''";
                                        db.execSQL(sql);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A failing table is skipped, so the scan goes on with the next one.
                            continue;
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cTable != null) cTable.close();
        }
    }

	
	//删除缓存表及文章缓存记录的图片文件
	public void DeleteCacheMyLibraryTable(){
		// Drops every per-user library list table in the database, for all users, and for each one
		// the matching article table after deleting the files it references.
		String sql = "";
		Cursor cTable = null;
		try{
			String tablename = "";
			String tableArt = "";
			sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
			cTable = db.rawQuery(sql, null);
			if (cTable != null && cTable.getCount() > 0) {
		    	while (cTable.moveToNext()) {
					Cursor cursorAtr=null;
					try {
						tablename = cTable.getString(0);

						// Example: CacheMyLibrary_7 maps to ArticleCacheMyLibrary_7.
						tableArt = tablename.replace("CacheMyLibrary", "ArticleCacheMyLibrary");
						//删除表
						db.execSQL("drop table if exists " + tablename);
						Log.i("DeleteCacheMyLibraryTable", "删除我的馆藏表："+tablename);

						//删除文章表中本地离线图片和text
						if (ExistTable(tableArt)) {
							sql = "select ArtID,CacheAddress,ImagePathes,SaverUserHeadUrl from " + tableArt + " order by ArtID asc ";
							cursorAtr = db.rawQuery(sql, null);
							if (cursorAtr != null && cursorAtr.getCount() > 0) {
								while (cursorAtr.moveToNext()) {
									cursorAtr.getString(0);
									String CacheAddress = cursorAtr.getString(1);
									String ImagePathes = cursorAtr.getString(2);
									String SaverUserHeadUrl = cursorAtr.getString(3);

									//删除Text
									comm.DeleteFile(CacheAddress);
									comm.DeleteFile(SaverUserHeadUrl);

									// A row with NULL ImagePathes throws here, and the catch below
									// drops both tables without deleting the files of that row or
									// any later row.
									String[] path = ImagePathes.split(",");
									if (path != null && path.length > 0) {
										for (int k = 0; k < path.length; k++) {
											if (path[k] != null && !path[k].equals("")) {
												//删除图片
												comm.DeleteFile(path[k]);
											}
										}
									}
								}
							}
							db.execSQL("drop table if exists " + tableArt);
							Log.i("DeleteCacheMyLibraryTable", "删除我的馆藏文章表："+tableArt);
						}



					}catch(Exception ex){
							// On any failure both tables are dropped anyway, so no list table
							// survives the scan; files not yet deleted stay on disk.
							ex.printStackTrace();

							//删除表
							db.execSQL("drop table if exists " + tablename);
							Log.i("DeleteCacheMyLibraryTable", "删除异常后直接我的馆藏表："+tablename);

							if (ExistTable(tableArt)) {
								db.execSQL("drop table if exists " + tableArt);
							}
							Log.i("DeleteCacheMyLibraryTable", "删除异常后直接我的馆藏文章表："+tableArt);

					}finally{
						if (cursorAtr != null) cursorAtr.close();
					}
		    	}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (cTable != null) cTable.close();
		}
	}

    /**
     * Fills OfflineClassList with the number of downloaded rows per class, taken from the 28
     * column tables and the three home tables. Classes with no downloads are skipped, and a class
     * already listed keeps its stored count because InsertOfflineClassList only inserts new
     * ClassIDs.
     */
    public void InitOfflineClassList() {
        String sql = "";
        Cursor cTable = null;
        try {
            int OffLineDownNum = 0;
            String OffLineDownClassName = "";
            // 28 matches the Cachegl3_ tables that CreateTable makes.
            for (int i = 1; i <= 28; i++) {
                if (ExistTable("Cachegl3_" + i)) {
                    sql = "Select Count(id) from  Cachegl3_" + i + " where OffLineStatus=1";

                    // One cursor variable is reused, so the previous cursor is closed before each
                    // new query.
                    if (cTable != null) cTable.close();
                    cTable = db.rawQuery(sql, null);
                    if (cTable != null && cTable.getCount() > 0) {
                        while (cTable.moveToNext()) {
							//离线数量
                            OffLineDownNum = cTable.getInt(0);
							if (OffLineDownNum > 0) {
                                // The display name comes from comm.getCN for the class number.
                                OffLineDownClassName = comm.getCN(Integer.toString(i));
                                InsertOfflineClassList(Integer.toString(i), OffLineDownClassName, Integer.toString(OffLineDownNum));
                            }
                        }
                    }
                }
            }

            if (ExistTable("Cachegl2Hot")) {
                // The home tables are listed under fixed class ids: Cachegl2Hot as "-2",
                // Cachegl1Res as "-1" and Cachegl4Newest as "-4".
                sql = "Select Count(id) from  Cachegl2Hot where OffLineStatus=1";
                if (cTable != null) cTable.close();
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
						//离线数量
                        OffLineDownNum = cTable.getInt(0);
                        if (OffLineDownNum > 0) {
                            OffLineDownClassName = comm.getCN("-2");
                            InsertOfflineClassList("-2", OffLineDownClassName, Integer.toString(OffLineDownNum));
                        }
                    }
                }
            }

            if (ExistTable("Cachegl1Res")) {
				//推荐
                sql = "Select Count(id) from  Cachegl1Res where OffLineStatus=1";
                if (cTable != null) cTable.close();
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
						//离线数量
                        OffLineDownNum = cTable.getInt(0);
                        if (OffLineDownNum > 0) {
                            OffLineDownClassName = comm.getCN("-1");
                            InsertOfflineClassList("-1", OffLineDownClassName, Integer.toString(OffLineDownNum));
                        }
                    }
                }
            }

            if (ExistTable("Cachegl4Newest")) {
				//最新
                sql = "Select Count(id) from  Cachegl4Newest where OffLineStatus=1";
                if (cTable != null) cTable.close();
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
						//离线数量
                        OffLineDownNum = cTable.getInt(0);
                        if (OffLineDownNum > 0) {
                            OffLineDownClassName = comm.getCN("-4");
                            InsertOfflineClassList("-4", OffLineDownClassName, Integer.toString(OffLineDownNum));
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cTable != null) cTable.close();
        }
    }

    /**
     * Adds a class and its count only when the ClassID is not listed yet; ArtNum is stored as
     * text.
     */
    public void InsertOfflineClassList(String cid,String cname,String cnum){
      try{
          String sql = "";
          if(!ExistTable("OfflineClassList")){
              sql="CREATE TABLE IF NOT EXISTS OfflineClassList  ([ID] integer PRIMARY KEY autoincrement,[ClassID] integer,[ClassName] TEXT,[ArtNum] TEXT)";
              db.execSQL(sql);
          }

          if(IsCacheData("ClassID",cid,"OfflineClassList")==0){
              sql="INSERT INTO OfflineClassList ([ClassID],[ClassName],[ArtNum]) VALUES(?,?,?)";
              db.execSQL(sql, new Object[]{cid,cname,cnum});
          }

      }catch(Exception ex){
          ex.printStackTrace();
      }
    }
	
	//脱机分类
	//更新分类名称
	public void UpdateOfflineClassList(){
		// Overwrites ClassName for a fixed set of class ids with literal names, only when the
		// table exists. Class ids outside this set keep the name they were inserted with.
		String sql = "";
		try{
			if(ExistTable("OfflineClassList")){
				sql = "Update OfflineClassList set ClassName='\u7cbe\u54c1' where ClassID=-2;";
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

	/**
	 * Returns the listed classes, newest first, in a cursor the caller closes, or null when the
	 * table does not exist.
	 */
	public Cursor GetOfflineClassList(){
		Cursor cCursor = null;
		String sql ="";
		try{
			if(ExistTable("OfflineClassList")){
				sql = "Select ClassID,ClassName,ArtNum from  OfflineClassList where ArtNum>=0 order by id desc";
		         
		         if (!(db instanceof SQLiteDatabase)) {
		               cCursor = (Cursor) db.rawQuery(sql, null);
		         } else {
		               cCursor = (Cursor) NBSSQLiteInstrumentation.rawQuery(
		                             (SQLiteDatabase) db, sql, null);
		         }
			}
		}catch(Exception ex){ex.printStackTrace();}
		return cCursor;
	}
	//获取指定分类下的文章数量
	public int GetOfflineClassArtNum(String cid){
		// Reads the stored count of one class, or 0 when the table or the row is missing.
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
		// Sets a class's stored count; nothing happens when the table is missing.
		String sql ="";
		try{
			if(ExistTable("OfflineClassList")){
				sql = "Update OfflineClassList set ArtNum=? where ClassID=?";    
				db.execSQL(sql,new Object[]{cnum,cid});
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	// 获取精品过个人分类下文章数量
	public int GetOfflineClassListArtNum(String cid){
		// Runs the same query as GetOfflineClassArtNum and returns 0 in the same cases.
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
		// Removes entries whose count is 0: only that class when cid is given, every such class
		// when cid is null.
		String sql = "";
		try{
			if(ExistTable("OfflineClassList")){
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
		// Empties the class list by dropping and recreating the table; when the table does not
		// exist, nothing is created.
		String sql = "";
		try{
			if(ExistTable("OfflineClassList")){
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
		// Pages through the downloaded rows (OffLineStatus 1) of a list table by ItemID. "-1"
		// gives the newest topnum rows; isdown selects ids above itemID, otherwise ids below it,
		// highest first in every case.
		Cursor cCursor = null;
		String sql = "";
		try{
			if(!ExistTable(tablename)){
				sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT)";
				
				if (!(db instanceof SQLiteDatabase)) {
		               db.execSQL(sql);
		         } else {
	               NBSSQLiteInstrumentation.execSQL(
	                             (SQLiteDatabase) db, sql);
		         }
			}
			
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
		return cCursor;
	}
	
	//更新我的图书馆下载时间
	public void UpdateDownLoadDate(String tablename,String date,String artID){
		// Sets DownLoadDate for the ArtID; GetMyFolderList and GetIsReadFolderList sort folder
		// "-100" by this column.
		String sql = "";
		try{
			if (tablename.indexOf("MyLibrary")>=0) {
				String subTablename = tablename;
				// The empty branch covers a name that already carries the suffix.
				if(subTablename.indexOf("_"+userID) !=-1) {
					
				}else {
					tablename = tablename+"_"+userID;
				}
			}
			setLockTable(tablename);
			synchronized (tablelockObj.get(tablename)){
				sql = "Update "+tablename+" set DownLoadDate=? where ArtID=?";
				db.execSQL(sql,new Object[]{date,artID});
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	//缓存文章滚动条位置
	public void InsertArticleScrollPosition(String artid,String position) {
		// Saves an article's reading position, replacing any earlier one. "0,0" is never stored;
		// it only removes an existing entry.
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
					if(db==null)
			        {
			        	db = this.getWritableDatabase();
			        }
					if (IsCacheData("Artid", artid, tablename) != 0) {
						sql = "delete from " + tablename + "  where Artid=?";
						db.execSQL(sql, new Object[] { artid });
						// Returning here skips the insert and the trimming, so "0,0" clears the
						// position.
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
					// Keeps the 30 newest positions by id. Example: a 31st article gives datacount
					// 31, so the oldest entry is deleted.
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
	 * Returns the stored position text, or "" when there is none or the query fails.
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

	/**
	 * Counts clipboard entries, creating the table on first use; returns 0 on error.
	 */
	public int GetClipboarContentCount() {
		int iCount=0;
		String tablename="ClipboarContent";
		Cursor cCursor = null;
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

			sqlStr =  "Select Count(id) from " + tablename;
			 if(!(db instanceof SQLiteDatabase)){
				 cCursor = db.rawQuery(sqlStr, null);
			 }else{
				 cCursor = NBSSQLiteInstrumentation.rawQuery(db, sqlStr, null);
			 }

		
			if (cCursor != null && cCursor.getCount() > 0) {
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

	/**
	 * Queues a text once: identical content already in the table is not inserted again. status
	 * starts at 0.
	 */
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

	/**
	 * Returns the oldest entry as "id,content,categoryID,saveType", or "" when the table is empty
	 * or was only just created. Example: id 5, content "abc" and empty CategoryID and SaveType
	 * give "5,abc,-1000,0".
	 */
	public String GetClipboarContentTopOne() {
		String url = "";
		String categoryID="-1000";
		String saveType="";
		String id="";
		String tablename="ClipboarContent";
		Cursor cursor = null;
		try {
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
		// The defaults apply only when an entry was found.
		if(!url.equals("")) {
			if (categoryID.equals(""))
				categoryID = "-1000";
			if (saveType.equals(""))
				saveType = "0";
			url=id+","+url+","+categoryID+","+saveType;
		}

		return url;
	}

	/**
	 * A null deleteID clears every entry; otherwise rows matching either the id or the same
	 * content are deleted.
	 */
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
			if(deleteID==null) {
				sqlStr = "delete from " + tablename;
				 if(!(db instanceof SQLiteDatabase)){
					 db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}
				Log.d("DeleteClipboarContent","删除全部:"+sqlStr);
			}else{
				sqlStr = "delete from " + tablename + "  where id=? or [content]=?";
				db.execSQL(sqlStr, new Object[] { deleteID,deleteUrl });
				Log.d("DeleteClipboarContent","删除url:"+sqlStr+"="+deleteID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * Adds a TEXT column to an existing table unless the table already has it; a missing table is
	 * left alone. fieldName goes into the SQL text, so it must be a plain column name.
	 */
	public void AddField(String tablename,String fieldName) {
		try {
			if(tablename.indexOf("MyLibrary")>=0 && tablename.indexOf("_"+userID)==-1){
				tablename=tablename+"_"+userID;
			}
			String sqlStr="";
			if (ExistTable(tablename)) {
				setLockTable(tablename);
				synchronized (tablelockObj.get(tablename)) {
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
	/**
	 * Checks for a column by name in the result of SELECT *. The column list comes from the
	 * statement, so an empty table still reports its columns. An error, such as a missing table,
	 * yields false.
	 */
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


	/**
	 * Creates every per-user table for the current userID and adds columns that older copies of
	 * those tables may lack. The tables are created before the column checks, so checkColumnExist1
	 * always has a table to inspect.
	 */
	public void CreateTableByLogin() {
		try {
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

			 // A newly created list table already has Permission, so this ALTER runs only for
			 // tables made without it.
			 if(!checkColumnExist1("CacheMyLibrary_"+userID,"Permission"))
			 {
				 sqlStr = "ALTER TABLE CacheMyLibrary_"+userID+" ADD Permission integer";
				 if(!(db instanceof SQLiteDatabase)){
					 db.execSQL(sqlStr);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sqlStr);
				}

			 }
			// Article tables made without DownloadStatus get it here. The list table's CREATE
			// never includes DownloadStatus, so the next check adds it to every new list table;
			// IsOffLineArticle selects it for library tables.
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
  
  /**
   * 关闭当前的DB
   */
  public static void CloseDB()
  {
	  // Closes the shared handle and helper 30 seconds later, unless the app is showing again by
	  // then. new Handler() needs a Looper on the calling thread; without one it throws, the empty
	  // catch swallows the exception, and nothing is closed.
	  try
	  { 
		  new Handler().postDelayed(new Runnable()
		  {			
			@Override
			public void run()
			{
				// The flag is read when the delay ends, not when CloseDB is called.
				if (!CommClass.IsAppShowAndRunning)
				{
					Log.i("CloseDB", "关闭db及Helper对象");
					if (db != null)
					{						
					   // Clearing db after closing it lets the methods that test for null reopen
					   // it, and a null helperItem makes GetSQLiteHelper build a new helper.
					   db.close();
					   db = null;
					}
					if (helperItem != null)
					{
						helperItem.close();
						helperItem = null;
					}
				}
				else
				{
					Log.i("CloseDB", "App已重新激活，不关闭数据库");
				}				
			}
		  }, 30000);
	  }
	  catch(Exception ex)
	  {
	  }	   
  }

  /**
   * 建表操作
   */
  public void CreateTable()
  {
    // Creates the shared tables used before login: three home list tables, the Search history, the
    // matching article tables, and 28 numbered pairs of list and article tables. None of these
    // article tables has a DownloadStatus column.
    Log.i("CreateTable","CreateTable");
    try
    {
       //建表sql语句
       String sql = null;
       // 首页缓存数据表
       sql = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS Cachegl2Hot ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS Cachegl1Res ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       // 搜索词缓存表
       sql = "CREATE TABLE IF NOT EXISTS Search ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
       NBSSQLiteInstrumentation.execSQL(db, sql);              
       // 首页文章缓存表
       sql = "CREATE TABLE IF NOT EXISTS ArticleCacheNewest ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
       sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
       sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS ArticleCacheHot ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
       sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
       sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS ArticleCacheRes ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
       sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
       sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       //栏目文章缓存表
       for(int i=1;i<=28;i++)
       {
         // Each Cachegl3_ list table for class i pairs with ArticleCache_i, which the next loop
         // creates.
         sql="CREATE TABLE IF NOT EXISTS Cachegl3_"+i+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
         NBSSQLiteInstrumentation.execSQL(db, sql);
       }
       for(int i=1;i<=28;i++)
       {
         sql="CREATE TABLE IF NOT EXISTS ArticleCache_"+i+" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
         sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
         sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
         NBSSQLiteInstrumentation.execSQL(db, sql);
       }       
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Creates nothing; tables appear on demand or through CreateTable and CreateTableByLogin.
   */
  @Override
  public void onCreate(SQLiteDatabase sqlitedatabase)
  {
    Log.i("onCreate","onCreate");
  }
  
  /**
   * 更新操作
   * @param sqlitedatabase
   * @param oldVersion
   * @param newVersion
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
  {
  }
  
  /**
   * 游客把帮助文章加入到个人馆
   */
  public void InsertHelpArtToMylibraryOfGuest()
  {
	  // Adds the help article, ArtID -99999999, to the current user's article and list tables when
	  // it is not there yet. The iscreate flag is reused for both checks.
	  boolean iscreate = true;
      Cursor cQuery = null;
      try
      {
          // SaveDate for both rows comes from ActivityBase.getUnixTimeGMT.
          long lSaveDate = new ActivityBase().getUnixTimeGMT();
          String sql = "";
          if(!ExistTable("ArticleCacheMyLibrary_"+userID))
          {
              sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_"+userID+" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
              sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
              sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer)";
              NBSSQLiteInstrumentation.execSQL(db, sql);
          }
          sql = "Select Count(id) as dataCount from ArticleCacheMyLibrary_"+userID+" where artid=?";
          cQuery = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { "-99999999"});
          if(cQuery != null && cQuery.getCount() > 0)
          {
            while (cQuery.moveToNext())
            {
              if (cQuery.getInt(0) == 0)
              {
                iscreate = true;
              }
              else
              {
                iscreate = false;
              }         
            }
          }
          cQuery.close();
          if(iscreate)
          {
              sql = "INSERT INTO ArticleCacheMyLibrary_"+userID+" ([ArtID],[ClassID],[CategoryID],[ArtType],[Permission],[SaverUserid],[SaveDate],[Title]) VALUES(?,?,?,?,?,?,?,?)";          
              // The article row gets ClassID -100, CategoryID -1000 and Permission 1, with the
              // current user as saver.
              db.execSQL(sql, new Object[] { "-99999999","-100","-1000", 0, 1, userID, lSaveDate, "一分钟教你快速保存手机上的好文章！"});
          }
          
          if(!ExistTable("CacheMyLibrary_"+userID))
          {
              sql ="CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
              NBSSQLiteInstrumentation.execSQL(db, sql);
            }
            sql = "Select Count(id) as dataCount from CacheMyLibrary_"+userID+" where artid=?";
            cQuery =  NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { "-99999999"});         
            if (cQuery != null && cQuery.getCount() > 0)
            {
              while (cQuery.moveToNext())
              {
                if (cQuery.getInt(0) == 0)
                {
                  iscreate = true;
                }
                else
                {
                  iscreate = false;
                }         
              }
            }
            cQuery.close();
            if (iscreate)
            {
              sql="INSERT INTO CacheMyLibrary_"+userID+ " ([ItemID],[ClassID],[Content],[IsRead],[ArtID],[CategoryID],[Title],[SaveDate],[Permission]) VALUES(?,?,?,?,?,?,?,?,?)";
              // The list row's Content is a small JSON holding keys that SaveMyLibraryList also
              // reads (SD, CategoryID, Tit, Aid), so list readers parse it like any other item.
              // Its negative ItemID keeps it out of queries that require ItemID>0.
              db.execSQL(sql, new Object[] { "-99999999","-100", "{\"SD\":\""+ lSaveDate+ "\",\"UName\":\"\",\"CategoryID\":\"-1000\",\"Tit\":\"一分钟教你快速保存手机上的好文章！\",\"UID\":\""+ userID+ "\",\"Aid\":\"-99999999\"}", 0, "-99999999","-1000",
              "一分钟教你快速保存手机上的好文章！" , lSaveDate,1});
           }
        }
		catch(Exception ex)
		{
		  ex.printStackTrace();
		}
		finally
        {
		  if (cQuery != null)
		  {
		    cQuery.close();
		  }
        }    
  }
  
  /**
   * 获取游客个人馆的文章数量
   * @return int
   */
  public int GetMylibraryArtCountOfGuest()
  {
     // Counts every row of the user's library list table, the help row included; returns 0 on
     // error.
     int Num = 0;
 	 String sql = "";
 	 Cursor cQuery = null;
 	 try
     {
 	    if (!ExistTable("CacheMyLibrary_"+userID))
        {
          sql ="CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
          NBSSQLiteInstrumentation.execSQL(db, sql);
        }
        sql = "Select Count(id) from CacheMyLibrary_"+userID;
        cQuery =  NBSSQLiteInstrumentation.rawQuery(db, sql, null);            
        if (cQuery != null && cQuery.getCount() > 0)
        {
          while (cQuery.moveToNext())
          {
             Num =  cQuery.getInt(0);
          }             
        }
     }
     catch(Exception ex)
     {
       Num = 0;
       ex.printStackTrace();
     }
     finally
     {
        if (cQuery != null)
        {
          cQuery.close();
        }
     } 
 	 return Num;
  }
  
    /**
     * 获取保存时间晚于该文章的下一篇文章ID
     * @param strArtID
     * @return String
     */
    public String GetFirstArtIDAboveDefaultArtID(String strArtID)
    {
        // Finds the article saved right after the given one. It reads that article's savedate and
        // returns the ArtID with the smallest savedate above it, or "" when the article is missing
        // or no later one exists.
        String strNowAricleSaveDate = "";
        String strReturnArtID = "";
        String sql = "";
        Cursor cQuery = null;
        String strTableName = "CacheMyLibrary_" + userID;
        try
        {
            if (!ExistTable(strTableName))
            {
                sql = "CREATE TABLE IF NOT EXISTS "+ strTableName+ " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
                NBSSQLiteInstrumentation.execSQL(db, sql);
            }
            // 获取当前文章ID的SaveDate
            sql = "Select savedate from " + strTableName + " where ArtID=?";
            cQuery = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { strArtID });
            if (cQuery != null && cQuery.getCount() > 0)
            {
                while (cQuery.moveToNext())
                {
                    strNowAricleSaveDate = cQuery.getString(0);
                }
                // Closing here and again in finally is harmless, since closing an already closed
                // cursor does nothing.
                cQuery.close();
            }
            if (strNowAricleSaveDate.equals(""))
                return strReturnArtID;

            // 获取大于该SaveDate的ArtID
            sql = "Select ArtID from " + strTableName + " where savedate>? order by savedate asc limit 1";
            cQuery =  NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { strNowAricleSaveDate });
            if (cQuery != null&& cQuery.getCount() > 0)
            {
                while (cQuery.moveToNext())
                {
                    strReturnArtID = cQuery.getString(0);
                }
                cQuery.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cQuery != null)
            {
                cQuery.close();
            }
        }
        return strReturnArtID;
    }

    /**
     *  为CacheMyLibrary表添加Permission列
     */
    public void AddColumnOfCacheMyLibrary()
    {
      // Creates the user's list table if it is missing and adds Permission to an older table that
      // lacks it.
      Cursor cQuery = null;
      String sql = "";
      String strTableName = "CacheMyLibrary_" + userID;
      try
      {
        if (!ExistTable(strTableName))
        {
           sql = "CREATE TABLE IF NOT EXISTS " + strTableName+ " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
           NBSSQLiteInstrumentation.execSQL(db, sql);
        }
        if(!checkColumnExist1(strTableName,"Permission"))
        {     
          sql = "ALTER TABLE CacheMyLibrary_"+userID+" ADD Permission integer";
          NBSSQLiteInstrumentation.execSQL(db, sql);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        if (cQuery != null)
        {
          cQuery.close();
        }
      }    
    }

    //添加Cache最新表格
    public void AddNewestArticleTable() {
        // Creates the Newest list and article tables with the same layout CreateTable uses; once
        // they exist, the statements change nothing.
        try {

            //缓存文章概要内容
            String sqlgl4Newst = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            NBSSQLiteInstrumentation.execSQL(db, sqlgl4Newst);

            //缓存文章内容
            String sqlArticle = "CREATE TABLE IF NOT EXISTS ArticleCacheNewest ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
            NBSSQLiteInstrumentation.execSQL(db, sqlArticle);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Runs the Newest list table CREATE and returns "cg1" on success or the exception text on
     * failure.
     */
    public String cg() {
        String strcg = "";
        try {

            String sqlgl4Newst = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            NBSSQLiteInstrumentation.execSQL(db, sqlgl4Newst);
            strcg = "cg1";
        } catch (Exception e) {
            e.printStackTrace();
            strcg = e.toString();
        }
        return strcg;

    }

    //获取clientuserOpLOg中的文章状态
    public int getArtStatusOfClientUserOpLog(String strArtID) {
        // Counts queued operations for the article, creating the log table first; 0 means none are
        // queued or the query failed.
        int iResult = 0;
        Cursor cursor = null;
        try {
            //新建ClientUserOpLog表
            if (!ExistTable("ClientUserOpLog_" + this.userID)) {
                String sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_" + this.userID + " ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
                NBSSQLiteInstrumentation.execSQL(db, sql);
            }
            String sql = "Select Count(id) from ClientUserOpLog_" + this.userID + " where artid=?";
            cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{strArtID});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    iResult = cursor.getInt(0);
                }
            }

        } catch (Exception e) {
            iResult = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iResult;
    }

    //guest data To user
    public void insertDataFromGuestToUser(String userCode, String userName) {
        // Moves the guest's data from the tables with suffix 0 into the current user's tables in
        // three passes: article rows, list rows and queued operations. Each row is deleted from
        // the user table by key, inserted, then deleted from the guest table. A row whose
        // statements fail is skipped and, if the failure comes before the last delete, stays in
        // the guest table.
        Cursor cursor = null;
        try {
            // Makes sure the user's list table has Permission before rows carrying that column are
            // inserted.
            AddColumnOfCacheMyLibrary();

            String tablenameOld = "ArticleCacheMyLibrary_0";
            String tablenameNew = "ArticleCacheMyLibrary_" + this.userID;


            String sql = "select ArtID,ClassID,CategoryID,ArtType,Permission,savedate,Title,Keywords,ArtSourceUrl,CacheAddress,ImagePathes,BigImagePathes from  " + tablenameOld + " order by id asc";
            cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, (String[]) null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    try {
                        String ArtID = cursor.getString(0);
                        String ClassID = cursor.getString(1);
                        String CategoryID = cursor.getString(2);
                        String ArtType = cursor.getString(3);
                        String Permission = cursor.getString(4);
                        String savedate = cursor.getString(5);
                        String Title = cursor.getString(6);
                        String Keywords = cursor.getString(7);
                        String ArtSourceUrl = cursor.getString(8);
                        String CacheAddress = cursor.getString(9);
                        String ImagePathes = cursor.getString(10);
                        String BigImagePathes = cursor.getString(11);
                        if (Keywords == null) {
                            Keywords = "";
                        }
                        if (ArtSourceUrl == null) {
                            ArtSourceUrl = "";
                        }
                        if (CacheAddress == null) {
                            CacheAddress = "";
                        }
                        // The moved article is credited to the new user: SaverUserid and
                        // SaverNickName come from the current userID and userName, and SaverNum
                        // and RefNum start at "0".
                        sql = "INSERT INTO " + tablenameNew + "(ArtID,ClassID,CategoryID,ArtType,Permission,SaverUserid,SaverNickName,savedate,SaverNum,RefNum,Title,Keywords,ArtSourceUrl,CacheAddress,ImagePathes,BigImagePathes) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                        String sqldel = "delete from " + tablenameNew + " where ArtID=?";
                        // Deleting first leaves the user with exactly one row for the ArtID,
                        // replacing any copy already there.
                        db.execSQL(sqldel, new Object[]{ArtID});
                        db.execSQL(sql, new Object[]{ArtID, ClassID, CategoryID, ArtType, Permission, this.userID, userName, savedate, "0", "0", Title, Keywords, ArtSourceUrl, CacheAddress, ImagePathes, BigImagePathes});
                        //删除旧数据
                        String sqldel2 = "delete from " + tablenameOld + " where ArtID=?";
                        db.execSQL(sqldel2, new Object[]{ArtID});

                    } catch (Exception e) {
                    }
                }
                cursor.close();
            }

            //CacheMyLibrary

            tablenameOld = "CacheMyLibrary_0";
            tablenameNew = "CacheMyLibrary_" + this.userID;
            sql = "select ItemID,ClassID,Content,IsRead,ImgUrl,ArtID,CacheStatus,CacheAddress,CategoryID,Title,SaveDate,Permission from  " + tablenameOld + " order by id asc";
            cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, (String[]) null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    try {
                        String ItemID = cursor.getString(0);
                        String ClassID = cursor.getString(1);
                        String Content = cursor.getString(2);
                        String IsRead = cursor.getString(3);
                        String ImgUrl = cursor.getString(4);
                        String ArtID = cursor.getString(5);
                        String CacheStatus = cursor.getString(6);
                        String CacheAddress = cursor.getString(7);
                        String CategoryID = cursor.getString(8);
                        String Title = cursor.getString(9);
                        String SaveDate = cursor.getString(10);
                        String Permission = cursor.getString(11);

                        if (IsRead == null) {
                            IsRead = "0";
                        }
                        if (CacheStatus == null) {
                            CacheStatus = "0";
                        }
                        if (CacheAddress == null) {
                            CacheAddress = "";
                        }
                        if (ImgUrl == null) {
                            ImgUrl = "";
                        }
                        sql = "INSERT INTO " + tablenameNew + "(ItemID,ClassID,Content,IsRead,ImgUrl,ArtID,CacheStatus,CacheAddress,CategoryID,Title,SaveDate,Permission) values(?,?,?,?,?,?,?,?,?,?,?,?)";
                        // List rows are matched by ItemID, not ArtID.
                        String sqldel = "delete from " + tablenameNew + " where ItemID=?";
                        db.execSQL(sqldel, new Object[]{ItemID});

                        db.execSQL(sql, new Object[]{ItemID, ClassID, Content, IsRead, ImgUrl, ArtID, CacheStatus, CacheAddress, CategoryID, Title, SaveDate, Permission});

                        //删除
                        String sqldel2 = "delete from " + tablenameOld + " where ItemID=?";
                        db.execSQL(sqldel2, new Object[]{ItemID});

                    } catch (Exception e) {
                        String s = e.toString();
                        Log.d("errorlog", s);
                    }
                }
                cursor.close();
            }
            //ClientUserOpLog


            tablenameOld = "ClientUserOpLog_0";
            tablenameNew = "ClientUserOpLog_" + this.userID;
            sql = "select opType,ArtID,opData,IsSync from  " + tablenameOld + " order by id asc";
            cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, (String[]) null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    try {
                        String opType = cursor.getString(0);
                        String ArtID = cursor.getString(1);
                        String opData = cursor.getString(2);
                        String IsSync = cursor.getString(3);
                        // An empty IsSync becomes "0", so GetClientUserOpLog picks the entry up
                        // again.
                        if (IsSync.equals("")) {
                            IsSync = "0";
                        }
                        sql = "INSERT INTO " + tablenameNew + "([UserCode],[opType],[ArtID],[opData],[IsSync]) values(?,?,?,?,?)";
                        String sqldel = "delete from " + tablenameNew + " where ArtID=?";
                        db.execSQL(sqldel, new Object[]{ArtID});
                        // Every moved entry takes the userCode passed in.
                        db.execSQL(sql, new Object[]{userCode, opType, ArtID, opData, IsSync});
                        sqldel = "delete from " + tablenameOld + " where ArtID=?";
                        db.execSQL(sqldel, new Object[]{ArtID});
                    } catch (Exception e) {
                    }
                }
                cursor.close();
            }


        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //更新文章权限的缓存
    public void UpdatePermission(String strpermission, String artID) {
        // Writes the permission to the article's row in both the user's list table and article
        // table.
        try {
            String tablename = "CacheMyLibrary_" + this.userID;
            String sql = "update " + tablename + " set [permission]=?  where artID=?";
            db.execSQL(sql, new Object[]{strpermission, artID});
            tablename = "ArticleCacheMyLibrary_" + this.userID;
            sql = "update " + tablename + " set [permission]=?  where artID=?";
            db.execSQL(sql, new Object[]{strpermission, artID});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断缓存的文章是否达到50
     */
    public boolean judgeMyLibrayArtNum() {
        // True when the user's list table holds at least 50 articles, not counting the help row.
        // Example: 50 items plus the help row count 50, so the result is true; 49 plus the help
        // row give false.
        boolean bool = false;
        int iResult = 0;
        Cursor cursor = null;

        String tablename = "CacheMyLibrary_" + this.userID;
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                String sql = "select count(id) from " + tablename + " where ArtID>-99999999";
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, (String[]) null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        iResult = cursor.getInt(0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (iResult >= 50) {
                bool = true;
            }
        }
        return bool;

    }

    //创建天天管家消息缓存表
    public void CreateTableOfficialNotify() {
        // Creates the notification table, which all users share.
        try {
            String sql = "CREATE TABLE IF NOT EXISTS Notify ([Id] integer PRIMARY KEY autoincrement,[ItemID] integer,[Title] TEXT,[Content] TEXT,[ShowMail] integer,[ImagePath] TEXT,[ClickLink] TEXT,[IsShowNotify] integer,[AddTime] TEXT)";
            NBSSQLiteInstrumentation.execSQL(db, sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each notification from a JSON array once, keyed by ItemID, marked as not yet shown
     * (IsShowNotify 0). A failing item stops the rest of the array.
     */
    public void SaveOfficialNotify(String jsondata) {
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                if (db == null) {
                    db = getWritableDatabase();
                }
                String sql = "INSERT INTO " + tablename + " ([ItemID],[Title],[Content],[ShowMail],[ImagePath],[ClickLink],[IsShowNotify],[AddTime]) VALUES(?,?,?,?,?,?,?,?)";
                JSONArray jArray = new JSONArray(jsondata);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    if (IsCacheData("ItemID", jsonObject.getString("ID"), tablename) == 0) {
                        // JSON keys map to columns: ID goes to ItemID, showmail to ShowMail,
                        // imgpath to ImagePath, link to ClickLink and addtime to AddTime.
                        db.execSQL(sql, new Object[]{jsonObject.getInt("ID"), jsonObject.getString("title"), jsonObject.getString("content"), jsonObject.getInt("showmail"), jsonObject.getString("imgpath"), jsonObject.getString("link"), 0, jsonObject.getString("addtime")});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks every stored notification as shown.
     */
    public void UpdateIsShowNotify() {
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                String sql = "update " + tablename + " set [IsShowNotify]=1";
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when at least one notification has not been shown; false on error.
     */
    public boolean CheckNewOfficialNotify() {
        boolean bresult = false;
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                String sql = "Select count(id) from " + tablename + " where IsShowNotify=0";
                Cursor result = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{});
                if (result != null && result.getCount() > 0) {
                    while (result.moveToNext()) {
                        if (result.getInt(0) > 0) {
                            bresult = true;
                        }
                    }
                }
                if (result != null) {
                    result.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bresult;
    }

    /**
     * Returns the largest ItemID, or -1 when the table is empty or missing or the query fails.
     */
    public int GetOfficialNotifyMaxItemID() {
        Cursor c = null;
        String tablename = "Notify";
        int iresult = 0;
        try {
            String sql = "Select ItemID from " + tablename + " order by ItemID desc limit 1";
            c = NBSSQLiteInstrumentation.rawQuery(db, sql, (String[]) null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    iresult = c.getInt(0);
                }
            } else {
                iresult = -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            iresult = -1;

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return iresult;
    }

    /**
     * Returns the oldest notification with ShowMail 1 in a cursor the caller closes;
     * setNotifyShowFrameIsRead changes ShowMail to 2 so the same row is not returned again.
     */
    public Cursor CheckNotifyShowFrame() {
        Cursor result = null;
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                String sql = "Select Title,ItemID from " + tablename + " where ShowMail=? order by ItemID asc limit 1";
                result = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{String.valueOf(1)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets ShowMail to 2 for the ItemID.
     */
    public void setNotifyShowFrameIsRead(int iItemID) {
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                String sql = "update " + tablename + " set [ShowMail]=?where ItemID=?";
                db.execSQL(sql, new String[]{String.valueOf(2), String.valueOf(iItemID)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //天天管家消息缓存数据(end)

	public ArrayList GetNotifyImagePathToDownload() {
		// Collects the notifications whose ImagePath starts with "http", ignoring case and
		// surrounding spaces, as small JSON strings holding ItemID and ImagePath. The list is
		// returned even when an error stops the scan, holding whatever was collected.
		String tableName = "Notify";
		setLockTable(tableName);
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = null;
		synchronized (tablelockObj.get(tableName)) {
			try {
				if (db == null) {
					db = this.getWritableDatabase();
				}
				String sql = "Select ImagePath,ItemID from " + tableName;
				cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
				String strImagePath = "";
				String strItemID = "";
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						strImagePath = cursor.getString(0);
						strItemID = cursor.getString(1);
						if (strImagePath.equals("") == false
								&& strImagePath.toLowerCase().trim()
										.startsWith("http") == true) {
							arr.add("{\"ItemID\":\"" + strItemID
									+ "\",\"ImagePath\":\"" + strImagePath
									+ "\"}");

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
			return arr;
		}
	}

	/**
	 * Returns all notifications, highest ItemID first; the caller closes the cursor.
	 */
	public Cursor GetOfficialNotify() {
		String tableName = "Notify";
		setLockTable(tableName);
		Cursor cursor = null;
		synchronized (tablelockObj.get(tableName)) {
			try {
				String sql = "Select  Title,ImagePath,Content,ClickLink,ItemID,AddTime from "
						+ tableName + " order by ItemID desc";
				cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, new String[] {}) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, new String[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cursor;

		}
	}

	// Empty when more than 20 items are cached, "-1" when none has a positive ItemID.
	public String GetMaxItemID() {
		// Example: 5 rows whose largest positive ItemID is 88 give "88"; 21 rows give "" without
		// running the second query.
		final String tablename = "CacheMyLibrary_" + userID;
		String strMaxItemID = "";
		Integer iCount = 0;
		Integer iItemID = 0;
		Cursor cursor = null;
		try {
			if (!ExistTable(tablename)) {
				String sql = "CREATE TABLE IF NOT EXISTS " + tablename
						+ " ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT,"
						+ "[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,"
						+ "[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
				}
			}
			// count(itemid) skips rows whose ItemID is NULL.
			String sql = "Select count(itemid) from " + tablename + "  ";
			cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					iCount = cursor.getInt(0);
				}
				if (cursor != null) {
					cursor.close();
				}
				if (iCount > 20) {
					strMaxItemID = "";
				} else {
					sql = "Select ItemID from " + tablename
							+ " where ItemID>0 order by ItemID desc limit 1";
					cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql,
							null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
					while (cursor.moveToNext()) {
						iItemID = cursor.getInt(0);
					}
					if (iItemID > 0) {
						strMaxItemID = Integer
								.toString(iItemID.intValue());
					} else {
						strMaxItemID = "-1";
					}
				}
			} else {
				strMaxItemID = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Returning from finally means the method always returns a string, even after an
			// exception.
			return strMaxItemID;
		}
	}

	// Removes the placeholder rows (artid -99999999) from both cache tables.
	public void DeleteHelpArt() {
		// Each of the two tables is created if missing, checked for the help row and cleaned on
		// its own.
		Cursor cQuery = null;
		int count = 0;
		try {
			String sql = "";
			
			if (!ExistTable("ArticleCacheMyLibrary_" + userID)) {
				sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_"
						+ userID
						+ " ( [id] integer PRIMARY KEY autoincrement,"
						+ "[ArtID] integer,[ClassID] integer, [CategoryID] integer,"
						+ "[ArtType] integer,"
						+ "[Permission] integer,"
						+ "[SaverUserid] integer,"
						+ "[SaverNickName] TEXT,"
						+ "[SaverUserHeadUrl] TEXT,"
						+ " [DegreeValue] TEXT,[SaveDate] TEXT,"
						+ "[SaverNum] integer,[RefNum] integer,"
						+ "[Title] TEXT, [Abstract] TEXT,"
						+ "[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,"
						+ "[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,"
						+ "[DownloadStatus] integer)";

				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
				}
			}

			sql = "Select Count(id) as dataCount from ArticleCacheMyLibrary_"
					+ (userID) + " where artid=?";
					cQuery = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql,
							new String[] { "-99999999" }) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, new String[] { "-99999999" });
					if (cQuery != null && cQuery.getCount() > 0) {
						while (cQuery.moveToNext()) {
							count = cQuery.getInt(0);
						}
					}
					cQuery.close();
					if (count > 0) {
						sql = "delete from ArticleCacheMyLibrary_" + (userID)
								+ " where artid=?";
						db.execSQL(sql, new String[] { "-99999999" });
					}
			if (!ExistTable("CacheMyLibrary_" + userID)) {
				sql = "CREATE TABLE IF NOT EXISTS CacheMyLibrary_"
						+ userID
						+ " ([id] integer PRIMARY KEY autoincrement,"
						+ "[ItemID] integer,[ClassID] integer,[Content] TEXT,"
						+ "[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,"
						+ "[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text"
						+ ",[Permission] integer)";

				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
				}
			}

			sql = "Select Count(id) as dataCount from CacheMyLibrary_" + (userID)
					+ " where artid=?";
			cQuery = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql,
					new String[] { "-99999999" }) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, new String[] { "-99999999" });
			if (cQuery != null && cQuery.getCount() > 0) {
				while (cQuery.moveToNext()) {
					count = cQuery.getInt(0);
				}
			}
			cQuery.close();
			if (count > 0) {
				sql = "delete from CacheMyLibrary_" + (userID)
						+ " where artid=?";
				db.execSQL(sql, new String[] { "-99999999" });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cQuery != null) {
				cQuery.close();
			}
		}
	}

	/**
	 * Reads the article's downloadstatus from the user's article table; returns 0 when there is no
	 * row or the query fails.
	 */
	public Integer GetDownloadStatusOfMyArt(String strArtID) {
		Cursor cursor;
		int iDownloadStatus = 0;
		try {
			String strTableName = "ArticleCacheMyLibrary_" + userID;
			String sql = "select downloadstatus from  " + strTableName
					+ " where  ArtID=?";
			cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql,
					new String[] { strArtID }) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, new String[] { strArtID });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					iDownloadStatus = cursor.getInt(0);
				}

			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			iDownloadStatus = 0;
		}
		return iDownloadStatus;
	}

	/**
	 * Rebuilds UserList from the names of the existing library tables: "CacheMyLibrary_123" yields
	 * "123", which is added with isLastuser 0 if not present. The guest suffix 0 and any
	 * non-numeric suffix are skipped.
	 */
	public void ScanDataBaseFindCacheMyLibrary() {
		Cursor cTable = null;
		try {
			try {
				String tableSql = "CREATE TABLE IF NOT EXISTS UserList([id] integer PRIMARY KEY autoincrement,[UserID] integer,[isLastuser] integer)";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(tableSql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, tableSql);
				}
			} catch (Exception e) {
			}

			if (!ExistTable("UserList")) {
				String sql = "CREATE TABLE IF NOT EXISTS UserList ([id] integer PRIMARY KEY autoincrement,[UserID] integer,[isLastuser] integer)";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
				}
			}

			String sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
			cTable = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
			if (cTable != null && cTable.getCount() > 0) {
				while (cTable.moveToNext()) {
					try {
						String tablename = cTable.getString(0);
						// The id is everything after the first underscore.
						tablename = tablename.substring(tablename.indexOf("_") + 1);
						if (!tablename.equals("0") && !tablename.equals("")
								&& Integer.parseInt(tablename) > 0) {

							InsertIntoUserList(tablename, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cTable != null) {
				cTable.close();
			}
		}

	}

	/**
	 * Adds a user if missing. With bIsNew the user becomes the last user: a new user is inserted
	 * with 1 after every flag is cleared, and a known user has its own flag set to 1. Errors are
	 * swallowed without output.
	 */
	public void InsertIntoUserList(String strUserID, Boolean bIsNew) {
		Cursor cQuery = null;
		try {
			String tablename = "UserList";
			String sql = "";
			if (!ExistTable(tablename)) {

				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ([id] integer PRIMARY KEY autoincrement,[UserID] integer,[isLastuser] integer)";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
				}
			}

			sql = "Select Count(id) as dataCount from " + tablename
					+ " where UserID=?";
			cQuery = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql,
					new String[] { strUserID }) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, new String[] { strUserID });
			int count = 0;
			if (cQuery != null && cQuery.getCount() > 0) {
				while (cQuery.moveToNext()) {
					count = cQuery.getInt(0);
				}
			}

			if (count == 0) {
				if (bIsNew == true) {
					sql = "update  " + tablename + " set isLastuser = 0";
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(sql);
					} else {
						NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
					}

					sql = "INSERT INTO "
							+ tablename
							+ " ([UserID],[isLastuser]) VALUES(?,?)";
					db.execSQL(sql, new Object[] { strUserID, 1 });
				} else {
					sql = "INSERT INTO "
							+ tablename
							+ " ([UserID],[isLastuser]) VALUES(?,?)";
					db.execSQL(sql, new Object[] { strUserID, 0 });
				}
			} else {
				if (bIsNew == true) {
					sql = "update  " + tablename
							+ " set isLastuser=1 where UserID=?";
					db.execSQL(sql, new Object[] { strUserID });
				}
			}
		} catch (Exception e) {
		} finally {
			if (cQuery != null) {
				cQuery.close();
			}
		}
	}

	/**
	 * Returns "1" when UserList has any row, and "0" when it is empty or missing or the query
	 * fails.
	 */
	public String IsHaveDataOfUserList() {
		Cursor cursor = null;
		String resultString = "0";

		try {
			String tablename = "UserList";
			String sql = "Select Count(id) as idCount from " + tablename;
			cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);

			int count = 0;
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}

			if (count == 0) {
				resultString = "0";
			} else {
				resultString = "1";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			return resultString;
		}
	}
	 

	/**
	 * Reads the id of one row. Autoincrement ids start at 1, so any row gives "1", and an empty or
	 * missing table gives "0".
	 */
	public String IsHaveDataOfCacheMylibray() {
		Cursor cursor = null;
		String resultString = "0";

		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "Select id from " + tablename + "   limit 1";
			cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
			int count = 0;
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
			if (count == 0) {
				resultString = "0";
			} else {
				resultString = "1";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			return resultString;
		}
	}
	 


	/**
	 * Returns "1" when the user's article table has a row for artid, and "0" otherwise or on
	 * error.
	 */
	public String testIsDataInTable(String artid) {
		String strReturn = "0";
		int count = 0;
		Cursor cursor = null;
		String tablename = "ArticleCacheMyLibrary_" + userID;
		try {
			final String sql = "Select Count(id) as dataCount from "
					+ tablename + " where artid=?";
			if (db == null) {
				db = this.getWritableDatabase();
			}
			cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql,
					new String[] { artid }) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, new String[] { artid });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
			if (count == 0) {
				strReturn = "0";
			} else {
				strReturn = "1";
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return strReturn;
	}
	 

	/**
	 * Returns every UserID, or null when the table does not exist; the caller closes the cursor.
	 */
	public Cursor getUserListData() {
		String tableName = "UserList";
		Cursor cursor = null;
		try {
			if (ExistTable("UserList")) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					try {
						String sql = "select UserID from " + tableName;
						cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, new String[] {}) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, new String[] {});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Sets Permission to 1 for the listed ids in both user tables, except rows whose Permission is
	 * 3. Example: " 4,7 " is trimmed to "4" and "7" and bound to two placeholders.
	 */
	public void UpateArticlePermission(String artid) {
		try {
			String[] ids = artid.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ids[i].trim();
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			String sql = "update CacheMyLibrary_" + (userID)

			+ " set Permission=1 where ItemID in (" + placeholders
					+ ") and Permission!=3";
			// A String[] is accepted where execSQL expects Object[], because Java arrays are
			// covariant.
			db.execSQL(sql, ids);

			sql = "update ArticleCacheMyLibrary_" + (userID)
					+ " set Permission=1 where ArtID in (" + placeholders
					+ ") and Permission!=3";
			db.execSQL(sql, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
