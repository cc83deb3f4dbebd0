/*
 * Keeps a local SQLite table of festival skin images: rows are added in batches for one festival,
 * read back as FestivalImageModel objects, and later patched with a local file path. The
 * constructor gets the shared SQLiteCacheStatic helper and creates the table if it is absent, so
 * every later call can assume the table exists. deleteTableAndCreateNew drops and rebuilds the
 * table to clear all rows.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.FestivalImageModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class FestivalSkinImageController {

    /**
     * Shared helper from SQLiteCacheStatic.GetSQLiteHelper(); every statement in this class goes
     * through it.
     */
    private SQLiteCacheStatic cache = null;

    private String tableName = "FestivalSkinImage";

    public FestivalSkinImageController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private void createTable() {
        // Column 0 is the local autoincrement ID. The readers below start at cursor index 1, so
        // this column order must match their indexes (festivalID=1 through localUrl=7).
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement,[festivalID] integer,[imageID] integer,[type] integer,[width] integer,[height] integer,[url] TEXT,[localUrl] TEXT)";
        cache.createTable(sql);
    }

    public void insert(List<FestivalImageModel> list, int festivalId) {
        if (list == null || list.size() == 0) {
            return;
        }

        String sql = "insert into " + tableName + " ([festivalID],[imageID],[type],[width],[height],[url],[localUrl]) values (?,?,?,?,?,?,?)";

        List<Object[]> paramsList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The seven values fill the seven placeholders in column order. Every row gets the
            // same festivalId argument, and the model's ID is stored in imageID.
            Object[] params = new Object[7];
            params[0] = festivalId;
            params[1] = list.get(i).getID();
            params[2] = list.get(i).getType();
            params[3] = list.get(i).getWidth();
            params[4] = list.get(i).getHeight();
            params[5] = list.get(i).getUrl();
            params[6] = list.get(i).getLocalUrl();
            paramsList.add(params);
        }

        cache.insert(sql, paramsList);
    }

    public List<FestivalImageModel> getData() {
        List<FestivalImageModel> list = new ArrayList<>();
        String sql = "select * from " + tableName;
        Cursor cursorFind = null;
        try {
            cursorFind = cache.select(sql);
            while (cursorFind != null && cursorFind.moveToNext()) {
                FestivalImageModel model = new FestivalImageModel();
                // The local autoincrement ID at index 0 is skipped; the model's ID comes from
                // imageID at index 2.
                model.setFestivalID(cursorFind.getInt(1));
                model.setID(cursorFind.getInt(2));
                model.setType(cursorFind.getInt(3));
                model.setWidth(cursorFind.getInt(4));
                model.setHeight(cursorFind.getInt(5));
                model.setUrl(cursorFind.getString(6));
                model.setLocalUrl(cursorFind.getString(7));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorFind != null) {
                cursorFind.close();
                cursorFind = null;
            }
        }
        return list;
    }

    public FestivalImageModel getData(int festivalID, int type) {
        FestivalImageModel model = null;
        // Ordering by the local ID descending picks the most recently inserted row for the pair,
        // so if the same festival and type were inserted twice, the later row wins. Null is
        // returned when no row matches or the query throws.
        String sql = "select * from " + tableName + " where festivalID=? and type=?  order by ID desc limit 1";
        Cursor cursorFind = null;
        try {
            cursorFind = cache.select(sql, new String[]{Integer.toString(festivalID), Integer.toString(type)});
            if (cursorFind != null && cursorFind.moveToNext()) {
                model = new FestivalImageModel();
                model.setFestivalID(cursorFind.getInt(1));
                model.setID(cursorFind.getInt(2));
                model.setType(cursorFind.getInt(3));
                model.setWidth(cursorFind.getInt(4));
                model.setHeight(cursorFind.getInt(5));
                model.setUrl(cursorFind.getString(6));
                model.setLocalUrl(cursorFind.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorFind != null) {
                cursorFind.close();
                cursorFind = null;
            }
        }
        return model;
    }

    public void updateLocalUrl(int ID, String localUrl) {
        // Matches on imageID, not the local ID, so every row with that image ID gets the new path,
        // whatever its festival.
        String sql = "update " + tableName + " set localUrl=? where imageID=?";
        cache.update(sql, new Object[]{localUrl, ID});
    }

    public void deleteTableAndCreateNew() {
        String sql = "drop table if exists " + tableName;
        // The create must follow the drop; otherwise later inserts and selects would hit a missing
        // table.
        cache.delete(sql);
        createTable();
    }
}
