/*
 * Keeps a small shared log of article collection completion messages, each a content string with a
 * grab time, in one table that is not split by user. insert adds a row and then trims the table
 * with getCount and deleteLimit, so that only the newest three rows by ID remain. getDataByContent
 * looks up the newest entry with a given content.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.EssayCrawLingFinishModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class EssayCrawLingFinishController {

    private String tableName = "EssayCrawLingFinish";
    private SQLiteCacheStatic cache;
    /**
     * Upper bound on stored rows, enforced after each insert.
     */
    private final int CRAWLINGFINISH_MAX_COUNT = 3;

    public EssayCrawLingFinishController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 表不存在时创建表
     */
    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ([id] integer PRIMARY KEY autoincrement,[content] TEXT,[grabTime] double)";
        // Returns whatever cache.createTable reports; the constructor ignores this value.
        return cache.createTable(sql);
    }

    /***
     * 新增文章采集完成消息
     *
     * @param essayCrawLingFinishModel 采集完成实体
     */
    public boolean insert(EssayCrawLingFinishModel essayCrawLingFinishModel) {
        boolean result = false;
        try {
            String insertSql = "INSERT INTO " + this.tableName + " ([content],[grabTime]) VALUES(?,?)";
            Object[] obj = new Object[]{essayCrawLingFinishModel.getContent(), essayCrawLingFinishModel.getGrabTime()};
            result = cache.insert(insertSql, obj);
            int count = getCount();
            int deleteCount = count - CRAWLINGFINISH_MAX_COUNT;//获取多余的项
            // For example, a fourth insert gives count 4 and deleteCount 1, which removes the
            // single oldest row.
            if (deleteCount > 0) {
                // When trimming runs, the delete result replaces the insert result as the return
                // value.
                result = deleteLimit(deleteCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据内容获得一条模型
     */
    public EssayCrawLingFinishModel getDataByContent(String content) {
        EssayCrawLingFinishModel essayCrawLingFinishModel = null;
        Cursor cursor = null;
        try {
            // Limit 1 means the loop below runs at most once; the result is null if no row has
            // exactly this content.
            String sql = "select [content],[grabTime] from " + this.tableName + " where content=? order by id desc limit 1";
            String[] args = new String[]{content};
            cursor = cache.select(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    essayCrawLingFinishModel = new EssayCrawLingFinishModel();
                    essayCrawLingFinishModel.setContent(cursor.getString(0));
                    essayCrawLingFinishModel.setGrabTime(cursor.getDouble(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return essayCrawLingFinishModel;
    }

    /**
     * 获得记录个数
     */
    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "Select Count(id) as dataCount from " + this.tableName;
            // Count(id) yields a single row on success, so count takes that row's value; it stays
            // 0 when the query fails.
            cursor = cache.select(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            // 查询失败时返回0
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /***
     * 删除最早的count条记录
     */
    public boolean deleteLimit(int count) {
        boolean delete = false;
        try {
            // count is concatenated into the SQL. insert only passes values above 0, because
            // SQLite treats a negative LIMIT as no limit and would delete every row, while 0
            // deletes nothing.
            String sql = "delete from " + this.tableName + " where ID in (select ID from " + this.tableName + " order by ID asc limit " + count + ")";
            // Returns whatever cache.delete reports, or false after a caught exception.
            delete = cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delete;
    }
}
