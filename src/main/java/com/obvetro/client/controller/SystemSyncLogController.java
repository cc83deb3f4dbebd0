/*
 * Keeps the sync-log state in a SQLite table that holds a crawl time and a class-config log id,
 * and is seeded with one placeholder row when the table is first created. The constructor gets the
 * shared SQLite helper and makes sure the table exists before any other call runs. The update
 * methods overwrite those columns in place, and getAll reads them back as a SystemSyncLogModel.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.classconfig.SystemSyncLogModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class SystemSyncLogController {
    private String tableName = "SystemSyncLog";
    private SQLiteCacheStatic cache;

    /**
     * The cache must be assigned before checkTable runs, because checkTable and everything it
     * calls go through it.
     */
    public SystemSyncLogController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        checkTable();
    }

    /**
     * IF NOT EXISTS lets a repeated call pass without error. The seed row is inserted only when
     * the helper reports success, and any exception is printed and yields false.
     */
    public boolean createTable() {
        boolean blnrs = false;
        try {
            String tableSql = "CREATE TABLE IF NOT EXISTS " + tableName
                    + " ([id] integer PRIMARY KEY autoincrement,[crawLingTime] TEXT,[classConfigSystemLogID] integer)";
            blnrs = cache.createTable(tableSql);
            if (blnrs) {
                insert();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return blnrs;
    }

    private void checkTable() {
        try {
            if (!cache.ExistTable(tableName)) {
                createTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both columns start at -1 as placeholders, so later updates have a row to change;
     * crawLingTime is a TEXT column, so SQLite stores that value as text.
     */
    private void insert() {
        try {
            String sql = "insert into " + tableName + " (crawLingTime,classConfigSystemLogID) values(?,?)";
            cache.insert(sql, new Object[]{-1, -1});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * There is no WHERE clause, so every row in the table receives the new time.
     */
    public boolean updateCrawLingTime(String crawlingtime) {
        boolean blnrs = false;
        try {
            String updateSQL = "update " + tableName + " set crawLingTime=?";
            blnrs = cache.update(updateSQL, new Object[]{crawlingtime});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blnrs;
    }

    public boolean updateClassConfig(int classID) {
        boolean blnrs = false;
        try {
            String updateSQL = "update " + tableName + " set classConfigSystemLogID=?";
            blnrs = cache.update(updateSQL, new Object[]{classID});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blnrs;
    }

    /**
     * Only the first row is read. The result is null when the cursor is null, the table is empty
     * or the query throws, and the cursor is closed in finally in every case.
     */
    public SystemSyncLogModel getAll() {
        Cursor dbc = null;
        SystemSyncLogModel itemModel = null;
        try {
            String selectSql = "select crawLingTime,classConfigSystemLogID from " + tableName;
            dbc = cache.select(selectSql);
            if (dbc != null && dbc.moveToNext()) {
                itemModel = new SystemSyncLogModel(dbc.getString(0), dbc.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbc != null)
                dbc.close();
        }
        return itemModel;
    }

    /**
     * The count query yields one row, so the loop keeps its single value. Because dataCount stays
     * 0 when the query fails, the seed row is inserted in that case as well as for an empty table.
     */
    private void checkData() {
        Cursor dbc = null;
        int dataCount = 0;
        try {
            String selectSql = "select Count(id) as dataCount from " + tableName;
            dbc = cache.select(selectSql);
            if (dbc != null && dbc.getCount() > 0) {
                while (dbc.moveToNext()) {
                    dataCount = dbc.getInt(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbc != null)
                dbc.close();
            if (dataCount == 0) {
                insert();
            }
        }
    }
}
