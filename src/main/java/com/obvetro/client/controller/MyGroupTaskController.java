/*
 * Caches each user's group tasks in a local SQLite table, with per-task counters and last-activity
 * data, using the shared SQLiteCacheStatic helper. The constructor names and creates the table
 * first, and the public methods then read or write that table. Readers map columns by position
 * into MyGroupTaskModel, newest lastTime first. Open tasks come back in full, while closed tasks
 * are paged with a row limit and a lastTime cutoff. Counters are summed per group or across all
 * groups. update takes column/value pairs whose keys are the public column-name constants.
 * Exceptions are printed and turned into false, 0, null or an empty list.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class MyGroupTaskController {

    /**********
     * 表字段定义
     *********/
    public static final String LAST_TIME = "lastTime";
    public static final String LAST_INFO = "lastInfo";
    public static final String TITLE = "title";
    public static final String IS_READ = "isRead";
    public static final String IS_END = "isEnd";
    /**
     * This is only a prefix; the constructor appends the user ID.
     */
    private String tableName = "MyGroupTask_";
    private String userID = null;
    private SQLiteCacheStatic cache = null;
    public static final String RED_NUM = "redNum";
    public static final String AT_ME_NUM = "atMeNum";
    public static final String LAST_INFO_USER_ID = "lastInfoUserID";
    public static final String AT_ME_MSG_ID = "atMeMsgID";

    public MyGroupTaskController(String uid) {
        userID = uid;
        tableName = tableName + uid;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private boolean createTable() {
        // The name is built from the literal prefix and userID, which gives the same string as
        // tableName. This column order sets the cursor indices used by every reader: ID is 0,
        // groupID is 1, and so on up to atMeMsgID at 14.
        String sql = "CREATE TABLE IF NOT EXISTS MyGroupTask_" + userID + " ([ID] integer PRIMARY KEY autoincrement," +
                "[groupID] integer," +
                "[taskID] integer," +
                "[startUserID] integer," +
                "[startUserName] TEXT," +
                "[title] TEXT," +
                "[isEnd] integer," +
                "[lastTime] integer," +
                "[isRead] integer," +
                "[lastInfo] TEXT," +
                "[startUserPhoto] TEXT," +
                "[redNum] integer," +
                "[atMeNum] integer," +
                "[lastInfoUserID] TEXT," +
                "[atMeMsgID] TEXT" +
                ")";
        return cache.createTable(sql);
    }

    /**
     * 插入单条数据
     */
    public boolean insert(MyGroupTaskModel model) {
        try {
            String sql = "insert into " + tableName + "([groupID],[taskID],[startUserID],[startUserName]," +
                    "[title],[isEnd],[lastTime],[isRead],[lastInfo],[startUserPhoto]," +
                    "[redNum],[atMeNum],[lastInfoUserID],[atMeMsgID]" +
                    ") values(?,?,?,?," +
                    "?,?,?,?,?,?," +
                    "?,?,?,?" +
                    ")";
            // The array order must match the fourteen columns listed in the SQL above.
            Object[] objs = new Object[]{model.getGroupID(), model.getTaskID(), model.getStartUserID(), model.getStartUserName(),
                    model.getTitle(), model.getIsEnd(), model.getLastTime(), model.getIsRead(), model.getLastInfo(), model.getStartUserPhoto(),
                    model.getRedNum(), model.getAtMeNum(), model.getLastInfoUserID(), model.getAtMeMsgID()};
            return cache.insert(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 插入多条数据
     */
    public boolean insert(List<MyGroupTaskModel> modelsList) {
        try {
            String sql = "insert into " + tableName + "([groupID],[taskID],[startUserID],[startUserName]," +
                    "[title],[isEnd],[lastTime],[isRead],[lastInfo],[startUserPhoto]," +
                    "[redNum],[atMeNum],[lastInfoUserID],[atMeMsgID]" +
                    ") values(?,?,?,?," +
                    "?,?,?,?,?,?," +
                    "?,?,?,?" +
                    ")";
            List<Object[]> valuesList = new ArrayList<>();
            for (int i = 0; i < modelsList.size(); i++) {
                MyGroupTaskModel model = modelsList.get(i);
                Object[] objs = new Object[]{model.getGroupID(), model.getTaskID(), model.getStartUserID(), model.getStartUserName(),
                        model.getTitle(), model.getIsEnd(), model.getLastTime(), model.getIsRead(), model.getLastInfo(), model.getStartUserPhoto(),
                        model.getRedNum(), model.getAtMeNum(), model.getLastInfoUserID(), model.getAtMeMsgID()};
                valuesList.add(objs);
            }
            return cache.insert(sql, valuesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null groupID sums redNum over every group; otherwise only the given group is summed. An
     * aggregate query returns one row even when nothing matches. Exceptions give 0.
     */
    public int getAllRedNum(String groupID) {
        Cursor cursor = null;
        try {
            String sql;
            if (null == groupID) {
                sql = "select Sum(redNum) as allCount from " + tableName;
                cursor = cache.select(sql, null);
            } else {
                sql = "select Sum(redNum) as allCount from " + tableName + " where groupID=?";
                cursor = cache.select(sql, new String[]{groupID});
            }
            // moveToNext places the cursor on the single aggregate row before getInt(0) reads the
            // sum.
            if (null != cursor && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return 0;
    }

    /**
     * Follows the same pattern as getAllRedNum, but sums atMeNum.
     */
    public int getAllAtMeNum(String groupID) {
        Cursor cursor = null;
        try {
            String sql;
            if (null == groupID) {
                sql = "select Sum(atMeNum) as allCount from " + tableName;
                cursor = cache.select(sql, null);
            } else {
                sql = "select Sum(atMeNum) as allCount from " + tableName + " where groupID=?";
                cursor = cache.select(sql, new String[]{groupID});
            }
            if (null != cursor && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return 0;
    }

    /**
     * Returns the first row that matches both IDs, or null when none matches or the query fails.
     */
    public MyGroupTaskModel getTaskModelByID(String groupID, String taskID) {
        Cursor cursor = null;
        MyGroupTaskModel model = null;
        try {
            String sql = "select * from " + tableName + " where groupID=? and taskID=?";
            String[] whereArgs = new String[]{groupID, taskID};
            cursor = cache.select(sql, whereArgs);
            if (null != cursor && cursor.moveToNext()) {
                model = new MyGroupTaskModel();
                // Index 0 is the autoincrement ID; indices 1 to 14 follow the CREATE TABLE order.
                // Every reader in this class repeats this same mapping, so a column change must be
                // applied to all of them.
                model.setGroupID(cursor.getString(1));
                model.setTaskID(cursor.getString(2));
                model.setStartUserID(cursor.getString(3));
                model.setStartUserName(cursor.getString(4));
                model.setTitle(cursor.getString(5));
                model.setIsEnd(cursor.getInt(6));
                model.setLastTime(cursor.getLong(7));
                model.setIsRead(cursor.getInt(8));
                model.setLastInfo(cursor.getString(9));
                model.setStartUserPhoto(cursor.getString(10));
                model.setRedNum(cursor.getInt(11));
                model.setAtMeNum(cursor.getInt(12));
                model.setLastInfoUserID(cursor.getString(13));
                model.setAtMeMsgID(cursor.getString(14));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return model;
    }

    /**
     * dn is the maximum number of rows, returned latest lastTime first; dn 10 gives the ten most
     * recently active tasks of the group.
     */
    public List<MyGroupTaskModel> getData(String groupID, int dn) {
        Cursor cursor = null;
        List<MyGroupTaskModel> rMyGroupTaskModelList = new ArrayList<>();
        try {
            String sql = "select * from " + tableName + " where groupID=? order by lastTime desc limit ?";
            // The limit is passed as a string bind value, like every other argument in these
            // queries.
            String[] whereArgs = new String[]{groupID, Integer.toString(dn)};
            cursor = cache.select(sql, whereArgs);
            while (null != cursor && cursor.moveToNext()) {
                MyGroupTaskModel model = new MyGroupTaskModel();
                model.setGroupID(cursor.getString(1));
                model.setTaskID(cursor.getString(2));
                model.setStartUserID(cursor.getString(3));
                model.setStartUserName(cursor.getString(4));
                model.setTitle(cursor.getString(5));
                model.setIsEnd(cursor.getInt(6));
                model.setLastTime(cursor.getLong(7));
                model.setIsRead(cursor.getInt(8));
                model.setLastInfo(cursor.getString(9));
                model.setStartUserPhoto(cursor.getString(10));
                model.setRedNum(cursor.getInt(11));
                model.setAtMeNum(cursor.getInt(12));
                model.setLastInfoUserID(cursor.getString(13));
                model.setAtMeMsgID(cursor.getString(14));
                rMyGroupTaskModelList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return rMyGroupTaskModelList;
    }

    /**
     * Sets each given column on one task. A null or empty keyValues returns false without touching
     * the database.
     */
    public boolean update(String groupID, String taskId, KeyValueModel... keyValues) {
        try {
            if (null == keyValues || keyValues.length == 0) {
                return false;
            }
            StringBuffer kv = new StringBuffer(" set ");
            // The two extra slots hold groupID and taskId, which fill the two WHERE placeholders
            // after the SET values.
            Object[] values = new Object[keyValues.length + 2];
            for (int i = 0; i < keyValues.length; i++) {
                values[i] = keyValues[i].getValue();
                // For keys isRead and redNum this builds " set [isRead]=?,[redNum]=?", and values
                // becomes [isRead value, redNum value, groupID, taskId].
                kv.append("[").append(keyValues[i].getKey()).append("]=?");
                if (i != keyValues.length - 1)
                    kv.append(",");
            }
            values[values.length - 2] = groupID;
            values[values.length - 1] = taskId;
            String sql = "update " + tableName + kv + " where groupID=? and taskID=?";
            return cache.update(sql, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null taskID deletes every task of the group; otherwise only that task is deleted. Returns
     * the helper's result, or false on an exception.
     */
    public boolean delete(String groupID, String taskID) {
        try {
            String sql;
            if (null == taskID) {
                sql = "delete from " + tableName + " where groupID=?";
                return cache.delete(sql, new Object[]{groupID});
            } else {
                sql = "delete from " + tableName + " where groupID=? and taskID=?";
                return cache.delete(sql, new Object[]{groupID, taskID});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns all unfinished tasks (isEnd 0) of the group, newest lastTime first, with no row
     * limit.
     */
    public List<MyGroupTaskModel> getTaskListOpen(String groupid) {
        List<MyGroupTaskModel> rMyGroupTaskModel = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + tableName + " where groupID=? and isEnd=? order by lastTime desc";
            String[] whereArgs = new String[]{groupid, "0"};
            cursor = cache.select(sql, whereArgs);
            while (null != cursor && cursor.moveToNext()) {
                MyGroupTaskModel model = new MyGroupTaskModel();
                model.setGroupID(cursor.getString(1));
                model.setTaskID(cursor.getString(2));
                model.setStartUserID(cursor.getString(3));
                model.setStartUserName(cursor.getString(4));
                model.setTitle(cursor.getString(5));
                model.setIsEnd(cursor.getInt(6));
                model.setLastTime(cursor.getLong(7));
                model.setIsRead(cursor.getInt(8));
                model.setLastInfo(cursor.getString(9));
                model.setStartUserPhoto(cursor.getString(10));
                model.setRedNum(cursor.getInt(11));
                model.setAtMeNum(cursor.getInt(12));
                model.setLastInfoUserID(cursor.getString(13));
                model.setAtMeMsgID(cursor.getString(14));
                rMyGroupTaskModel.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return rMyGroupTaskModel;
    }

    /**
     * Pages through finished tasks (isEnd 1). With time null it returns the newest dn tasks.
     * Otherwise it returns only tasks with lastTime below time, so passing the lastTime of the
     * previous page's last row returns the next page.
     */
    public List<MyGroupTaskModel> getTaskListClose(String groupid, int dn, String time) {
        Cursor cursor = null;
        List<MyGroupTaskModel> rMyGroupTaskModel = new ArrayList<>();
        try {
            String sql;
            if (time == null) {
                sql = "select * from " + tableName + " where groupID=? and isEnd=1 order by lastTime desc limit ?";
                String[] whereArgs = new String[]{groupid, dn + ""};
                cursor = cache.select(sql, whereArgs);
            } else {
                sql = "select * from " + tableName + " where groupID=? and isEnd=1 and lastTime<? order by lastTime desc limit ?";
                String[] whereArgs = new String[]{groupid, time, dn + ""};
                cursor = cache.select(sql, whereArgs);
            }
            while (null != cursor && cursor.moveToNext()) {
                MyGroupTaskModel model = new MyGroupTaskModel();
                model.setGroupID(cursor.getString(1));
                model.setTaskID(cursor.getString(2));
                model.setStartUserID(cursor.getString(3));
                model.setStartUserName(cursor.getString(4));
                model.setTitle(cursor.getString(5));
                model.setIsEnd(cursor.getInt(6));
                model.setLastTime(cursor.getLong(7));
                model.setIsRead(cursor.getInt(8));
                model.setLastInfo(cursor.getString(9));
                model.setStartUserPhoto(cursor.getString(10));
                model.setRedNum(cursor.getInt(11));
                model.setAtMeNum(cursor.getInt(12));
                model.setLastInfoUserID(cursor.getString(13));
                model.setAtMeMsgID(cursor.getString(14));
                rMyGroupTaskModel.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return rMyGroupTaskModel;
    }

    /**
     * Fetches only the ID column. Returns true when at least one row matches, and false when none
     * matches or the query fails.
     */
    public boolean has(String groupID, String taskID) {
        Cursor cursor = null;
        boolean rBoolean = false;
        try {
            String sql = "select ID from " + tableName + " where groupID=? and taskID=?";
            String[] whereArgs = new String[]{groupID, taskID};
            cursor = cache.select(sql, whereArgs);
            // getCount gives the number of matching rows without moving the cursor.
            if (null != cursor && cursor.getCount() > 0)
                rBoolean = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return rBoolean;
    }
}
