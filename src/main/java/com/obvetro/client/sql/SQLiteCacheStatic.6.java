package com.obvetro.client.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.MLog;

public class SQLiteCacheStatic extends SQLiteCacheStaticBase {
    /**
     * Passed as the column type to the add-column helpers, so the value must be a valid SQLite
     * type name.
     */
    public static String COLUMN_TYPE_INTEGER = "integer";
    public static String COLUMN_TYPE_TEXT = "text";
    /**
     * Suffix for every per-user table name built in this class.
     */
    private String userID;

    /**
     * Every statement uses IF NOT EXISTS, so this can run on each start without touching existing
     * data. All run in one try, so a failure skips every later table.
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
            // Creates Cachegl3_1 through Cachegl3_28. Code reading these tables relies on exactly
            // this numbering.
            for (int i = 1; i <= 28; i++) {
                sql = (("CREATE TABLE IF NOT EXISTS Cachegl3_" + i)
                        + " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)");
                db.execSQL(sql);
            }
            // Creates ArticleCache_1 through ArticleCache_28, in the same numbering as the
            // Cachegl3_ tables.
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
            // Search is already created above, so this statement has no effect.
            sql = "CREATE TABLE IF NOT EXISTS Search ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
            db.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No tables are created here. The schema comes from CreateTable and the Add* methods.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MLog.i("onCreate", "onCreate");
    }

    /**
     * Columns are added by the Add* methods, which check for each column before altering.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

    }

    public void InsertHelpArtToMylibraryOfGuest() {
        Cursor cQuery = null;
        String sql = "";

        try {

            // Taken once so both help rows and the JSON carry the same save time.
            long lSaveDate = System.currentTimeMillis();
            // Each user gets its own table, named by appending userID unquoted, so userID must
            // form a valid identifier fragment. A null userID yields the suffix "null".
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
            // -99999999 marks the built-in help article. Counting it first makes the insert below
            // happen at most once per table, so repeated calls add no duplicates.
            cQuery = db.rawQuery(sql,new String[]{"-99999999"});
            if (cQuery != null && cQuery.getCount() > 0) {
                while (cQuery.moveToNext()) {
                    count = cQuery.getInt(0);
                }
            }

            cQuery.close();
            if (count == 0) {
                // ArtID is bound as the string "-99999999". The integer column affinity stores it
                // as an integer, and the same affinity lets the string-bound "artid=?" lookup
                // above match it.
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


            // The table must exist before the Count query, or rawQuery throws and the help row is
            // skipped.
            createCacheMylibraryTable();


            // Count(id) with no GROUP BY returns exactly one row, so count is always overwritten
            // here and never carries over from the first table's check.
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

    /**
     * Returns the row count of the current user's library table, or 0 if any step throws.
     */
    public int GetMylibraryArtCountOfGuest() {
        int count = 0;
        Cursor cursor = null;
        String sql = "";
        try {
            this.createCacheMylibraryTable();
            sql = "Select Count(id) from CacheMyLibrary_" + userID;
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            // Reset so a partial read never reaches the caller.
            count = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Returns the ArtID of the row saved next after strArtID, or "" when strArtID is absent or
     * nothing is later. Example: save dates 1000 (strArtID), 1500, 2000 give the 1500 row. With
     * several matching rows, the last one read sets the date.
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
                // savedate is compared unquoted, so the stored values are expected to be numeric,
                // such as the millisecond times written above.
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
     * Each ALTER is guarded by checkColumnExist1, so running this again leaves an up-to-date table
     * unchanged.
     */
    public void AddColumnOfCacheMyLibrary() {
        Cursor cursor = null;
        String sql = "";
        String strTableName = "CacheMyLibrary_" + userID;
        try {
            // The table must exist before its columns are checked or altered.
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

            // This method does not catch, so its failures land in the catch below and stop the
            // later column additions.
            AddColumnReadNumSaverNumOfCacheMyLibrary();
            //增加字段：是否离线入库、是否需要提取图片、需要提取的图片地址
            AddFieldAssignFieldType("CacheMyLibrary_" + userID, "IsOffline",
                    COLUMN_TYPE_INTEGER, "0");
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
     * There is no try here, so SQL errors reach the caller. The table is not created first, so
     * callers must ensure it exists.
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
     * Works only on the fixed table CacheMyLibrary_0, whatever userID holds. It neither creates
     * the table nor catches errors.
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

    /**
     * Keep these definitions identical to CreateTable. Because of IF NOT EXISTS, whichever
     * definition runs first decides the columns.
     */
    public void AddNewestArticleTable() {

        String sql = "";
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
}
