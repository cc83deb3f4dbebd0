/*
 * Stores and reads one user's cached essays in a SQLite table named CacheMyEssay_ followed by the
 * user ID, which the constructor creates if it is absent. Writes that store an image list turn it
 * into JSON and percent-encode it, and each reader URL-decodes that text and parses it back into
 * EssayImageModel objects. Single inserts, category moves and deletes also adjust per-category
 * essay counts through EssayFolderController, and a delete also removes forward and reply rows and
 * can lower the user's essay count. The isSync column carries an upload state: rows at 0 are
 * counted by getNeedSyncNum and returned oldest first by getOldestEssay, updateInfoBySyncSuccess
 * replaces a row's IDs and sets it to 2, and updateToUnSyncByUploadEssay puts -1 and 1 back to 0.
 * Every method after the constructor catches its own exceptions and signals failure through a
 * false, null, zero or empty result.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 用于处理CacheMyEssay_userID表的内容
 */

public class EssayCacheController {
    /**
     * Database helper fetched once in the constructor; every statement in this class goes through
     * it.
     */
    private SQLiteCacheStatic cache = null;
    /**
     * Static, so one lock is shared by every instance for every user, and deleteEssayComplete's
     * check, delete and count updates run one at a time across all of them.
     */
    private static final Object deleteLock = new Object();
    /**
     * The constructor appends the user ID, so a controller built for user 42 reads and writes only
     * CacheMyEssay_42.
     */
    private String tableName="CacheMyEssay_";
    /**
     * Kept so that EssayFolderController, the user-info update and addReplyNumOne act on the same
     * user as this table.
     */
    private String userID;
    public EssayCacheController(String userID){
		this.userID=userID;
        // The suffix must be appended before createTable runs, because the CREATE statement is
        // built from tableName.
        tableName+=userID;
		cache= SQLiteCacheStatic.GetSQLiteHelper();
        // Runs on every construction; IF NOT EXISTS makes repeat calls leave an existing table and
        // its rows untouched.
        createTable();
	}
    private void createTable() {
        // This column order fixes the indexes that the select-star readers use: ID is column 0,
        // itemID 1, and so on up to essayType at 16.
        String sql="CREATE TABLE IF NOT EXISTS "+tableName+" ([ID] integer PRIMARY KEY autoincrement,[itemID] integer,[essayID] integer,[categoryID] integer,[content] TEXT,[forwardNum] integer,[replyNum] integer,[thumbUpNum] integer,[essayTime] integer,[essayPermission] integer,[saverFromUserID] TEXT,[saverFromUsername] TEXT,[image] TEXT,[isSync] integer,[isChangeImage] integer,[isSourceDeleted] integer,[essayType] integer)";
        cache.createTable(sql);
    }

