/*
 * Stores knowledge-circle fruit notification messages for one user in a per-user SQLite table and
 * reads them back by room. Messages fall into two groups by msgType: types below 3, and types 3
 * and 4. The list, count, last-message and delete methods each pick a group from their type
 * argument, and paging uses createTime. Readers decode columns 1–20 by position, so the column
 * order in createTable, saveFruitMsg and the readers must match. Read and delete methods print any
 * error and return an empty list, zero, null or false.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.FruitMsgContent;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * 果实消息列表
 */
public class FruitMsgListController {

    /**
     * The constructor appends the user ID, so each user gets their own table, e.g.
     * CircleFruitMsgList_42.
     */
    private String tableName = "CircleFruitMsgList_";
    private String userID;
    private SQLiteCacheStatic cache;

    public FruitMsgListController(String userID) {
        this.userID = userID;
        this.tableName += userID;
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        // CREATE TABLE IF NOT EXISTS lets several controllers for the same user share one table.
        createTable();
    }

    private void createTable() {
        // Column positions fix the cursor indexes: ID is 0, fruitID is 1, msgType is 9, and
        // fruitType is last at 20.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " ( [ID] integer PRIMARY KEY autoincrement," +
                "[fruitID] TEXT," +
                "[userID] TEXT," +
                "[nickname] TEXT, " +
                "[userPhoto] TEXT," +
                "[roomID] TEXT," +
                "[groupID] TEXT," +
                "[taskID] TEXT," +
                "[createTime] TEXT, " +
                "[msgType] integer," +
                "[fruitContent] TEXT," +
                "[fruitImg] TEXT," +
                "[msgContent] TEXT, " +
                "[toUserID] TEXT," +
                "[toNickname] TEXT," +
                "[artID] TEXT," +
                "[artTitle] TEXT, " +
                "[fruitUserID] TEXT," +
                "[fruitNickname] TEXT," +
                "[fruitCreateTime] TEXT," +
                "[fruitType] integer)";
        cache.createTable(createTableSql);
    }

