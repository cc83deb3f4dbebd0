/*
 * Stores one user's class configuration (display order, style and subscription flag per classID)
 * in a SQLite table whose name ends with the user id, through the shared helper returned by
 * SQLiteCacheStatic.GetSQLiteHelper(). The constructor fixes the table name and creates the table,
 * so every later method can assume the table exists. Reads map the four columns in the fixed order
 * classID, customClassOrder, customClassStyle, isSubscribe and sort lists by customClassOrder
 * ascending. Write methods catch any exception, print it and return false, while reads fall back
 * to an empty list, null or 0.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分类样式
 */
public class MyClassConfigController {

    /**
     * Per-user table name, e.g. userid "42" gives MyClassConfig_42; set once in the constructor
     * and used by every query.
     */
    String tableName;

    SQLiteCacheStatic cache;

    /**
     * The table name must be built before createTable runs, since the CREATE statement reads it.
     */
    public MyClassConfigController(String userid) {
        this.tableName = "MyClassConfig_" + userid;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    public boolean createTable() {
        // IF NOT EXISTS makes repeated construction for the same user harmless; classID has no
        // unique constraint, so one row per class is kept only by the insert paths below.
        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ([id] integer PRIMARY KEY autoincrement,[classID] integer,[customClassOrder] integer,[customClassStyle] integer,[isSubscribe] integer)";
        return cache.createTable(sql);
    }

    /**
     * Returns true without writing when a row for this classID already exists, so stored order,
     * style and subscription are left unchanged; use update to change them.
     */
    public boolean insert(MyClassConfigModel myClassConfigModel) {
        try {
            MyClassConfigModel oldMCConfigModel = getClassByClassID(myClassConfigModel.getClassID());
            if (oldMCConfigModel != null) return true;

            String sql = "insert into " + this.tableName + "([classID],[customClassOrder],[customClassStyle],[isSubscribe]) values(?,?,?,?)";
            Object[] sqlParams = new Object[]
                    {
                            myClassConfigModel.getClassID(),
                            myClassConfigModel.getCustomClassOrder(),
                            myClassConfigModel.getCustomClassStyle(),
                            myClassConfigModel.getIsSubscribe()
                    };
            return cache.insert(sql, sqlParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces rather than skips: rows whose classID appears in the list are deleted first, then
     * every model is inserted as a new row.
     */
    public boolean insert(List<MyClassConfigModel> myClassConfigModels) {
        try {
            String classIDWhere = "";
            for (MyClassConfigModel classConfigModel : myClassConfigModels) {
                // For classIDs 3 and 7 this builds "3,7," which the next step trims to "3,7".
                classIDWhere += classConfigModel.getClassID() + ",";
            }
            if (classIDWhere.length() > 0)
                classIDWhere = classIDWhere.substring(0, classIDWhere.length() - 1);

            String delSql = "delete from " + this.tableName + " where classID in(" + classIDWhere + ")";
            // Deleting first keeps one row per classID after the batch, even if earlier inserts
            // had left several.
            cache.delete(delSql);

            String sql = "insert into " + this.tableName + "([classID],[customClassOrder],[customClassStyle],[isSubscribe]) values(?,?,?,?)";
            List<Object[]> sqlParamsList = new ArrayList<>();
            for (MyClassConfigModel classConfigModel : myClassConfigModels) {
                // Parameter order must match the column list in the insert statement above.
                Object[] sqlParams = new Object[]
                        {
                                classConfigModel.getClassID(),
                                classConfigModel.getCustomClassOrder(),
                                classConfigModel.getCustomClassStyle(),
                                classConfigModel.getIsSubscribe()
                        };
                sqlParamsList.add(sqlParams);
            }
            return cache.insert(sql, sqlParamsList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns every row except classID 900, sorted by customClassOrder ascending; the cursor is
     * closed in finally even when reading fails.
     */
    public ArrayList<MyClassConfigModel> getAllClass() {
        ArrayList<MyClassConfigModel> myClassConfigModels = new ArrayList<>();
        Cursor c = null;
        try {
            String sql = "select [classID],[customClassOrder],[customClassStyle],[isSubscribe] from " + this.tableName + " where classID!=? order by customClassOrder asc ";
            c = cache.select(sql, new String[]{Integer.toString(900)});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    MyClassConfigModel classConfigModel = new MyClassConfigModel();
                    classConfigModel.setClassID(c.getInt(0));
                    // customClassOrder is read as a long, matching the setter used everywhere in
                    // this class.
                    classConfigModel.setCustomClassOrder(c.getLong(1));
                    classConfigModel.setCustomClassStyle(c.getInt(2));
                    classConfigModel.setIsSubscribe(c.getInt(3));
                    myClassConfigModels.add(classConfigModel);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

        return myClassConfigModels;
    }

    /**
     * classIDs is placed directly inside the IN clause, so the caller passes comma-separated
     * integers such as "3,7"; the query therefore has no bound parameters.
     */
    public ArrayList<MyClassConfigModel> getAllClass(String classIDs) {
        ArrayList<MyClassConfigModel> myClassConfigModels = new ArrayList<>();
        Cursor c = null;
        try {
            String sql = "select [classID],[customClassOrder],[customClassStyle],[isSubscribe] from " + this.tableName + " where classID in (" + classIDs + ") order by customClassOrder asc ";
            c = cache.select(sql);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    MyClassConfigModel classConfigModel = new MyClassConfigModel();
                    classConfigModel.setClassID(c.getInt(0));
                    classConfigModel.setCustomClassOrder(c.getLong(1));
                    classConfigModel.setCustomClassStyle(c.getInt(2));
                    classConfigModel.setIsSubscribe(c.getInt(3));
                    myClassConfigModels.add(classConfigModel);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

        return myClassConfigModels;
    }

    /**
     * Returns null when no row matches; if several rows share the classID, the loop keeps
     * overwriting, so the last row read, the one with the highest customClassOrder, is returned.
     */
    public MyClassConfigModel getClassByClassID(int classID) {
        MyClassConfigModel model = null;
        Cursor c = null;
        try {
            String sql = "select [classID],[customClassOrder],[customClassStyle],[isSubscribe] from " + this.tableName + " where [classID]=? order by customClassOrder asc ";
            c = cache.select(sql, new String[]{Integer.toString(classID)});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    model = new MyClassConfigModel();
                    model.setClassID(c.getInt(0));
                    model.setCustomClassOrder(c.getLong(1));
                    model.setCustomClassStyle(c.getInt(2));
                    model.setIsSubscribe(c.getInt(3));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

        return model;
    }

    /**
     * Returns 0 when the class has no row; with duplicate rows the last one read wins, and no
     * ORDER BY fixes which that is.
     */
    public long getClassOrder(int classID) {
        long order = 0;
        Cursor c = null;
        try {
            String sql = "select [customClassOrder] from " + this.tableName + " where [classID]=?";
            c = cache.select(sql, new String[]{Integer.toString(classID)});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    order = c.getLong(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return order;
    }

    public boolean updateClassSytle(int classID, int newSytle) {
        try {
            String sql = "update " + this.tableName + " set customClassStyle=?  where classID=? ";
            // Parameters bind in placeholder order: the new style first, then the classID; every
            // row with that classID is changed.
            return cache.update(sql, new Object[]{newSytle, classID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The order is bound as a double, while the reads in this class take the column with getLong.
     */
    public boolean updateClassOrder(int classID, double customClassOrder) {
        try {
            String sql = "update " + this.tableName + " set customClassOrder=?  where classID=? ";
            return cache.update(sql, new Object[]{customClassOrder, classID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean updateIsSubscribe(int classID, int isSubscribe) {
        try {
            String sql = "update " + this.tableName + " set isSubscribe=?  where classID=? ";
            return cache.update(sql, new Object[]{isSubscribe, classID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean update(MyClassConfigModel model) {
        try {
            // SQLite matches column names without regard to case, so classId here refers to the
            // classID column.
            String sql = "update " + this.tableName + " set [customClassOrder]=?,[customClassStyle]=?,[isSubscribe]=? where classId=? ";
            return cache.update(sql, new Object[]{
                    model.getCustomClassOrder(),
                    model.getCustomClassStyle(),
                    model.getIsSubscribe(),
                    model.getClassID()
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the same statement once per model; models whose classID has no row change nothing and
     * are not inserted.
     */
    public boolean update(List<MyClassConfigModel> modelList) {
        try {
            String sql = "update " + this.tableName + " set [customClassOrder]=?,[customClassStyle]=?,[isSubscribe]=? where classId=? ";
            List<Object[]> sqlParamsList = new ArrayList<>();
            for (MyClassConfigModel classConfigModel : modelList) {
                Object[] sqlParams = new Object[]
                        {
                                classConfigModel.getCustomClassOrder(),
                                classConfigModel.getCustomClassStyle(),
                                classConfigModel.getIsSubscribe(),
                                classConfigModel.getClassID()
                        };
                sqlParamsList.add(sqlParams);
            }
            return cache.update(sql, sqlParamsList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean deleteClassByClassID(int classid) {
        try {
            String sql = "delete from " + this.tableName + " where classID=? ";
            // The delete statement is run through cache.update with the classID as its only
            // parameter, removing every row for that class.
            return cache.update(sql, new Object[]{classid});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike getAllClass, this includes classID 900, applies no ordering and keeps duplicate IDs.
     */
    public ArrayList<Integer> getAllClassID() {
        ArrayList<Integer> classIDList = new ArrayList<>();
        Cursor c = null;

        try {
            String sql = "select [classID] from " + tableName;
            c = cache.select(sql);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    classIDList.add(c.getInt(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

        return classIDList;
    }
}
