package com.obvetro.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLiteCacheStatic extends SQLiteOpenHelper {
    private static SQLiteDatabase db;
    /**
     * The value stored under each table name is the monitor that the synchronized blocks lock on,
     * so callers naming the same table run one at a time. The map and db are static, so this holds
     * across every instance of the helper.
     */
    private static HashMap<String, String> tablelockObj = new HashMap<String, String>();
    /**
     * Suffix for the per-user tables. The guest copies of those tables use the suffix 0, which
     * insertDataFromGuestToUser reads from.
     */
    private String userID;

    //添加Cache最新表格
    public void AddNewestArticleTable() {
        try {

            //缓存文章概要内容
            String sqlgl4Newst = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            // IF NOT EXISTS makes this safe to call on every start. Failures are only printed, so
            // the caller cannot tell whether the tables exist.
            NBSSQLiteInstrumentation.execSQL(db, sqlgl4Newst);

            //缓存文章内容
            String sqlArticle = "CREATE TABLE IF NOT EXISTS ArticleCacheNewest ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
            NBSSQLiteInstrumentation.execSQL(db, sqlArticle);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public String cg() {
        String strcg = "";
        try {

            String sqlgl4Newst = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
            NBSSQLiteInstrumentation.execSQL(db, sqlgl4Newst);
            // The result is "cg1" on success, otherwise the exception text.
            strcg = "cg1";
        } catch (Exception e) {
            e.printStackTrace();
            strcg = e.toString();
        }
        return strcg;

    }

    //获取clientuserOpLOg中的文章状态
    public int getArtStatusOfClientUserOpLog(String strArtID) {
        int iResult = 0;
        Cursor cursor = null;
        try {
            //新建ClientUserOpLog表
            if (!ExistTable("ClientUserOpLog_" + this.userID)) {
                String sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_" + this.userID + " ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
                NBSSQLiteInstrumentation.execSQL(db, sql);
            }
            // This returns the number of log rows for the article, not a single status value. Any
            // failure also yields 0.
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
        Cursor cursor = null;
        try {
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
                        // Null text columns become empty strings before they are copied over.
                        if (Keywords == null) {
                            Keywords = "";
                        }
                        if (ArtSourceUrl == null) {
                            ArtSourceUrl = "";
                        }
                        if (CacheAddress == null) {
                            CacheAddress = "";
                        }
                        // Per row: clear the same ArtID from the user table, insert, then remove
                        // it from the guest table. The guest row goes only after the insert
                        // succeeds, so a failed row stays in the guest table. The inner catch
                        // moves on to the next row.
                        sql = "INSERT INTO " + tablenameNew + "(ArtID,ClassID,CategoryID,ArtType,Permission,SaverUserid,SaverNickName,savedate,SaverNum,RefNum,Title,Keywords,ArtSourceUrl,CacheAddress,ImagePathes,BigImagePathes) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                        String sqldel = "delete from " + tablenameNew + " where ArtID=?";
                        db.execSQL(sqldel, new Object[]{ArtID});
                        // SaverUserid and SaverNickName come from the new owner, and both counters
                        // restart at 0.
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

                        // Missing IsRead and CacheStatus default to 0, and missing addresses and
                        // image URLs to empty strings.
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
                        // Rows here are keyed by ItemID rather than ArtID, so an existing user row
                        // with the same item is replaced.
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
                        // An empty IsSync is stored as 0, meaning not yet synced.
                        if (IsSync.equals("")) {
                            IsSync = "0";
                        }
                        sql = "INSERT INTO " + tablenameNew + "([UserCode],[opType],[ArtID],[opData],[IsSync]) values(?,?,?,?,?)";
                        // Every user log entry for this ArtID is removed before the guest entry
                        // goes in. The user table therefore ends with one entry per migrated
                        // article.
                        String sqldel = "delete from " + tablenameNew + " where ArtID=?";
                        db.execSQL(sqldel, new Object[]{ArtID});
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
        try {
            String tablename = "CacheMyLibrary_" + this.userID;
            String sql = "update " + tablename + " set [permission]=?  where artID=?";
            // Both caches are updated. If the first statement throws, the second table is left
            // unchanged.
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
        boolean bool = false;
        int iResult = 0;
        Cursor cursor = null;

        String tablename = "CacheMyLibrary_" + this.userID;
        setLockTable(tablename);
        // The count, the close and the threshold check all run under the lock for CacheMyLibrary.
        synchronized (tablelockObj.get(tablename)) {
            try {
                // Rows with ArtID at or below -99999999 are left out of the count.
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
            // The threshold is inclusive: 50 cached rows already returns true. A failed query
            // leaves the count at 0 and returns false.
            if (iResult >= 50) {
                bool = true;
            }
        }
        return bool;

    }

    //创建天天管家消息缓存表
    public void CreateTableOfficialNotify() {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS Notify ([Id] integer PRIMARY KEY autoincrement,[ItemID] integer,[Title] TEXT,[Content] TEXT,[ShowMail] integer,[ImagePath] TEXT,[ClickLink] TEXT,[IsShowNotify] integer,[AddTime] TEXT)";
            NBSSQLiteInstrumentation.execSQL(db, sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SaveOfficialNotify(String jsondata) {
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                // The database is opened here if needed, because this method can run before db has
                // been set.
                if (db == null) {
                    db = getWritableDatabase();
                }
                String sql = "INSERT INTO " + tablename + " ([ItemID],[Title],[Content],[ShowMail],[ImagePath],[ClickLink],[IsShowNotify],[AddTime]) VALUES(?,?,?,?,?,?,?,?)";
                JSONArray jArray = new JSONArray(jsondata);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    // An item is inserted only when IsCacheData reports 0 for its ID, so
                    // re-sending the same list does not duplicate rows.
                    if (IsCacheData("ItemID", jsonObject.getString("ID"), tablename) == 0) {
                        // New items start with IsShowNotify 0, which CheckNewOfficialNotify counts
                        // as unseen. A missing JSON key throws, and the items after it are not
                        // saved, though earlier inserts stay.
                        db.execSQL(sql, new Object[]{jsonObject.getInt("ID"), jsonObject.getString("title"), jsonObject.getString("content"), jsonObject.getInt("showmail"), jsonObject.getString("imgpath"), jsonObject.getString("link"), 0, jsonObject.getString("addtime")});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void UpdateIsShowNotify() {
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                // This marks every stored notice as shown, so CheckNewOfficialNotify returns false
                // until new items arrive.
                String sql = "update " + tablename + " set [IsShowNotify]=1";
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bresult;
    }

    public int GetOfficialNotifyMaxItemID() {
        Cursor c = null;
        String tablename = "Notify";
        int iresult = 0;
        try {
            // The highest ItemID wins because of descending order with limit 1.
            String sql = "Select ItemID from " + tablename + " order by ItemID desc limit 1";
            c = NBSSQLiteInstrumentation.rawQuery(db, sql, (String[]) null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    iresult = c.getInt(0);
                }
            } else {
                // -1 means the table is empty or the query failed. This keeps those cases apart
                // from a stored ItemID of 0.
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

    public Cursor CheckNotifyShowFrame() {
        Cursor result = null;
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                // ShowMail 1 marks a notice still waiting to be framed, and the oldest such ItemID
                // comes first.
                String sql = "Select Title,ItemID from " + tablename + " where ShowMail=? order by ItemID asc limit 1";
                result = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{String.valueOf(1)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is returned open and is used outside the lock, so the caller must close it.
        // It is null if the query threw.
        return result;
    }

    public void setNotifyShowFrameIsRead(int iItemID) {
        String tablename = "Notify";
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                String sql = "update " + tablename + " set [ShowMail]=?where ItemID=?";
                // Setting ShowMail to 2 takes the item out of the ShowMail=1 query in
                // CheckNotifyShowFrame.
                db.execSQL(sql, new String[]{String.valueOf(2), String.valueOf(iItemID)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //天天管家消息缓存数据(end)
}
