package com.obvetro.util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.HashMap;

/**
 * Per-user tables carry the suffix "_" + userID, while Search, SearchArt and SearchFriend are
 * shared. Since db is typed SQLiteDatabase, each "db instanceof SQLiteDatabase" test is false only
 * when db is null. So every non-null handle goes through NBSSQLiteInstrumentation, while the
 * parameterized execSQL calls go to db directly.
 */
public class SQLiteCacheStatic extends SQLiteOpenHelper
{
    private String userID;
    private static SQLiteDatabase db;
    /**
     * Maps a table name to the object its writers synchronize on. setLockTable must be called for
     * a name before synchronizing on tablelockObj.get(name), because synchronizing on a null value
     * throws NullPointerException.
     */
    private static HashMap<String,String> tablelockObj=new HashMap<String,String>();

    /**
     * Keeps one row per opType: a repeated opType overwrites FinishlogID and FinishTimeStamp
     * instead of adding a row. Failures are printed and swallowed.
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
            // IsExistSyncType returns 0 on any query failure, so a failed count falls through to
            // an insert.
            if(IsExistSyncType(optype)>0){
                sql="update SyncLogMyLibrary_" + userID + " set FinishlogID=?,FinishTimeStamp=? where opType=?";
                // Table names cannot be bound as parameters, so userID is concatenated while the
                // values are bound. The update binds opType last, while the insert binds it first.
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
     * Keeps one row per ArtID. A repeat only replaces opData; UserCode, opType and IsSync keep
     * their stored values, including an IsSync already set by SetClientUserOpLogIsSyncStatus.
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
                // New rows start with IsSync=0, which is the value GetClientUserOpLog selects.
                db.execSQL(sql, new Object[] { UserCode,opType,artID,opData,0 });
            }else{
                UpdateClientUserOpLog(artID,opData);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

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
     * Returns at most one row: the oldest (lowest id) row with IsSync=0, so entries come out in
     * insertion order. The caller owns the cursor and must close it; the result is null if the
     * query fails.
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
     * Does not create the table. If the table is missing, the error is printed and nothing
     * changes.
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
     * Returns 0 when no row matches and 1 when the query throws, for example because the table
     * does not exist yet. With several matching rows the last one read wins.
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
            IsSync = 1;
            e.printStackTrace();
        }finally {
            if(cursor!=null) {cursor.close();}
        }

        return IsSync;
    }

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
     * Returns the row count for optype, or 0 if the table is missing or the query fails.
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
        // Library tables are per user: "MyLibrary" with userID "42" becomes "MyLibrary_42". A name
        // that already contains "_42" is left as is.
        if (tablename.indexOf("MyLibrary") >= 0
                && tablename.indexOf("_" + this.userID) == -1) {
            tablename += "_" + this.userID;
        }
        // Must run before the synchronized block so that a lock entry for tablename exists.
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
        Cursor wordCursor = null;
        String tablename="";
        // Type "2" is handled by InsertSearchFriend, which takes its own lock, so this method
        // returns before locking anything.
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
                sql = "Select id  from " + tablename + " where [KeyWord]=? order by id asc limit 1";
                if (!(db instanceof SQLiteDatabase)) {
                    wordCursor = db.rawQuery(sql, new String[] { keyword });
                } else {
                    wordCursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { keyword });
                }
                // A keyword already present is neither inserted again nor moved up, so it keeps
                // its original position in the list.
                if (wordCursor == null || wordCursor.getCount() == 0) {
                    if(db==null){db = this.getWritableDatabase();}
                    sql = "INSERT INTO " + tablename + " ([KeyWord]) VALUES(?)";
                    db.execSQL(sql, new Object[] { keyword });
                    //只保留最新的20条
                    int datacount=GetDataCount(tablename);
                    // Trims to the newest 20 rows by id. With 23 rows, selectcount is 3 and the
                    // three lowest ids are deleted.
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
        // Returns an open cursor the caller must close, or null on failure. Reads here take no
        // table lock.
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
            // Returns newest first, capped at 20, the same bound the insert trims to. The limit is
            // passed as a string because rawQuery only takes String arguments.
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
        // Returns an open cursor the caller must close, or null on failure. Reads here take no
        // table lock.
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
        // An unrecognized searchType falls back to clearing Search.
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
                    // Removes every row but keeps the table and its AUTOINCREMENT counter, so new
                    // ids continue above the old ones.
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
        // Returns the largest ItemID, -1 when the table has no rows, and 0 if the query throws. A
        // missing table is first created with the full list schema, so an unknown name yields -1
        // rather than an error.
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
        // Same contract as GetListDataMaxItemID, but for the smallest ItemID: -1 for an empty
        // table, 0 on failure.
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
}
