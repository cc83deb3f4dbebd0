/*
 * Stores comic bookmarks in a per-user SQLite table whose name is CartoonBookMark_ followed by the
 * user ID passed to the constructor. Each row holds a product ID, a catalog ID with its name, a
 * page number and a time, plus an autoincrement ID. Reads and inserts catch every error and return
 * an empty list, null or 0. The delete methods return nothing, so callers cannot tell whether a
 * row was removed.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CartoonBookmarkModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 漫画书签SQLite数据库
 */

public class CartoonBookmarkController {
    private String tableName = "CartoonBookMark_";
    private SQLiteCacheStatic cache;
    private String userID;

    public CartoonBookmarkController(String uid) {
        this.userID = uid;
        // Each user ID yields its own table, so the bookmarks of different users never share rows.
        // createTable runs on this full name.
        this.tableName = this.tableName + uid;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private void createTable() {
        String sql = "create table if not exists " + tableName + " ([ID] integer PRIMARY KEY autoincrement"
                + ",[productID] integer"
                + ",[catalogID] integer"
                + ",[catalogName] TEXT"
                + ",[pageNumber] integer"
                + ",[time] integer"
                + ")";
        cache.createTable(sql);
    }

    public List<CartoonBookmarkModel> getData(long productID) {
        List<CartoonBookmarkModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Returns the bookmarks of one product sorted by catalogID ascending, or an empty list
            // when there are none.
            String sql = "select * from " + tableName + " where productID=? order by catalogID asc";
            cursor = cache.select(sql, new String[]{String.valueOf(productID)});
            while (cursor != null && cursor.moveToNext()) {
                CartoonBookmarkModel model = new CartoonBookmarkModel();
                // Unlike the book store controllers, ID is read at index 0 here, so productID is
                // at 1 and time at 5.
                model.setID(cursor.getLong(0));
                model.setProductID(cursor.getLong(1));
                model.setCatalogID(cursor.getInt(2));
                model.setCatalogName(cursor.getString(3));
                model.setPageNumber(cursor.getInt(4));
                model.setTime(cursor.getLong(5));
                list.add(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // 在finally中返回，任何错误都不向外抛出
            return list;
        }
    }

    public CartoonBookmarkModel getData(long productID, int catalogID) {
        Cursor cursor = null;
        CartoonBookmarkModel model = null;
        try {
            String sql = "select * from " + tableName + " where productID=? and catalogID=?";
            cursor = cache.select(sql, new String[]{String.valueOf(productID), String.valueOf(catalogID)});
            // Only the first matching row is used. The result is null when none match or on error.
            if (cursor != null && cursor.moveToNext()) {
                model = new CartoonBookmarkModel();
                model.setID(cursor.getLong(0));
                model.setProductID(cursor.getLong(1));
                model.setCatalogID(cursor.getInt(2));
                model.setCatalogName(cursor.getString(3));
                model.setPageNumber(cursor.getInt(4));
                model.setTime(cursor.getLong(5));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            return model;
        }
    }

    public void delete(long ID) {
        String sql = "delete from " + tableName + " where ID=?";
        // Rows are removed by their autoincrement ID, as set on the models returned by getData.
        cache.delete(sql, new Object[]{ID});
    }

    public void deleteByProductID(long productID) {
        String sql = "delete from " + tableName + " where productID=?";
        cache.delete(sql, new Object[]{productID});
    }

    public void deleteByProductIDAndCatalogID(long productID, int catalogID) {
        String sql = "delete from " + tableName + " where productID=? and catalogID=?";
        cache.delete(sql, new Object[]{productID, catalogID});
    }

    public long insert(CartoonBookmarkModel model) {
        Cursor cursor = null;
        long lastID = 0;
        try {
            String sql = "insert into " + tableName + "([productID],[catalogID],[catalogName],[pageNumber],[time]) values(?,?,?,?,?)";
            cache.insert(sql, new Object[]{model.getProductID(), model.getCatalogID(), model.getCatalogName(), model.getPageNumber(), model.getTime()});
            // The new ID is found as the highest ID stored for this productID. Because ID
            // autoincrements, that is the row just added when the insert succeeds. The insert's
            // result is not checked.
            sql = "select ID from " + tableName + " where productID=? order by ID desc limit ?";
            // The limit value is bound as the string 1.
            cursor = cache.select(sql, new String[]{String.valueOf(model.getProductID()), "1"});
            if (cursor != null && cursor.moveToNext()) {
                lastID = cursor.getLong(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The result stays 0 if no row is found or anything throws.
            return lastID;
        }
    }

}
