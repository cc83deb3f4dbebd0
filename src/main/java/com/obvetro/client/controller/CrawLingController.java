/*
 * Keeps a queue of URLs waiting to be crawled in the SQLite table CrawLing, reached through the
 * shared helper returned by SQLiteCacheStatic.GetSQLiteHelper. The constructor creates the table
 * if needed, so an instance is usable right away. Rows are added with insert and picked by the
 * oldest grabTime, optionally only those with isGrabTitle=0. They are also looked up or changed by
 * url, and deleted by url, by id or all at once. Each method catches its own exceptions and
 * returns false, null, an empty list or 0 instead of throwing.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CrawLingModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class CrawLingController {

    /**
     * Fixed table name shared by every statement below; it is concatenated into the SQL rather
     * than bound as a parameter.
     */
    private String tableName = "CrawLing";
    private SQLiteCacheStatic cache;

    /**
     * Runs createTable on construction so later statements do not depend on the caller creating
     * the table first; its boolean result is not checked.
     */
    public CrawLingController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // grabTime is declared double, but the readers below fetch it with getLong, so any
        // fractional part is dropped on read. No column has a UNIQUE constraint, so the same url
        // can appear in several rows.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([id] integer PRIMARY KEY autoincrement,[url] TEXT,[categoryID] integer,[saveType] integer,[grabTime] double,[retryCount] integer,[status] integer,[permission] integer,[title] TEXT,[isGrabTitle] integer,[isAllowReflection] integer)";
        return cache.createTable(sql);
    }

    public boolean insert(CrawLingModel crawLingModel) {
        boolean flag = false;
        try {

            // id is left out so SQLite assigns the autoincrement key; the ten values in ps must
            // stay in the same order as this column list.
            String sql = "INSERT INTO " + tableName + " ([url],[categoryID],[saveType],[grabTime],[retryCount],[status],[permission],[title],[isGrabTitle],[isAllowReflection]) VALUES(?,?,?,?,?,?,?,?,?,?)";
            Object[] ps = {crawLingModel.getUrl(), crawLingModel.getCategoryID(), crawLingModel.getSaveType(), crawLingModel.getGrabTime(), crawLingModel.getRetryCount(), crawLingModel.getStatus(), crawLingModel.getPermission(), crawLingModel.getTitle(), crawLingModel.getIsGrabTitle(), crawLingModel.getIsAllowReflection()};
            // The helper's insert result is returned as is; an exception anywhere above leaves
            // flag false.
            flag = cache.insert(sql, ps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 取抓取时间最早的一条
     */
    public CrawLingModel getLastClipboard() {
        Cursor c = null;
        CrawLingModel obj = null;
        try {
            // Sorting ascending with limit 1 yields the row with the smallest grabTime. id is not
            // selected, so the returned model's id is never set and cannot be used with
            // deleteById.
            String sql = "select [url],[categoryID],[saveType],[grabTime],[retryCount],[status],[permission],[title],[isGrabTitle],[isAllowReflection] from " + tableName + " order by grabTime asc limit 1";
            c = cache.select(sql, null);
            // With an empty table the loop never runs and null is returned; because of limit 1 the
            // body runs at most once.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    obj = new CrawLingModel();
                    obj.setUrl(c.getString(0));
                    obj.setCategoryID(c.getInt(1));
                    obj.setSaveType(c.getInt(2));
                    obj.setGrabTime(c.getLong(3));
                    obj.setRetryCount(c.getInt(4));
                    obj.setStatus(c.getInt(5));
                    obj.setPermission(c.getInt(6));
                    obj.setTitle(c.getString(7));
                    obj.setIsGrabTitle(c.getInt(8));
                    obj.setIsAllowReflection(c.getInt(9));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                // Closing in finally releases the cursor even when a getter throws midway, in
                // which case obj may be returned partly filled.
                c.close();
            }
        }
        return obj;
    }

    /**
     * 只取需要获取标题的
     */
    public CrawLingModel getLastGrabTitle() {
        Cursor c = null;
        CrawLingModel obj = null;
        try {
            // Same as the oldest-row query but limited to rows whose isGrabTitle is 0; rows set to
            // another value through updateIsGrabTitle stop being picked here.
            String sql = "select [url],[categoryID],[saveType],[grabTime],[retryCount],[status],[permission],[title],[isGrabTitle],[isAllowReflection] from " + tableName + " where isGrabTitle=0 order by grabTime asc limit 1";
            c = cache.select(sql, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    obj = new CrawLingModel();
                    obj.setUrl(c.getString(0));
                    obj.setCategoryID(c.getInt(1));
                    obj.setSaveType(c.getInt(2));
                    obj.setGrabTime(c.getLong(3));
                    obj.setRetryCount(c.getInt(4));
                    obj.setStatus(c.getInt(5));
                    obj.setPermission(c.getInt(6));
                    obj.setTitle(c.getString(7));
                    obj.setIsGrabTitle(c.getInt(8));
                    obj.setIsAllowReflection(c.getInt(9));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return obj;
    }

    public List<CrawLingModel> getAllData() {
        List<CrawLingModel> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Unlike the single-row readers this query includes id, so every column index is
            // shifted by one relative to them: url is 1, not 0.
            String sql = "select [id],[url],[categoryID],[saveType],[grabTime],[retryCount],[status],[permission],[title],[isGrabTitle],[isAllowReflection] from " + tableName + " order by grabTime asc";
            c = cache.select(sql, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    CrawLingModel obj = new CrawLingModel();
                    // The model is added before it is filled; if a getter throws, the partly
                    // filled object stays in the returned list.
                    list.add(obj);
                    obj.setId(c.getInt(0));
                    obj.setUrl(c.getString(1));
                    obj.setCategoryID(c.getInt(2));
                    obj.setSaveType(c.getInt(3));
                    obj.setGrabTime(c.getLong(4));
                    obj.setRetryCount(c.getInt(5));
                    obj.setStatus(c.getInt(6));
                    obj.setPermission(c.getInt(7));
                    obj.setTitle(c.getString(8));
                    obj.setIsGrabTitle(c.getInt(9));
                    obj.setIsAllowReflection(c.getInt(10));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public List<CrawLingModel> getAllData(String sqlWhere) {
        List<CrawLingModel> list = new ArrayList<>();
        Cursor c = null;
        try {
            // sqlWhere is appended verbatim after the table name, so it must be a valid SQL tail
            // such as "where status=0 order by grabTime asc". An empty string returns every row in
            // no guaranteed order. Nothing in it is bound as a parameter.
            String sql = "select [id],[url],[categoryID],[saveType],[grabTime],[retryCount],[status],[permission],[title],[isGrabTitle],[isAllowReflection] from " + tableName + " " + sqlWhere;
            c = cache.select(sql, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    CrawLingModel obj = new CrawLingModel();
                    list.add(obj);
                    obj.setId(c.getInt(0));
                    obj.setUrl(c.getString(1));
                    obj.setCategoryID(c.getInt(2));
                    obj.setSaveType(c.getInt(3));
                    obj.setGrabTime(c.getLong(4));
                    obj.setRetryCount(c.getInt(5));
                    obj.setStatus(c.getInt(6));
                    obj.setPermission(c.getInt(7));
                    obj.setTitle(c.getString(8));
                    obj.setIsGrabTitle(c.getInt(9));
                    obj.setIsAllowReflection(c.getInt(10));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public CrawLingModel getDataByUrl(String url) {
        Cursor c = null;
        CrawLingModel obj = null;
        try {
            String sql = "select [url],[categoryID],[saveType],[grabTime],[retryCount],[status],[permission],[title],[isGrabTitle],[isAllowReflection] from " + tableName + " where url=? ";
            // The url is bound as a parameter. If several rows share the url, the loop overwrites
            // obj each time and the last row read wins; with no order by, which row that is is not
            // fixed.
            c = cache.select(sql, new String[]{url});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    obj = new CrawLingModel();
                    obj.setUrl(c.getString(0));
                    obj.setCategoryID(c.getInt(1));
                    obj.setSaveType(c.getInt(2));
                    obj.setGrabTime(c.getLong(3));
                    obj.setRetryCount(c.getInt(4));
                    obj.setStatus(c.getInt(5));
                    obj.setPermission(c.getInt(6));
                    obj.setTitle(c.getString(7));
                    obj.setIsGrabTitle(c.getInt(8));
                    obj.setIsAllowReflection(c.getInt(9));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return obj;
    }

    /**
     * @param status     状态
     * @param retryCount 重试次数
     * @param grabTime   抓取时间
     */
    public boolean updateStatusGrabTime(int status, int retryCount, double grabTime, String url) {
        boolean flag = false;
        try {
            // Affects every row whose url matches, as url is not unique. Callers pass the new
            // retryCount themselves; the statement does not increment it.
            String sql = "update " + tableName + " set status=?,retryCount=?,grabTime=?  where url=? ";
            Object[] ps = {status, retryCount, grabTime, url};
            flag = cache.update(sql, ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 更新标题
     */
    public boolean updateTitle(String title, String url) {
        boolean flag = false;
        try {
            // Like the other updates by url, this rewrites the title of every row sharing the url.
            String sql = "update " + tableName + " set title=?  where url=? ";
            Object[] ps = {title, url};
            flag = cache.update(sql, ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 更新isGrabTitle
     */
    public boolean updateIsGrabTitle(int isGrabTitle, String url) {
        boolean flag = false;
        try {
            // Setting a non-zero value removes the row from getLastGrabTitle's selection; setting
            // 0 makes it eligible again.
            String sql = "update " + tableName + " set isGrabTitle=?  where url=? ";
            Object[] ps = {isGrabTitle, url};
            flag = cache.update(sql, ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteByUrl(String url) {
        boolean flag = false;
        try {
            // Removes all rows with this url, not just the first.
            String sql = "delete from " + tableName + "   where url=? ";
            Object[] objs = {url};
            flag = cache.delete(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteById(int id) {
        boolean flag = false;
        try {
            // A usable id only comes from getAllData, because the single-row readers do not load
            // it.
            String sql = "delete from " + tableName + "   where id=? ";
            Object[] objs = {id};
            flag = cache.delete(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteAll() {
        boolean flag = false;
        try {
            // No where clause, so every row is removed; in SQLite a delete does not reset the
            // autoincrement counter.
            String sql = "delete from " + tableName + "  ";
            flag = cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // Count(id) counts non-null ids, which is every row since id is the primary key.
            String sql = "Select Count(id) as dataCount from " + tableName + " ";
            cursor = cache.select(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Reads the single aggregate row. Exceptions are swallowed without printing,
                    // so a failure reports 0, the same as an empty table.
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

}
