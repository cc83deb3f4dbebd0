/*
 * Keeps a per-user log of received push messages in a SQLite table named "OperatePushMsgLog_"
 * followed by the user ID, and the constructor creates that table before any other call. insert
 * records a message, and has tests whether a msgID was logged. checkDataCount trims the log to the
 * 100 newest rows by counting rows and then deleting those with the lowest IDs. Failures in lookup
 * and trimming are printed and turned into false or into no action.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.OperatePushMsgLogModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class OperatePushMsgLogController {

    private String userID;
    /**
     * The constructor appends the user ID, so each user gets a separate table.
     */
    private String tableName = "OperatePushMsgLog_";
    private SQLiteCacheStatic cache;

    public OperatePushMsgLogController(String userID) {
        this.userID = userID;
        tableName += userID;
        this.cache = SQLiteCacheStatic.GetSQLiteHelper();
        // Runs on every construction; IF NOT EXISTS leaves an existing table and its rows
        // untouched.
        createTable();
    }

    private boolean createTable() {

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "[ID] integer PRIMARY KEY autoincrement," +
                "[msgID] integer," +
                "[msgType] TEXT," +
                "[msgServerTime] integer" +
                ")";
        return cache.createTable(sql);
    }

    public boolean insert(OperatePushMsgLogModel operatePushMsgLogModel) {
        String sql = "insert into " + tableName + " ([msgID],[msgType],[msgServerTime]) " +
                "values (?,?,?)";
        // ID is filled by autoincrement, so insertion order is kept in ID, and deleteOldData
        // relies on that order to find the oldest rows.
        return cache.insert(sql, new Object[]{operatePushMsgLogModel.getMsgID(), operatePushMsgLogModel.getMsgType(), operatePushMsgLogModel.getMsgServerTime()});
    }

    /**
     * insert does not check for duplicates, so several rows may share a msgID; any match counts as
     * true.
     */
    public boolean has(String msgID) {
        Cursor cursor = null;
        try {
            String sql = "select ID from " + tableName + " where msgID=?";
            cursor = cache.select(sql, new String[]{msgID});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * With 130 rows, deleteOldData(30) removes the 30 smallest IDs and leaves 100; at 100 rows or
     * fewer nothing is deleted.
     */
    public void checkDataCount() {
        try {
            int count = getDataCount();
            if (count > 100) {
                deleteOldData(count - 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The count query yields one row and the loop keeps its value; a failed query returns 0, which
     * makes checkDataCount skip deletion.
     */
    private int getDataCount() {
        int count = 0;
        String sql = "select Count(ID) as idCount from " + tableName;
        Cursor cursor = null;
        try {
            cursor = cache.select(sql);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return count;
    }

    private boolean deleteOldData(int limit) {
        try {
            // The subquery picks the limit rows with the smallest autoincrement IDs, which are the
            // earliest inserted.
            String sql = "delete from " + tableName + " where ID in(select ID from " + tableName + " order by ID asc limit " + limit + ")";
            return cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
