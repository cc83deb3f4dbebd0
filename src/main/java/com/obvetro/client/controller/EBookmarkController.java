/*
 * Keeps one user's e-book bookmarks in a SQLite table named with the fixed prefix plus the user
 * ID, created if absent when the controller is built. Each bookmark records a product, a chapter
 * id and name, a creation time and a paragraph, element and character position. Rows map by column
 * index to EBookmarkModel. Unlike the recent-read controller, none of these methods takes a lock.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.EBookmarkModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class EBookmarkController {
    private String tableName = "EBookmark_";
    private SQLiteCacheStatic cache;
    private String userID;

    public EBookmarkController(String userID) {
        this.userID = userID;
        this.tableName += userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private void createTable() {
        String sql = "create table if not exists " + tableName + " ([ID] integer PRIMARY KEY autoincrement,[productID] integer,[text] TEXT,[catalogID] integer,[catalogName] TEXT,[createTime] integer,[startParagraph] integer,[startElementInParagraph] integer,[startCharInElement] integer)";
        cache.createTable(sql);
    }

    public List<EBookmarkModel> getData(long productID) {
        List<EBookmarkModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Bookmarks are grouped by catalogID in ascending order, newest first within each
            // group; an empty list means there are none or an error was caught.
            String sql = "select * from " + this.tableName + " where productID=? order by catalogID asc,createTime desc";
            String[] args = new String[]{String.valueOf(productID)};
            cursor = cache.select(sql, args);
            while (cursor != null && cursor.moveToNext()) {
                EBookmarkModel model = new EBookmarkModel();
                // The row ID is kept here because delete(long) needs it to remove a single
                // bookmark.
                model.setID(cursor.getLong(0));
                model.setProductID(cursor.getLong(1));
                model.setText(cursor.getString(2));
                model.setCatalogID(cursor.getLong(3));
                model.setCatalogName(cursor.getString(4));
                model.setCreateTime(cursor.getLong(5));
                model.setStartParagraph(cursor.getInt(6));
                model.setStartElementInParagraph(cursor.getInt(7));
                model.setStartCharInElement(cursor.getInt(8));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    public void delete(long id) {
        // Removes a single bookmark by its row ID, as returned by insert or read by getData.
        String sql = "delete from " + this.tableName + " where ID=?";
        Object[] args = new Object[]{id};
        cache.delete(sql, args);
    }

    public void deleteByProductID(long productID) {
        // Clears all bookmarks of one product at once.
        String sql = "delete from " + this.tableName + " where productID=?";
        Object[] args = new Object[]{productID};
        cache.delete(sql, args);
    }

    public long insert(EBookmarkModel model) {

        // Stays 0 when the insert or the lookup throws or finds no row.
        long id = 0L;
        Cursor cursor = null;
        try {
            String sql = "insert into " + this.tableName + "([productID],[text],[catalogID],[catalogName],[createTime],[startParagraph],[startElementInParagraph],[startCharInElement]) values(?,?,?,?,?,?,?,?)";
            Object[] args = new Object[]{model.getProductID(), model.getText(), model.getCatalogID(), model.getCatalogName(), model.getCreateTime(), model.getStartParagraph(), model.getStartElementInParagraph(), model.getStartCharInElement()};
            cache.insert(sql, args);
            // The new row's ID is fetched as the highest ID for this product, with the limit of 1
            // bound as the second parameter.
            sql = "select ID from " + this.tableName + " where productID=? order by ID desc limit ?";
            String[] selectArgs = new String[]{String.valueOf(model.getProductID()), "1"};
            cursor = cache.select(sql, selectArgs);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }
}
