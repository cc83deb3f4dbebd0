/*
 * Keeps a list of finished crawls (article id, url, category, grab time) in a per-user SQLite
 * table named CrawLingFinish_ followed by the userid read from SettingHelper. The suffix 0 names a
 * guest table. Every statement re-reads the userid, so the table addressed follows whatever user
 * is stored at call time, and createTable must have run for that userid first. insert and
 * importDataFromGuestToUser both trim the table to the newest 100 rows by id; the import also
 * moves the guest rows into the current user's table.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CrawLingFinishModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;

public class CrawLingFinishController {

    private String tableName = "CrawLingFinish_";
    private SQLiteCacheStatic cache;
    /**
     * Upper bound on rows kept per table, enforced after each insert and import through
     * deleteLimit.
     */
    private final int CRAWLINGFINISH_MAX_COUNT = 100;

    public CrawLingFinishController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // Creates the table only for the userid stored at this moment; after the stored userid
        // changes, createTable must run again.
        String userid = SettingHelper.getInstance().ReadItem("userid");
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + userid + " ([id] integer PRIMARY KEY autoincrement,[articleID] integer,[url] TEXT,[categoryID] integer,[grabTime] double)";
        return cache.createTable(sql);
    }

    public boolean createTableOfGuest() {
        // Same schema with the fixed suffix 0, which importDataFromGuestToUser reads as the guest
        // table.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "0 ([id] integer PRIMARY KEY autoincrement,[articleID] integer,[url] TEXT,[categoryID] integer,[grabTime] double)";
        return cache.createTable(sql);
    }

    public boolean insert(CrawLingFinishModel crawLingFinishModel) {
        boolean flag = false;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            String sql = "INSERT INTO " + tableName + userid + " ([articleID],[url],[categoryID],[grabTime]) VALUES(?,?,?,?)";
            Object[] ps = {crawLingFinishModel.getArticleID(), crawLingFinishModel.getUrl(), crawLingFinishModel.getCategoryID(), crawLingFinishModel.getGrabTime()};
            flag = cache.insert(sql, ps);

            // Trimming example: with 103 rows after this insert, deleteLimit(3) removes the three
            // lowest ids and leaves the newest 100. When trimming runs, its result replaces the
            // insert's result in flag.
            int count = getCount();
            if (count - CRAWLINGFINISH_MAX_COUNT > 0) {
                flag = deleteLimit(count - CRAWLINGFINISH_MAX_COUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public CrawLingFinishModel getDataByUrl(String url) {
        Cursor c = null;
        CrawLingFinishModel obj = null;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            // order by id desc limit 1 picks the most recently inserted row for the url. grabTime
            // is read with getDouble here, keeping its fractional part.
            String sql = "select [articleID],[url],[categoryID],[grabTime] from " + tableName + userid + " where url=? order by id desc limit 1";
            c = cache.select(sql, new String[]{url});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    obj = new CrawLingFinishModel();
                    obj.setArticleID(c.getInt(0));
                    obj.setUrl(c.getString(1));
                    obj.setCategoryID(c.getInt(2));
                    obj.setGrabTime(c.getDouble(3));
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

    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            String sql = "Select Count(id) as dataCount from " + tableName + userid + " ";
            cursor = cache.select(sql);
            // Exceptions are swallowed without printing, so a missing table reports 0 and insert
            // then skips trimming.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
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

    public boolean updateArticleID(String articleIDOld, String articleID) {
        boolean flag = false;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            // Both ids are bound as strings; every row carrying the old article id is rewritten.
            String sql = "update " + tableName + userid + " set articleID=?  where articleID=? ";
            Object[] ps = {articleID, articleIDOld};
            flag = cache.update(sql, ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean updateCategoryInfo(int articleID, String categoryID) {
        boolean flag = false;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            String sql = "update " + tableName + userid + " set categoryID=? where articleID=? ";
            // Changes the category of every row with this articleID.
            Object[] ps = {categoryID, articleID};
            flag = cache.update(sql, ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteByUrl(String url) {
        boolean flag = false;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            String sql = "delete from " + tableName + userid + "  where url=? ";
            Object[] objs = {url};
            flag = cache.delete(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteByArticleID(int articleID) {
        boolean flag = false;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            String sql = "delete from " + tableName + userid + "  where articleID=? ";
            Object[] objs = {articleID};
            flag = cache.delete(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteLimit(int topLimit) {
        boolean flag = false;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            // topLimit is concatenated into the statement. The subquery selects the topLimit
            // smallest ids, which are the oldest rows, and the outer delete removes them. Callers
            // pass positive values; in SQLite a negative limit means no bound.
            String sql = "delete from " + tableName + userid + " where ID in (select ID from " + tableName + userid + " order by ID asc limit " + topLimit + ")";
            flag = cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean importDataFromGuestToUser() {
        boolean flag = true;
        try {
            String userid = SettingHelper.getInstance().ReadItem("userid");
            String tableNameOfGuest = tableName + "0";

            String sql;
            String sqlDelete;

            ArrayList<String> sqlArray = new ArrayList<>();
            ArrayList<Object[]> psArray = new ArrayList<>();

            // Copies guest rows in id order so they get ascending new ids in the user's table and
            // keep their relative age for trimming.
            sql = "INSERT INTO " + tableName + userid + " ([articleID],[url],[categoryID],[grabTime]) select [articleID],[url],[categoryID],[grabTime] from " + tableNameOfGuest + " order by id asc";
            sqlArray.add(sql);
            psArray.add(null);

            // Clears the guest table in the same transaction, so the copy and the clear succeed or
            // fail together.
            sqlDelete = "delete from " + tableNameOfGuest;
            sqlArray.add(sqlDelete);
            psArray.add(null);

            if (psArray.size() > 0) {
                flag = cache.execSqlsInTransaction(sqlArray, psArray);
            }

            // Trimming runs after the transaction, so a merged table over 100 rows is cut back to
            // the newest 100 and flag takes deleteLimit's result.
            int count = getCount();
            if (count - CRAWLINGFINISH_MAX_COUNT > 0) {
                flag = deleteLimit(count - CRAWLINGFINISH_MAX_COUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // Returning inside finally also discards any Throwable the catch did not handle, so
            // the method returns flag in every case, false when the catch ran.
            return flag;
        }
    }
}
