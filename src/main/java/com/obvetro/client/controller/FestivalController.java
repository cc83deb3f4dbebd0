/*
 * Caches festival periods in a single SQLite table and picks the one active at the current moment.
 * insert appends rows, getData looks them up, and deleteTableAndCreateNew clears them by dropping
 * and recreating the table.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.FestivalModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class FestivalController {
    private String tableName = "Festival";
    private SQLiteCacheStatic cache;

    public FestivalController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private void createTable() {
        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
                + " ([ID] integer PRIMARY KEY autoincrement,[festivalID] integer, [startTime] integer," +
                "[endTime] TEXT)";
        cache.createTable(createSql);
    }

    /**
     * Exceptions here are not caught and reach the caller, unlike in getData.
     */
    public void insert(FestivalModel festivalModel) {
        String sql = "insert into " + tableName + " ([festivalID],[startTime],[endTime]) values (?,?,?)";
        cache.insert(sql, new Object[]{festivalModel.getFestivalID(), festivalModel.getStartTime(), festivalModel.getEndTime()});
    }

    /**
     * Returns the festival whose startTime and endTime strictly enclose the current time in epoch
     * milliseconds, or null if none does. When several match, the most recently inserted row, the
     * one with the highest ID, wins.
     */
    public FestivalModel getData() {
        FestivalModel m = null;
        Cursor cursor = null;
        try {
            long nowTime = System.currentTimeMillis();
            String sql = "select * from " + tableName + " where startTime<" + nowTime + " and endTime>" + nowTime + " order by ID desc limit 1";
            cursor = cache.select(sql);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    m = new FestivalModel();
                    m.setFestivalID(cursor.getInt(1));
                    m.setStartTime(cursor.getLong(2));
                    m.setEndTime(cursor.getLong(3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // any failure yields what was read so far
            return m;
        }
    }

    /**
     * Recreating the table right after the drop keeps insert and getData usable on the same
     * instance.
     */
    public void deleteTableAndCreateNew() {
        String createSql = "drop table if exists " + tableName;
        cache.delete(createSql);
        createTable();
    }
}
