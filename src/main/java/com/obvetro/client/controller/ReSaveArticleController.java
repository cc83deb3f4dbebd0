/*
 * Records, per user, which source article was saved as which of the user's own articles, in a
 * table named "MyResaveArt_" followed by the user ID. insert first deletes any row that mentions
 * the source ID in either column, so re-saving replaces the old pair. has looks up rows by source
 * ID, and delete removes rows that match either side of the mapping.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.sql.SQLiteCacheStatic;

public class ReSaveArticleController {

    private SQLiteCacheStatic cache;
    private String tableName = "MyResaveArt_";

    public ReSaveArticleController(String userID) {
        tableName += userID;
        this.cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "[ID] integer PRIMARY KEY autoincrement," +
                "[articleID] text," +
                "[myArticleID] text," +
                "[saveDate] integer" +
                ")";
        return cache.createTable(sql);
    }

    /**
     * 插入关系表
     * @param sourceArticleID 转换的articleID
     * @param newArticleID 新保存到我的文章的articleID
     */
    public boolean insert(String sourceArticleID, String newArticleID, long saveDate) {
        try {
            // Deleting first keeps one row per source ID; its result is ignored, so the insert
            // still runs if the delete reports failure.
            delete(sourceArticleID);
            String sql = "insert into " + tableName + " ([articleID],[myArticleID],[saveDate]) " +
                    "values(?,?,?)";

            // saveDate is a long and is stored in the integer column.
            Object[] params = {sourceArticleID, newArticleID, saveDate};
            return cache.insert(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断原始articleID是否存在
     */
    public boolean has(String articleID) {
        Cursor cursor = null;
        boolean isExist = false;
        String sql = "";
        try {
            sql = "select * from " + tableName + " where articleID=?";
            cursor = cache.select(sql, new String[]{articleID});
            // moveToNext is true only if a first row exists; on any exception isExist stays false.
            isExist = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return isExist;
    }

    /**
     * 删除关系表 articleID可为原始articleID，也可为转换后articleID
     */
    public boolean delete(String articleID) {
        try {
            // The same value is bound twice, so one statement clears the pair whether the caller
            // holds the source ID or the saved ID.
            String sql = "delete from " + tableName + " where articleID=? or myArticleID=?";
            return cache.delete(sql, new Object[]{articleID, articleID});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
