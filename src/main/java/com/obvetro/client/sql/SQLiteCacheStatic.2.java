package com.obvetro.client.sql;

import android.database.Cursor;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONObject;

public class SQLiteCacheStatic extends SQLiteCacheStaticBase {
    /**
     * Lock objects are shared by every instance and keyed by the final table name. setLockTable
     * must leave an entry for that name before each synchronized block, because synchronizing on a
     * null entry throws NullPointerException.
     */
    private static HashMap<String, String> tablelockObj = new HashMap();
    private String userID;
    public void UpdateCacheAddress(String address, String artID, boolean offline, String tablename) {
        // Names containing "MyLibrary" are per-user, so "_" + userID is appended unless that text
        // already appears anywhere in the name. For example, "CacheMyLibrary" with userID "42"
        // becomes "CacheMyLibrary_42", and a name that already contains "_42" is kept.
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }

        // The lock is taken on the suffixed name, so callers that pass either form of the name
        // share one lock.
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
            try {
                String sql = "";
                // The offline flag picks which status/address column pair is set; the other pair
                // is left untouched.
                if (offline) {
                    sql = "update " + tablename + " set [OffLineStatus]=1,[OffLineAddress]=?  where artID=?";
                } else {
                    sql = "update " + tablename + " set [CacheStatus]=1,[CacheAddress]=?  where artID=?";
                }
                // Only values are bound as parameters, and the table name is concatenated into the
                // SQL. Errors are printed and swallowed, so the caller gets no failure signal.
                db.execSQL(sql, new Object[]{address, artID});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void UpateArticleSNum(String artID, String SaverNum, String tablename)
    {
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }

        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
            try {
                // SaverNum is increased by the given amount rather than replaced. SQLite converts
                // numeric text in arithmetic, so a stored 5 plus "3" gives 8.
                String sql="Update " + tablename + " set [SaverNum]=SaverNum+?  where ArtID=? ";
                db.execSQL(sql, new Object[] { SaverNum, artID });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    public void UpateCacheTit(String oldTit,String newTit,String artID, String tablename)
    {
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }

        setLockTable(tablename);
        Cursor cursor = null;
        // The cursor is closed in the finally block while the table lock is still held.
        synchronized (tablelockObj.get(tablename)){
        try
        {
            String content = null;
            String sql="select Content from " + tablename + " where ItemID=?";
            cursor=db.rawQuery(sql, new String[]{ artID });
            if(cursor != null && cursor.getCount() > 0) {
                // If several rows match, the content of the last row read is used.
                while (cursor.moveToNext()) {
                    content= cursor.getString(0);
                }
            }
            if(content!=null)
            {
                // The replacement is literal and hits every occurrence, including matches inside
                // longer text.
                content=content.replace(oldTit,newTit);
                sql="update "+ tablename +" set Content=?,Title=?  where artID=?";
                db.execSQL(sql, new Object[] { content, newTit, artID });
                // The MySingleDownLoad table name is always built from userID, whatever tablename
                // was passed.
                sql="update MySingleDownLoad_"+userID +" set Title=?  where ArticleID=?";
                db.execSQL(sql, new Object[] { newTit, artID });
            }
            else
            {
                MLog.i("content","content is null:"+ artID + " :oldTit:" + oldTit + ":newTit:"+ newTit);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally{
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        }
    }
    /**
     * 离线缓存信息
     * @param artid 文章id
     * @param cid 分类id
     * @param isResaveArt 是否为重新保存文章
     */
    public void InsertCacheAddress(String artid,String cid, String saveHeadPtah, String path, String strAInf, String imagePathes,String bigImagePathes, String categoryID, boolean offline,boolean isResaveArt, String tablename) {

        // Names containing "MyLibrary" get the schema with DownloadStatus. Other tables also get
        // the faid, readRoomClassID, reart1 and reart2 columns.
        Boolean BIsNeedDownloadStatus=false;
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1)
                tablename += "_" + userID;
        }
        if(tablename.indexOf("MyLibrary")>=0)
            BIsNeedDownloadStatus=true;
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
            try {
                String sql = "";
                // The table is created lazily on the first insert into it.
                if (!ExistTable(tablename)) {
                    if (BIsNeedDownloadStatus) {
                        sql = "CREATE TABLE IF NOT EXISTS "
                                + tablename
                                +
                                " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, " +
                                "[CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, " +
                                "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, " +
                                "[Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT" +
                                ",[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
                        db.execSQL(sql);
                    } else {
                        sql = "CREATE TABLE IF NOT EXISTS "
                                + tablename
                                +
                                " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, " +
                                "[CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, " +
                                "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, " +
                                "[Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT" +
                                ",[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text,[faid] TEXT,[readRoomClassID] TEXT," +
                                "[reart1] TEXT,[reart2] TEXT)";
                        db.execSQL(sql);
                    }
                }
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
                String ImagePathes = "";
                String BigImagePathes = "";
                String CategoryID = "";
                String ArticleURL="";
                String Permission = "";
                String ArtType = "";
                String FromUrl="";
                String strArtSource="";
                String strFirstArtID="";
                String strReadroomClassID="";
                String strRecommendArt1="";
                String strRecommendArt2="";
                int downloadstatus=0;
                JSONObject ainfJson;


                // getString throws on a missing key, so every field after that key keeps its ""
                // default. The insert still goes ahead with the partly filled values.
                try {
                    ImagePathes = imagePathes;
                    BigImagePathes = bigImagePathes;
                    CategoryID = categoryID;
                    ainfJson = new JSONObject(strAInf);

                    // On a resave, the saver fields stay empty and SaveDate is set to the current
                    // time in CommClass.sdf format.
                    if (!isResaveArt) {
                        SaverUserid = ainfJson.getString("SaverUserid");
                        SaverNickName = ainfJson.getString("SNName");
                        SaverUserHeadUrl = saveHeadPtah;
                        DegreeValue = ainfJson.getString("SDVN");
                        SaveDate = ainfJson.getString("SD");
                        Keywords = ainfJson.getString("Tags");
                    }else{
                        SaveDate = CommClass.sdf.format(new Date()).toString();
                    }
                    SaverNum = ainfJson.getString("SNum");
                    RefNum = ainfJson.getString("RefNum");
                    Title = ainfJson.getString("Tit");
                    ArticleURL = ainfJson.getString("ArtUrl");

                    Permission = ainfJson.getString("Permission");
                    FromUrl = ainfJson.getString("FromUrl");
                    ArtType = ainfJson.getString("ArtType");
                    // These keys are optional, and each is read only when present.
                    if(ainfJson.has("source")){
                        strArtSource = ainfJson.getString("source");
                    }
                    if(ainfJson.has("firstartid")){
                        strFirstArtID = ainfJson.getString("firstartid");
                    }
                    if(ainfJson.has("readroomclassid")){
                        strReadroomClassID=ainfJson.getString("readroomclassid");
                    }
                    if(ainfJson.has("RecommendArt1")){
                        strRecommendArt1=ainfJson.getString("RecommendArt1");
                    }
                    if(ainfJson.has("RecommendArt2")){
                        strRecommendArt2=ainfJson.getString("RecommendArt2");
                    }
                    // isNull is true both for a missing key and for JSON null; in either case
                    // downloadstatus stays 0.
                    if(!ainfJson.isNull("downloadstatus"))
                        downloadstatus=ainfJson.getInt("downloadstatus");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // A row is inserted only when no row has this ArtID. Otherwise the call is
                    // handed to the update path.
                    if (IsCacheData("ArtID", artid, tablename) == 0) {

                        // In this branch the offline flag does not change the statement, and path
                        // is stored in OffLineAddress either way.
                        if (BIsNeedDownloadStatus) {
                            if (offline) {
                                sql = "INSERT INTO "+ tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[OffLineAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus],[SourceName])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            } else {
                                sql = "INSERT INTO " + tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[OffLineAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus],[SourceName])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            }
                            // The value order must match the column list above: 22 columns and 22
                            // values.
                            db.execSQL(sql, new Object[]{artid, cid, CategoryID, SaverUserid, SaverNickName, SaverUserHeadUrl, DegreeValue, SaveDate,
                                    SaverNum, RefNum, Title, Abstract, Keywords, path, ImagePathes, BigImagePathes,
                                    ArticleURL, FromUrl, Permission, ArtType,downloadstatus,strArtSource
                            });
                        } else {
                            if (offline) {
                                sql = "INSERT INTO "+ tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[OffLineAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[SourceName])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                                db.execSQL(sql, new Object[]{artid, cid, CategoryID, SaverUserid, SaverNickName, SaverUserHeadUrl, DegreeValue, SaveDate,
                                        SaverNum, RefNum, Title, Abstract, Keywords, path, ImagePathes, BigImagePathes,
                                        ArticleURL, FromUrl, Permission, ArtType,strArtSource
                                });
                            } else {
                                sql = "INSERT INTO " + tablename
                                        + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[DegreeValue],[SaveDate]," +
                                        "[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[OffLineAddress],[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[SourceName],[faid],[readRoomClassID]," +
                                        "[reart1],[reart2])"
                                        + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                                // There are 25 values here, and their order must match the 25
                                // listed columns.
                                db.execSQL(sql, new Object[]{artid, cid, CategoryID, SaverUserid, SaverNickName, SaverUserHeadUrl, DegreeValue, SaveDate,
                                        SaverNum, RefNum, Title, Abstract, Keywords, path, ImagePathes, BigImagePathes,
                                        ArticleURL, FromUrl, Permission, ArtType,strArtSource,strFirstArtID,strReadroomClassID,strRecommendArt1,
                                        strRecommendArt2
                                });
                            }
                        }


                        //limit the row count; the oldest rows (lowest id) are removed


                        int datacount=0;

                        // Trimming runs only after an insert, not after an update.
                        // ArticleCacheMLibra keeps 5000 rows and every other table keeps 1000, so
                        // 1003 rows means 3 get deleted.
                        datacount=GetDataCount(tablename);
                        int deletecount=0;
                        if(tablename.equals("ArticleCacheMLibra"))
                        {
                            if(datacount>5000)
                                deletecount=datacount-5000;
                        }
                        else
                        {
                            if(datacount>1000)
                                deletecount=datacount-1000;
                        }
                        if(deletecount>0)
                        {
                            // Ids come from autoincrement, so ascending id order removes the rows
                            // inserted first.
                            sql="delete from " + tablename +" where id in " +
                                    "(select id from "+ tablename +" order by id asc limit "+ deletecount + ")";
                            db.execSQL(sql);
                        }


                    }
                    else
                    {
                        // This call runs while holding the lock on tablename and takes the same
                        // lock again. Java monitors are reentrant, so it does not block itself.
                        // The name is already suffixed here, so the update branch that writes
                        // downloadstatus is not taken.
                        UpdateCacheArtAddress(artid,cid,saveHeadPtah,path, strAInf,imagePathes,bigImagePathes,categoryID,offline,isResaveArt,tablename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * DownloadStatus is written only when this call appended the user suffix itself; a name passed
     * in already suffixed skips that column. A missing table is created with the MyLibrary schema
     * and the data is then inserted instead of updated.
     */
    public void UpdateCacheArtAddress(String artid,String cid, String saveHeadPtah, String path, String strAInf, String imagePathes,String bigImagePathes, String categoryID, boolean offline,boolean isResaveArt,String tablename) {
        Boolean bIsNeedDownloads=false;
        if(tablename.indexOf("MyLibrary")>=0)
        {
            if(tablename.indexOf("_" + userID) == -1){
                tablename += "_" + userID;
                bIsNeedDownloads=true;
            }
        }
        setLockTable(tablename);
        synchronized (tablelockObj.get(tablename)){
        try {
            if (!ExistTable(tablename)) {
                String sql = "CREATE TABLE IF NOT EXISTS "
                        + tablename
                        +
                        " ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, " +
                        "[CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, " +
                        "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, " +
                        "[Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT,[CacheAddress] TEXT" +
                        ",[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] Text)";
                db.execSQL(sql);
                // InsertCacheAddress finds the table present on re-entry and inserts. It only
                // returns here if a row with this ArtID already exists.
                InsertCacheAddress(artid,cid,saveHeadPtah,path,strAInf, imagePathes, bigImagePathes,categoryID,offline,isResaveArt,tablename);
            } else {

                    String sql;
                    // The offline path only updates the head URL, the offline address and the
                    // image paths.
                    if (offline) {
                        sql = "update "+ tablename + " set SaverUserHeadUrl=?,OffLineAddress=?,ImagePathes=?,BigImagePathes=? where ArtID=?";
                        db.execSQL(sql, new Object[] {saveHeadPtah, path, imagePathes,bigImagePathes, artid });
                    } else {

                        // A parse failure or a missing Tit or Permission key throws. The exception
                        // is caught below and no update happens.
                        JSONObject json=new JSONObject(strAInf);
                        String Tit = json.getString("Tit");
                        String Permission = json.getString("Permission");
                        int downloadstatus=0;
                        String strSource="";
                        if(json.has("source")){
                            strSource = json.getString("source");
                        }
                        if(!json.isNull("downloadstatus"))
                            downloadstatus=json.getInt("downloadstatus");
                        else{
                            // If downloadstatus is absent, the stored status is looked up instead;
                            // if that lookup throws, 0 is written.
                            try{
                                downloadstatus= GetDownloadStatusOfMyArt(artid);
                            }catch (Exception em){
                                em.printStackTrace();
                            }
                        }
                        if (bIsNeedDownloads) {
                            sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?," +
                                    "Title=?,Permission=?,SourceName=?,downloadstatus=? where ArtID=?";
                            db.execSQL(sql, new Object[]{saveHeadPtah, path, imagePathes,bigImagePathes,
                                    Tit,Permission,strSource,downloadstatus, artid});
                        } else {
                            sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?," +
                                    "Title=?,Permission=?,SourceName=? where ArtID=?";
                            db.execSQL(sql, new Object[]{saveHeadPtah, path, imagePathes,bigImagePathes,
                                    Tit,Permission,strSource,artid});
                        }
                    }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }
    /**
     * This renames a library item from oldItmeID to newItemID. If newItemID already exists, the
     * old row is deleted from CacheMyLibrary_<userID> instead. Otherwise Content, the ids,
     * CacheAddress and SaveDate are rewritten in place.
     */
    public void UpdateMyLibrarItem(String oldItmeID,String newItemID,String newCntPath,String articleURL,String strSourceName,String tablename){
        Cursor cursor = null;
        try {
            String content = "";
            if (tablename.indexOf("MyLibrary") >= 0) {
                if (tablename.indexOf("_" + userID) == -1)
                    tablename += "_" + userID;
            }
            setLockTable(tablename);
            synchronized (tablelockObj.get(tablename)) {

                try {
                    // 存在
                    if (IsCacheData("ItemID", newItemID, tablename) != 0) {
                        MLog.i("SQLITE","UpdateMyLibrarItem-已存在，删除"+oldItmeID);

                        // 删除
                        String sql = "delete from CacheMyLibrary_" + userID + " where ItemID=?";
                        // The delete always targets CacheMyLibrary_ + userID, whatever tablename
                        // was passed.
                        db.execSQL(sql, new Object[]{oldItmeID});
                    } else {
                        String sql = "select Content from " + tablename + " where ItemID=?";
                        try {
                            cursor = db.rawQuery(sql, new String[]{oldItmeID});
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    // Content starts as "", so when no row matches, the JSON step
                                    // below is skipped but the update still runs.
                                    content = cursor.getString(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                        String strSD = CommClass.sdf.format(new Date()).toString();

                        Date d = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(d);
                        // The current time is stored as epoch milliseconds, not in the
                        // CommClass.sdf format, both in SaveDate and in the content's SD value.
                        long timeinmills = calendar.getTimeInMillis();
                        // Every literal occurrence of the old id in the content text becomes the
                        // new id, including occurrences outside id fields.
                        content = content.replace(oldItmeID, newItemID);
                        if(content!=null && !content.equals("")){

                            try {
                                JSONObject jsonObjUpdateTime = new JSONObject(content);
                                // SD is overwritten only when the key already exists. source is
                                // overwritten only when the key exists and strSourceName is
                                // non-blank.
                                if (jsonObjUpdateTime.has("SD")) {
                                    jsonObjUpdateTime.put("SD",String.valueOf(timeinmills));
                                }
                                if(jsonObjUpdateTime.has("source")){
                                    if(strSourceName!=null && !strSourceName.trim().equals(""))
                                    jsonObjUpdateTime.put("source",strSourceName);
                                }
                                // If the content is not valid JSON, the id-replaced text is stored
                                // unchanged.
                                content=jsonObjUpdateTime.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // This update also resets ReadNum to 1 and SaverNum to 0. If it
                            // throws, the retry below omits those two columns.
                            sql = "update " + tablename + " set ItemID=?,ArtID=?,CacheAddress=?,Content=?,SaveDate=?,ReadNum=?,SaverNum=?  where ItemID=?";
                            db.execSQL(sql, new Object[]{newItemID,newItemID,newCntPath,content,timeinmills,1,0,oldItmeID});
                        } catch (Exception e) {
                            sql = "update " + tablename + " set ItemID=?,ArtID=?,CacheAddress=?,Content=?,SaveDate=?  where ItemID=?";
                            db.execSQL(sql, new Object[]{newItemID,newItemID,newCntPath,content,timeinmills,oldItmeID});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
