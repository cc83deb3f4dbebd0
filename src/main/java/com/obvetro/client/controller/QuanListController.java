/*
 * On construction, makes sure a per-user list table named QuanList_ followed by the user ID exists
 * in the SQLite cache.
 */
package com.obvetro.client.controller;

import com.obvetro.client.sql.SQLiteCacheStatic;

public class QuanListController {
    private String tableName = "QuanList_";
    private int userID;
    private SQLiteCacheStatic cache;

    public QuanListController(int userID){
        this.userID = userID;
        tableName = tableName + userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private boolean createTable(){
        // IF NOT EXISTS lets this run every time a controller is created without failing once the
        // table is there. For user 7 the table is QuanList_7.
        String sql = "CREATE TABLE IF NOT EXISTS QuanList_"+userID+" " +
                "([id] integer PRIMARY KEY autoincrement," +
                "[roomid] TEXT," +
                "[data] TEXT," +
                "[type] integer," +
                "[name] TEXT," +
                "[headurl] TEXT," +
                "[num] integer," +
                "[time] integer," +
                "[role] TEXT," +
                "[lastinfo] Text," +
                "[membernum] integer," +
                "[lastinfouserid] TEXT," +
                "[tasknum] TEXT)";
        return cache.createTable(sql);
    }
    public int getAllRedNum(){
        return 0;
    }

}
