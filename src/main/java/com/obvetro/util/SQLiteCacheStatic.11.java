package com.obvetro.util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-user cache tables are named by appending userID, for example CacheMyLibrary_123 and
 * ArticleCacheMyLibrary_123. The db handle is static, so every instance shares one connection, and
 * most methods assume it is already open.
 */
public class SQLiteCacheStatic extends SQLiteOpenHelper {

	/**
	 * Lock objects keyed by table name. Each synchronized block locks on the value stored for its
	 * table, so setLockTable must have put an entry there first.
	 */
	private static HashMap<String, String> tablelockObj = new HashMap<String, String>();
	private String userID;

	private static SQLiteDatabase db = null;

	public ArrayList GetNotifyImagePathToDownload() {
		String tableName = "Notify";
		setLockTable(tableName);
		ArrayList<String> arr = new ArrayList<String>();
		synchronized (tablelockObj.get(tableName)) {
			try {
				if (db == null) {
					db = this.getWritableDatabase();
				}
				String sql = "Select ImagePath,ItemID from " + tableName;
				// Whenever db is non-null, this query goes through the NBS instrumentation
				// wrapper.
				Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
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
			}
			return arr;
		}
	}

	/**
	 * Returns an open cursor, or null on failure, and the caller must close it. The lock covers
	 * only creating the query, not reading the rows.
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
		final String tablename = "CacheMyLibrary_" + userID;
		String strMaxItemID = "";
		Integer iCount = 0;
		Integer iItemID = 0;
		Cursor cursor = null;
		try {
			if (!ExistTable(tablename)) {
				// This schema has no Permission column, unlike the one built in DeleteHelpArt.
				// Because of IF NOT EXISTS, whichever method runs first fixes the schema.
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
					// For example, 5 rows with ItemIDs 3, 9 and -1 give "9".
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
			return strMaxItemID;
		}
	}

	// Removes the placeholder rows (artid -99999999) from both cache tables.
	public void DeleteHelpArt() {
		Cursor cQuery = null;
		int count = 0;
		try {
			String sql = "";
			
			// Both tables are created if missing so that the count queries below cannot fail on a
			// fresh user.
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
					// ArtID has integer affinity, so SQLite converts the text argument to a number
					// before comparing.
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
	 * Returns 0 when there is no matching row, when the table is missing, or on any error. If
	 * several rows match, the last one read wins.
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

	public void ScanDataBaseFindCacheMyLibrary() {
		Cursor cTable = null;
		try {
			// Any error from this first create is ignored. The check below tries the create again.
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

			// In LIKE, "_" matches any single character, and ASCII letters match
			// case-insensitively. The pattern is anchored at the start, so ArticleCacheMyLibrary_
			// tables are not listed.
			String sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
			cTable = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
			if (cTable != null && cTable.getCount() > 0) {
				while (cTable.moveToNext()) {
					try {
						String tablename = cTable.getString(0);
						// For example, "CacheMyLibrary_123" yields "123", which is registered as a
						// non-current user. A suffix that is not a number fails parseInt, and the
						// per-table catch skips only that table.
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
	 * All errors are swallowed. A null bIsNew throws while unboxing, so nothing is written.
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
					// The flag on every row is cleared before the insert, so the new user becomes
					// the only row with isLastuser = 1.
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
	 * Returns "1" if UserList has any row. It returns "0" if the table is empty, missing, or the
	 * query fails.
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
	 

	public String IsHaveDataOfCacheMylibray() {
		Cursor cursor = null;
		String resultString = "0";

		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "Select id from " + tablename + "   limit 1";
			cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
			int count = 0;
			if (cursor != null && cursor.getCount() > 0) {
				// id is an autoincrement key and so never 0 for a stored row. A non-zero value
				// therefore means the table has data.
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
	 * Returns an open cursor, or null if UserList does not exist or the query fails. The caller
	 * must close it.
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

	public void UpateArticlePermission(String artid) {
		try {
			// artid is a comma-separated list. Each id is trimmed and bound as a separate
			// parameter. For example, "12, 34" gives ["12","34"] and "in (?,?)". Java's split
			// drops trailing empty pieces, so "12," binds one id. A null artid throws, and the
			// catch below handles it.
			String[] ids = artid.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ids[i].trim();
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			// Rows whose Permission is 3 keep that value. The same ids match ItemID in this table
			// and ArtID in the table below.
			String sql = "update CacheMyLibrary_" + (userID)

			+ " set Permission=1 where ItemID in (" + placeholders
					+ ") and Permission!=3";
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
