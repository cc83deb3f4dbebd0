/*
 * Caches knowledge-circle fruit posts for one user in a per-user SQLite table, mapping
 * FruitContent objects to rows and back. The constructor completes the table name from the user ID
 * and creates the table, so every later query targets that table. The article, image, like and
 * comment lists are stored as JSON text on insert and parsed back with fastjson on read. The read
 * methods decode columns 1–17 by position, so the column order in createTable, the insert
 * statements and the readers must stay aligned. The public data methods print any exception and
 * return false, an empty list or null instead of throwing.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.model.ArtContent;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.LikeContent;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

//知识圈果实发送列表
public class FruitController
{
    /**
     * Shared helper obtained from SQLiteCacheStatic.GetSQLiteHelper(); all SQL in this class goes
     * through it.
     */
    private SQLiteCacheStatic cache;
    /**
     * Prefix only: the constructor appends the user ID, e.g. user "42" gives table
     * CircleFruitList_42, so each user's fruits live in their own table.
     */
    private String tableName = "CircleFruitList_";
    private String userID;
    /**
     * These three values match column names in the table, so they can be passed as KeyValueModel
     * keys to update to rewrite just the like list, comment list or send status.
     */
    public static final String LIKE_LIST = "likeList";
    public static final String COMMENT_LIST = "commentList";
    public static final String SEND_STATUS = "sendStatus";

    public FruitController(String userid)
    {
        this.userID = userid;
        this.tableName += userid;
        this.cache = SQLiteCacheStatic.GetSQLiteHelper();
        // tableName must be completed before this call because createTable reads it; CREATE TABLE
        // IF NOT EXISTS makes constructing a second controller for the same user harmless.
        createTable();
    }

    private void createTable()
    {
        // Column order fixes the cursor indexes used by the readers: ID is 0 and is assigned by
        // autoincrement, fruitID is 1, and so on through fruitJsonContent at 17. The list columns
        // hold JSON text, while sendStatus, interfaceType and fruitType are integers.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " ( [ID] integer PRIMARY KEY autoincrement," +
                "[fruitID] TEXT," +
                "[userID] TEXT," +
                "[nickname] TEXT," +
                "[userPhoto] TEXT," +
                "[roomID] TEXT," +
                "[groupID] TEXT," +
                "[taskID] TEXT," +
                "[createTime] TEXT," +
                "[fruitContent] TEXT," +
                "[artList] TEXT," +
                "[imgList] TEXT," +
                "[likeList] TEXT," +
                "[commentList] TEXT," +
                "[sendStatus] integer," +
                "[interfaceType] integer," +
                "[fruitType] integer," +
                "[fruitJsonContent] TEXT)";
        cache.createTable(createTableSql);
    }

    public boolean insert(FruitContent fruitContent)
    {
        try
        {
            // Seventeen placeholders are bound by position to the array below; ID is left out so
            // SQLite assigns it. The table has no unique constraint, so inserting the same fruit
            // twice yields two rows.
            String insertSql = "insert into " + tableName + "(fruitID,userID,nickname,userPhoto,roomID,groupID,taskID,createTime,fruitContent,artList,imgList,likeList,commentList,sendStatus,interfaceType,fruitType,fruitJsonContent) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The four list getters are serialized to JSON strings so they fit in TEXT columns,
            // and the readers reverse this with JSON.parseArray. The helper's result is returned;
            // an exception, such as one from a null fruitContent, ends in false.
            return  cache.insert(insertSql, new Object[]{fruitContent.getFruitid(),
                    fruitContent.getUserid(),
                    fruitContent.getNickname(),
                    fruitContent.getUserphoto(),
                    fruitContent.getRoomid(),
                    fruitContent.getGroupid(),
                    fruitContent.getTaskid(),
                    fruitContent.getCreatetime(),
                    fruitContent.getFruitcontent(),
                    JSON.toJSONString(fruitContent.getArtlist()),
                    JSON.toJSONString(fruitContent.getImglist()),
                    JSON.toJSONString(fruitContent.getLikelist()),
                    JSON.toJSONString(fruitContent.getCommentlist()),
                    fruitContent.getSendstatus(),
                    fruitContent.getInterfacetype(),
                    fruitContent.getFruittype(),
                    fruitContent.getFruitjsoncontent()});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Batch form of insert: one statement is reused with one bound-value array per item, and all
     * arrays go to the helper in a single call. A null or empty list returns false without
     * touching the database.
     */
    public boolean insert(List<FruitContent> fruitContentList)
    {
        try
        {
            if(fruitContentList==null || fruitContentList.size()==0)
            {
                return false;
            }
            String insertSql = "insert into " + tableName + "(fruitID,userID,nickname,userPhoto,roomID,groupID,taskID,createTime,fruitContent,artList,imgList,likeList,commentList,sendStatus,interfaceType,fruitType,fruitJsonContent) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Each array keeps the same column order as the single-row insert.
            List<Object[]> objectList = new ArrayList<Object[]>();
            for(int i=0; i<fruitContentList.size(); i++)
            {
                FruitContent fruitContent = fruitContentList.get(i);
                objectList.add(new Object[]{
                        fruitContent.getFruitid(),
                        fruitContent.getUserid(),
                        fruitContent.getNickname(),
                        fruitContent.getUserphoto(),
                        fruitContent.getRoomid(),
                        fruitContent.getGroupid(),
                        fruitContent.getTaskid(),
                        fruitContent.getCreatetime(),
                        fruitContent.getFruitcontent(),
                        JSON.toJSONString(fruitContent.getArtlist()),
                        JSON.toJSONString(fruitContent.getImglist()),
                        JSON.toJSONString(fruitContent.getLikelist()),
                        JSON.toJSONString(fruitContent.getCommentlist()),
                        fruitContent.getSendstatus(),
                        fruitContent.getInterfacetype(),
                        fruitContent.getFruittype(),
                        fruitContent.getFruitjsoncontent()});
            }
            return  cache.insert(insertSql, objectList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Updates any columns of the rows matching roomID and fruitID. Each key is written into the
     * SQL as a bracketed column name and each value is bound as a parameter. An empty or null
     * datas returns false without running SQL.
     */
    public boolean update(String roomID, String fruitID, KeyValueModel ... datas)
    {
        try
        {
            if (datas == null || datas.length == 0)
            {
                return false;
            }
            StringBuffer columnBuffer = new StringBuffer(" set ");
            // Two extra slots hold the WHERE values. Example: datas {sendStatus:1, likeList:"[]"}
            // builds " set [sendStatus]=?,[likeList]=?" and binds {1, "[]", roomID, fruitID}.
            Object[] datasObjects = new Object[datas.length + 2];
            for (int i = 0; i < datas.length; i++)
            {
                datasObjects[i] = datas[i].getValue();
                columnBuffer.append("[");
                columnBuffer.append(datas[i].getKey());
                columnBuffer.append("]=?");
                //小于（size-1）说明不是最后一个column，需要添加‘，’
                if (i != datas.length - 1)
                {
                    columnBuffer.append(",");
                }
            }

            // datas.length + 2 - 2 is simply datas.length, the first slot after the column values.
            datasObjects[datas.length + 2 - 2] = roomID;
            datasObjects[datas.length + 2 - 1] = fruitID;

            // columnBuffer already starts with " set ", so it can be joined directly after the
            // table name.
            String updateSql = "update " + tableName + columnBuffer + " where roomID=? and fruitID=?";
            return cache.update(updateSql, datasObjects);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    //获取知识圈列表
    public List<FruitContent> getData(String roomID, String createTimeMax, int pageSize)
    {
        // Pages through a room's fruits newest first. Pass null for createTimeMax to get the first
        // page, then the createTime of the last item received to fetch the next pageSize older
        // rows. On failure the rows decoded so far are returned, possibly an empty list.
        List<FruitContent> list = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            if(createTimeMax==null)
            {
                String selectSql = "select * from " + tableName + " where roomID=? order by createTime desc limit ?";
                cursor = cache.select(selectSql, new String[]{roomID, pageSize+""});
            }
            else
            {
                // createTime is a TEXT column, so both the < filter and the ordering compare
                // strings; stored times must sort as text in the same order as in time.
                String selectSql = "select * from " + tableName + " where roomID=? and createTime<? order by createTime desc limit ?";
                cursor = cache.select(selectSql, new String[]{roomID, createTimeMax, pageSize+""});
            }
            while (cursor != null && cursor.moveToNext())
            {
                FruitContent fruitContent = new FruitContent();
                // Indexes start at 1 because index 0 is the autoincrement ID, and they follow the
                // column order in createTable.
                fruitContent.setFruitid(cursor.getString(1));
                fruitContent.setUserid(cursor.getString(2));
                fruitContent.setNickname(cursor.getString(3));
                fruitContent.setUserphoto(cursor.getString(4));
                fruitContent.setRoomid(cursor.getString(5));
                fruitContent.setGroupid(cursor.getString(6));
                fruitContent.setTaskid(cursor.getString(7));
                fruitContent.setCreatetime(cursor.getString(8));
                fruitContent.setFruitcontent(cursor.getString(9));
                fruitContent.setArtlist(JSON.parseArray(cursor.getString(10), ArtContent.class));
                fruitContent.setImglist(JSON.parseArray(cursor.getString(11), ImgContent.class));
                fruitContent.setLikelist(JSON.parseArray(cursor.getString(12), LikeContent.class));
                fruitContent.setCommentlist(JSON.parseArray(cursor.getString(13), FruitCommentContent.class));
                fruitContent.setSendstatus(cursor.getInt(14));
                fruitContent.setInterfacetype(cursor.getInt(15));
                fruitContent.setFruittype(cursor.getInt(16));
                fruitContent.setFruitjsoncontent(cursor.getString(17));
                list.add(fruitContent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the cursor even when decoding a row throws.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    //查询这个群里指定发送状态的果实
    public List<FruitContent> getData(String roomID, int sendStatus, int pageSize)
    {
        // Same row decoding as the paging getData, but it filters on an exact sendStatus and
        // returns at most pageSize rows, newest first.
        List<FruitContent> list = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            String selectSql = "select * from " + tableName + " where roomID=? and sendStatus=? order by createTime desc limit ?";
            // The integer arguments are turned into strings because the helper's select takes a
            // String array.
            cursor = cache.select(selectSql, new String[]{roomID, sendStatus+"", pageSize+""});
            while (cursor != null && cursor.moveToNext())
            {
                FruitContent fruitContent = new FruitContent();
                fruitContent.setFruitid(cursor.getString(1));
                fruitContent.setUserid(cursor.getString(2));
                fruitContent.setNickname(cursor.getString(3));
                fruitContent.setUserphoto(cursor.getString(4));
                fruitContent.setRoomid(cursor.getString(5));
                fruitContent.setGroupid(cursor.getString(6));
                fruitContent.setTaskid(cursor.getString(7));
                fruitContent.setCreatetime(cursor.getString(8));
                fruitContent.setFruitcontent(cursor.getString(9));
                fruitContent.setArtlist(JSON.parseArray(cursor.getString(10), ArtContent.class));
                fruitContent.setImglist(JSON.parseArray(cursor.getString(11), ImgContent.class));
                fruitContent.setLikelist(JSON.parseArray(cursor.getString(12), LikeContent.class));
                fruitContent.setCommentlist(JSON.parseArray(cursor.getString(13), FruitCommentContent.class));
                fruitContent.setSendstatus(cursor.getInt(14));
                fruitContent.setInterfacetype(cursor.getInt(15));
                fruitContent.setFruittype(cursor.getInt(16));
                fruitContent.setFruitjsoncontent(cursor.getString(17));
                list.add(fruitContent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    //根据fruitID获取数据
    public FruitContent getFruitByID(String roomID, String fruitID)
    {
        // Only the first matching row is decoded; the result is null when no row matches or an
        // error occurs.
        FruitContent fruitContent = null;
        Cursor cursor = null;
        try
        {
            String selectSql = "select * from " + tableName + " where roomID=? and fruitID=?";
            cursor = cache.select(selectSql, new String[]{roomID, fruitID});
            if (cursor != null && cursor.moveToNext())
            {
                fruitContent = new FruitContent();
                fruitContent.setFruitid(cursor.getString(1));
                fruitContent.setUserid(cursor.getString(2));
                fruitContent.setNickname(cursor.getString(3));
                fruitContent.setUserphoto(cursor.getString(4));
                fruitContent.setRoomid(cursor.getString(5));
                fruitContent.setGroupid(cursor.getString(6));
                fruitContent.setTaskid(cursor.getString(7));
                fruitContent.setCreatetime(cursor.getString(8));
                fruitContent.setFruitcontent(cursor.getString(9));
                fruitContent.setArtlist(JSON.parseArray(cursor.getString(10), ArtContent.class));
                fruitContent.setImglist(JSON.parseArray(cursor.getString(11), ImgContent.class));
                fruitContent.setLikelist(JSON.parseArray(cursor.getString(12), LikeContent.class));
                fruitContent.setCommentlist(JSON.parseArray(cursor.getString(13), FruitCommentContent.class));
                fruitContent.setSendstatus(cursor.getInt(14));
                fruitContent.setInterfacetype(cursor.getInt(15));
                fruitContent.setFruittype(cursor.getInt(16));
                fruitContent.setFruitjsoncontent(cursor.getString(17));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return fruitContent;
    }

    //删除指定的知识圈记录
    public boolean delete(String roomID, String fruitID)
    {
        try
        {
            String deleteSql = "delete from " + tableName + " where roomID=? and fruitID=?";
            // Removes every row with this room and fruit pair, including duplicates from repeated
            // inserts.
            return cache.delete(deleteSql, new Object[]{roomID, fruitID});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    //删除发送成功的知识圈记录
    public boolean deleteSuccess(String roomID)
    {
        // Deletes a room's rows whose sendStatus equals ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2,
        // and leaves rows with any other status in place.
        try
        {
            String deleteSql = "delete from " + tableName + " where roomID=? and sendStatus=?";
            return cache.delete(deleteSql, new Object[]{roomID, ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }
}
