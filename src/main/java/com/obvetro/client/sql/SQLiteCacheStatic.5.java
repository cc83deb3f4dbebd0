package com.obvetro.client.sql;
import android.database.Cursor;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import java.util.HashMap;

/**
 * Per-user tables carry the suffix "_" + userID. The lock for a table is the value that
 * tablelockObj holds under its name. setLockTable must run before the synchronized block, because
 * a missing entry makes synchronized throw, and the catch then skips the whole statement.
 */
public class SQLiteCacheStatic extends SQLiteCacheStaticBase {
    private static HashMap<String, String> tablelockObj = new HashMap<String, String>();

    public static String COLUMN_TYPE_INTEGER = "integer";
    private String userID;


    public void UpdateArticleCategoryID(String artid,String newCategoryID,String tablename){
        // A name containing "MyLibrary" but not "_" + userID gets the suffix appended. For
        // example, "CacheMyLibrary" with userID 42 becomes "CacheMyLibrary_42", while
        // "CacheMyLibrary_42" is left as is.
        if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1){
            tablename += "_" + userID;
        }
        try{
            // 文档的文件夹转移 会影响文件夹的artnum （原始文件夹减一 ，转移后文件夹其实需要重新计算一次）
            CategoryMyLibraryController.lockUpdateArtNum.lock();
            int count = MoveFolderByArtID(artid);
            // A count of 0 is raised to 1, so the target folder is always adjusted by at least
            // one.
            if (count==0)
                count = 1;
            UpdateFolderArtNum(newCategoryID, Integer.toString(count),true);
            // artid may be a comma-separated list. Each id gets its own placeholder, and args[0]
            // is reserved for the new CategoryID. "12, 34" gives "in (?,?)" with args
            // {newCategoryID, "12", "34"}. An empty artid still yields one placeholder bound to
            // "".
            String[] ids = artid.split(",");
            StringBuilder placeholders = new StringBuilder();
            Object[] args = new Object[ids.length + 1];
            args[0] = newCategoryID;
            for (int i = 0; i < ids.length; i++) {
                if (i > 0)
                    placeholders.append(",");
                placeholders.append("?");
                args[i + 1] = ids[i].trim();
            }
            String sql = "update "+tablename+" set CategoryID=? where ItemID in ("+placeholders+")";
            db.execSQL(sql, args);

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            CategoryMyLibraryController.lockUpdateArtNum.unlock();
        }
    }
    public void DeleteMySingleDownLoadByArtID(String artID) {
        String tablename = "";
        try {
            tablename = "MySingleDownLoad_" + userID;
            String sql = "delete from  " + tablename + "  where ArticleID=?";
            db.execSQL(sql, new Object[]{artID});
            MLog.d("cgdelete","删除"+tablename+"数据："+artID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    public void DeleteCacheMyLibraryTable() {
        Cursor cTable=null;
        String tablename="";
        String tableArt="";
        try {
            // In LIKE, "_" matches any single character, so this selects every table whose name
            // starts with "CacheMyLibrary" followed by at least one more character.
            // ArticleCacheMyLibrary_ tables do not match because they do not start with that
            // prefix.
            String sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
            cTable = db.rawQuery(sql, null);
            if (cTable != null && cTable.getCount() > 0) {
                while (cTable.moveToNext()) {
                    Cursor cursorArtCache = null;
                    try {
                        tablename = cTable.getString(0);
                        // Each cache table has a paired article table, e.g. "CacheMyLibrary_42"
                        // pairs with "ArticleCacheMyLibrary_42".
                        tableArt = tablename.replace("CacheMyLibrary", "ArticleCacheMyLibrary");
                        db.execSQL("drop table if exists " + tablename);
                        db.execSQL(sql);
                        if (ExistTable(tableArt)) {
                            sql = "select ArtID,CacheAddress,ImagePathes,SaverUserHeadUrl from " + tableArt + " order by ArtID asc ";
                            cursorArtCache = db.rawQuery(sql, null);
                            if (cursorArtCache != null && cursorArtCache.getCount() > 0) {
                                while (cursorArtCache.moveToNext()) {
                                    cursorArtCache.getString(0);
                                    String CacheAddress = cursorArtCache.getString(1);
                                    String ImagePathes = cursorArtCache.getString(2);
                                    String SaverUserHeadUrl = cursorArtCache.getString(3);
                                    LocalStorageUtil.DeleteFile(CacheAddress);
                                    LocalStorageUtil.DeleteFile(SaverUserHeadUrl);
                                    //删除关联图片
                                    String[] path = ImagePathes.split(",");
                                    if (path != null && path.length > 0) {
                                        for (int i = 0; i < path.length; i++) {
                                            if (path[i] != null && !path[i].equals(""))
                                                LocalStorageUtil.DeleteFile(path[i]);
                                        }
                                    }
                                }
                            }
                            db.execSQL("drop table if exists " + tableArt);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        db.execSQL("drop table if exists " + tablename);
                        if (ExistTable(tableArt))
                            db.execSQL("drop table if exists " + tableArt);
                    } finally {
                        if (cursorArtCache != null)
                            cursorArtCache.close();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cTable!=null)
                cTable.close();
        }

    }


    //初始化离线阅读的数据显示列表
    public void InitOfflineClassList() {
        CommClass cc = new CommClass();
        String sql = "";
        Cursor c = null;
        try {
            // Class tables Cachegl3_1 to Cachegl3_28 map to ClassID 1 to 28. Only classes with at
            // least one row where OffLineStatus=1 are listed.
            for (int i = 1; i <= 28;i++){
                if (ExistTable("Cachegl3_" + i)) {
                    sql = "Select Count(id) from  Cachegl3_" + i + " where OffLineStatus=1";
                    c = db.rawQuery(sql, null);
                    if (c != null && c.getCount() > 0) {
                        while (c.moveToNext()) {
                            int Count = c.getInt(0);
                            if (Count > 0) {
                                InsertOfflineClassList(Integer.toString(i),cc.getCN(Integer.toString(i)),Integer.toString(Count));
                            }
                        }
                        c.close();
                    }
                }
            }

            // The special tables use fixed ClassIDs: Cachegl2Hot is -2, Cachegl1Res is -1, and
            // Cachegl4Newest is -4.
            if (ExistTable("Cachegl2Hot")) {
                sql = "Select Count(id) from  Cachegl2Hot where OffLineStatus=1";
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int Count = c.getInt(0);
                        if (Count > 0) {
                            InsertOfflineClassList("-2", cc.getCN("-2"), Integer.toString(Count));
                        }
                    }
                    c.close();
                }
            }

            if (ExistTable("Cachegl1Res")) {
                sql = "Select Count(id) from  Cachegl1Res where OffLineStatus=1";
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int Count = c.getInt(0);
                        if (Count > 0) {
                            InsertOfflineClassList("-1", cc.getCN("-1"), Integer.toString(Count));
                        }
                    }
                    c.close();
                }
            }

            if (ExistTable("Cachegl4Newest")) {
                sql = "Select Count(id) from  Cachegl4Newest where OffLineStatus=1";
                c = db.rawQuery(sql, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int Count = c.getInt(0);
                        if (Count > 0) {
                            InsertOfflineClassList("-4", cc.getCN("-4"), Integer.toString(Count));
                        }
                    }
                    c.close();
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(c!=null) {
                if(c.isClosed()==false) {
                    c.close();
                    c = null;
                }
            }
        }
    }
    //插入
    public void InsertOfflineClassList(String ClassID, String ClassName, String CountNum) {
        try {
            String sql = "";
            if (ExistTable("OfflineClassList") == false) {
                sql = "CREATE TABLE IF NOT EXISTS OfflineClassList  ([ID] integer PRIMARY KEY autoincrement,[ClassID] integer,[ClassName] TEXT,[ArtNum] TEXT)";
                db.execSQL(sql);
            }
            // A row is inserted only when IsCacheData returns 0 for this ClassID. An existing row
            // keeps its old ArtNum, so clear the table with DeleteOfflineClassList before
            // recounting.
            if (IsCacheData("ClassID", ClassID, "OfflineClassList") == 0) {
                sql = "INSERT INTO OfflineClassList ([ClassID],[ClassName],[ArtNum]) VALUES(?,?,?)";
                db.execSQL(sql, new Object[]{ClassID, ClassName, CountNum});
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    //离线阅读更新表
    public void UpdateOfflineClassList() {
        String sql = "";
        try {
            if (ExistTable("OfflineClassList")) {
                // This overwrites ClassName for fixed ClassIDs. IDs not listed here, including -4,
                // keep the name they were inserted with.
                sql = "Update OfflineClassList set ClassName='精品' where ClassID=-2;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='转藏' where ClassID=-1;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='政治' where ClassID=9;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='健康' where ClassID=16;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='生活' where ClassID=1;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='社会' where ClassID=6;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='科学' where ClassID=12;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='美容' where ClassID=2;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='美食' where ClassID=17;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='育儿' where ClassID=5;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='星座' where ClassID=3;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='休闲' where ClassID=27;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='情感' where ClassID=14;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='心灵' where ClassID=13;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='幽默' where ClassID=18;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='美文' where ClassID=15;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='教育' where ClassID=26;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='职场' where ClassID=24;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='电脑' where ClassID=25;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='爱车' where ClassID=23;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='旅游' where ClassID=11;";
                db.execSQL(sql);

                sql = "Update OfflineClassList set ClassName='摄影' where ClassID=22;";
                db.execSQL(sql);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * ArtNum is a TEXT column read with getInt. The method returns 0 when the table or the row is
     * missing. If several rows match, the last one wins.
     */
    public int GetOfflineClassArtNum(String ClassID) {
        int ArtNum=0;
        Cursor c = null;
        try {
            if (ExistTable("OfflineClassList")) {
                String sql = "Select ArtNum from OfflineClassList where ClassID=?";
                c = db.rawQuery(sql, new String[]{ClassID});
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        ArtNum = c.getInt(0);
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
        finally {
            if (c!=null)
                c.close();
        }
        return  ArtNum;

    }
    //离线阅读删除表
    public void DeleteOfflineClassList() {
        try {
            String sql = "";
            if (ExistTable("OfflineClassList")) {
                db.execSQL("drop table if exists OfflineClassList");
                sql = "CREATE TABLE IF NOT EXISTS OfflineClassList  ([ID] integer PRIMARY KEY autoincrement,[ClassID] integer,[ClassName] TEXT,[ArtNum] TEXT)";
                db.execSQL(sql);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    public void UpdateDownLoadDate(String tablename,String date,String artID){
        try {
            if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1){
                tablename += "_" + userID;
            }
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                String sql = "Update " + tablename+ " set DownLoadDate=? where ArtID=?";
                db.execSQL(sql, new Object[]{date, artID});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public void InsertArticleScrollPosition(String artid,String position){
        String sql = "";
        String tablename="ArtScrollPosition";
        try {
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                if (!this.ExistTable(tablename)) {
                    // The table is created under the same lock as the read and write, so
                    // concurrent first calls do not both try to create it.
                    sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[Artid] integer,[Position] TEXT)";
                    db.execSQL(sql);
                }
                if (db == null) {
                    db = this.getWritableDatabase();
                }

                // A position of "0,0" means no saved position: any existing row is removed and
                // nothing new is stored. Otherwise the old row is replaced, so there is at most
                // one row per Artid.
                if(this.IsCacheData("Artid",artid,tablename)!=0){
                    sql="delete from "+tablename+"  where Artid=?";
                    db.execSQL(sql, new Object[]{artid});
                    if(position.trim().equals("0,0")){
                        return;
                    }
                }else {
                    if(position.trim().equals("0,0")) {
                        return;
                    }
                }
                // SQLite matches column names case-insensitively, so [position] targets the
                // Position column.
                sql = "INSERT INTO " + tablename + " ([Artid],[position]) VALUES(?,?)";
                db.execSQL(sql, new Object[]{artid,position});

                int datacount=GetDataCount(tablename);
                // At most 30 rows are kept, and the lowest ids (the oldest inserts) are removed
                // first. With 33 rows, the 3 lowest ids are deleted.
                if(datacount>30){
                    int selectcount=datacount-30;
                    sql = "delete from "+tablename+" where id in (select id from "+tablename+" order by id asc limit "+selectcount+")";
                    db.execSQL(sql);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public String GetArticleScrollPosition(String artid){
        String position = "";
        String tablename="ArtScrollPosition";
        Cursor c = null;
        try {
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {
                String sql = "";
                // The table is created if missing so the select below cannot fail on a fresh
                // database.
                if (!this.ExistTable(tablename)) {
                    sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[Artid] integer,[Position] TEXT)";
                    db.execSQL(sql);
                }
                sql = "Select Position  from " + tablename + " where Artid=?";
                c = db.rawQuery(sql, new String[]{artid});
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        position = c.getString(0);
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
        finally {
            if (c!=null)
                c.close();
        }
        // Returns "" when no position is stored for artid.
        return position;
    }



    /**
     * 表添加字段
     */
    public void AddField(String tablename, String fieldName) {
        try {
            if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1){
                tablename += "_" + userID;
            }
            // Nothing is done when the table is missing or already has the column. New columns are
            // always TEXT.
            if (ExistTable(tablename)){
                setLockTable(tablename);
                synchronized (tablelockObj.get(tablename)) {
                    if (checkColumnExist1(tablename, fieldName) == false) {
                        String sql = "ALTER TABLE " + tablename + " ADD " + fieldName + " TEXT";
                        db.execSQL(sql);
                        MLog.i("AddField","AddField:"+tablename+" ADD "+fieldName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean checkColumnExist1(String tableName, String columnName) {
        boolean result = false ;
        Cursor c = null ;
        try{
            // This reads at most one row only to learn the column names. The cursor reports the
            // statement's columns even when the table is empty.
            String sql="SELECT * FROM "+tableName+" limit 1";
            c = db.rawQuery(sql, null ) ;
            if(c != null &&  c.getColumnIndex(columnName) != -1)
            {
                result = true ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(c != null && c.isClosed()==false){
                c.close();
            }
            // Because this return is inside finally, any exception is swallowed and the method
            // returns false. A missing table therefore also reads as "column absent".
            return result ;
        }
    }

    public void CreateTableByLogin()
    {
        // All steps share one try, so the first failure skips every later table creation and
        // column addition.
        try {
            String sql = "";

            createCacheMylibraryTable();

            //搜索记录缓存表
            sql = "CREATE TABLE IF NOT EXISTS SearchArtMyLibrary_" + userID + " ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS CategoryMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS SyncLogMyLibrary_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[opType] integer,[FinishlogID] integer,[FinishTimeStamp] TEXT)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
            db.execSQL(sql);

            //个人随笔类表
            CreateTableMyEssay();

            //个人随笔回复类表
            CreateTableMyEssayReply();

            //个人随笔转发类表
            CreateTableMyEssayForward();

            //关注所有人的表
            CreateTableMyFollowAllEvent();

            //关注单个人的表
            CreateTableMyFollowSpecialEvent();

            // These checks run after the tables are created. If CacheMyLibrary_<userID> does not
            // exist, the check returns false and the ALTER throws, which ends the method.
            if (!checkColumnExist1("CacheMyLibrary_"+ userID, "Permission"))
            {
                sql = "ALTER TABLE CacheMyLibrary_" + userID + " ADD Permission integer";
                db.execSQL(sql);
            }

            if (!checkColumnExist1("ArticleCacheMyLibrary_"+ userID, "DownloadStatus"))
            {
                sql = "ALTER TABLE ArticleCacheMyLibrary_" + userID + " ADD DownloadStatus integer";
                db.execSQL(sql);
            }

            if (!checkColumnExist1("CacheMyLibrary_"+ userID, "DownloadStatus"))
            {
                sql = "ALTER TABLE CacheMyLibrary_" + userID + " ADD DownloadStatus integer";
                db.execSQL(sql);
            }
            //存储单篇下载数据表
            CreateTableMySingleDownLoad();
            MLog.d("cgmydownload","建立单篇下载表");
            new ReadHistoryController();

            //Add Field for Category For Save Rank Value
            AddFieldAssignFieldTypeAndInitData("CategoryMyLibrary_" + userID, "rankvalue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");

        }catch (Exception ex){ex.printStackTrace();}
    }


}
