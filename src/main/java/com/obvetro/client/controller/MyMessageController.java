package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.MyMessageModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

/***
 * 本地消息处理类
 */
public class MyMessageController {

    /**
     * Each controller construction first creates the table if absent, then deletes every row of
     * type 8, which is not among Final_MyNewsType.
     */
    private String tableName = "MyMessage";
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    public MyMessageController(){
        createTable();
        deleteByType(8);
    }

    // 接口分类
    public static final String[] Final_MyNewsTitle = new String[]{"\u5b98\u65b9\u901a\u77e5", "\u7cfb\u7edf\u6d88\u606f", "\u6587\u8bc4\u4e92\u52a8", "\u8f6c\u85cf\u52a8\u6001", "\u6700\u65b0\u5173\u6ce8", "\u9986\u53cb\u732e\u82b1", "\u6211\u7684\u8d5e\u8d4f", "\u6211\u7684\u5956\u52b1", "\u6d3b\u52a8\u901a\u77e5"};
    public static final String[] Final_MyNewsType = new String[]{"1", "2", "3", "4", "5", "6", "7", "9", "10"};

    /**
     * 建表
     * 1:官方通知；
     * 2:系统消息；
     * 3:文评互动；
     * 4:转藏动态；
     * 5:最新关注；
     * 6:馆友献花；
     * 7:我的赞赏；
     * 9:我的奖励；
     * 10:活动通知；
     */
    private boolean createTable() {
        try {
            // IF NOT EXISTS lets the constructor run this every time while keeping an existing
            // table and its rows.
            String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement,[userID] integer,[type] integer,[title] text,[num] integer,[lastMsgID] integer,[insertTime] integer,[userName] text)";
            return cache.createTable(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean insertByUserID(String userid){
        try {
            ArrayList<String> listSql = new ArrayList<>();
            ArrayList<Object[]> listData = new ArrayList<>();
            // The loop starts at index 1, so no row for type "1" is created here. Only types the
            // user lacks get a row, so repeated calls add no duplicates.
            for(int i = 1;i< Final_MyNewsType.length;i++){
                if(!isExistUserDataByUserID(userid,Final_MyNewsType[i])){
                    String sql = "insert into " + tableName + " ([userID],[type],[title],[num],[lastMsgID],[insertTime],[userName]) values(?,?,?,?,?,?,?)";
                    // New rows start with num, lastMsgID and insertTime at 0.
                    Object[] param = new Object[] { userid, Final_MyNewsType[i], Final_MyNewsTitle[i], 0, 0, 0, "" };
                    listSql.add(sql);
                    listData.add(param);
                }
            }

            boolean result = true;
            // If every type already exists there is nothing to run, and the result is still true.
            if(listSql.size()>0&&listData.size()>0){
                // All missing rows are inserted in one transaction.
                result = cache.execSqlsInTransaction(listSql, listData);
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 通过消息类型获取本地的消息
     */
    public MyMessageModel getMyMessageModel(int type, String userid) {
        MyMessageModel model = null;
        Cursor cursor = null;
        try {
            String sql = "select [type],[title],[num],[userID],[lastMsgID],[insertTime],[userName] from " + tableName + " where [type]=? and [userID]=?";
            // The type is passed as text. SQLite applies the integer column's affinity when
            // comparing, so "3" still matches 3.
            String[] param = new String[] { type + "" , userid };
            cursor = cache.select(sql, param);
            // Only the first matching row is read. The result is null when there is no row or the
            // query fails.
            if (cursor != null && cursor.moveToNext()) {
                model = new MyMessageModel();
                model.setType(cursor.getInt(0));
                model.setTitle(cursor.getString(1));
                model.setNum(cursor.getInt(2));
                model.setUserID(cursor.getInt(3));
                model.setLastMsgID(cursor.getLong(4));
                model.setInsertTime(cursor.getLong(5));
                model.setUserName(cursor.getString(6));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * 获取消息总数
     */
    public int getTotalNum(String userid) {
        int totalnum = 0;
        Cursor cursor = null;
        try {

            // This sums num across all of the user's types. SUM over no rows yields one NULL row,
            // which getInt reads as 0, so an unknown user gives 0.
            String sql = "select sum(num)  from " + tableName + " where [userID]=?";
            String[] param = new String[] { userid };
            cursor = cache.select(sql, param);
            if (cursor  == null) {
                return totalnum;
            }
            if (cursor.getCount() <= 0) {
                return totalnum;
            }

            while (cursor.moveToNext()) {
                totalnum = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalnum;
    }

    /**
     * 获取所有消息
     */
    public ArrayList<MyMessageModel> getAll(String userid){
        ArrayList<MyMessageModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {

            // The list is ordered by type ascending. It is empty, never null, when there are no
            // rows or on error.
            String sql = "select [type],[title],[num],[userID],[lastMsgID],[insertTime],[userName] from " + tableName + " where  [userID]=? order by type asc";
            String[] param = new String[] { userid };
            cursor = cache.select(sql, param);
            if (cursor != null&&cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    MyMessageModel model = new MyMessageModel();
                    model.setType(cursor.getInt(0));
                    model.setTitle(cursor.getString(1));
                    model.setNum(cursor.getInt(2));
                    model.setUserID(cursor.getInt(3));
                    model.setLastMsgID(cursor.getLong(4));
                    model.setInsertTime(cursor.getLong(5));
                    model.setUserName(cursor.getString(6));
                    list.add(model);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 通过消息类型更新消息总计
     */
    public boolean updateNum(int type, int num,String userID) {
        try {
            String sql = "update " + tableName + " set [num]=?  where [type]=? and [userID]=?";
            Object[] param = new Object[] { num, type ,userID };
            return cache.update(sql, param);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean updateNum(int[] type, int num,String userID) {
        try {
            // An empty array would produce "in()", which is invalid SQL, so it is rejected first.
            if(type == null || type.length == 0){
                return false;
            }
            // The values are ints, so only digits and commas are inlined. For example, {3,4} gives
            // "(3,4)" after the trailing comma is removed.
            StringBuilder sb = new StringBuilder("(");
            for (int i :
                    type) {
                sb.append(i).append(",");
            }
            sb.deleteCharAt(sb.length()-1);
            sb.append(")");

            String sql = "update " + tableName + " set [num]=?  where [type] in" + sb +" and [userID]=?";
            // Only num and userID are bound. The types are already part of the SQL text.
            Object[] param = new Object[] { num, userID };
            return cache.update(sql, param);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean markRead(String userid) {
        try {
            // This zeroes the counter of every type for the user, with no type filter.
            String sql = "update " + tableName + " set [num]=?  where [userID]=?";
            Object[] param = new Object[] { 0, userid };
            return cache.update(sql, param);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean updateLastMsgIDAndNum(int type,long lastMsgID,int num,long inserttime,String username,String userID) {
        try {
            String sql = "update " + tableName + " set [lastMsgID]=?,[num]=?,[insertTime]=?,[userName]=?  where [type]=? and [userID]=?";
            // The parameter order must match the placeholders: four SET values, then type, then
            // userID.
            Object[] param = new Object[] { lastMsgID,num,inserttime,username, type,userID };
            return cache.update(sql, param);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    private boolean isExistType(String type) {
        boolean isExist = false;
        Cursor cursor = null;
        try {

            String sql = "select count(id) from " + tableName + " where [type]=?";
            String[] param = new String[] { type };
            cursor = cache.select(sql, param);
            if (cursor == null) {
                return isExist;
            }
            if (cursor.getCount() <= 0) {
                return isExist;
            }

            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    isExist = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    private boolean isExistUserDataByUserID(String userid,String type) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            String sql = "select count(id) from " + tableName + " where [userID]=? and [type]=?";
            String[] param = new String[] { userid,type };
            cursor = cache.select(sql, param);
            if (cursor == null) {
                return isExist;
            }
            if (cursor.getCount() <= 0) {
                return isExist;
            }

            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    isExist = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 通过用户id 删除所有消息
     */
    private boolean deleteAllByUserID(String userid){
        try {
            String sql = "delete from " + tableName + " where userID=?";
            Object[] param = new Object[]{userid};
            return cache.delete(sql, param);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private boolean deleteByType(int type){
        try {
            String sql = "delete from " + tableName + " where type=?";
            Object[] param = new Object[]{type};
            return cache.delete(sql, param);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
