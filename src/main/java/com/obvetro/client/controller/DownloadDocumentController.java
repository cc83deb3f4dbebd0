/*
 * Stores and reads one user's download records in a SQLite table through the SQLiteCacheStatic
 * helper. The table is named DownloadDocument_ followed by the user ID. The constructor builds the
 * table name, gets the helper and creates the table if it is missing, so every other method can
 * run right after construction. Reads map each row's columns by position into
 * DownloadDocumentModel objects, while updates and deletes pick rows by articleID or
 * downloadStatus, and insertData skips articles already present. Failures are printed and become
 * false, null, or an empty or partial list rather than being thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class DownloadDocumentController {
    /**
     * Prefix only; the constructor appends the user ID so each user gets a separate table, e.g.
     * user "42" reads and writes DownloadDocument_42.
     */
    private String tableName = "DownloadDocument_";
    private SQLiteCacheStatic cache;
    /**
     * Not stored in the table; it is copied into each model the read methods build.
     */
    private String userID;

    public DownloadDocumentController(String userID) {
        this.tableName = this.tableName + userID;
        this.userID = userID;
        // The helper comes from a static accessor, and every query below goes through it.
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        // Must run before any query, since every other method assumes the table exists.
        createTable();
    }

    private void createTable() {
        // The column order here fixes the positions the read methods use: id is 0 and is skipped,
        // then articleID is 1 through extension at 11. IF NOT EXISTS leaves an existing table as
        // it is, so editing this statement does not change tables already created.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([id] integer PRIMARY KEY autoincrement,[articleID] integer,[title] TEXT,[fileSize] double,[downloadUrl] TEXT,[localDocumentUrl] TEXT,[downloadDate] integer,[downloadStatus] integer,[downloadProgress] double,[artType] integer,[isRead] integer,[extension] TEXT)";
        cache.createTable(sql);
    }

    /**
     * Returns up to count records, newest downloadDate first. A beginDownloadDate of 0 or less
     * applies no cut; otherwise only strictly older rows are read, e.g. (500, 20) gives select *
     * ... where downloadDate<500 order by downloadDate desc limit 20.
     */
    public List<DownloadDocumentModel> getData(long beginDownloadDate, int count) {
        Cursor cur = null;
        List<DownloadDocumentModel> listModel = new ArrayList<DownloadDocumentModel>();
        try {
            String sqlWhere = "select * from " + tableName;

            if (beginDownloadDate > 0) {
                sqlWhere += " where downloadDate<" + beginDownloadDate;
            }
            sqlWhere += " order by downloadDate desc limit " + count;

            cur = cache.select(sqlWhere);
            // The cursor is checked for null before use; each row becomes a new model through
            // positional reads that must match the table layout.
            while (cur != null && cur.moveToNext()) {
                DownloadDocumentModel model = new DownloadDocumentModel();
                model.setArticleID(cur.getLong(1));
                model.setTitle(cur.getString(2));
                model.setFileSize(cur.getDouble(3));
                model.setDownloadUrl(cur.getString(4));
                model.setLocalDocumentUrl(cur.getString(5));
                model.setDownloadDate(cur.getLong(6));
                model.setDownloadStatus(cur.getInt(7));
                model.setDownloadProgress(cur.getDouble(8));
                model.setArtType(cur.getInt(9));
                model.setIsRead(cur.getInt(10));
                model.setExtension(cur.getString(11));
                model.setUserID(userID);
                listModel.add(model);
            }
        } catch (Exception ex) {
            // On failure the method returns whatever rows were added before it, possibly none.
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (null != cur) {
                cur.close();
            }
        }
        return listModel;
    }

    /**
     * Looks up one record by articleID and returns null when no row matches or the query fails;
     * only the first matching row is mapped.
     */
    public DownloadDocumentModel getData(long articleID) {
        Cursor cur = null;
        DownloadDocumentModel model = null;
        try {
            String sqlWhere = "select * from " + tableName + " where articleID=" + articleID;
            cur = cache.select(sqlWhere);
            if (cur != null && cur.moveToNext()) {
                model = new DownloadDocumentModel();
                model.setArticleID(cur.getLong(1));
                model.setTitle(cur.getString(2));
                model.setFileSize(cur.getDouble(3));
                model.setDownloadUrl(cur.getString(4));
                model.setLocalDocumentUrl(cur.getString(5));
                model.setDownloadDate(cur.getLong(6));
                model.setDownloadStatus(cur.getInt(7));
                model.setDownloadProgress(cur.getDouble(8));
                model.setArtType(cur.getInt(9));
                model.setIsRead(cur.getInt(10));
                model.setExtension(cur.getString(11));
                model.setUserID(userID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return model;
    }

    /**
     * 获取未下载成功的
     */
    public List<DownloadDocumentModel> getNoSuccessData() {
        Cursor cur = null;
        List<DownloadDocumentModel> listModel = new ArrayList<DownloadDocumentModel>();
        try {
            // Matches every status except 3, oldest downloadDate first, with no row limit.
            String sqlWhere = "select * from " + tableName + " where downloadStatus in(-1,0,1,2) order by downloadDate asc";
            cur = cache.select(sqlWhere);
            while (cur != null && cur.moveToNext()) {
                DownloadDocumentModel model = new DownloadDocumentModel();
                model.setArticleID(cur.getLong(1));
                model.setTitle(cur.getString(2));
                model.setFileSize(cur.getDouble(3));
                model.setDownloadUrl(cur.getString(4));
                model.setLocalDocumentUrl(cur.getString(5));
                model.setDownloadDate(cur.getLong(6));
                model.setDownloadStatus(cur.getInt(7));
                model.setDownloadProgress(cur.getDouble(8));
                model.setArtType(cur.getInt(9));
                model.setIsRead(cur.getInt(10));
                model.setExtension(cur.getString(11));
                model.setUserID(userID);
                listModel.add(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return listModel;
    }

    /**
     * 获取下载成功的记录
     */
    public List<DownloadDocumentModel> getSuccessData(long beginDownloadDate, int rows) {
        Cursor cur = null;
        List<DownloadDocumentModel> listModel = new ArrayList<DownloadDocumentModel>();
        try {
            // Uses the same paging as getData(long, int) but is limited to status 3, which is
            // bound as the string parameter "3" rather than concatenated.
            String sqlWhere = "select * from " + tableName + " where downloadStatus=? ";
            if (beginDownloadDate > 0) {
                sqlWhere += " and downloadDate<" + beginDownloadDate;
            }
            sqlWhere += " order by downloadDate desc limit " + rows;
            cur = cache.select(sqlWhere, new String[]{"3"});
            while (cur != null && cur.moveToNext()) {
                DownloadDocumentModel model = new DownloadDocumentModel();
                model.setArticleID(cur.getLong(1));
                model.setTitle(cur.getString(2));
                model.setFileSize(cur.getDouble(3));
                model.setDownloadUrl(cur.getString(4));
                model.setLocalDocumentUrl(cur.getString(5));
                model.setDownloadDate(cur.getLong(6));
                model.setDownloadStatus(cur.getInt(7));
                model.setDownloadProgress(cur.getDouble(8));
                model.setArtType(cur.getInt(9));
                model.setIsRead(cur.getInt(10));
                model.setExtension(cur.getString(11));
                model.setUserID(userID);
                listModel.add(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return listModel;
    }

    /**
     * Sets the local file path on every row with this articleID and returns the helper's update
     * result, or false if it throws.
     */
    public boolean updateLocalDocumentUrl(String url, long articleID) {
        try {
            String sql = "update " + tableName + " set localDocumentUrl=? where articleID=?";
            return cache.update(sql, new Object[]{url, articleID});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    /**
     * Like the other update methods, this changes one column for all rows with the articleID and
     * reports false on an exception.
     */
    public boolean updateDownloadProgress(double progress, long articleID) {
        try {
            String sql = "update " + tableName + " set downloadProgress=? where articleID=?";
            return cache.update(sql, new Object[]{progress, articleID});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    /**
     * The status value is written as given, with no check against the values the queries here look
     * for.
     */
    public boolean updateDownloadStatus(int status, long articleID) {
        try {
            String sql = "update " + tableName + " set downloadStatus=? where articleID=?";
            return cache.update(sql, new Object[]{status, articleID});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    public boolean updateIsRead(int isRead, long articleID) {
        try {
            String sql = "update " + tableName + " set isRead=? where articleID=?";
            return cache.update(sql, new Object[]{isRead, articleID});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    public boolean updateDownloadDate(long downloadDate, long articleID) {
        try {
            String sql = "update " + tableName + " set downloadDate=? where articleID=?";
            return cache.update(sql, new Object[]{downloadDate, articleID});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    /**
     * 删除全部未下载完成的
     */
    public boolean deleteAllNotDownloaded() {
        try {
            // Removes every row whose status is not 3, the same set getNoSuccessData reads.
            String sql = "delete from " + tableName + " where downloadStatus in(-1,0,1,2)";
            return cache.delete(sql);
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    /**
     * 删除全部下载完成的
     */
    public boolean deleteAllDownloaded() {
        try {
            String sql = "delete from " + tableName + " where downloadStatus=?";
            // Status 3 is passed as an integer parameter here, unlike the string used in
            // getSuccessData.
            return cache.delete(sql, new Object[]{3});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    public boolean delete(long articleID) {
        try {
            String sql = "delete from " + tableName + " where articleID=?";
            // Removes every row with this articleID; the result comes from the helper's delete.
            return cache.delete(sql, new Object[]{articleID});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }

    public boolean delete(List<Long> listID) {
        try {
            // A null or empty list runs no query and returns false.
            if (listID != null && listID.size() != 0) {
                String ids = "";
                // Joins the ids with commas and no trailing comma, e.g. [5, 7, 9] becomes 5,7,9
                // and the query ends in in(5,7,9).
                for (int i = 0; i < listID.size(); i++) {
                    ids += String.valueOf(listID.get(i));
                    if (i != listID.size() - 1) {
                        ids += ",";
                    }
                }
                String sql = "delete from " + tableName + " where articleID in(" + ids + ")";
                return cache.delete(sql);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
        return false;
    }

    /**
     * Takes articleID as text so it can be bound as a query parameter; null or empty text returns
     * false without a query. Only the count of matching rows is used, not their contents.
     */
    public boolean checkIsExist(String articleID) {
        boolean result = false;
        Cursor cur = null;
        try {
            if (!TextUtils.isEmpty(articleID)) {
                String sql = "select id from " + tableName + " where articleID=?";
                cur = cache.select(sql, new String[]{articleID});
                if (cur != null && cur.getCount() > 0) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return result;
    }

    public boolean insertData(DownloadDocumentModel model) {
        try {
            if (model == null) {
                // Thrown inside the try, so it is caught below and the method returns false
                // instead of passing the exception on.
                throw new RuntimeException(getClass().getName() + "insertData,model is null");
            }
            // The existence check runs as a separate query; a false result from insertData means
            // either the article already exists or the insert failed.
            if (!checkIsExist(model.getArticleID() + "")) {
                // id is left out so SQLite assigns it through autoincrement, and userID has no
                // column because the table itself is per user.
                String sql = "insert into " + tableName + "([articleID],[title],[fileSize],[downloadUrl],[localDocumentUrl],[downloadDate],[downloadStatus],[downloadProgress],[artType],[isRead],[extension]) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?)";

                // The value order must match the column list above one for one.
                Object[] values = new Object[]{
                        model.getArticleID(),
                        model.getTitle(),
                        model.getFileSize(),
                        model.getDownloadUrl(),
                        model.getLocalDocumentUrl(),
                        model.getDownloadDate(),
                        model.getDownloadStatus(),
                        model.getDownloadProgress(),
                        model.getArtType(),
                        model.getIsRead(),
                        model.getExtension()
                };
                return cache.insert(sql, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
        }

        // Reached only when the article already exists.
        return false;
    }

    /**
     * 如果之前有下载任务正在下载，则将正在下载的任务停止
     */
    public boolean setStopIfIsDownloading() {
        try {
            String sql = "update " + tableName + " set downloadStatus=? where downloadStatus=?";
            // Every row with status 1 is set to 2; rows with other statuses are untouched.
            return cache.update(sql, new Object[]{2, 1});
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        } finally {
        }
    }
}
