/*
 * Reads and writes one user's single-download cache rows in a SQLite table named MySingleDownLoad_
 * plus a user ID, turning cursor rows into MySingleDownLoadModel objects or lists of article IDs.
 * Some methods build SQL against the instance table name, some delegate to SQLiteCacheStatic
 * helpers, and a few rebuild the table name from the stored userid setting or a passed user ID
 * instead. Rows whose artType is 7 are listed apart from the rest by getMindMapList and
 * getAllMapArticleIDs. Apart from the constructors, each method catches any exception, prints its
 * stack trace and falls back to an empty or partial list, an empty string, zero, false or no
 * effect.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.MySingleDownLoadModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class MySingleDownLoadController {

    /**
     * The user ID suffix is appended by a constructor; the field initializer runs first, so user
     * 42 gives MySingleDownLoad_42.
     */
    private String tableName = "MySingleDownLoad_";
    /**
     * Helper obtained when the instance is created; every query and update below goes through it.
     */
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    public MySingleDownLoadController(){
        // The user ID is taken from the helper at construction time, so a later user change is not
        // seen by this instance.
        tableName +=cache.getUserID();
    }

    public MySingleDownLoadController(String userID){
        tableName +=userID;
    }

    /**
     * 获取用户单篇下载列表
     * @param topnum
     * @return
     */
    public ArrayList<MySingleDownLoadModel> getMySingleDownLoadCacheData(String itemID,String topnum,boolean isdown) {

        ArrayList<MySingleDownLoadModel> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {

            // The query and its column order live in the helper; the positional reads below assume
            // ArticleID through artType at indexes 0 to 15, the same order getMindMapList selects.
            cursor =  this.cache.getMyDownLoadCacheData(itemID,topnum,isdown);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                // moveToNext starts before the first row, so each row, the first included, is read
                // exactly once.
                while (cursor.moveToNext()) {

                    MySingleDownLoadModel msfModel = new MySingleDownLoadModel();
                    msfModel.setArticleID(cursor.getString(0));
                    msfModel.setTitle(cursor.getString(1));
                    msfModel.setSaverUserID(cursor.getString(2));
                    msfModel.setUserName(cursor.getString(3));
                    msfModel.setDownloadDate(cursor.getString(4));
                    msfModel.setIsRead(cursor.getString(5));
                    msfModel.setArtSourceUrl(cursor.getString(6));
                    msfModel.setSourceName(cursor.getString(7));
                    msfModel.setOriginal(cursor.getString(8));
                    msfModel.setPermission(cursor.getString(9));
                    msfModel.setFromSaverUserID(cursor.getString(10));
                    msfModel.setFromUserName(cursor.getString(11));
                    msfModel.setGroupID(cursor.getString(12));
                    msfModel.setTaskID(cursor.getString(13));
                    msfModel.setChatQuoteID(cursor.getString(14));
                    // artType is the only column read as an int; the others are read as strings.
                    msfModel.setArtType(cursor.getInt(15));
                    dataList.add(msfModel);
                }
            }
        } catch (Exception ex) {

            // A failure partway through keeps the rows already added, and that partial list is
            // returned.
            ex.printStackTrace();

        } finally {

            // Closing in finally releases the cursor on both the normal and the exception path.
            if(cursor != null) cursor.close();
        }

        return dataList;
    }


    /**
     * Pages through rows with artType 7, newest DownLoadDate first, using itemID as the date
     * boundary. "-1" loads the first page, isdown true loads rows newer than itemID and false
     * loads older ones, each capped at topnum rows.
     */
    public ArrayList<MySingleDownLoadModel> getMindMapList(String itemID, String topnum, boolean isdown){
        ArrayList<MySingleDownLoadModel> dataList = new ArrayList<>();
        Cursor cursor = null;
        try{
            String findSQL = "";
            String[] args = null;
            // A null itemID makes equals throw; the catch then returns the empty list.
            if (itemID.equals("-1")){
                //按照时间降序取最新的若干条
                findSQL = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl,SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID,artType from "+tableName+" where artType=? order by DownLoadDate desc limit ?";
                // The bind order must follow the placeholders: artType first, then the limit.
                args = new String[]{"7", topnum};
                MLog.d("cgashx", "取最新的20条");
            }else{
                // Example: with itemID "5000" and topnum "20", isdown true returns up to 20 rows
                // whose DownLoadDate is above 5000, and false returns up to 20 rows below it, both
                // sorted descending.
                if (isdown){
                    //下拉刷新，取下载时间比itemID大的若干条
                    findSQL = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl,SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID,artType from "+tableName+" where  DownLoadDate>? and artType==?  order by DownLoadDate desc limit ?";
                    MLog.d("cgashx", "下拉刷新，取比"+itemID+"大的20条");
                }else{
                    //上拉刷新，取下载时间比itemID小的若干条
                    findSQL = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl,SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID,artType from "+tableName+" where DownLoadDate<? and artType==? order by DownLoadDate desc limit ?";
                    MLog.d("cgashx", "上拉刷新，取比"+itemID+"小的20条");
                }
                // Both paging queries bind the date boundary, then artType, then the limit, so one
                // args array serves either branch.
                args = new String[]{itemID, "7", topnum};
            }
            cursor = this.cache.select(findSQL, args);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                while (cursor.moveToNext()) {

                    MySingleDownLoadModel msfModel = new MySingleDownLoadModel();
                    msfModel.setArticleID(cursor.getString(0));
                    msfModel.setTitle(cursor.getString(1));
                    msfModel.setSaverUserID(cursor.getString(2));
                    msfModel.setUserName(cursor.getString(3));
                    msfModel.setDownloadDate(cursor.getString(4));
                    msfModel.setIsRead(cursor.getString(5));
                    msfModel.setArtSourceUrl(cursor.getString(6));
                    msfModel.setSourceName(cursor.getString(7));
                    msfModel.setOriginal(cursor.getString(8));
                    msfModel.setPermission(cursor.getString(9));
                    msfModel.setFromSaverUserID(cursor.getString(10));
                    msfModel.setFromUserName(cursor.getString(11));
                    msfModel.setGroupID(cursor.getString(12));
                    msfModel.setTaskID(cursor.getString(13));
                    msfModel.setChatQuoteID(cursor.getString(14));
                    msfModel.setArtType(cursor.getInt(15));
                    dataList.add(msfModel);
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            if(cursor != null) cursor.close();
        }
        return dataList;
    }

    /**
     * 缓存方法
     * @param mySingleDownLoadModel
     */
    public void Insert(MySingleDownLoadModel mySingleDownLoadModel)
    {
        try
        {
            // The target table and the row layout are decided by the helper's
            // insertMySingleDownLoad.
            this.cache.insertMySingleDownLoad(mySingleDownLoadModel);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 根据条件获取单篇下载时间
     * @param strArticleID
     * @return
     */
    public String getDownLoadDateByArticleID(String strArticleID)
    {
        try
        {
            // Whatever the helper returns is passed through; only an exception turns into the
            // empty string.
            return this.cache.getDownLoadDateByArticleID(strArticleID);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
        return "";
    }

    /**
     * Reports whether the instance table holds at least one row with this ArticleID; any error,
     * such as a missing table, yields false.
     */
    public boolean has(String strArticleID){

        boolean result = false;
        Cursor cursor = null;
        try {
            String hasTableSql = "select * from "+tableName+" where ArticleID=?";
            cursor = cache.select(hasTableSql, new String[]{strArticleID});
            if (cursor != null) {
                // The loop only tests for a first row and breaks at once, so duplicate rows are
                // never read.
                while (cursor.moveToNext()) {
                    result = true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取单篇下载的已读状态
     * @param strArticleID
     * @return
     */
    public String getIsReadByArticleID(String strArticleID)
    {
        try
        {
            return this.cache.getIsReadByArticleID(strArticleID);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
        return "";
    }


    /**
     * 根据文章ID更新缓存时间
     * @param strArticleID
     */
    public void updateDownLoadDateByArticleID(String strArticleID)
    {
        try
        {
            // Passes the current time as epoch milliseconds in decimal text; the helper decides
            // which column and table receive it.
            this.cache.updateDownLoadDateByArticleID(strArticleID, Long.toString((new Date()).getTime()));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    /**
     * 根据文章ID更新文章类型
     * @param strArticleID
     */
    public void updateArtTypeByArticleID(String strArticleID,int artType)
    {
        try
        {
            // Unlike the helper-based updates, this targets the instance table directly; an
            // ArticleID with no row changes nothing.
            String sql = "update "+tableName+" set artType=? where ArticleID=?";
            cache.update(sql, new Object[]{artType, strArticleID});

        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    public void updateImagePathBigImagePathByArticleID(String strArticleID, String strImagePath, String strBigImagePath)
    {
        try
        {
            // Fully delegated; none of the list methods here read image paths back.
            this.cache.updateImagePathBigImagePathByArticleID(strArticleID, strImagePath, strBigImagePath);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    /**
     * 根据文章ID更新已读状态
     * @param strArticleID
     */
    public void updateIsReadByArticleID(String strArticleID)
    {
        try
        {
            this.cache.updateIsReadByArticleID(strArticleID);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    /**
     * 根据文章ID删除单篇下载缓存
     * @param strArticleID
     */
    public void delete(String strArticleID)
    {

        try
        {
            this.cache.DeleteMySingleDownLoadByArtID(strArticleID);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    /**
     * 根据文章ID获取该文章已下载数量
     * @param arrayUserIDs
     * @return
     */
    public int getTotalDownloadCount(int articleID, ArrayList<String> arrayUserIDs)
    {
        // Sums IsCacheData over each listed user's own table, not the instance table: for users
        // "1" and "2" with counts 1 and 0 the result is 1. An empty list gives 0, and a null list
        // or an exception in any iteration discards the partial sum and returns 0.
        try
        {
            int result = 0;
            for (String userid : arrayUserIDs) {
                int count = this.cache.IsCacheData("ArticleID", String.valueOf(articleID), "MySingleDownLoad_" + userid);
                result += count;
            }
            return result;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取需要重新下载的总数
     * @return
     */
    public int getTotalReDownloadCount()
    {
        try
        {
            return this.cache.getNeedReDownLoadArtCount();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取需要重新下载的文章
     * @return
     */
    public ArrayList<MySingleDownLoadModel> getReDownloadArtIDS(){
        ArrayList<MySingleDownLoadModel> dataList = new ArrayList<>();

        Cursor cursor = null;
        try
        {
            // Same positional mapping as the other list methods; the column order comes from the
            // helper's getReDownloadArtData.
            cursor =  this.cache.getReDownloadArtData();

            if ((cursor != null) && (cursor.getCount() > 0)) {

                while (cursor.moveToNext()) {

                    MySingleDownLoadModel msfModel = new MySingleDownLoadModel();
                    msfModel.setArticleID(cursor.getString(0));
                    msfModel.setTitle(cursor.getString(1));
                    msfModel.setSaverUserID(cursor.getString(2));
                    msfModel.setUserName(cursor.getString(3));
                    msfModel.setDownloadDate(cursor.getString(4));
                    msfModel.setIsRead(cursor.getString(5));
                    msfModel.setArtSourceUrl(cursor.getString(6));
                    msfModel.setSourceName(cursor.getString(7));
                    msfModel.setOriginal(cursor.getString(8));
                    msfModel.setPermission(cursor.getString(9));
                    msfModel.setFromSaverUserID(cursor.getString(10));
                    msfModel.setFromUserName(cursor.getString(11));
                    msfModel.setGroupID(cursor.getString(12));
                    msfModel.setTaskID(cursor.getString(13));
                    msfModel.setChatQuoteID(cursor.getString(14));
                    msfModel.setArtType(cursor.getInt(15));
                    dataList.add(msfModel);
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(cursor != null) cursor.close();
        }
        return dataList;
    }

    /**
     * 更新为不需要重新下载
     * @param strArticleID
     */
    public void updateIsNeedReDownloadByArticleID(String strArticleID)
    {
        try
        {
            this.cache.updateIsNeedReDownloadByArticleID(strArticleID);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }


    /**
     * 获取所有下载的文章ID
     * @return
     */
    public ArrayList<String> getAllDownLoadArticleIDs(){
        ArrayList<String> dataList = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            // A comparison with NULL is never true in SQL, so rows whose artType is NULL appear
            // neither here nor in getAllMapArticleIDs.
            String sql = "Select ArticleID from " + tableName+" where artType!=7";
            cursor =  this.cache.select(sql, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    dataList.add(cursor.getString(0));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(cursor != null) cursor.close();
        }
        return dataList;
    }

    public ArrayList<String> getAllMapArticleIDs(){
        ArrayList<String> dataList = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            // Counterpart of getAllDownLoadArticleIDs; together the two split the table on artType
            // 7.
            String sql = "Select ArticleID from " + tableName+" where artType==7";
            cursor =  this.cache.select(sql, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    dataList.add(cursor.getString(0));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(cursor != null) cursor.close();
        }
        return dataList;
    }

    public void updatePermissionByArticleID(String strArticleID, String permission)
    {
        try
        {
            // This local shadows the field: the table comes from the stored userid setting, so it
            // can differ from the user this instance was built for.
            String tableName="MySingleDownLoad_"+ SettingHelper.getInstance().ReadItem("userid");
            // The existence check makes the update a no-op for a user who has no table yet.
            if (this.cache.ExistTable(tableName))
            {
                String sql = "update "+tableName+" set Permission=? where ArticleID=?";
                cache.update(sql, new Object[]{permission, strArticleID});
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    public void updateTitleByArticleID(String strArticleID, String title)
    {
        try
        {
            // Same setting-based table choice and existence check as updatePermissionByArticleID.
            String tableName="MySingleDownLoad_"+SettingHelper.getInstance().ReadItem("userid");
            if (this.cache.ExistTable(tableName))
            {
                String sql = "update "+tableName+" set Title=? where ArticleID=?";
                cache.update(sql, new Object[]{title, strArticleID});
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    public void updateCategoryIDByArticleID(String strArticleID, String categoryID)
    {
        try
        {
            // Same setting-based table choice and existence check as updatePermissionByArticleID.
            String tableName="MySingleDownLoad_"+SettingHelper.getInstance().ReadItem("userid");
            if (this.cache.ExistTable(tableName))
            {
                String sql = "update "+tableName+" set categoryID=? where ArticleID=?";
                cache.update(sql, new Object[]{categoryID, strArticleID});
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    public void updateFromSaverInfoByArticleID(String strArticleID, String fromSaverUserID, String fromUserName,int iUserID)
    {
        try
        {
            // The table is chosen by the iUserID argument, which lets
            // errorRecoveryOfMysingleDownload correct any user's table.
            String tableName="MySingleDownLoad_"+iUserID;
            if (this.cache.ExistTable(tableName))
            {
                String sql = "update "+tableName+" set fromSaverUserID=?,fromUserName=? where ArticleID=?";
                cache.update(sql, new Object[]{fromSaverUserID, fromUserName,strArticleID});
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    //因单篇下载错误导致替换，先修正一下数据
    public void errorRecoveryOfMysingleDownload(int iUserID){

        StringUtil stringUtil=new StringUtil(); Cursor cursor=null;
        try
        {
            MLog.d("errorcorrect","获取用户单篇下载表数据:"+iUserID);
            // The helper's rows for iUserID supply ArticleID, fromSaverUserID and fromUserName at
            // indexes 0 to 2.
            cursor =  this.cache.getDownloadArtData(iUserID);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                MLog.d("errorcorrect","获取用户单篇下载表数据有"+cursor.getCount()+"条:"+iUserID);
                while (cursor.moveToNext()) {
                    String articleID = cursor.getString(0);
                    String fromSaverUserID = cursor.getString(1);
                    String fromUserName= cursor.getString(2);
                    // Rows with a null or empty value in either field are left untouched.
                    if (fromSaverUserID!=null && !fromSaverUserID.equals("") && fromUserName!=null && !fromUserName.equals("") )
                    {
                        boolean isNumberID=stringUtil.isInteger(fromSaverUserID);
                        boolean isNumberName=stringUtil.isInteger(fromUserName);
                        MLog.d("errorcorrect","FromSaverUserID:"+fromSaverUserID+"------FromUserName:"+fromUserName);
                        // A swap happens only when StringUtil.isInteger rejects the ID but accepts
                        // the name. For example, fromSaverUserID "abc" with fromUserName "123" is
                        // rewritten to "123" and "abc", while "123" with "abc", or two integers,
                        // stay as they are.
                        if (!isNumberID && isNumberName)
                        {
                            MLog.d("errorcorrect","转化FromSaverUserID、FromUserName");
                            // The arguments are passed crossed, so the name's value becomes
                            // fromSaverUserID and the ID's value becomes fromUserName.
                            updateFromSaverInfoByArticleID(articleID,fromUserName,fromSaverUserID,iUserID);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(cursor != null) cursor.close();
        }
    }


}
