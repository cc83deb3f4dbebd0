/*
 * Keeps a per-user SQLite table of circle list entries, named CircleList_ followed by the user ID,
 * keyed in practice by groupID. insert(List) replaces the whole table, while the single-row
 * insert, update and delete change individual groups. getData returns rows newest first and feeds
 * getAllRedNum, which adds up red-dot counts from TaskRedController, MyGroupTaskController and a
 * stored setting. Errors are printed and turned into false, null, zero or an empty list.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.TaskRedModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;
import java.util.List;

public class CircleListController {

    /**
     * These match the column names in createTable, so they work as KeyValueModel keys for update,
     * which writes the key straight into the SQL text.
     */
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String HEAD_URL = "headUrl";
    public static final String TASK_NUM = "taskNum";
    public static final String TIME = "time";
    public static final String ROLE = "role";
    public static final String LAST_INFO = "lastInfo";
    public static final String MEMBER_NUM = "memberNum";
    public static final String LAST_INFO_USER_ID = "lastInfoUserID";
    public static final String GROUP_TYPE = "groupType";

    private String userID;

    private SQLiteCacheStatic cache;

    private String tableName = "CircleList_";

    public CircleListController(String userID) {
        this.userID = userID;
        // Each user ID gets its own table; a null ID yields the name "CircleList_null".
        tableName += userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 更新 圈子
     */
    public boolean update(String groupID, KeyValueModel... keyValues) {
        boolean result = false;
        try {
            // Builds " set [k1]=?,[k2]=?" with values bound in key order; for keys name and
            // taskNum the SQL is "update CircleList_<id> set [name]=?,[taskNum]=? where groupID=?"
            // with params {name, taskNum, groupID}.
            if (keyValues == null || keyValues.length == 0) {
                return false;
            }
            StringBuffer setValue = new StringBuffer(" set ");

            Object[] paramObjs = new Object[keyValues.length + 1];

            for (int i = 0; i < keyValues.length; i++) {
                paramObjs[i] = keyValues[i].getValue();

                setValue.append("[");
                setValue.append(keyValues[i].getKey());
                setValue.append("]=?");

                if (i != keyValues.length - 1) {
                    setValue.append(",");
                }
            }

            // groupID goes last to fill the trailing placeholder in the where clause.
            paramObjs[paramObjs.length - 1] = groupID;

            String sql = "update " + tableName + setValue + " where groupID=?";

            result = cache.update(sql, paramObjs);
        } catch (Exception E) {
            E.printStackTrace();
        } finally {
            return result;
        }
    }


    private boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement," +
                "[groupID] TEXT,[type] integer,[name] TEXT,[headUrl] TEXT,[taskNum] integer,[time] integer," +
                "[role] TEXT,[lastInfo] Text,[memberNum] integer,[lastInfoUserID] TEXT,[groupType] integer)";
        return cache.createTable(sql);
    }

    /**
     * Removes every row with this groupID, including duplicates left by repeated single inserts.
     */
    public boolean delete(String groupID) {
        boolean result = false;
        try {
            String sql = "delete from " + tableName + " where groupID=?";
            result = cache.delete(sql, new Object[]{groupID});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }


    public boolean insert(List<CircleListModel> list) {
        boolean result = false;
        try {
            // The table is dropped and rebuilt before the list is checked, so a null or empty list
            // still empties the table and returns false.
            cache.dropTable("drop table if exists " + tableName);
            createTable();
            if (list == null || list.size() == 0) {
                return false;
            }
            List<Object[]> queryObjArray = new ArrayList<Object[]>();
            String sql = "insert into " + tableName + "(groupID,type,name,headUrl,taskNum,time,role,lastInfo,memberNum,lastInfoUserID,groupType) values(?,?,?,?,?,?,?,?,?,?,?)";
            for (int i = 0; i < list.size(); i++) {
                // Value order must follow the column list in the insert statement, not the table's
                // own column order.
                queryObjArray.add(new Object[]{
                        list.get(i).getGroupID(), list.get(i).getType(), list.get(i).getName(),
                        list.get(i).getHeadUrl(), list.get(i).getTaskNum(), list.get(i).getTime(),
                        list.get(i).getRole(), list.get(i).getLastInfo(), list.get(i).getMemberNum(), list.get(i).getLastInfoUserID(),
                        list.get(i).getGroupType()
                });
            }
            result = cache.insert(sql, queryObjArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }

    public boolean insert(CircleListModel model) {
        boolean result = false;
        // Adds a row without checking for an existing groupID; has can be used first to avoid
        // duplicates.
        try {
            String sql = "insert into " + tableName + "(groupID,type,name,headUrl,taskNum,time,role,lastInfo,memberNum,lastInfoUserID,groupType) values(?,?,?,?,?,?,?,?,?,?,?)";
            Object[] objects = new Object[]{model.getGroupID(), model.getType(), model.getName(), model.getHeadUrl(),
                    model.getTaskNum(), model.getTime(), model.getRole(), model.getLastInfo(), model.getMemberNum(),
                    model.getLastInfoUserID(), model.getGroupType()};
            result = cache.insert(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }

    public List<CircleListModel> getData() {
        List<CircleListModel> modelList = new ArrayList<CircleListModel>();
        Cursor rs = null;
        try {
            String sql = "select * from " + tableName + " order by time desc";
            rs = cache.select(sql);
            while (rs != null && rs.moveToNext()) {
                CircleListModel model = new CircleListModel();
                // Indexes follow createTable: 0 is ID, 1 groupID through 11 groupType, so adding
                // or reordering columns shifts every read here and in getCircleByID.
                model.setGroupID(rs.getString(1));
                model.setType(rs.getInt(2));
                model.setName(rs.getString(3));
                model.setHeadUrl(rs.getString(4));
                model.setTaskNum(rs.getInt(5));
                model.setTime(rs.getLong(6));
                model.setRole(rs.getString(7));
                model.setLastInfo(rs.getString(8));
                model.setMemberNum(rs.getInt(9));
                model.setLastInfoUserID(rs.getString(10));
                model.setGroupType(rs.getInt(11));
                modelList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            return modelList;
        }
    }

    public CircleListModel getCircleByID(String groupID) {
        CircleListModel model = null;
        Cursor rs = null;
        try {
            String sql = "select * from " + tableName + " where groupID=?";
            rs = cache.select(sql, new String[]{groupID});
            // Only the first matching row is read; null comes back when none matches or the query
            // fails.
            if (rs != null && rs.moveToNext()) {
                model = new CircleListModel();
                model.setGroupID(rs.getString(1));
                model.setType(rs.getInt(2));
                model.setName(rs.getString(3));
                model.setHeadUrl(rs.getString(4));
                model.setTaskNum(rs.getInt(5));
                model.setTime(rs.getLong(6));
                model.setRole(rs.getString(7));
                model.setLastInfo(rs.getString(8));
                model.setMemberNum(rs.getInt(9));
                model.setLastInfoUserID(rs.getString(10));
                model.setGroupType(rs.getInt(11));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            return model;
        }
    }

    public boolean has(String groupID) {
        boolean result = false;
        Cursor rs = null;
        try {
            String sql = "select ID from " + tableName + " where groupID=?";
            rs = cache.select(sql, new String[]{groupID});
            // select ID keeps the query light since only the row count matters.
            if (rs != null && rs.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return result;
    }

    /**
     * 获取小红点总数
     */
    public int getAllRedNum() {
        // Rows with an empty groupID take their count from the "sysRedNum_" + userID setting and
        // are skipped if it is empty; other rows add fruitArtRed, fruitMsgRed and the group task
        // count, for example 2 + 1 + 3 = 6.
        int sysRedNum = 0;
        SettingHelper hel = SettingHelper.getInstance();
        try {
            List<CircleListModel> cicleModels = getData();
            TaskRedController taskRedController = new TaskRedController(userID);
            MyGroupTaskController myGroupTaskController = new MyGroupTaskController(userID);
            for (int i = 0; i < cicleModels.size(); i++) {
                String groupId = cicleModels.get(i).getGroupID();
                if (TextUtils.isEmpty(groupId)) {
                    String sysRedNumStr = hel.ReadItem("sysRedNum_" + userID);
                    if (!TextUtils.isEmpty(sysRedNumStr)) {
                        // A non-numeric setting makes parseInt throw; the catch then ends the loop
                        // and the finally returns the sum added so far.
                        cicleModels.get(i).setRedNum(Integer.parseInt(sysRedNumStr));
                    } else {
                        continue;
                    }
                } else {
                    // If getData returns null, the next line throws and the partial sum is
                    // returned.
                    TaskRedModel model = taskRedController.getData(groupId, null);
                    cicleModels.get(i).setIsShowRed(model.getIsShowRed());
                    cicleModels.get(i).setRedNum(model.getFruitArtRed() + model.getFruitMsgRed() + myGroupTaskController.getAllRedNum(groupId));
                }
                // setRedNum and setIsShowRed change only these in-memory models; nothing is
                // written back to the table.
                sysRedNum += cicleModels.get(i).getRedNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return sysRedNum;
        }
    }
}
