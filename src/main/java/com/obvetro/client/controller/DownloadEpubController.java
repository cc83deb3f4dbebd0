/*
 * Keeps one SQLite table of epub download records per user, named from the user ID and created
 * when the controller is built. Reads filter rows by type, download status, download date or row
 * ID, and turn each cursor row into a DownloadEpubModel by column position. Writes update or
 * delete rows by productID and type or by status code, passing the bound values to the shared
 * SQLiteCacheStatic helper. Every method catches its own exceptions, prints the stack trace and
 * returns an empty list, null or false, so callers never see a failure. insert runs its duplicate
 * check and its insert under one class-wide lock.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.NetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [DownloadEpub]数据表操作
 */
public class DownloadEpubController {

    /**
     * Column names that callers pass as keys in update's KeyValueModel pairs; update writes each
     * key straight into the SQL text, so every constant must match a column declared in
     * createTable.
     */
    public static final String DOWNLOAD_DATE="downloadDate";
    public static final String DOWNLOAD_STATUS="downloadStatus";
    public static final String DOWNLOAD_PROGRESS="downloadProgress";
    public static final String DOWNLOAD_CODE="downloadCode";
    public static final String IS_ALLOW_UN_WIFI_DOWNLOAD="isAllowUnWifiDownload";
    public static final String DEADLINE="deadline";
    public static final String LANGUAGE_TYPE="languageType";
    public static final String PRODUCT_SIZE="productSize";
    public static final String LOCAL_EPUB_URL="localEpubUrl";

    /**
     * Shared helper from GetSQLiteHelper that every query, update, insert and delete goes through.
     */
    private SQLiteCacheStatic cache;
    private String userID;
    /**
     * Only the prefix; the constructor appends the user ID, so each user gets a separate table,
     * for example user "42" uses DownloadEpub_42.
     */
    private String tableName="DownloadEpub_";

    public DownloadEpubController(String userID) {
        this.userID = userID;
        cache= SQLiteCacheStatic.GetSQLiteHelper();
        // The suffix must be appended before createTable runs, or the unsuffixed prefix table
        // would be created instead.
        tableName+=userID;
        // Called on every construction; IF NOT EXISTS makes repeat calls harmless and keeps
        // existing rows.
        createTable();
    }

    /**
     * 创建[DownloadEpub_userID]表
     */
    private void createTable(){
        // Column order here fixes the cursor indices the read methods use: 0 is ID, 1 productID, 2
        // type, and so on up to 11 languageType. Reordering or inserting columns means changing
        // every mapping block in this class.
        String sql="CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement,[productID] integer,[type] integer,[productSize] double,[localEpubUrl] TEXT,[downloadDate] integer,[downloadStatus] integer,[downloadProgress] double,[downloadCode] TEXT,[isAllowUnWifiDownload] integer,[deadline] integer,[languageType] integer)";
        cache.createTable(sql);
    }

