package com.obvetro.client.sql;
import android.database.Cursor;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.model.EssayForwardModel;
import com.obvetro.client.model.EssayReplyModel;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.MLog;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * SQLiteCache数据库存储
 */
public class SQLiteCacheStatic extends SQLiteCacheStaticBase {
    /**
     * Suffix for the per-user table names, e.g. "123" gives CacheMyLibrary_123, MyEssay_123,
     * MyEssayForward_123 and MyEssayReply_123.
     */
    private String userID;

    /**
     * Static, so every instance shares it. Maps a table name to the object used as its monitor. A
     * synchronized block on a name with no entry gets null and throws, so setLockTable must run
     * for that name first.
     */
    private static HashMap<String, String> tablelockObj = new HashMap<>();

    /**
     * 删除帮助文章
     */
    public void DeleteHelpArt() {
        Cursor cQuery = null;
        String sql = "";
        int count = 0;

        try {
            // 先尝试查询表是否存在
            try {
                // The table is created first so the count query below does not fail for a user who
                // has no cache table yet.
                String strTableName = "ArticleCacheMyLibrary_" + userID;
                if (!ExistTable(strTableName)) {
                    sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
                    db.execSQL(sql);
                }

                // Rows carrying this fixed ArtID are removed from both cache tables.
                String artid = "-99999999";

                //删除缓存列表中的文章
                sql = String.format("Select Count(id) as dataCount from %s where artid=?", strTableName);
                cQuery = db.rawQuery(sql, new String[] { artid });
                if (cQuery != null && cQuery.getCount() > 0) {
                    while (cQuery.moveToNext()) {
                        // Count(...) always returns exactly one row, so count is overwritten here.
                        // The value from the first table never leaks into the second check.
                        count = cQuery.getInt(0);
                    }
                }
                cQuery.close();
                if (count > 0) {
                    sql = String.format("delete from %s where artid=?", strTableName);
                    db.execSQL(sql, new String[] { artid });
                }

                // Any exception up to here is printed and swallowed, so a failure on the first
                // table skips the second table as well.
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
        // Stays 0 when no row matches, the table is missing or the query fails. If several rows
        // share the ArtID, the last one read wins.
        int iDownloadStatus = 0;
        try {
            try{
                String strTableName = "ArticleCacheMyLibrary_" + userID;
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
                // With no leading %, only names starting with CacheMyLibrary match, so
                // ArticleCacheMyLibrary_ tables are left out. In LIKE the '_' matches any single
                // character, and SQLite's LIKE ignores ASCII case. Names are sorted as text.
                sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
                        try {
                            tablename = cTable.getString(0);

                            // Keeps everything after the first '_', e.g. "CacheMyLibrary_123"
                            // gives "123".
                            tablename = tablename.substring(tablename.indexOf("_") + 1);
                            if (!tablename.equals("0") && !tablename.equals("")) {
                                // A suffix that is not a number throws, and the catch below skips
                                // that table. Only positive IDs are registered.
                                if (Integer.parseInt(tablename) > 0) {
                                    // Registered with bIsNew false, so scanning never changes
                                    // which user is flagged as last.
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
                if (count == 0) {
                    //无数据，新增
                    if (bIsNew) {
                        // Every flag is cleared before the insert, so exactly one row is left
                        // marked as the last user.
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
                        // An existing user is re-flagged rather than inserted again, which keeps
                        // the row unique.
                        sql = "update  " + tablename + " set isLastuser=1 where UserID=?";
                        db.execSQL(sql, new Object[] { strUserID });
                    }
                }
            } catch (Exception e) {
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
                sql = "Select id from " + tablename + "   limit 1";
                cQuery = db.rawQuery(sql, null);
                if (cQuery != null && cQuery.getCount() > 0) {
                    while (cQuery.moveToNext()) {
                        // count holds the first row's id rather than a row count. Any nonzero id
                        // means "has data".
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
                            sql = "select UserID from " + tablename + " where isLastuser=1";
                            cursor = db.rawQuery(sql, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    // If several rows are flagged, the last one read wins. Returns
                                    // "" when none are flagged.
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
            // artid may be a comma-separated list, one placeholder per entry. E.g. "12, 34" gives
            // "in (?,?)" with args "12" and "34".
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
            // Rows with Permission 3 are left unchanged.
            sql = "update " + strTableName + " set Permission=1 where ItemID in (" + placeholders + ") and Permission!=3";
            db.execSQL(sql, args);

            CacheArtContentController contentController = new CacheArtContentController();
            //修改内容表中文章访问权限
            contentController.updatePermissionByOperation(Integer.parseInt(artid), "1");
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
        // The read and rewrite of Content happen under the same table lock.
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)) {
            try {
                try {
                    sql = "select Content from " + tablename + " where ArtID=?";
                    cursor = db.rawQuery(sql, new String[] { artID });
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            strContent = cursor.getString(0);
                            // Content holds a JSON object. If it does not parse, this throws and
                            // no update is written.
                            JSONObject jsonObject = new JSONObject(strContent);
                            jsonObject.put("UID", strFristUserId);
                            jsonObject.put("UName", strFristUserName);
                            strJsonobj = jsonObject.toString();
                        }
                        // Runs only when at least one row matched. The JSON built from the last
                        // row read is written to every row with this ArtID.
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
                    // The check and the ALTER run under one lock, so two callers cannot both try
                    // to add the column. New columns are always TEXT.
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
                // The column list and the argument array below must stay in the same order: 12
                // columns and 12 values. The table is not checked first, so a missing table fails
                // inside the catch.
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
                // The six columns must match the six values below in order.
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
                            // Assigns -1, same as "result = -1".
                            result =- 1;// 为没数据
                        } else if (iCount >= iNeedMaxNum) {
                            result=-2;//返回最大个数,需要请求服务器数据
                        } else {
                            // Closed before the variable is reused, because the finally block only
                            // closes the last cursor.
                            if (cursor != null) {
                                cursor.close();
                            }
                            sql = "Select ForwardEssayid  from " + tableName + " where EssayID=? order by ForwardEssayid desc limit 1";
                            cursor = db.rawQuery(sql, new String[]{strEssayID});
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    // The stored value is read as a string and parsed. A
                                    // non-numeric value throws, and result keeps -1.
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
                // iNeedMaxNum is inserted as LIMIT. In SQLite a negative limit means no limit. No
                // table lock is taken here. The caller must close the returned cursor, and it is
                // null on failure.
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
                        String sql = "Select ReplyID  from " + tableName + " where EssayID=? order by ReplyID desc limit 1";
                        cursor = db.rawQuery(sql, new String[]{strEssayID});
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // A non-numeric ReplyID throws before result is set, so the method
                                // returns -1.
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
                // Sorted oldest first by ReplyTime. The caller must close the cursor, and it is
                // null on failure.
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
            // Does nothing when the table is missing. The same applies to the two delete methods
            // below.
            if(ExistTable(tableName)) {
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
}
