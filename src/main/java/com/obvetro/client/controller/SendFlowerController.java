/*
 * Records which articles have had a flower sent, in a table per user whose name is the prefix plus
 * the userID. The constructor creates that table, insert replaces any existing row for the
 * article, has tests whether one exists, and delete removes it.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.sql.SQLiteCacheStatic;

public class SendFlowerController {


    /**
     * Prefix only; the constructor appends the userID, so each instance works on one user's table.
     */
    private String tableName = "MySendFlowerArt_";

    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    public SendFlowerController(String userID)
    {
        tableName = tableName + userID;

        createTable();
    }


    private boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement,[articleID] text,[date] integer)";

        return cache.createTable(sql);
    }

    public boolean insert(String articleID, long date) {
        try {

            // Deleting first keeps at most one row per articleID among rows added through insert.
            delete(articleID);

            String sql = "insert into " + tableName + " ([articleID],[date]) values(?,?)";
            Object[] params = {
                    articleID, date
            };
            return cache.insert(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean has(String articleID)
    {
        boolean isHas = false;
        Cursor c = null;
        try{
            String sql = "select * from "+tableName+" where articleID=?";
            c = cache.select(sql,new String[]{articleID});
            // True when at least one row matches; if select returns null, the exception is caught
            // and false is returned.
            isHas = c.moveToNext();
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if (c != null)
                c.close();
        }
        return isHas;
    }

    public boolean delete(String articleID)
    {
        try {
            String sql = "delete from "+tableName+" where articleID=?";

            return cache.delete(sql, new Object[]{articleID});
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
