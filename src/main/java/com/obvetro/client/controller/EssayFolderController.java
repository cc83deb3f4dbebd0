/*
 * Keeps a per-user SQLite cache of essay folders, with each folder row pointing at its parent
 * through fatherCategoryID. The constructor fixes the table name from the user ID and creates the
 * table, so every method on an instance reads and writes that one user's table through the shared
 * SQLiteCacheStatic helper. update replaces the whole table from a list, while insert, delete and
 * the essay-count methods change single rows keyed by categoryID. getData(parent) rebuilds the
 * folder tree by recursion starting under category 1, and getAll and queryFolder return flat lists
 * sorted by rankValue. Most methods print failures and return false, null, empty strings or empty
 * lists instead of throwing.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class EssayFolderController {
    /**
     * The constructor appends the user ID, e.g. user "42" gives CategoryMyEssay_42, so each user
     * gets a separate table.
     */
    private String tableName = "CategoryMyEssay_";
    private SQLiteCacheStatic cache;
    private String userID;

    public EssayFolderController(String userID) {
        this.userID = userID;
        tableName += userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        // Creating the table here lets every later query assume it exists, even before any update
        // call.
        createTable();
    }

    private void createTable() {
        // Column order matters: select * returns ID at index 0, then categoryID at 1 through
        // rankValue at 9, and the read methods fetch values by those positions.
        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
                + " ([ID] integer PRIMARY KEY autoincrement,[categoryID] integer, [fatherCategoryID] integer," +
                "[categoryName] TEXT,[essayNum] integer,[isDefault] integer," +
                "[isLocked] integer,[isVisible] integer,[isHaveChildren] integer," +
                "[rankValue] integer default 0)";
        cache.createTable(createSql);
    }

    /**
     * Replaces the cache with exactly the given list: the table is dropped, recreated empty, and
     * every row is batch inserted. Returns false if any step throws, leaving the table as the
     * finished steps left it.
     */
    public boolean update(List<EssayFolderModel> list) {
        boolean suc = false;
        try {
            String createSql = "drop table if exists " + tableName;
            cache.delete(createSql);

            // The table has to be recreated after the drop, since the insert below needs it to
            // exist.
            createTable();
            String sql = "insert into " + tableName + "(categoryID,fatherCategoryID,categoryName,essayNum," +
                    "isDefault,isLocked,isVisible,isHaveChildren,rankValue" +
                    ") values(?,?,?,?,?,?,?,?,?)";
            List<Object[]> list2 = new ArrayList<Object[]>();
            for (int i = 0; i < list.size(); i++) {
                // Values follow the column list of the insert statement one for one, so adding a
                // column means changing both together.
                Object[] o = new Object[]{
                        list.get(i).getCategoryID(), list.get(i).getFatherCategoryID(), list.get(i).getCategoryName(),
                        list.get(i).getEssayNum(), list.get(i).getIsDefault(), list.get(i).getIsLocked(),
                        list.get(i).getIsVisible(), list.get(i).getIsHaveChildren(),
                        list.get(i).getRankValue()
                };
                list2.add(o);
            }
            suc = cache.insert(sql, list2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Returns the children of parent sorted by rankValue, each with its own subtree filled in by
     * recursion, so a call with null yields the whole tree under category 1. The fatherCategoryID
     * links must form a tree, since a chain leading back to an ancestor would recurse without end.
     */
    public List<EssayFolderModel> getData(EssayFolderModel parent) {
        List<EssayFolderModel> list = new ArrayList<EssayFolderModel>();
        // A null parent stands for the top level, whose rows have fatherCategoryID 1.
        int fatherID = 1;
        if (parent != null) {
            fatherID = parent.getCategoryID();
        }
        String sql = "select * from " + tableName + " where fatherCategoryID=" + fatherID + " order by rankValue asc";
        Cursor cursor = null;
        try {
            cursor = cache.select(sql);
            if (cursor != null) {
                // Each level keeps its cursor open while the recursive calls below it run their
                // own queries, and the finally block closes it once this loop ends.
                while (cursor.moveToNext()) {
                    EssayFolderModel model = new EssayFolderModel();
                    model.setParent(parent);
                    model.setCategoryID(cursor.getInt(1));
                    model.setFatherCategoryID(cursor.getInt(2));
                    model.setCategoryName(cursor.getString(3));
                    model.setEssayNum(cursor.getInt(4));
                    model.setIsDefault(cursor.getInt(5));
                    model.setIsLocked(cursor.getInt(6));
                    model.setIsVisible(cursor.getInt(7));
                    model.setIsHaveChildren(cursor.getInt(8));
                    model.setRankValue(cursor.getLong(9));
                    // Depth grows by one per level, e.g. a parent at level 2 gives its children
                    // level 3, while top-level folders keep the level a new model starts with.
                    if (parent != null) {
                        model.setLevel(parent.getLevel() + 1);
                    }
                    // build the subtree recursively
                    model.setChildren(getData(model));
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

    /**
     * Loads one folder by categoryID, or null when no row matches or the query fails. Unlike the
     * tree load, it leaves parent, children and level unset.
     */
    public EssayFolderModel getData(int categoryID) {
        String sql = "select * from " + tableName + " where categoryID=" + categoryID;
        Cursor cursor = null;
        EssayFolderModel m = null;
        try {
            cursor = cache.select(sql);
            if (cursor != null) {
                // Only the first matching row is read if several share the ID.
                if (cursor.moveToNext()) {
                    m = new EssayFolderModel();
                    m.setCategoryID(cursor.getInt(1));
                    m.setFatherCategoryID(cursor.getInt(2));
                    m.setCategoryName(cursor.getString(3));
                    m.setEssayNum(cursor.getInt(4));
                    m.setIsDefault(cursor.getInt(5));
                    m.setIsLocked(cursor.getInt(6));
                    m.setIsVisible(cursor.getInt(7));
                    m.setIsHaveChildren(cursor.getInt(8));
                    m.setRankValue(cursor.getLong(9));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return m;
    }

    /**
     * Returns the first row with isDefault=1, or null if there is none. With no ORDER BY, SQLite
     * decides which row comes first when more than one is flagged.
     */
    public EssayFolderModel getDefault() {
        String sql = "select * from " + tableName + " where isDefault=1";
        Cursor cursor = null;
        EssayFolderModel m = null;
        try {
            cursor = cache.select(sql);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    m = new EssayFolderModel();
                    m.setCategoryID(cursor.getInt(1));
                    m.setFatherCategoryID(cursor.getInt(2));
                    m.setCategoryName(cursor.getString(3));
                    m.setEssayNum(cursor.getInt(4));
                    m.setIsDefault(cursor.getInt(5));
                    m.setIsLocked(cursor.getInt(6));
                    m.setIsVisible(cursor.getInt(7));
                    m.setIsHaveChildren(cursor.getInt(8));
                    m.setRankValue(cursor.getLong(9));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return m;
    }

    /**
     * Removes the rows for the ID and returns the helper's result, or false on an exception. Rows
     * whose fatherCategoryID points to it stay in the table.
     */
    public boolean deleteCategoryByID(int categoryID) {
        boolean suc = false;
        try {
            String sql = "delete from  " + tableName + " where categoryID=?";
            suc = cache.delete(sql, new Object[]{categoryID});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Renames every row with the ID, binding the name and the ID in the order of the two
     * placeholders.
     */
    public boolean updateCategoryNameByID(int categoryID, String categoryName) {
        boolean suc = false;
        try {
            String sql = "update  " + tableName + " set categoryName=? where categoryID=?";
            suc = cache.delete(sql, new Object[]{categoryName, categoryID});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * True when at least one row has the ID. The ID is bound as a string, and false also comes
     * back on an error.
     */
    public boolean has(int categoryID) {
        boolean suc = false;
        Cursor cursor = null;
        try {
            String sql = "select ID from " + tableName + " where categoryID=?";
            cursor = cache.select(sql, new String[]{categoryID + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    suc = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return suc;
    }

    /**
     * Adds one folder unless its categoryID is already cached, so false means either a duplicate
     * or a failed insert.
     */
    public boolean insert(EssayFolderModel essayFolderModel) {
        boolean suc = false;
        try {
            if (has(essayFolderModel.getCategoryID())) {
                return suc;
            }
            String sql = "insert into " + tableName + "(categoryID,fatherCategoryID,categoryName,essayNum," +
                    "isDefault,isLocked,isVisible,isHaveChildren,rankValue" +
                    ") values(?,?,?,?,?,?,?,?,?)";
            Object[] o = new Object[]{
                    essayFolderModel.getCategoryID(), essayFolderModel.getFatherCategoryID(),
                    essayFolderModel.getCategoryName(),
                    essayFolderModel.getEssayNum(), essayFolderModel.getIsDefault(),
                    essayFolderModel.getIsLocked(), essayFolderModel.getIsVisible(),
                    essayFolderModel.getIsHaveChildren(), essayFolderModel.getRankValue()
            };
            suc = cache.insert(sql, o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Returns the name for the ID, or an empty string when there is no row. If several rows match,
     * the loop keeps the last one's name.
     */
    public String getCategoryNameByID(int categoryID) {
        String categoryName = "";
        Cursor cursor = null;
        try {
            String sql = "select categoryName from " + tableName + " where categoryID=?";
            cursor = cache.select(sql, new String[]{String.valueOf(categoryID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        categoryName = cursor.getString(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return categoryName;
    }

    /**
     * Reads the integer count as text, e.g. 7 comes back as "7", and gives an empty string when no
     * row matches.
     */
    public String getEssayNumByID(int categoryID) {
        String essayNum = "";
        Cursor cursor = null;
        try {
            String sql = "select essayNum from " + tableName + " where categoryID=?";
            cursor = cache.select(sql, new String[]{String.valueOf(categoryID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        essayNum = cursor.getString(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return essayNum;
    }

    /**
     * Adds upOrDown to the stored count inside SQL, so a negative value lowers it, e.g. 5 plus -1
     * leaves 4. The count is read and logged before and after, which costs two extra queries per
     * call.
     */
    public void updateCategoryEssayNumByID(int categoryID, int upOrDown) {
        try {
            MLog.d("ccaa", "修改前随笔数：" + getEssayNumByID(categoryID));
            String sql = "update  " + tableName + " set [essayNum]=essayNum+? where categoryID=? ";
            cache.update(sql, new Object[]{upOrDown, categoryID});
            MLog.d("ccaa", "修改后随笔数：" + getEssayNumByID(categoryID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the method above but subtracts, e.g. 5 minus 2 leaves 3.
     */
    public void subtractCategoryEssayNumByID(int categoryID, int upOrDown) {
        try {
            MLog.d("ccaa", "修改前随笔数：" + getEssayNumByID(categoryID));
            String sql = "update  " + tableName + " set [essayNum]=essayNum-? where categoryID=? ";
            cache.update(sql, new Object[]{upOrDown, categoryID});
            MLog.d("ccaa", "修改后随笔数：" + getEssayNumByID(categoryID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the count to an absolute value instead of adjusting it.
     */
    public void updateCategoryEssayNumByCategoryID(int categoryID, int essayNum) {
        try {
            getEssayNumByID(categoryID);
            String sql = "update  " + tableName + " set [essayNum]=? where categoryID=? ";
            cache.update(sql, new Object[]{essayNum, categoryID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds folders whose name contains key anywhere, ordered by rankValue, as a flat list without
     * parent, children or level. Category 1, whose children form the top level in getData, is
     * excluded. A % or _ in key acts as a LIKE wildcard, and a null key is concatenated as the
     * text "null".
     */
    public List<EssayFolderModel> queryFolder(String key) {
        List<EssayFolderModel> list = new ArrayList<EssayFolderModel>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + tableName + " where categoryName LIKE ? and categoryID!=? ORDER BY rankValue ASC";
            cursor = cache.select(sql, new String[]{"%" + key + "%", "1"});
            while (cursor != null && cursor.moveToNext()) {
                EssayFolderModel model = new EssayFolderModel();
                model.setCategoryID(cursor.getInt(1));
                model.setFatherCategoryID(cursor.getInt(2));
                model.setCategoryName(cursor.getString(3));
                model.setEssayNum(cursor.getInt(4));
                model.setIsDefault(cursor.getInt(5));
                model.setIsLocked(cursor.getInt(6));
                model.setIsVisible(cursor.getInt(7));
                model.setIsHaveChildren(cursor.getInt(8));
                model.setRankValue(cursor.getLong(9));
                list.add(model);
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

    /**
     * Returns every folder of the user in one flat list ordered by rankValue, with no tree links
     * set.
     */
    public List<EssayFolderModel> getAll() {
        List<EssayFolderModel> list = new ArrayList<EssayFolderModel>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + tableName + " ORDER BY rankValue ASC";
            cursor = cache.select(sql);
            while (cursor != null && cursor.moveToNext()) {
                EssayFolderModel model = new EssayFolderModel();
                model.setCategoryID(cursor.getInt(1));
                model.setFatherCategoryID(cursor.getInt(2));
                model.setCategoryName(cursor.getString(3));
                model.setEssayNum(cursor.getInt(4));
                model.setIsDefault(cursor.getInt(5));
                model.setIsLocked(cursor.getInt(6));
                model.setIsVisible(cursor.getInt(7));
                model.setIsHaveChildren(cursor.getInt(8));
                model.setRankValue(cursor.getLong(9));
                list.add(model);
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
}