    /**
     * 添加数据库方法
     *
     * @param EssayCacheModel
     * @return
     */
    public boolean insert(EssayCacheModel EssayCacheModel ,boolean needAddNum) {
        boolean bol = false;
        try {
            // Duplicate guard: when a row with this essayID already exists the method returns
            // false, with nothing written and no count changed.
            if (getData(EssayCacheModel.getEssayID()) != null)
                return false;

            String strSQL = "insert into " + tableName + " ([itemID],[essayID],[categoryID],[content],[forwardNum],[replyNum],[thumbUpNum],[essayTime],[essayPermission],[saverFromUserID],[saverFromUsername],[image],[isSync],[isChangeImage],[isSourceDeleted],[essayType]) values(" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +")";
            // The image list goes in as percent-encoded JSON and readers decode it back; content
            // is stored here as given.
            String strImage= JSON.toJSONString(EssayCacheModel.getImage());
            bol = cache.insert(strSQL, new Object[]{EssayCacheModel.getItemID(),EssayCacheModel.getEssayID(),EssayCacheModel.getCategoryID(),EssayCacheModel.getContent(),EssayCacheModel.getForwardNum(),EssayCacheModel.getReplyNum(),EssayCacheModel.getThumbUpNum(),EssayCacheModel.getEssayTime(),EssayCacheModel.getEssayPermission(),EssayCacheModel.getSaverFromUserID(),EssayCacheModel.getSaverFromUserName(), Uri.encode(strImage) ,EssayCacheModel.getIsSync(),EssayCacheModel.getIsChangeImage(),EssayCacheModel.getIsSourceDeleted(),EssayCacheModel.getEssayType()});
            // The category count rises by one only when the row was written and the caller asked
            // for it with needAddNum.
            if (bol && needAddNum == true)
                new EssayFolderController(userID).updateCategoryEssayNumByID(EssayCacheModel.getCategoryID(),1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bol;
    }
    /**
     * 添加数据库方法
     *
     * @param ModelEssayMyEssay
     * @return
     */
    public boolean insertFromPushService(EssayCacheModel ModelEssayMyEssay ) {
        boolean bol = false;
        try {
            // Same duplicate guard as insert: an existing essayID returns false before any write.
            if (getData(ModelEssayMyEssay.getEssayID()) != null)
                return false;

            // Fifteen columns are written here; essayType is not among them, so the new row leaves
            // it NULL and readers get 0 from getInt.
            String strSQL = "insert into " + tableName + " ([itemID],[essayID],[categoryID],[content],[forwardNum],[replyNum],[thumbUpNum],[essayTime],[essayPermission],[saverFromUserID],[saverFromUsername],[image],[isSync],[isChangeImage],[isSourceDeleted]) values(" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +")";
            String strImage= JSON.toJSONString(ModelEssayMyEssay.getImage());
            bol = cache.insert(strSQL, new Object[]{ModelEssayMyEssay.getItemID(),ModelEssayMyEssay.getEssayID(),ModelEssayMyEssay.getCategoryID(),ModelEssayMyEssay.getContent(),ModelEssayMyEssay.getForwardNum(),ModelEssayMyEssay.getReplyNum(),ModelEssayMyEssay.getThumbUpNum(),ModelEssayMyEssay.getEssayTime(),ModelEssayMyEssay.getEssayPermission(),ModelEssayMyEssay.getSaverFromUserID(),ModelEssayMyEssay.getSaverFromUserName(), URLEncoder.encode(strImage) ,ModelEssayMyEssay.getIsSync(),ModelEssayMyEssay.getIsChangeImage(),ModelEssayMyEssay.getIsSourceDeleted()});
            // The category count is incremented after any insert attempt that did not throw,
            // whatever cache.insert returned.
            new EssayFolderController(userID).updateCategoryEssayNumByID(ModelEssayMyEssay.getCategoryID(),1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bol;
    }
    /**
     * 添加数据库方法
     *
     * @param mList
     * @return
     */
    public void insert(List<EssayCacheModel> mList) {
        try {
            // Each essayID already in the table is skipped; the rest are bound as parameter rows
            // and handed to cache.insert in one call. No category count changes on this path.
            String strSQL = "insert into " + tableName + " ([itemID],[essayID],[categoryID],[content],[forwardNum],[replyNum],[thumbUpNum],[essayTime],[essayPermission],[saverFromUserID],[saverFromUsername],[image],[isSync],[isChangeImage],[isSourceDeleted],[essayType]) values(" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +")";
            List<Object[]> listParams = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (getData(mList.get(i).getEssayID()) != null) {
                    continue;
                }
                EssayCacheModel ModelEssayMyEssay = mList.get(i);
                String strImage= JSON.toJSONString(ModelEssayMyEssay.getImage());
                // Here content is URL-encoded as well as the image JSON, which the single-row
                // inserts do not do.
                listParams.add(new Object[]{ModelEssayMyEssay.getItemID(),ModelEssayMyEssay.getEssayID(),ModelEssayMyEssay.getCategoryID(), URLEncoder.encode(ModelEssayMyEssay.getContent()),ModelEssayMyEssay.getForwardNum(),ModelEssayMyEssay.getReplyNum(),ModelEssayMyEssay.getThumbUpNum(),ModelEssayMyEssay.getEssayTime(),ModelEssayMyEssay.getEssayPermission(),ModelEssayMyEssay.getSaverFromUserID(),ModelEssayMyEssay.getSaverFromUserName(), URLEncoder.encode(strImage) ,ModelEssayMyEssay.getIsSync(),ModelEssayMyEssay.getIsChangeImage(),ModelEssayMyEssay.getIsSourceDeleted(),ModelEssayMyEssay.getEssayType()});
            }
            // When every entry was skipped, or the list is empty, no insert call is made.
            if (listParams.size()>0)
                cache.insert(strSQL,listParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 修改
     *
     * @return
     */
    public void update(EssayCacheModel EssayCacheModel, int iModelCategoryID) {
        try {
            String strImage= JSON.toJSONString(EssayCacheModel.getImage());
            // Only category, content, permission, image and the two flags are rewritten; the
            // counters, essayTime and itemID keep their stored values.
            String sql = "update  " + tableName + " set [categoryID]=?,[content]=?,[essayPermission]=?,[image]=?,[isSync]=?,[isChangeImage]=?  where [essayID]=?";
            cache.update(sql, new Object[]{EssayCacheModel.getCategoryID(),EssayCacheModel.getContent(),EssayCacheModel.getEssayPermission(),URLEncoder.encode(strImage),EssayCacheModel.getIsSync(),EssayCacheModel.getIsChangeImage(),EssayCacheModel.getEssayID()});
            EssayFolderController controller = new EssayFolderController(userID);
            // Moves one unit of the category count from iModelCategoryID to the model's category.
            // Example: moving an essay from category 3 to 5 adds 1 to 5 and takes 1 from 3;
            // passing the same ID for both leaves that count unchanged.
            controller.updateCategoryEssayNumByID(EssayCacheModel.getCategoryID(),1);
            controller.updateCategoryEssayNumByID(iModelCategoryID,-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public EssayCacheModel getEssayCacheModel(int essayID) {
        EssayCacheModel EssayCacheModel = null;
        Cursor cursor = null;
        try {
            // Explicit column list, so cursor index 0 is itemID here, unlike the select-star
            // readers, where index 0 is ID.
            String strSQL = "select [itemID],[essayID],[categoryID],[content],[forwardNum],[replyNum],[thumbUpNum],[essayTime],[essayPermission],[saverFromUserID],[saverFromUsername],[image],[isSync],[isChangeImage],[isSourceDeleted],[essayType] from " + tableName + " where [essayID]=?";
            cursor = cache.select(strSQL, new String[]{String.valueOf(essayID)});
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the essayID the loop keeps the last one; with no row the
                // method returns null.
                while (cursor.moveToNext()) {
                    EssayCacheModel = new EssayCacheModel();
                    EssayCacheModel.setItemID(cursor.getInt(0));
                    EssayCacheModel.setEssayID(cursor.getInt(1));
                    EssayCacheModel.setCategoryID(cursor.getInt(2));
                    // This reader URL-decodes content; getData and getRealData return content as
                    // stored.
                    EssayCacheModel.setContent(URLDecoder.decode(cursor.getString(3)));
                    EssayCacheModel.setForwardNum(cursor.getInt(4));
                    EssayCacheModel.setReplyNum(cursor.getInt(5));
                    EssayCacheModel.setThumbUpNum(cursor.getInt(6));
                    EssayCacheModel.setEssayTime(cursor.getLong(7));
                    EssayCacheModel.setEssayPermission(cursor.getInt(8));
                    EssayCacheModel.setSaverFromUserID(cursor.getString(9));
                    EssayCacheModel.setSaverFromUserName(cursor.getString(10));
                    EssayCacheModel.setImage(JSON.parseArray(URLDecoder.decode(cursor.getString(11)), EssayImageModel.class));
                    EssayCacheModel.setIsSync(cursor.getInt(12));
                    EssayCacheModel.setIsChangeImage(cursor.getInt(13));
                    EssayCacheModel.setIsSourceDeleted(cursor.getInt(14));
                    EssayCacheModel.setEssayType(cursor.getInt(15));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return EssayCacheModel;
    }
    public int getMinEssayID() {
        Cursor cursor = null;
        // Returned when no row has a negative essayID. Otherwise the smallest one comes back: rows
        // -3 and -7 give -7.
        int iMinEssayID=-10000;
        try {
            // Ascending order with limit 1 picks the most negative essayID.
            String strSQL = "select [essayID] from " + tableName + " where [essayID]<0 order by [essayID] asc limit 1";
            cursor = cache.select(strSQL);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    iMinEssayID = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iMinEssayID;
    }
    /**
     * 获取最老一条的时间的笔记
     * @return
     */
    public EssayCacheModel getOldestEssay() {
        EssayCacheModel EssayCacheModel = null;
        Cursor cursor = null;
        try {
            // Only rows whose isSync is 0 qualify; the earliest essayTime wins, and null comes
            // back when none qualify.
            String strSQL = "select [itemID],[essayID],[categoryID],[content],[forwardNum],[replyNum],[thumbUpNum],[essayTime],[essayPermission],[saverFromUserID],[saverFromUsername],[image],[isSync],[isChangeImage],[isSourceDeleted],[essayType] from " + tableName + " where [isSync]=0 order by [essayTime] asc limit 1";
            cursor = cache.select(strSQL);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EssayCacheModel = new EssayCacheModel();
                    EssayCacheModel.setItemID(cursor.getInt(0));
                    EssayCacheModel.setEssayID(cursor.getInt(1));
                    EssayCacheModel.setCategoryID(cursor.getInt(2));
                    EssayCacheModel.setContent(URLDecoder.decode(cursor.getString(3)));
                    EssayCacheModel.setForwardNum(cursor.getInt(4));
                    EssayCacheModel.setReplyNum(cursor.getInt(5));
                    EssayCacheModel.setThumbUpNum(cursor.getInt(6));
                    EssayCacheModel.setEssayTime(cursor.getLong(7));
                    EssayCacheModel.setEssayPermission(cursor.getInt(8));
                    EssayCacheModel.setSaverFromUserID(cursor.getString(9));
                    EssayCacheModel.setSaverFromUserName(cursor.getString(10));
                    EssayCacheModel.setImage(JSON.parseArray(URLDecoder.decode(cursor.getString(11)), EssayImageModel.class));
                    EssayCacheModel.setIsSync(cursor.getInt(12));
                    EssayCacheModel.setIsChangeImage(cursor.getInt(13));
                    EssayCacheModel.setIsSourceDeleted(cursor.getInt(14));
                    EssayCacheModel.setEssayType(cursor.getInt(15));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return EssayCacheModel;
    }

    /**
     * 添加笔记成功后修改数据库
     * @param essayCacheModel
     * @param oldEssayID
     */
    public void updateInfoBySyncSuccess(EssayCacheModel essayCacheModel, int oldEssayID) {
        try {
            // The row is found by its old essayID and receives the new itemID, essayID and
            // essayTime in one statement, with isSync fixed at 2, so later lookups must use the
            // new essayID.
            String sql = "update  " + tableName + " set [itemID]=?,[essayID]=?,[isSync]=2,[essayTime]=? where [essayID]=? ";
            cache.update(sql, new Object[]{essayCacheModel.getItemID(), essayCacheModel.getEssayID(),essayCacheModel.getEssayTime(),oldEssayID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改essayImage
     * @param essayID
     */
    public void updateEssayImage(int essayID,List<EssayImageModel> list) {
        try {
            String strImage= JSON.toJSONString(list);
            String sql = "update  " + tableName + " set [image]=?  where [essayID]=? ";
            // Replaces the whole stored image list with the encoded JSON of list; fields other
            // than image are unchanged.
            cache.update(sql, new Object[]{URLEncoder.encode(strImage), essayID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改IsChangeImage
     * @param essayID
     */
    public void updateIsChangeImage(int essayID,int changeImage) {
        try {
            String sql = "update  " + tableName + " set [isChangeImage]=?  where [essayID]=? ";
            // Bind order follows the SQL: changeImage first, then essayID for the WHERE clause.
            cache.update(sql, new Object[]{ changeImage,essayID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 修改IsSync
     * @param essayID
     */
    public void updateIsSync(int essayID,int issync) {
        try {
            String sql = "update  " + tableName + " set [isSync]=?  where [essayID]=? ";
            // issync is written as given; this class reads or writes 0, -1, 1 and 2 in this
            // column.
            cache.update(sql, new Object[]{issync, essayID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateToUnSyncByUploadEssay() {
        //isSync 为 -1 或 1 的笔记重置为 0（待同步）
        try {
            // Rows at 2, or at any value other than -1 and 1, keep their state.
            String sql = "update  " + tableName + " set [isSync]=0  where [isSync]=-1 or  [isSync]=1 ";
            cache.update(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<EssayCacheModel> getRealData(int pageCount, long createTime, int categoryID, boolean isOrderByDescend) {
        List<EssayCacheModel> listData = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "";
            // isOrderByDescend true gives ascending order with essayTime > createTime, and false
            // gives descending order with essayTime < createTime. With no time bound (createTime
            // 0), any pageCount above 1 forces descending order, so the newest page comes back.
            // Example: true, pageCount 20, createTime T gives "essayTime>T order by essayTime asc
            // limit 20", the 20 essays right after T.
            String asc = "asc", MinAscMax = ">";
            if (isOrderByDescend == false) {
                asc = "desc";
                MinAscMax = "<";
            }
            if (pageCount > 1 && createTime == 0)
                asc = "desc";

            // Four queries come from two choices: a time bound only when createTime is non-zero,
            // and a category filter only when categoryID is non-zero, 0 meaning all categories.
            if (createTime == 0) {
                if (categoryID == 0) {
                    sql = "select * from " + tableName + " where essayID!=? order by essayTime " + asc + " limit ?";
                    // The row with essayID -66666666 is excluded in every branch, so it never
                    // appears in a page; pageCount is bound as the LIMIT value, passed as a
                    // string.
                    cursor = cache.select(sql, new String[]{Integer.toString(-66666666), Integer.toString(pageCount)});
                } else {
                    sql = "select * from " + tableName + " where categoryID=? and essayID!=? order by essayTime " + asc + " limit ?";
                    cursor = cache.select(sql, new String[]{Integer.toString(categoryID), Integer.toString(-66666666), Integer.toString(pageCount)});
                }
            } else {
                if (categoryID == 0) {
                    sql = "select * from " + tableName + " where essayTime" + MinAscMax + "? and essayID!=? order by essayTime " + asc + " limit ?";
                    cursor = cache.select(sql, new String[]{Long.toString(createTime), Integer.toString(-66666666), Integer.toString(pageCount)});
                } else {
                    sql = "select * from " + tableName + " where essayTime" + MinAscMax + "? and categoryID=? and essayID!=? order by essayTime " + asc + " limit ?";
                    cursor = cache.select(sql, new String[]{Long.toString(createTime), Integer.toString(categoryID), Integer.toString(-66666666), Integer.toString(pageCount)});
                }
            }

            // select * puts ID at index 0, so the model fields are read from index 1 onward; only
            // the image JSON is decoded, content is returned as stored.
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    EssayCacheModel EssayCacheModel = new EssayCacheModel();
                    EssayCacheModel.setItemID(cursor.getInt(1));
                    EssayCacheModel.setEssayID(cursor.getInt(2));
                    EssayCacheModel.setCategoryID(cursor.getInt(3));
                    EssayCacheModel.setContent(cursor.getString(4));
                    EssayCacheModel.setForwardNum(cursor.getInt(5));
                    EssayCacheModel.setReplyNum(cursor.getInt(6));
                    EssayCacheModel.setThumbUpNum(cursor.getInt(7));
                    EssayCacheModel.setEssayTime(cursor.getLong(8));
                    EssayCacheModel.setEssayPermission(cursor.getInt(9));
                    EssayCacheModel.setSaverFromUserID(cursor.getString(10));
                    EssayCacheModel.setSaverFromUserName(cursor.getString(11));
                    EssayCacheModel.setImage(JSON.parseArray(URLDecoder.decode(cursor.getString(12)), EssayImageModel.class));
                    EssayCacheModel.setIsSync(cursor.getInt(13));
                    EssayCacheModel.setIsChangeImage(cursor.getInt(14));
                    EssayCacheModel.setIsSourceDeleted(cursor.getInt(15));
                    EssayCacheModel.setEssayType(cursor.getInt(16));
                    listData.add(EssayCacheModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * Same ordering, time-bound and category rules and the same row mapping as getRealData, but
     * the -66666666 row is not filtered out.
     */
    public List<EssayCacheModel> getData(int pageCount, long createTime, int categoryID, boolean isOrderByDescend) {
        List<EssayCacheModel> listData = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "";
            String asc = "asc", MinAscMax = ">";
            if (isOrderByDescend == false) {
                asc = "desc";
                MinAscMax = "<";
            }
            if (pageCount > 1 && createTime == 0)
                asc = "desc";

            if (createTime == 0) {
                if (categoryID == 0) {
                    sql = "select * from " + tableName + " order by essayTime " + asc + " limit ?";
                    cursor = cache.select(sql, new String[]{Integer.toString( pageCount )});
                } else {
                    sql = "select * from " + tableName + " where categoryID=? order by essayTime " + asc + " limit ?";
                    cursor = cache.select(sql, new String[]{Integer.toString(categoryID), Integer.toString(pageCount)});
                }
            } else {
                if (categoryID == 0) {
                    sql = "select * from " + tableName + " where essayTime" + MinAscMax + "? order by essayTime " + asc + " limit ?";
                    cursor = cache.select(sql, new String[]{Long.toString(createTime), Integer.toString( pageCount)});
                } else {
                    sql = "select * from " + tableName + " where essayTime" + MinAscMax + "? and categoryID=? order by essayTime " + asc + " limit ?";
                    cursor = cache.select(sql, new String[]{Long.toString(createTime), Integer.toString(categoryID), Integer.toString( pageCount)});
                }
            }

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    EssayCacheModel EssayCacheModel = new EssayCacheModel();
                    EssayCacheModel.setItemID(cursor.getInt(1));
                    EssayCacheModel.setEssayID(cursor.getInt(2));
                    EssayCacheModel.setCategoryID(cursor.getInt(3));
                    EssayCacheModel.setContent(cursor.getString(4));
                    EssayCacheModel.setForwardNum(cursor.getInt(5));
                    EssayCacheModel.setReplyNum(cursor.getInt(6));
                    EssayCacheModel.setThumbUpNum(cursor.getInt(7));
                    EssayCacheModel.setEssayTime(cursor.getLong(8));
                    EssayCacheModel.setEssayPermission(cursor.getInt(9));
                    EssayCacheModel.setSaverFromUserID(cursor.getString(10));
                    EssayCacheModel.setSaverFromUserName(cursor.getString(11));
                    EssayCacheModel.setImage(JSON.parseArray(URLDecoder.decode(cursor.getString(12)), EssayImageModel.class));
                    EssayCacheModel.setIsSync(cursor.getInt(13));
                    EssayCacheModel.setIsChangeImage(cursor.getInt(14));
                    EssayCacheModel.setIsSourceDeleted(cursor.getInt(15));
                    EssayCacheModel.setEssayType(cursor.getInt(16));
                    listData.add(EssayCacheModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return listData;
    }
    public EssayCacheModel getData(int iEssayID) {
        EssayCacheModel EssayCacheModel = null;
        Cursor cursor = null;
        try {
            String sql =
                    "select * from " + tableName + " where essayID=?";
            // Returns the first matching row or null; insert, insertFromPushService, the batch
            // insert and deleteEssayComplete all rely on that null to detect absence.
            cursor = cache.select(sql,new String[]{Integer.toString(iEssayID)});
            if (null != cursor && cursor.moveToNext()) {
                EssayCacheModel = new EssayCacheModel();
                EssayCacheModel.setItemID(cursor.getInt(1));
                EssayCacheModel.setEssayID(cursor.getInt(2));
                EssayCacheModel.setCategoryID(cursor.getInt(3));
                EssayCacheModel.setContent(cursor.getString(4));
                EssayCacheModel.setForwardNum(cursor.getInt(5));
                EssayCacheModel.setReplyNum(cursor.getInt(6));
                EssayCacheModel.setThumbUpNum(cursor.getInt(7));
                EssayCacheModel.setEssayTime(cursor.getLong(8));
                EssayCacheModel.setEssayPermission(cursor.getInt(9));
                EssayCacheModel.setSaverFromUserID(cursor.getString(10));
                EssayCacheModel.setSaverFromUserName(cursor.getString(11));
                EssayCacheModel.setImage(JSON.parseArray(URLDecoder.decode(cursor.getString(12)), EssayImageModel.class));
                EssayCacheModel.setIsSync(cursor.getInt(13));
                EssayCacheModel.setIsChangeImage(cursor.getInt(14));
                EssayCacheModel.setIsSourceDeleted(cursor.getInt(15));
                EssayCacheModel.setEssayType(cursor.getInt(16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return EssayCacheModel;
    }

    public void updateReplyResaveNum( int ForWardNum,int replyNum,int thumbUpNum,int EssayID){
        try{
            String sql = "update " + tableName + " set replyNum=? ,forWardNum=?,thumbUpNum=?  where essayID =?";
            // Binding follows the SQL, not the parameter list: replyNum first, then ForWardNum,
            // thumbUpNum and EssayID. SQLite matches column names case-insensitively, so
            // forWardNum reaches the forwardNum column.
            cache.update(sql,new String[]{Integer.toString(replyNum),Integer.toString(ForWardNum),Integer.toString(thumbUpNum),Integer.toString(EssayID)});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addReplyNumOne(int essayID,int currReplyNum) {
        String sql = "";
        // Writes to this user's MyEssay_ table, not to the CacheMyEssay_ table the rest of the
        // class uses.
        String Table_Fields_MyEssay = "MyEssay_" + userID;
        // The new value comes from the caller, not the database: currReplyNum 4 stores 5 whatever
        // the row held.
        int essayReplyNum=currReplyNum + 1;
        try {

            sql = "update " + Table_Fields_MyEssay + " set replyNum=? where essayID =?";
            cache.update(sql, new String[]{String.valueOf(essayReplyNum),  String.valueOf(essayID)});

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * 删除笔记
     * @param strEssayID
     */
    public boolean deleteEssayComplete(String strEssayID) {
        try {
            // An empty ID throws and the catch below turns it into false; a non-numeric ID fails
            // the same way in parseInt.
            if (TextUtils.isEmpty(strEssayID)) {
                throw new RuntimeException("deleteEssayComplete is empty!");
            }
            // Running check, delete and recheck under the shared lock means two callers deleting
            // the same essay cannot both pass the existence check and both lower the counts.
            synchronized (deleteLock) {
                // The row is read before deletion because its categoryID is needed for the
                // category decrement at the end.
                EssayCacheModel EssayCacheModel = getData(Integer.parseInt(strEssayID));
                if (EssayCacheModel == null)
                    return false;
                // Forward and reply rows for the essay are removed before the essay row itself.
                new EssayForwardController().DeleteEssayFromEssayForward(strEssayID);
                new EssayReplyController().DeleteEssayFromEssayReply(strEssayID);
                deleteEssayFromMyEssay(strEssayID);
                // A row still found after the delete means the delete failed: nothing is counted.
                if (getData(Integer.parseInt(strEssayID)) != null)
                    return false;
                // Deleting the -66666666 row returns true without touching any count.
                if (strEssayID .equals("-66666666")) {
                    return true;
                }
                // Only IDs without a minus sign lower the user's essayNum, and a stored "0" is
                // left as is. Negative IDs skip this step but still reach the category decrement
                // below.
                if (!strEssayID.contains("-")) {
                    UserInfoController userInfoController = new UserInfoController();
                    String strEssayNum = userInfoController.getEssayNumByUserID(userID);
                    if (!strEssayNum.equals("0")) {
                        userInfoController.updateByUserID("essayNum",String.valueOf(Integer.parseInt(strEssayNum) - 1),userID);
                    }
                }
                // The category read before the delete loses one essay.
                new EssayFolderController(userID).updateCategoryEssayNumByID(EssayCacheModel.getCategoryID(), -1);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void deleteEssayFromMyEssay(String EssayID){
        try{
            String sql = "delete from " + tableName + " where essayID=?";
            // EssayID is bound as text; the column's integer affinity lets "12" compare equal to
            // 12.
            cache.delete(sql, new Object[]{ EssayID});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void updateReplyResaveNum( String resaveNum,String refNum,String essayID) {
        try{
            String sql = "update " + tableName + " set replyNum=? ,forwardNum=?  where essayID =?";
            // refNum is written to replyNum and resaveNum to forwardNum.
            cache.update(sql,new String[]{refNum,resaveNum,essayID});
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    public void updateReplyNumOfEssayReplyMinus(String essayID,int replyCount){
        Cursor cursor = null;
        try {
            String essayReplyNum="0";
            // Reads replyNum as text; the last matching row wins and a missing row counts as "0".
            String sql = "select replyNum from " + tableName + " where essayID=?";
            cursor = cache.select(sql,new String[]{essayID});
            if (cursor!=null&&cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    essayReplyNum = cursor.getString(0);
                }
            }else {
                essayReplyNum="0";
            }
            String strReplyNum="";
            // Empty or "0" stores 0; any other value is lowered by replyCount, e.g. "5" with
            // replyCount 2 stores "3".
            if (essayReplyNum.equals(""))
                strReplyNum="0";
            else
            {
                if(essayReplyNum.equals("0"))
                    strReplyNum=essayReplyNum;
                else
                    strReplyNum = (Integer.parseInt(essayReplyNum) - replyCount)+"";
            }

            sql="update "+tableName+" set replyNum=?  where essayID =?";
            cache.update(sql,new String[]{strReplyNum,essayID});

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public void updateEssayPermission( String essayID,String essayPermission) {
        try{
            // essayPermission is bound as text and stored in the integer column through its
            // affinity.
            String sql = "update " + tableName + " set essayPermission=? where essayID =?";
           cache.update(sql,new String[]{essayPermission,essayID});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void updateForwardNum( String essayID,int forwardNum) {
        try{
            // Adds forwardNum to the stored value, so a negative argument lowers it; ForWardNum
            // and EssayID match forwardNum and essayID case-insensitively.
            String sql = "update " + tableName.toString() + " set ForWardNum=ForWardNum+?  where EssayID =?";
            cache.update(sql, new String[]{String.valueOf(forwardNum),essayID});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public int getLocalNewEssayNum( int iCategoryID) {
        int localNewEssayNum = 0;
        Cursor cursor = null;
        try {

            String categoryID = "";

            // -1 counts across all categories; any other value, 0 included, adds a category filter
            // whose number is written into the SQL text.
            if (iCategoryID != -1) {
                categoryID = " categoryid = " + iCategoryID + " and ";
            }
            // Counts rows with a negative essayID other than -66666666; the count is the cursor's
            // row count.
            String sql = "select essayID from " + tableName + " where " + categoryID + " [essayID]<0 and  [essayID]<>-66666666";
            cursor = cache.select(sql);
            if (cursor!=null&&cursor.getCount()>0) {
                localNewEssayNum=cursor.getCount();
            }
            return localNewEssayNum;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports 0, the same result as an empty table.
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor=null;
        }

    }
    /**
     * 本地新增笔记与相应笔记本关联
     *
     * @return
     */
    public HashMap<Integer, Integer> getLocalNewEssayNumByCategoryID() {
        HashMap<Integer, Integer> mapCategoryIDAndNum = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {

            // Only categories with at least one such row appear in the map, so a missing key means
            // zero. Example: two matching rows in category 3 give {3=2}.
            String sql2 = "select categoryid,count(categoryid) from " + tableName + " where essayid<0 and essayid<> -66666666 group by categoryid";
            cursor = cache.select(sql2);
            if (cursor!=null&&cursor.getCount()>0) {
                while (cursor.moveToNext()) {

                    mapCategoryIDAndNum.put(cursor.getInt(0), cursor.getInt(1));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mapCategoryIDAndNum;
    }

    /**
     * 获取待同步（isSync为0）的笔记个数
     * @return
     */
    public int getNeedSyncNum(){
        int localNewEssayNum = 0;
        Cursor cursor = null;
        try {
            // Counts every row whose isSync is 0, the same set getOldestEssay picks from.
            String sql = "select essayID from " + tableName + " where [isSync]=0" ;
            cursor = cache.select(sql);
            if (cursor!=null&&cursor.getCount()>0) {
                localNewEssayNum=cursor.getCount();
            }
            return localNewEssayNum;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor=null;
        }
    }

    public boolean update(int essayID, KeyValueModel... keyValueModels) {
        boolean bol = false;
        try {
            // With nothing to set the method returns false before any SQL is built.
            if (keyValueModels == null || keyValueModels.length == 0) {
                return false;
            }
            // Each key becomes a bracketed column name and each value a bound parameter in the
            // same order, with essayID bound last for the WHERE clause. Example: keys content and
            // isSync give " set [content]=?,[isSync]=?" and {content value, isSync value,
            // essayID}.
            StringBuffer sqlk = new StringBuffer(" set ");
            Object[] obj = new Object[keyValueModels.length + 1];
            for (int i = 0; i < keyValueModels.length; i++) {
                obj[i] = keyValueModels[i].getValue();
                sqlk.append("[");
                sqlk.append(keyValueModels[i].getKey());
                sqlk.append("]=?");
                if (i != keyValueModels.length - 1) {
                    sqlk.append(",");
                }
            }
            obj[obj.length - 1] = essayID;

            String sql = "update " + tableName + sqlk + " where essayID=?";

            // The result is whatever cache.update reports; false also comes back when building or
            // running the statement throws.
            bol = cache.update(sql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bol;
    }
    public boolean hasUnUploadEssayInCategory(String categoryId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // essayID<=0 also matches 0 and -66666666; the order and limit only stop the scan
            // after one row, since the result is just whether any row exists.
            String sql = "select ID from " + tableName + " where categoryID=? and essayID<=0 order by id desc limit 1";
            cursor = cache.select(sql,new String[]{categoryId});
            if (cursor!=null&&cursor.getCount()>0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public boolean checkHelpData() {
        boolean result = false;
        Cursor cursor = null;
        try {
            // True when the table holds the row with essayID -66666666, the row that getRealData,
            // getLocalNewEssayNum and getLocalNewEssayNumByCategoryID exclude.
            String sql = "select essayID from " + tableName + " where [essayID]=-66666666";
            cursor = cache.select(sql);
            if (cursor!=null&&cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
