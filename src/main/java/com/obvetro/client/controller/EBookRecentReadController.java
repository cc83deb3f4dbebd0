/*
 * Stores a per-user list of recently read e-books in a SQLite table whose name is the fixed prefix
 * followed by the user ID, created in the constructor if it does not exist yet. Reads map each
 * row's columns by position into EBookRecentReadModel, writes take their values from the same
 * model, and update changes chosen columns of a product's row. Every public method synchronizes on
 * the controller class itself, so all instances, whatever the user, do their database work one at
 * a time. insert calls getData and delete while already holding that lock, which works because
 * Java monitors are reentrant.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class EBookRecentReadController {
    private String tableName = "EBookRecentRead_";
    private SQLiteCacheStatic cache;
    /**
     * Matches the readProgress column name, so it can serve as a column key passed to update.
     */
    public static final String READ_PROGRESS = "readProgress";
    private String userID;

    public EBookRecentReadController(String userID) {
        this.userID = userID;
        // Each user's rows go to a separate table; for example, user 42 gets EBookRecentRead_42.
        this.tableName += userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private void createTable() {
        // This column order fixes the cursor indexes used by the readers: 0 is ID, then 1
        // productID through 8 productType.
        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ([ID] integer PRIMARY KEY autoincrement,[productID] integer,[productName] TEXT,[readProgress] double,[lastReadDate] integer,[productPhoto] TEXT,[productAuthor] TEXT,[type] integer,[productType] integer)";
        cache.createTable(sql);
    }

    public EBookRecentReadModel getData(long productID) {

        synchronized (EBookRecentReadController.class) {
            EBookRecentReadModel model = null;
            Cursor cursor = null;
            try {
                String sql = "select * from " + this.tableName + " where productID=?";
                String[] args = new String[]{String.valueOf(productID)};
                cursor = cache.select(sql, args);
                // Only the first matching row is read; the result stays null when none matches,
                // the cursor is null, or an exception is caught below.
                if (cursor != null && cursor.moveToNext()) {
                    model = new EBookRecentReadModel();
                    // Index 0, the autoincrement ID, is skipped, so the model carries no row ID.
                    model.setProductID(cursor.getLong(1));
                    model.setProductName(cursor.getString(2));
                    model.setReadProgress(cursor.getDouble(3));
                    model.setLastReadDate(cursor.getLong(4));
                    model.setProductPhoto(cursor.getString(5));
                    model.setProductAuthor(cursor.getString(6));
                    model.setType(cursor.getInt(7));
                    model.setProductType(cursor.getInt(8));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            return model;
        }
    }

    public List<EBookRecentReadModel> getDataList(int count) {
        synchronized (EBookRecentReadController.class) {
            List<EBookRecentReadModel> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Descending ID puts the most recently inserted rows first; because insert deletes
                // and re-adds an existing product, reading a book again moves it to the top.
                String sql = "select * from " + this.tableName + " order by ID desc limit ?";
                // The limit is bound as a string parameter; for example, count 10 returns at most
                // the ten newest rows, and an empty list comes back on error.
                String[] args = new String[]{String.valueOf(count)};
                cursor = cache.select(sql, args);
                while (cursor != null && cursor.moveToNext()) {
                    EBookRecentReadModel model = new EBookRecentReadModel();
                    model.setProductID(cursor.getLong(1));
                    model.setProductName(cursor.getString(2));
                    model.setReadProgress(cursor.getDouble(3));
                    model.setLastReadDate(cursor.getLong(4));
                    model.setProductPhoto(cursor.getString(5));
                    model.setProductAuthor(cursor.getString(6));
                    model.setType(cursor.getInt(7));
                    model.setProductType(cursor.getInt(8));
                    list.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            return list;
        }
    }

    public List<EBookRecentReadModel> getDataList(long time, int count) {
        synchronized (EBookRecentReadController.class) {
            List<EBookRecentReadModel> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql;
                // A time of -1 means no date filter and gives the same result as
                // getDataList(count).
                if (time == -1) {
                    sql = "select * from " + this.tableName + " order by ID desc limit ?";
                    String[] args = new String[]{String.valueOf(count)};
                    cursor = cache.select(sql, args);
                } else {
                    // Only rows read strictly before time pass, still ordered by ID rather than by
                    // date; for example, time 1000 keeps a row with lastReadDate 999 but drops one
                    // with 1000.
                    sql = "select * from " + this.tableName + " where lastReadDate<? order by ID desc limit ?";
                    String[] args = new String[]{String.valueOf(time), String.valueOf(count)};
                    cursor = cache.select(sql, args);
                }
                while (cursor != null && cursor.moveToNext()) {
                    EBookRecentReadModel model = new EBookRecentReadModel();
                    model.setProductID(cursor.getLong(1));
                    model.setProductName(cursor.getString(2));
                    model.setReadProgress(cursor.getDouble(3));
                    model.setLastReadDate(cursor.getLong(4));
                    model.setProductPhoto(cursor.getString(5));
                    model.setProductAuthor(cursor.getString(6));
                    model.setType(cursor.getInt(7));
                    model.setProductType(cursor.getInt(8));
                    list.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            return list;
        }
    }

    public void delete(long productID) {
        synchronized (EBookRecentReadController.class) {
            String sql = "delete from " + this.tableName + " where productID=?";
            // Removes every row for the product, not just one.
            Object[] args = new Object[]{productID};
            cache.delete(sql, args);
        }
    }

    public void delete() {
        try {
            synchronized (EBookRecentReadController.class) {
                // Drops the whole table; since only the constructor creates it, a new controller
                // is needed before this user's table can be used again.
                cache.dropTable("drop table if exists " + this.tableName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insert(EBookRecentReadModel model) {
        try {
            synchronized (EBookRecentReadController.class) {
                // An existing entry keeps its stored reading progress, which overwrites whatever
                // progress the caller set on model. Its old row is removed so the new one gets a
                // higher ID and sorts first in the lists.
                EBookRecentReadModel exist = getData(model.getProductID());
                if (exist != null) {
                    model.setReadProgress(exist.getReadProgress());
                    this.delete(model.getProductID());
                }
                String sql = "insert into " + this.tableName + " ([productID],[productName],[readProgress],[lastReadDate],[productPhoto],[productAuthor],[type],[productType]) values(?,?,?,?,?,?,?,?)";
                Object[] args = new Object[]{model.getProductID(), model.getProductName(), model.getReadProgress(), model.getLastReadDate(), model.getProductPhoto(), model.getProductAuthor(), model.getType(), model.getProductType()};
                cache.insert(sql, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean update(long id, KeyValueModel... data) {
        synchronized (EBookRecentReadController.class) {
            try {
                // Null or empty data returns false without touching the database.
                if (data == null || data.length == 0) return false;
                StringBuffer sCols = new StringBuffer(" set ");
                // One slot for each pair, plus a last slot for the id bound to the where clause.
                Object[] values = new Object[data.length + 1];
                for (int i = 0; i < data.length; i++) {
                    values[i] = data[i].getValue();
                    sCols.append("[");
                    sCols.append(data[i].getKey());
                    sCols.append("]=?");
                    // Commas go only between pairs; for example, keys readProgress and
                    // lastReadDate give " set [readProgress]=?,[lastReadDate]=?" with values
                    // {progress, date, id}.
                    if (i != data.length - 1)
                        sCols.append(",");
                }
                values[values.length - 1] = id;
                // The id argument is matched against productID, not the ID primary key, so any row
                // with that product ID is updated.
                String sql = "update " + this.tableName + sCols + " where productID=?";
                // The result is whatever cache.update reports; a caught exception gives false
                // instead.
                return cache.update(sql, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
