/*
 * Tracks notifications in a single Notify table shared by all users, which the constructor creates
 * if it is absent. IsShowNotify 0 marks rows not yet shown. One method counts those rows and the
 * other sets them all to 1.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.sql.SQLiteCacheStatic;

public class NotifyController {
    private String tableName = "Notify";
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    public NotifyController(){
        createTable();
    }
    private boolean createTable(){
        String strsql = "CREATE TABLE IF NOT EXISTS "+ this.tableName
                +" ([Id] integer PRIMARY KEY autoincrement,[ItemID] integer,[Title] TEXT,[Content] TEXT,[ShowMail] integer,[ImagePath] TEXT,[ClickLink] TEXT,[IsShowNotify] integer,[AddTime] TEXT)";
        return cache.createTable(strsql) ;
    }

    public int getUnReadNotifyNum(){
        int coutnum = 0; Cursor cursor = null;

        try {
            // count returns one row even when the table is empty, so the read below still runs and
            // yields 0.
            String findSql="select count(id) from "+this.tableName+" where IsShowNotify=0";
            cursor = this.cache.select(findSql,null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToNext();
                coutnum = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return coutnum;
    }

    public int updateIsShowValue(){
        int coutnum = 0; Cursor cursor = null;

        try {
            // The update is sent through select; the method returns the first column of the
            // cursor's first row, or 0 when the cursor holds no rows.
            String findSql="update "+this.tableName +" set  IsShowNotify=1  where IsShowNotify=0";
            cursor = this.cache.select(findSql,null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToNext();
                coutnum = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return coutnum;
    }
}
