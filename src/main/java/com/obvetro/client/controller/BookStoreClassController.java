/*
 * Keeps a local SQLite cache of book store categories in the BookStoreClass table, reached through
 * the shared SQLiteCacheStatic helper. The constructor gets that helper and then creates the table
 * if it is absent, so an instance can be used at once. Rows are written as a single model or as a
 * list. They are read back as whole models, as IDs or as names. They are removed singly, together
 * with their child rows, or all at once. Each method catches its own exceptions, prints them and
 * returns a fallback (false, an empty list, null or an empty string) instead of throwing.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

//书城分类数据库操作
public class BookStoreClassController {
    private String tableName = "BookStoreClass";//表名
    private SQLiteCacheStatic cache;//数据处理

    //构造方法
    public BookStoreClassController() {
        // The helper must be assigned before createTable runs, because createTable calls it.
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 创建表
     *
     * @return
     */
    private boolean createTable() {
        // ID is autoincrement and sits at column 0. In select * results the model fields therefore
        // run from index 1 (classID) to index 5 (classOrder), and every read method below depends
        // on that order.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement," +
                "[classID] integer," +
                "[parentClassID] integer," +
                "[className] text," +
                "[imagePath] text," +
                "[classOrder] integer)";
        // The constructor ignores this result, so a failed create only shows up later when
        // statements on the table fail.
        return cache.createTable(sql);
    }

    /**
     * 插入数据
     *
     * @param model
     * @return
     */
    public Boolean insert(BookStoreClassModel model) {
        try {
            String sql = "insert into " + tableName + " ([classID]" +
                    ",[parentClassID]" +
                    ",[className]" +
                    ",[imagePath]" +
                    ",[classOrder]" +
                    ") values(?,?,?,?,?" +
                    ")";
            // The array order must match the five placeholders. Unlike the list overload,
            // className is stored as given, without URL decoding.
            Object[] objectarray = new Object[5];
            objectarray[0] = model.getClassID();
            objectarray[1] = model.getParentClassID();
            objectarray[2] = model.getClassName();
            objectarray[3] = model.getImagePath();
            objectarray[4] = model.getClassOrder();
            // The helper's result is returned directly. An exception here, for instance from a
            // null model, falls through to false.
            return cache.insert(sql, objectarray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 插入数据
     *
     * @param list
     * @return
     */
    public Boolean insert(List<BookStoreClassModel> list) {
        boolean flag = false;
        try {
            if (list != null && list.size() > 0) {
                // 只有全部处理完且每一行都插入成功才返回true，中途异常时返回false
                boolean inserted = true;
                for (int i = 0; i < list.size(); i++) {
                    BookStoreClassModel model = list.get(i);
                    String sql = "insert into " + tableName + " ([classID]" +
                            ",[parentClassID]" +
                            ",[className]" +
                            ",[imagePath]" +
                            ",[classOrder]" +
                            ") values(?,?,?,?,?" +
                            ")";
                    Object[] objectarray = new Object[5];
                    objectarray[0] = model.getClassID();
                    objectarray[1] = model.getParentClassID();
                    // Names are URL-decoded with CommClass.DEFAULT_CODE before storage. A null
                    // name or a malformed escape throws, which ends the loop and returns false.
                    // Rows inserted before it are not removed.
                    objectarray[2] = URLDecoder.decode(model.getClassName(), CommClass.DEFAULT_CODE);
                    objectarray[3] = model.getImagePath();
                    objectarray[4] = model.getClassOrder();
                    // The insert call is on the left of &&, so it still runs for every row after a
                    // failure, and a single false makes the result false. For example, with three
                    // rows where the second fails, all three are tried and the method returns
                    // false.
                    inserted = cache.insert(sql, objectarray) && inserted;
                }
                flag = inserted;
            } else {
                // A null or empty list counts as success with nothing written.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns all rows, whatever their parentClassID, sorted by classOrder ascending. The list is
     * empty if the table is empty or the query throws.
     */
    public ArrayList<BookStoreClassModel> getDataAllFromFirstClass() {
        Cursor cursor = null;
        ArrayList<BookStoreClassModel> list = new ArrayList<>();
        try {
            String sql = "select * from " + tableName + " order by classOrder asc";
            cursor = cache.select(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookStoreClassModel model = new BookStoreClassModel();
                    model.setClassID(cursor.getInt(1));
                    model.setParentClassID(cursor.getInt(2));
                    model.setClassName(cursor.getString(3));
                    model.setImagePath(cursor.getString(4));
                    model.setClassOrder(cursor.getLong(5));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public BookStoreClassModel getDataByClassID(int classID) {
        Cursor cursor = null;
        BookStoreClassModel model = null;
        try {
            String sql = "select * from " + tableName + " where classID=?";
            cursor = cache.select(sql, new String[]{classID + ""});
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the classID, each pass replaces model, so the last row
                // read is returned. The result is null when none match or on error.
                while (cursor.moveToNext()) {
                    model = new BookStoreClassModel();
                    model.setClassID(cursor.getInt(1));
                    model.setParentClassID(cursor.getInt(2));
                    model.setClassName(cursor.getString(3));
                    model.setImagePath(cursor.getString(4));
                    model.setClassOrder(cursor.getLong(5));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * Uses the same column mapping as getDataAllFromFirstClass but has no order by, so rows come
     * back in whatever order SQLite yields.
     */
    public List<BookStoreClassModel> getDataAll() {
        Cursor cursor = null;
        List<BookStoreClassModel> list = new ArrayList<>();
        try {
            String sql = "select * from " + tableName;
            cursor = cache.select(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookStoreClassModel model = new BookStoreClassModel();
                    model.setClassID(cursor.getInt(1));
                    model.setParentClassID(cursor.getInt(2));
                    model.setClassName(cursor.getString(3));
                    model.setImagePath(cursor.getString(4));
                    model.setClassOrder(cursor.getLong(5));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    public ArrayList<Integer> getClassIDs(){
            ArrayList<Integer>  list  = new ArrayList<Integer>();
            Cursor cursor = null;
            try {
                // Only the classID column is selected, so it is read at index 0. The order follows
                // classOrder, as in getDataAllFromFirstClass.
                String sql = "select classID from " + tableName + " order by classOrder asc";
                cursor  = cache.select(sql);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getInt(0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return  list;
    }

    public String getClassName(int classID) {
        Cursor cursor = null;
        // Stays an empty string when no row matches or the query throws. With several matches the
        // last one read wins.
        String value = "";
        try {
            String sql = "select className from " + tableName + " where classID=?";
            cursor = cache.select(sql, new String[]{classID + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    value = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public Boolean deleteByClassID(int classID) {
        Cursor cursor = null;
        try {
            // A missing row leaves this at 0, so it is treated as a top-level category.
            int parentClassID = 0;
            String sql = "select parentClassID from " + tableName + " where classID=?";
            cursor = cache.select(sql, new String[]{classID + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    parentClassID = cursor.getInt(0);
                }
            }
            // A subcategory (parent not 0) is removed alone. For a top-level category, rows whose
            // parentClassID equals classID are deleted first, then the row itself.
            if (parentClassID != 0) {
                sql = "delete from " + tableName + " where classID=?";
                // The helper's result is returned as is.
                return cache.delete(sql, new Object[]{classID});
            } else {
                sql = "delete from " + tableName + " where parentClassID=?";
                boolean childrenDeleted = cache.delete(sql, new Object[]{classID});

                sql = "delete from " + tableName + " where classID=?";
                // The child delete ran first and its result was kept, so this delete still runs
                // even if that one failed. Both must succeed for true.
                return cache.delete(sql, new Object[]{classID}) && childrenDeleted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception.
        return false;
    }
    /**
     * 删除全部数据
     *
     * @return
     */
    public Boolean deleteAll() {
        try {
            // Removes every row but keeps the table and its schema.
            String sql = "delete from " + tableName;
            return cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
