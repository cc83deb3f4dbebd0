/*
 * Stores a set of publish date strings in one shared PublishDate table and reads them back newest
 * first. insert replaces the whole set by passing a delete plus one INSERT per date to
 * execSqlsInTransaction as two parallel lists, so sqlList and paramsList must stay index-aligned.
 * Readers order by the publishDate text, so "newest" means greatest in string comparison, which
 * follows date order only for formats such as yyyy-MM-dd. Failures are printed and reported as
 * false, 0, an empty string or null.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class PublishDateController {

    final String tableName = "PublishDate";
    private SQLiteCacheStatic cache;

    public PublishDateController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        // Called from the constructor so the table exists before any query runs.
        creatable();
    }

    public boolean creatable() {
        String sql = "CREATE TABLE IF NOT EXISTS PublishDate(" +
                " [ID] INTEGER PRIMARY KEY AUTOINCREMENT," +
                " [publishDate] TEXT" +
                ");";
        boolean ok = cache.createTable(sql);
        return ok;

    }

    public boolean insert(String[] strPublishDate) {
        try {
            // The throw happens before the delete is queued, so null or empty input lands in the
            // catch below, returns false and leaves the stored dates unchanged.
            if (strPublishDate == null || strPublishDate.length == 0)
                throw new RuntimeException("PublishDateController insert strPublishDate is null");
            List<String> sqlList = new ArrayList<>();
            List<Object[]> paramsList = new ArrayList<>();

            sqlList.add("delete from " + tableName);
            // The empty parameter array keeps index 0 of paramsList paired with the delete at
            // index 0 of sqlList.
            paramsList.add(new Object[]{});
            for (int i = 0; i < strPublishDate.length; i++) {
                sqlList.add("INSERT INTO " + tableName + " ([publishDate]) VALUES(?)");
                paramsList.add(new Object[]{strPublishDate[i]});
            }
            // For input {"a","b"} the lists hold three statements: the delete, then two inserts.
            // The result of execSqlsInTransaction is returned as is.
            return cache.execSqlsInTransaction(sqlList, paramsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        try {

            // Counts rows by fetching every ID and taking the cursor's row count rather than
            // running a COUNT query.
            cursor = cache.select("select [ID] from " + tableName);
            if (cursor != null) {
                count = cursor.getCount();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when select throws; a null cursor already returns 0 through the return
        // inside the try.
        return 0;
    }

    public String getTopOneDate() {
        String result = "";
        Cursor cursor = null;
        try {
            // Descending order with limit 1 yields the greatest string; an empty table leaves
            // result as "".
            cursor = cache.select("select [publishDate] from " + tableName + "  order by publishDate desc limit 1");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public String[] getAllData() {
        String[] result = null;
        Cursor cursor = null;
        try {
            cursor = cache.select("select [publishDate] from " + tableName + "  order by publishDate desc");
            if (cursor != null && cursor.getCount() > 0) {
                int i = 0;
                // The array is sized from the row count, so each row fills one slot in descending
                // order; an empty table or a failed query returns null, not an empty array.
                result = new String[cursor.getCount()];
                while (cursor.moveToNext()) {

                    result[i] = cursor.getString(0);
                    i = i + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