    /*********************************************** select *******************************************************************************/
    /**
     * 根据类型倒序获取下载的epub
     * @param downloadDate 最后一站下载时间，若为0加载最新的下载
     * @param length 获取长度，若为0默认获取全部
     * @param downloadType 下载类型
     * @return
     */
    public List<DownloadEpubModel> getData(long downloadDate, int length, int downloadType){
        // Returned list is never null; on an empty table or a caught exception it stays empty.
        List<DownloadEpubModel> list = new ArrayList<DownloadEpubModel>();
        Cursor cursor=null;
        try {
            String sql="select * from " + tableName;
            // The where keyword is added only when at least one filter is active, so with both
            // values at zero the query reads every row.
            if (downloadDate> 0 || downloadType>0){
                sql+=" where ";
            }

            // Paging by date: passing the downloadDate of the last row already shown returns only
            // strictly older rows. Rows sharing that exact date are skipped.
            if (downloadDate> 0){
                sql+=" downloadDate<" + downloadDate;
            }

            // Joins the two filters only when both are present. For downloadDate=1000,
            // downloadType=2 and length=20 the text becomes "where downloadDate<1000 and type=2
            // order by downloadDate desc limit 20".
            if (downloadDate> 0 && downloadType>0){
                sql+=" and ";
            }

            if (downloadType>0){
                sql+=" type=" + downloadType;
            }

            sql+=" order by downloadDate desc ";
            // A length of zero or less adds no limit, so every matching row is returned.
            if (length>0){
                sql+=" limit " + length;
            }
            cursor = cache.select(sql);

            // select * starts at column 0, the autoincrement ID, which is never copied into the
            // model; mapping begins at index 1.
            while (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                DownloadEpubModel model=new DownloadEpubModel();
                model.setProductID(cursor.getLong(1));
                model.setType(cursor.getInt(2));
                model.setProductSize(cursor.getDouble(3));
                model.setLocalEpubUrl(cursor.getString(4));
                model.setDownloadDate(cursor.getLong(5));
                model.setDownloadStatus(cursor.getInt(6));
                model.setDownloadProgress(cursor.getDouble(7));
                model.setDownloadCode(cursor.getString(8));
                model.setIsAllowUnWifiDownload(cursor.getInt(9));
                model.setDeadline(cursor.getLong(10));
                model.setLanguageType(cursor.getInt(11));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor even when mapping throws partway through the
            // loop.
            if(cursor!=null){cursor.close();}
        }
        return list;
    }

    /**
     * 获取指定类型的下载内容
     * @param downloadType 下载类型
     * @return
     */
    public List<DownloadEpubModel> getData(int downloadType){
        List<DownloadEpubModel> list = new ArrayList<DownloadEpubModel>();
        Cursor cursor=null;
        try {
            // The type is bound as a parameter and no order by is given, so rows come back in
            // whatever order SQLite scans them.
            String sql="select * from " + tableName + " where  type=?";
            cursor = cache.select(sql, new String[]{Integer.toString(downloadType)});

            while (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                DownloadEpubModel model=new DownloadEpubModel();
                model.setProductID(cursor.getLong(1));
                model.setType(cursor.getInt(2));
                model.setProductSize(cursor.getDouble(3));
                model.setLocalEpubUrl(cursor.getString(4));
                model.setDownloadDate(cursor.getLong(5));
                model.setDownloadStatus(cursor.getInt(6));
                model.setDownloadProgress(cursor.getDouble(7));
                model.setDownloadCode(cursor.getString(8));
                model.setIsAllowUnWifiDownload(cursor.getInt(9));
                model.setDeadline(cursor.getLong(10));
                model.setLanguageType(cursor.getInt(11));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取全部未下载成功的数据
     * @return
     */
    public List<DownloadEpubModel> getNoSuccessData(){
        List<DownloadEpubModel> list = new ArrayList<DownloadEpubModel>();
        Cursor cursor=null;
        try {
            // Matches every status except 4, the status getSuccessData and deleteAllDownloaded
            // treat as finished. Oldest downloads come first, the reverse of getData's
            // newest-first order.
            String sql="select * from " + tableName + " where downloadStatus in(1,-1,3,2,5,0) order by downloadDate asc";
            cursor = cache.select(sql);
            while (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                DownloadEpubModel model=new DownloadEpubModel();
                model.setProductID(cursor.getLong(1));
                model.setType(cursor.getInt(2));
                model.setProductSize(cursor.getDouble(3));
                model.setLocalEpubUrl(cursor.getString(4));
                model.setDownloadDate(cursor.getLong(5));
                model.setDownloadStatus(cursor.getInt(6));
                model.setDownloadProgress(cursor.getDouble(7));
                model.setDownloadCode(cursor.getString(8));
                model.setIsAllowUnWifiDownload(cursor.getInt(9));
                model.setDeadline(cursor.getLong(10));
                model.setLanguageType(cursor.getInt(11));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){cursor.close();}
        }
        return list;
    }

    /**
     * 根据条数获取没有过languageType的文章
     * @param pageSize 条数
     * @return
     */
    public List<DownloadEpubModel> getNoLanguageType(int pageSize){
        List<DownloadEpubModel> list = new ArrayList<DownloadEpubModel>();
        Cursor cursor=null;
        try {
            // Picks rows whose languageType is still 0, oldest first, capped at pageSize; both
            // values are bound as strings.
            String sql="select * from " + tableName + " where languageType=? order by downloadDate asc limit ?";
            // The string "0" is compared with an integer column; SQLite's integer affinity
            // converts it, so rows stored with 0 still match.
            cursor = cache.select(sql, new String[]{"0",String.valueOf(pageSize)});
            while (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                DownloadEpubModel model=new DownloadEpubModel();
                model.setProductID(cursor.getLong(1));
                model.setType(cursor.getInt(2));
                model.setProductSize(cursor.getDouble(3));
                model.setLocalEpubUrl(cursor.getString(4));
                model.setDownloadDate(cursor.getLong(5));
                model.setDownloadStatus(cursor.getInt(6));
                model.setDownloadProgress(cursor.getDouble(7));
                model.setDownloadCode(cursor.getString(8));
                model.setIsAllowUnWifiDownload(cursor.getInt(9));
                model.setDeadline(cursor.getLong(10));
                model.setLanguageType(cursor.getInt(11));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){cursor.close();}
        }
        return list;
    }

    /**
     * 若网络为WIFI时查找类型为2、状态为3或0的最老的一笔记录
     * 若网络为非WIFI时查找类型为2、状态为3或0且允许非WIFI下载的最老的一笔记录
     */
    public DownloadEpubModel getOneNoSuccessData() {

        // Stays null when no row qualifies or when any step throws, so callers must null-check the
        // result.
        Cursor cursor = null;
        DownloadEpubModel downloadEpubModel=null;
        try {

            // The connection label decides the filter. On WIFI any type 2 row with status 3 or 0
            // qualifies; otherwise the row must also have isAllowUnWifiDownload set to 1. If
            // getActiveConnectionInfo returns null, the equals call throws and the catch leaves
            // the result null.
            if (NetworkManager.getActiveConnectionInfo().equals("WIFI"))
            {
                // limit 1 together with ascending date order returns only the oldest waiting
                // record, so repeated calls work through the queue in download order.
                String sql="select * from " + tableName + " where downloadStatus in(3,0) and type=? order by downloadDate asc limit 1";
                cursor = cache.select(sql, new String[]{String.valueOf(2)});

            }else {
                String sql="select * from " + tableName + " where downloadStatus in(3,0) and type=? and isAllowUnWifiDownload=? order by downloadDate asc limit 1";
                cursor = cache.select(sql, new String[]{String.valueOf(2),String.valueOf(1)});
            }
            // A single moveToNext is enough because the query returns at most one row.
            if (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                downloadEpubModel =new DownloadEpubModel();
                downloadEpubModel.setProductID(cursor.getLong(1));
                downloadEpubModel.setType(cursor.getInt(2));
                downloadEpubModel.setProductSize(cursor.getDouble(3));
                downloadEpubModel.setLocalEpubUrl(cursor.getString(4));
                downloadEpubModel.setDownloadDate(cursor.getLong(5));
                downloadEpubModel.setDownloadStatus(cursor.getInt(6));
                downloadEpubModel.setDownloadProgress(cursor.getDouble(7));
                downloadEpubModel.setDownloadCode(cursor.getString(8));
                downloadEpubModel.setIsAllowUnWifiDownload(cursor.getInt(9));
                downloadEpubModel.setDeadline(cursor.getLong(10));
                downloadEpubModel.setLanguageType(cursor.getInt(11));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){cursor.close();}
        }
        return downloadEpubModel;
    }
    /**
     * 获取成功的数据
     * @param downloadDate 最后一站下载时间，若为0加载最新的下载
     * @param pageSize 获取长度
     * @return
     */
    public List<DownloadEpubModel> getSuccessData(long downloadDate, int pageSize){
        List<DownloadEpubModel> list = new ArrayList<DownloadEpubModel>();
        Cursor cursor=null;
        try {
            // Status 4 is bound as a parameter, but the date and page size are appended as text.
            String sql="select * from " + tableName +" where downloadStatus=? ";
            if (downloadDate>0){
                sql+=" and downloadDate<" + downloadDate;
            }
            // pageSize is always appended. A pageSize of 0 produces "limit 0" and SQLite returns
            // no rows, unlike getData, where 0 means no limit.
            sql +=" order by downloadDate desc limit " + pageSize;
            cursor = cache.select(sql, new String[]{"4"});
            while (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                DownloadEpubModel model = new DownloadEpubModel();
                model.setProductID(cursor.getLong(1));
                model.setType(cursor.getInt(2));
                model.setProductSize(cursor.getDouble(3));
                model.setLocalEpubUrl(cursor.getString(4));
                model.setDownloadDate(cursor.getLong(5));
                model.setDownloadStatus(cursor.getInt(6));
                model.setDownloadProgress(cursor.getDouble(7));
                model.setDownloadCode(cursor.getString(8));
                model.setIsAllowUnWifiDownload(cursor.getInt(9));
                model.setDeadline(cursor.getLong(10));
                model.setLanguageType(cursor.getInt(11));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return list;
    }
    /*********************************************** update *******************************************************************************/
    /**
     * 根据类型,ProductID更新一些信息
     * @param productID 产品ID
     * @param downloadType 下载类型
     * @param keyValues 数据列表
     */
    public boolean update(long productID, int downloadType, KeyValueModel... keyValues) {

        try {
            // With null or empty keyValues nothing runs and the method returns false without
            // touching the table.
            if (keyValues != null && keyValues.length != 0) {
                StringBuffer sb = new StringBuffer(" set ");
                // Two extra slots follow the SET values for the two WHERE parameters.
                Object[] objArr = new Object[keyValues.length + 2];
                for (int i = 0; i < keyValues.length; i++) {
                    objArr[i] = keyValues[i].getValue();
                    // Builds " set [k0]=?,[k1]=?": each key is bracketed, and a comma goes after
                    // every pair except the last.
                    sb.append("[");
                    sb.append(keyValues[i].getKey());
                    sb.append("]=?");
                    if (i != keyValues.length - 1) {
                        sb.append(",");
                    }
                }
                // WHERE values go at the end in placeholder order: productID second to last, type
                // last. With keys downloadStatus and downloadProgress the array is {status,
                // progress, productID, type}.
                objArr[objArr.length - 1] = downloadType;
                objArr[objArr.length - 2] = productID;
                // sb starts with a space, so the table name and " set " never run together.
                String sql = "update " +tableName + sb + " where productID=? and type=?";
                // The return value comes from the helper's update; the shown code does not settle
                // whether false means a failure or just no matching row.
                return cache.update(sql, objArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /*********************************************** delete *******************************************************************************/
    /**
     * 删除所有未下载的数据
     * @return
     */
    public boolean deleteAllNotDownloaded(){
        try {
            // Uses the same status set as getNoSuccessData, so every row that query would return
            // is removed, for all types.
            String sql="delete from "+ tableName + " where downloadStatus in(1,-1,3,2,5,0)";
            return cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 删除所有下载成功的数据
     * @return
     */
    public boolean deleteAllDownloaded(){
        try {
            String sql="delete from "+tableName+" where downloadStatus=?";
            // Removes only status 4 rows, leaving every record that getNoSuccessData would still
            // report.
            return cache.delete(sql, new Object[]{4});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据类型,ProductID删除
     * @param productID 产品ID
     * @param downloadType 下载类型
     * @return
     */
    public boolean delete(long productID,int  downloadType){
        try {
            String sql="delete from "+tableName+" where productID=? and type=?";
            // Removes the single record that insert's duplicate check would find for this product
            // and type.
            return cache.delete(sql, new Object[]{productID,downloadType});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean delete(long productID){
        try {
            // Matches on productID alone, so rows of every type for this product are removed.
            String sql="delete from "+tableName+" where productID=?";
            return cache.delete(sql, new Object[]{productID});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*********************************************** insert *******************************************************************************/
    /**
     * 添加下载的 epub
     * @param downloadEpubModel 下载模型
     * @return
     */
    public boolean insert(DownloadEpubModel downloadEpubModel) {
        // Locking on the class object makes the existence check and the insert one step for every
        // controller instance in the process. Without it, two threads could both see no row and
        // both insert the same product and type.
        synchronized (DownloadEpubController.class) {
            try {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
            /*防止下载多次*/
                if (getDataByType(downloadEpubModel.getProductID(), downloadEpubModel.getType()) != null) {
                    return false;
                }else {
                    // ID is left out of the column list so SQLite assigns the next autoincrement
                    // value, which getDataToSyncPurchaseStatus later pages on.
                    String sql = "insert into " + tableName + "([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType]) values(?,?,?,?,?,?,?,?,?,?,?)";
                    // Values follow the column list exactly; adding a column means changing the
                    // schema, this array and every read mapping together.
                    Object[] data = new Object[]{downloadEpubModel.getProductID(), downloadEpubModel.getType(), downloadEpubModel.getProductSize(), downloadEpubModel.getLocalEpubUrl(), downloadEpubModel.getDownloadDate(), downloadEpubModel.getDownloadStatus(), downloadEpubModel.getDownloadProgress(), downloadEpubModel.getDownloadCode(), downloadEpubModel.getIsAllowUnWifiDownload(), downloadEpubModel.getDeadline(),downloadEpubModel.getLanguageType()};
                    return cache.insert(sql, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }


    /*********************************************** others *******************************************************************************/
    /**
     * 把正在下载的文章更新为暂停状态
     * @return
     */
    public boolean setStopIfIsDownloading(){
        try {
            // Moves every row of every type from status 1 to status 3 in a single statement.
            String sql="update "+tableName+" set downloadStatus=? where downloadStatus=?";
            return cache.update(sql,new Object[]{3,1});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据类型及ProductID获取一条数据
     * @param productID 产品ID
     * @param downloadType 下载类型
     * @return
     */
    public DownloadEpubModel getDataByType(long productID, int downloadType){
        Cursor cursor = null;
        DownloadEpubModel downloadEpubModel=null;
        try {

            String sql="select * from "+tableName+" where productID=? and type=?";
            // IDs are turned into strings by concatenating with an empty string, because this
            // select takes String parameters.
            cursor = cache.select(sql, new String[]{productID+"",downloadType+""});
            // Only the first matching row is read; insert's duplicate check relies on getting null
            // back when none exists.
            if (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                downloadEpubModel =new DownloadEpubModel();
                downloadEpubModel.setProductID(cursor.getLong(1));
                downloadEpubModel.setType(cursor.getInt(2));
                downloadEpubModel.setProductSize(cursor.getDouble(3));
                downloadEpubModel.setLocalEpubUrl(cursor.getString(4));
                downloadEpubModel.setDownloadDate(cursor.getLong(5));
                downloadEpubModel.setDownloadStatus(cursor.getInt(6));
                downloadEpubModel.setDownloadProgress(cursor.getDouble(7));
                downloadEpubModel.setDownloadCode(cursor.getString(8));
                downloadEpubModel.setIsAllowUnWifiDownload(cursor.getInt(9));
                downloadEpubModel.setDeadline(cursor.getLong(10));
                downloadEpubModel.setLanguageType(cursor.getInt(11));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return downloadEpubModel;
    }

    /**
     * Applies to every type stored under this productID. Failures are printed and dropped, and
     * nothing is returned.
     */
    public void updateLanguageType(long epubID,int languageType){
        try {
            String sql="update "+tableName+" set languageType=? where productID=?";
            cache.update(sql,new Object[]{languageType,epubID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载状态更改为中断 只修改type = 规定类型的
     */
    public void updateDownloadStatusToInterrupt(int type){
        // Bound values in order: 3 is the new status, 0, 5 and 1 are the statuses it replaces, and
        // type is the filter. Rows of other types are left alone.
        try {
            String sql="update "+tableName+" set downloadStatus=? where downloadStatus in(?,?,?) and type=?";
            cache.update(sql,new Object[]{3,0,5,1,type});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound values in order: 0 is the new status, 3, 5 and 1 are the statuses it replaces, then
     * the type filter. Statuses 4, 2 and -1 are left alone, as in updateDownloadStatusToInterrupt.
     */
    public void updateDownloadStatusToNot(int downloadType){
        try {
            String sql="update "+tableName+" set downloadStatus=? where downloadStatus in(?,?,?) and type=?";
            cache.update(sql,new Object[]{0,3,5,1,downloadType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag for every row of the given type. getOneNoSuccessData then finds no type 2
     * rows while off WIFI, until the flag is set again.
     */
    public void updateIsAllowUnWifiDownloadToNot(int downloadType){
        try {
            String sql="update "+tableName+" set isAllowUnWifiDownload=? where type=?";
            cache.update(sql,new Object[]{0,downloadType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取需要同步购买状态的文章
     * @param ID
     * @return
     */
    public List<DownloadEpubModel> getDataToSyncPurchaseStatus(long ID,int pageSize ){
        // Pages by autoincrement ID, not by date, so rows added later always sort after earlier
        // ones.
        List<DownloadEpubModel> list = new ArrayList<DownloadEpubModel>();
        Cursor cursor=null;
        String sql;
        try {

            // A pageSize of 0 drops the limit clause and returns every qualifying row. Any other
            // value, negative ones included, is bound into limit.
            if (pageSize==0)
            {
                // Only type 2 rows with deadline above -1 qualify, in ascending ID order; for ID=0
                // every such row is a candidate.
                sql="select * from " + tableName + " where ID>? and type=? and deadline>? order by ID asc";
                cursor = cache.select(sql.toString(), new String[]{String.valueOf(ID),String.valueOf(2),String.valueOf(-1)});
            }else {
                sql="select * from " + tableName + " where ID>? and type=? and deadline>? order by ID asc limit ?";
                cursor = cache.select(sql.toString(), new String[]{String.valueOf(ID),String.valueOf(2),String.valueOf(-1),String.valueOf(pageSize)});
            }
            // The model has no ID setter in this mapping, so the ID a caller passes for the next
            // page has to come from somewhere other than the returned models.
            while (cursor != null && cursor.moveToNext()) {
                // [downloadEpub]表结构：([productID],[type],[productSize],[localEpubUrl],[downloadDate],[downloadStatus],[downloadProgress],[downloadCode],[isAllowUnWifiDownload],[deadline],[languageType])
                DownloadEpubModel model=new DownloadEpubModel();
                model.setProductID(cursor.getLong(1));
                model.setType(cursor.getInt(2));
                model.setProductSize(cursor.getDouble(3));
                model.setLocalEpubUrl(cursor.getString(4));
                model.setDownloadDate(cursor.getLong(5));
                model.setDownloadStatus(cursor.getInt(6));
                model.setDownloadProgress(cursor.getDouble(7));
                model.setDownloadCode(cursor.getString(8));
                model.setIsAllowUnWifiDownload(cursor.getInt(9));
                model.setDeadline(cursor.getLong(10));
                model.setLanguageType(cursor.getInt(11));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){cursor.close();}
        }
        return list;
    }

}
