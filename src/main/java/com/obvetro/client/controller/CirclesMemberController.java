/*
 * Keeps a per-user member list in the SQLite cache. The constructor gives the cache this user's ID
 * and makes sure that user's table exists, and getData then reads the cache's user list cursor and
 * turns each row into a CirclesMemberModel.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class CirclesMemberController {
    private int userID;
    private String tableName = "CirclesMemberList_";
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    /**
     * Calls SetUserID before createTable, so the cache is already set to this user when the table
     * is made.
     */
    public CirclesMemberController(int userID) {
        this.userID = userID;
        cache.SetUserID(userID + "");
        tableName = tableName + userID;
        createTable();
    }

    public List<CirclesMemberModel> getData() {
        List<CirclesMemberModel> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = cache.getUserList();
            // Column indexes 1 to 5 follow the column order in createTable, with index 0 being the
            // autoincrement id. A failure partway through leaves the rows read so far in the
            // returned list, and the finally block still closes the cursor.
            while (cursor != null && cursor.moveToNext()) {
                CirclesMemberModel circlesMemberModel = new CirclesMemberModel();
                circlesMemberModel.setUserid(cursor.getString(1));
                circlesMemberModel.setNickname(cursor.getString(2));
                circlesMemberModel.setUserphoto(cursor.getString(3));
                circlesMemberModel.setGroupid(cursor.getString(4));
                circlesMemberModel.setRole(cursor.getInt(5));
                users.add(circlesMemberModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    private boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS CirclesUserList_" + userID
                + " ( [id] integer PRIMARY KEY autoincrement,"
                + "[userid] TEXT," +
                "[nickname] TEXT," +
                "[userphoto] TEXT," +
                "[groupid] TEXT,[role] integer)";
        return cache.createTable(sql);
    }


}
