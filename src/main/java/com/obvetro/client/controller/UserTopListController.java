/*
 * Caches ranked user lists in one local SQLite table, keeping each list apart by its topType
 * value, and reads them back a page at a time. The constructor gets the helper from
 * SQLiteCacheStatic.GetSQLiteHelper() and creates the table if it is missing. insert can first
 * clear one topType, then batch-inserts only users not yet stored under that type. getUserTopData
 * pages through rows by ranking. The article list is stored as JSON text in the artList column and
 * parsed back on read.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.model.UserTopListModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class UserTopListController {
    /**
     * Concatenated into every SQL statement below, so renaming it moves all reads and writes to
     * another table.
     */
    private String tableName = "UserTopList";
    private SQLiteCacheStatic cache;


    public UserTopListController() {
        // The cache must be assigned before createTable runs, because createTable issues its SQL
        // through it.
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }


    private void createTable() {
        // Column order is a contract: getUserTopData reads by position, with id at index 0, userID
        // at 1, and so on up to isOrganizationVerify at 13, so adding or reordering columns shifts
        // every cursor index.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([id] integer PRIMARY KEY autoincrement,[userID] integer NOT NULL,[topType] integer NOT NULL,[nickName] TEXT," +
                "[uPhoto] TEXT,[starRank] integer,[interest] TEXT,[ranking] integer,[artList] TEXT,[isVip] integer,[vipLevel] integer,[isProfessionVerify] integer,[isInterestVerify] integer,[isOrganizationVerify] integer)";
        cache.createTable(sql);
    }

    /**
     * With hasClearAll set, all rows for top_type are deleted first, and the delete result is
     * ignored. Returns whatever cache.insert reports, or false if anything throws.
     */
    public boolean insert(List<UserTopListModel> allList, int top_type, boolean hasClearAll){
        try {
            if (hasClearAll){
                deleteUserTopData(top_type);
            }
            String sql = "insert into " + tableName + " ([userID],[topType],[nickName],[uPhoto],[starRank],[interest],[ranking],[artList],[isVip],[vipLevel],[isProfessionVerify],[isInterestVerify],[isOrganizationVerify]) " +
                    "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Raw list of Object[] rows. Each array's order must match the column list in the
            // insert SQL.
            List paraList = new ArrayList();
            for (int i = 0; i < allList.size(); i++) {
                // hasInType() matches on userID and topType, so a user already stored under this
                // topType is skipped here, including duplicates earlier in this same list.
                if (!hasInType(allList.get(i).getUserID(), top_type)) {
                    // The topType column takes the top_type argument, not a value from the model.
                    // artList gets JSON.toJSON of getData(), which getUserTopData parses back with
                    // JSON.parseArray.
                    Object[] objs = new Object[] {allList.get(i).getUserID(),top_type,allList.get(i).getNickName(),allList.get(i).getUPhoto(),allList.get(i).getStarRank(),allList.get(i).getInterest(),allList.get(i).getRanking(),JSON.toJSON(allList.get(i).getData()),allList.get(i).getIsVIP(),allList.get(i).getVipLevel(),allList.get(i).getIsProfessionVerify(),allList.get(i).getIsInterestVerify(),allList.get(i).getIsOrganizationVerify()};
                    paraList.add(objs);
                }
            }
            return cache.insert(sql, paraList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除用户列表
     *
     */
    private boolean deleteUserTopData(int topyType) {
        try {
            // Removes every row of this topType for all users. The other topTypes are left
            // untouched.
            String sql = "delete from " + tableName + " where topType=?";
            return cache.delete(sql, new Object[] {topyType});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Paging by ranking: returns at most loadCount rows whose ranking is strictly greater than
     * lastRank, in ascending order. For example, lastRank 0 with loadCount 20 gives the 20 lowest
     * rankings above 0, and passing the last ranking read, say 20, fetches the next page. If a row
     * fails to parse, the rows read so far are returned.
     */
    public List<UserTopListModel> getUserTopData(int topType, int loadCount, int lastRank){
        List<UserTopListModel> list = new ArrayList<UserTopListModel>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + tableName + " where topType=? and ranking>? order by ranking asc limit "+loadCount;
            // Both placeholders are bound as strings. loadCount is concatenated into the SQL
            // instead of being bound.
            cursor = cache.select(sql, new String[] {topType+"",lastRank+""});
            while (cursor != null && cursor.moveToNext()) {
                UserTopListModel user = new UserTopListModel();
                // The model is added before its fields are filled, so an exception part way
                // through leaves that row partly populated in the result.
                list.add(user);
                user.setUserID(cursor.getInt(1));
                user.setTopType(cursor.getInt(2));
                user.setNickName(cursor.getString(3));
                user.setUPhoto(cursor.getString(4));
                user.setStarRank(cursor.getInt(5));
                user.setInterest(cursor.getString(6));
                user.setRanking(cursor.getInt(7));
                // Reverses the JSON written to artList by insert.
                user.setData(JSON.parseArray(cursor.getString(8), UserTopListModel.UserTopListArticleModel.class));
                user.setIsVIP(cursor.getInt(9));
                user.setVipLevel(cursor.getInt(10));
                user.setIsProfessionVerify(cursor.getInt(11));
                user.setIsInterestVerify(cursor.getInt(12));
                user.setIsOrganizationVerify(cursor.getInt(13));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The cursor is closed in finally on both the success and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 用户是否已保存到本地缓存
     *
     * @param userID
     * @return
     */
    public boolean has(int userID) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Matches userID under any topType, unlike hasInType, which also filters by type.
            String sql = "select ID from " + tableName + " where userID=?";
            cursor = cache.select(sql, new String[] {Integer.toString(userID)});
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query is reported as "not cached".
            result = false;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Called once per list item by insert, so one insert runs a separate query for every user in
     * the list.
     */
    private boolean hasInType(int userID, int topType) {
        Cursor cursor = null;
        try {
            String sql = "select ID from " + tableName + " where userID=? and topType=?";
            cursor = cache.select(sql, new String[] {Integer.toString(userID), Integer.toString(topType)});
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