    /**
     * Inserts one message row. The helper's result is discarded and exceptions are only printed,
     * so callers cannot tell whether the row was written. Nothing here checks for an existing row;
     * has can answer that beforehand.
     */
    public void saveFruitMsg(FruitMsgContent fruitMsgContent) {
        try {
            // The column list names fruitNickName while the table declares fruitNickname; SQLite
            // matches column names regardless of case.
            String insertSql = "insert into " + tableName + "(fruitID,userID,nickname,userPhoto,roomID,groupID,taskID,createTime,msgType,fruitContent,fruitImg,msgContent,toUserID,toNickname,artID,artTitle,fruitUserID,fruitNickName,fruitCreateTime,fruitType) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            cache.insert(insertSql, new Object[]{fruitMsgContent.getFruitid(),
                    fruitMsgContent.getUserid(),
                    fruitMsgContent.getNickname(),
                    fruitMsgContent.getUserphoto(),
                    fruitMsgContent.getRoomid(),
                    fruitMsgContent.getGroupid(),
                    fruitMsgContent.getTaskid(),
                    fruitMsgContent.getCreatetime(),
                    fruitMsgContent.getMsgtype(),
                    fruitMsgContent.getFruitcontent(),
                    fruitMsgContent.getFruitimg(),
                    fruitMsgContent.getMsgcontent(),
                    fruitMsgContent.getTouserid(),
                    fruitMsgContent.getTonickname(),
                    fruitMsgContent.getArtid(),
                    fruitMsgContent.getArttitle(),
                    fruitMsgContent.getFruituserid(),
                    fruitMsgContent.getFruitnickname(),
                    fruitMsgContent.getFruitcreatetime(),
                    fruitMsgContent.getFruittype()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * count is joined into the SQL text as the LIMIT value rather than bound. A null msgtype
     * selects every type, "2" selects types below 3, and any other value selects types 3 and 4.
     * Only that last branch drops the LIMIT when count is null.
     */
    public List<FruitMsgContent> getFruitMsgList(String roomid, String count, String msgtype, String lastCreateTime) {
        List<FruitMsgContent> arr = new ArrayList<FruitMsgContent>();
        Cursor cursor = null;
        // A null or empty lastCreateTime means the first page. Otherwise only older rows are
        // returned, and the value is bound as the last argument. Example: msgtype "2" and
        // lastCreateTime "t" bind {roomid, "3", "t"}.
        boolean hasTime = !TextUtils.isEmpty(lastCreateTime);
        String upDate = hasTime ? " and createTime<?" : "";
        try {
            String sql = "";
            if (msgtype == null) {
                sql = "select * from " + tableName + " where roomID=?" + upDate + " order by createTime desc limit " + count;
                cursor = cache.select(sql, hasTime ? new String[]{roomid, lastCreateTime} : new String[]{roomid});
            } else if (msgtype.equals("2")) {
                sql = "select * from " + tableName + " where roomID=? and msgType<?" + upDate + " order by createTime desc limit " + count;
                cursor = cache.select(sql, hasTime ? new String[]{roomid, "3", lastCreateTime} : new String[]{roomid, "3"});
            } else {
                if (count == null) {
                    sql = "select * from " + tableName + " where roomID=? and msgType in(3,4)" + upDate + " order by createTime desc";
                } else {
                    sql = "select * from " + tableName + " where roomID=? and msgType in(3,4)" + upDate + " order by createTime desc limit " + count;
                }
                cursor = cache.select(sql, hasTime ? new String[]{roomid, lastCreateTime} : new String[]{roomid});
            }
            while (cursor != null && cursor.moveToNext()) {
                FruitMsgContent fruitMsgContent = new FruitMsgContent();
                // Index 0 is ID and is skipped; indexes 1–20 follow createTable.
                fruitMsgContent.setFruitid(cursor.getString(1));
                fruitMsgContent.setUserid(cursor.getString(2));
                fruitMsgContent.setNickname(cursor.getString(3));
                fruitMsgContent.setUserphoto(cursor.getString(4));
                fruitMsgContent.setRoomid(cursor.getString(5));
                fruitMsgContent.setGroupid(cursor.getString(6));
                fruitMsgContent.setTaskid(cursor.getString(7));
                fruitMsgContent.setCreatetime(cursor.getString(8));
                fruitMsgContent.setMsgtype(cursor.getInt(9));
                fruitMsgContent.setFruitcontent(cursor.getString(10));
                fruitMsgContent.setFruitimg(cursor.getString(11));
                fruitMsgContent.setMsgcontent(cursor.getString(12));
                fruitMsgContent.setTouserid(cursor.getString(13));
                fruitMsgContent.setTonickname(cursor.getString(14));
                fruitMsgContent.setArtid(cursor.getString(15));
                fruitMsgContent.setArttitle(cursor.getString(16));
                fruitMsgContent.setFruituserid(cursor.getString(17));
                fruitMsgContent.setFruitnickname(cursor.getString(18));
                fruitMsgContent.setFruitcreatetime(cursor.getString(19));
                fruitMsgContent.setFruittype(cursor.getInt(20));

                arr.add(fruitMsgContent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return arr;
    }

    /**
     * Uses the same three msgtype branches as getFruitMsgList but has no createTime filter.
     * count(1) yields one row, read from column 0; the result stays 0 when there is no row or an
     * error occurs.
     */
    public int getFruitMsgCount(String roomid, String count, String msgtype) {
        int result = 0;
        Cursor cursor = null;
        try {
            String sql = "";
            if (msgtype == null) {
                sql = "select count(1) from " + tableName + " where roomID=? order by createTime desc limit " + count;
                cursor = cache.select(sql, new String[]{roomid});
            } else if (msgtype.equals("2")) {
                sql = "select count(1) from " + tableName + " where roomID=? and msgType<? order by createTime desc limit " + count;
                cursor = cache.select(sql, new String[]{roomid, "3"});
            } else {
                if (count == null) {
                    sql = "select count(1) from " + tableName + " where roomID=? and msgType in(3,4) order by createTime desc";
                } else {
                    sql = "select count(1) from " + tableName + " where roomID=? and msgType in(3,4) order by createTime desc limit " + count;
                }
                cursor = cache.select(sql, new String[]{roomid});
            }
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Returns the newest message in one group: msgType "3" picks types 3 and 4, and any other
     * string picks types below 3. A null msgType throws inside the try and is caught, so the
     * result is null, as it is when the room has no such message.
     */
    public FruitMsgContent getLastFruitMsg(String roomid, String msgType) {
        Cursor cursor = null;
        FruitMsgContent fruitMsgContent = null;
        try {
            String sql = "";
            if (msgType.equals("3")) {
                sql = "select * from " + tableName + " where roomID=? and msgType in(3,4) order by createTime desc limit 1";
                cursor = cache.select(sql, new String[]{roomid});
            } else {
                sql = "select * from " + tableName + " where roomID=? and msgType<? order by createTime desc limit 1";
                cursor = cache.select(sql, new String[]{roomid, "3"});
            }
            if (cursor != null && cursor.moveToNext()) {
                fruitMsgContent = new FruitMsgContent();
                fruitMsgContent.setFruitid(cursor.getString(1));
                fruitMsgContent.setUserid(cursor.getString(2));
                fruitMsgContent.setNickname(cursor.getString(3));
                fruitMsgContent.setUserphoto(cursor.getString(4));
                fruitMsgContent.setRoomid(cursor.getString(5));
                fruitMsgContent.setGroupid(cursor.getString(6));
                fruitMsgContent.setTaskid(cursor.getString(7));
                fruitMsgContent.setCreatetime(cursor.getString(8));
                fruitMsgContent.setMsgtype(cursor.getInt(9));
                fruitMsgContent.setFruitcontent(cursor.getString(10));
                fruitMsgContent.setFruitimg(cursor.getString(11));
                fruitMsgContent.setMsgcontent(cursor.getString(12));
                fruitMsgContent.setTouserid(cursor.getString(13));
                fruitMsgContent.setTonickname(cursor.getString(14));
                fruitMsgContent.setArtid(cursor.getString(15));
                fruitMsgContent.setArttitle(cursor.getString(16));
                fruitMsgContent.setFruituserid(cursor.getString(17));
                fruitMsgContent.setFruitnickname(cursor.getString(18));
                fruitMsgContent.setFruitcreatetime(cursor.getString(19));
                fruitMsgContent.setFruittype(cursor.getInt(20));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return fruitMsgContent;
    }

    /**
     * Reports whether a row exists for this room and fruit, limited to one msgType when msgType is
     * non-null. Because of limit 1, getCount is 0 or 1.
     */
    public boolean has(String roomID, String fruitID, String msgType) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "";
            if (msgType == null) {
                sql = "select ID from " + tableName + " where roomID=? and fruitID=? limit 1";
                cursor = cache.select(sql, new String[]{roomID, fruitID});
            } else {
                sql = "select ID from " + tableName + " where roomID=? and msgType=? and fruitID=? limit 1";
                cursor = cache.select(sql, new String[]{roomID, msgType, fruitID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * msgtype 3 deletes types 3 and 4, msgtype 4 deletes every type below 4, and any other value
     * deletes types below 3.
     */
    public boolean delete(String roomid, int msgtype) {
        boolean result = false;
        try {
            if (msgtype == 3) {
                String sql = "delete from " + tableName + " where roomID=? and msgType in(3,4)";
                result = cache.delete(sql, new Object[]{roomid});
            } else if (msgtype == 4) {
                String sql = "delete from " + tableName + " where roomID=? and msgType<?";
                result = cache.delete(sql, new Object[]{roomid, msgtype});
            } else {
                String sql = "delete from " + tableName + " where roomID=? and msgType<?";
                result = cache.delete(sql, new Object[]{roomid, 3});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The return in finally makes every path return result, which stays false if the
            // delete threw.
            return result;
        }
    }
}
