/*
 * Stores and queries one user's chat messages for one group in a per-user, per-group SQLite table,
 * reached through the shared SQLiteCacheStatic helper. The constructor derives the table name and
 * creates the table if it is absent, so every later query, insert, update or delete can assume the
 * table exists. Read methods map each cursor row to a ChatManyMsgModel by column position, newest
 * first by server time. Write methods bind model fields as parameters in that same column order.
 * Errors are caught and printed, so callers get false, null or a partly filled list instead of an
 * exception.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.ChatManyMsgModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class ChatManyMsgController {

    private String userID;
    private String groupID;
    private String tableName;
    /**
     * One helper instance, taken from the static accessor; all SQL in this class runs through it.
     */
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    /**
     * These column names match the table created below. MSG_SERVER_TIME drives the ordering and
     * paging queries here, and any of these names can be passed as a key to update, which wraps
     * each key in brackets as a column identifier.
     */
    public static final String MSG_ID="msgID";
    public static final String MSG_TYPE="msgType";
    public static final String MSG_STATUS="msgStatus";
    public static final String MSG_SERVER_TIME="msgServerTime";
    public static final String MSG_DATA="msgData";
    public static final String IS_PLAY_AUDIO="isPlayAudio";
    public static final String CONTENT_TYPE="contentType";

    public ChatManyMsgController(String userID, String groupID) {
        this.userID=userID;
        // The name is built by concatenation, so userID "42" and groupID "7" give User_42_Msg_7_0.
        // Because it is spliced straight into SQL text rather than bound, the ids must form a
        // valid table name.
        this.tableName="User_"+userID+"_Msg_"+groupID+"_0";
        this.groupID=groupID;
        // This runs on every construction; IF NOT EXISTS makes repeated runs harmless.
        createTable();
    }

    /**
     * 创建消息内容表
     */
    private void createTable(){
      // The column order here fixes the cursor indexes the readers use: 0 ID, 1 roomID, 2 msgID, 3
      // msgType, 4 msgStatus, 5 msgServerTime, 6 msgData, 7 isPlayAudio, 8 contentType. Adding a
      // column anywhere but the end would shift them. msgID has no unique constraint, so the same
      // id can be stored twice, and contentType defaults to 1 when not supplied.
      String createTableSql="CREATE TABLE IF NOT EXISTS "+tableName+" ([ID] integer PRIMARY KEY autoincrement,[roomID] "+ "TEXT,[msgID] "+ "TEXT,[msgType] "+ "integer," +
              "[msgStatus] "+ "integer,[msgServerTime] "+ "integer,[msgData] "+ "TEXT,[isPlayAudio] "+ "integer,contentType "+ "integer default 1)";
      cache.createTable(createTableSql);
    }


    /**
     * 获取用户消息（不含类型307的消息）
     */
    public List<ChatManyMsgModel> getUserMsg(String roomID,int limit){
        List list=new ArrayList();
        Cursor cursor=null;
        try {
            // A null roomID drops the room filter and returns the newest messages across all rooms
            // in the table. Either way, rows with msgType 307 are excluded.
            if(roomID!=null){
                String sql="select * from "+tableName+" where roomID=? and msgType!=? order by "+MSG_SERVER_TIME+" desc limit ?";
                // The limit is bound as a string parameter, so 20 becomes "20".
                cursor=cache.select(sql,new String[]{roomID,"307",limit+""});
            }else{
                String sql="select * from "+tableName+" where msgType!=? order by "+MSG_SERVER_TIME+" desc limit ?";
                cursor=cache.select(sql,new String[]{"307",limit+""});
            }
            // Rows arrive newest first. If a failure happens mid-loop, the rows already added stay
            // in the returned list.
            while (cursor!=null && cursor.moveToNext()){
                ChatManyMsgModel chatMsgModel=new ChatManyMsgModel();
                chatMsgModel.setRoomID(cursor.getString(1));
                chatMsgModel.setMsgID(cursor.getString(2));
                chatMsgModel.setMsgType(cursor.getInt(3));
                chatMsgModel.setMsgStatus(cursor.getInt(4));
                chatMsgModel.setMsgServerTime(cursor.getLong(5));
                chatMsgModel.setMsgData(cursor.getString(6));
                chatMsgModel.setIsPlayAudio(cursor.getInt(7));
                chatMsgModel.setContentType(cursor.getInt(8));
                list.add(chatMsgModel);
            }
        }catch (Exception e){e.printStackTrace();}
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return  list;
    }

    public  List<ChatManyMsgModel> getData(String roomID,String time,int limit){
        List<ChatManyMsgModel> list=new ArrayList();
        Cursor cursor=null;
        try {
            // A null or empty time loads the newest page; otherwise only messages strictly older
            // than time are returned. For paging, if the last page's oldest msgServerTime was 300,
            // passing "300" returns the next rows below 300, still newest first.
            if(TextUtils.isEmpty(time)){
                String sql="select * from "+tableName+" where roomID=? order by "+MSG_SERVER_TIME+" desc limit ?";
                cursor=cache.select(sql,new String[]{roomID,limit+""});
            }else{
                String sql="select * from "+tableName+" where roomID=? and "+MSG_SERVER_TIME+"<? order by "+MSG_SERVER_TIME+" desc limit ?";
                cursor=cache.select(sql,new String[]{roomID,time,limit+""});
            }
            while (cursor!=null && cursor.moveToNext()){
                ChatManyMsgModel chatMsgModel=new ChatManyMsgModel();
                chatMsgModel.setRoomID(cursor.getString(1));
                chatMsgModel.setMsgID(cursor.getString(2));
                chatMsgModel.setMsgType(cursor.getInt(3));
                chatMsgModel.setMsgStatus(cursor.getInt(4));
                chatMsgModel.setMsgServerTime(cursor.getLong(5));
                chatMsgModel.setMsgData(cursor.getString(6));
                chatMsgModel.setIsPlayAudio(cursor.getInt(7));
                chatMsgModel.setContentType(cursor.getInt(8));
                list.add(chatMsgModel);
            }
        }catch (Exception e){e.printStackTrace();}
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return  list;
    }


    /**
     * Returns the first row matching msgID, or null when none matches or the query fails.
     */
    public ChatManyMsgModel getMsgByID(String msgID){
        ChatManyMsgModel chatMsgModel=null;
        Cursor cursor=null;
        try {
            String sql="select * from "+tableName+" where msgID=?";
            cursor=cache.select(sql,new String[]{msgID});
            if(cursor!=null && cursor.moveToNext()){
                chatMsgModel=new ChatManyMsgModel();
                chatMsgModel.setRoomID(cursor.getString(1));
                chatMsgModel.setMsgID(cursor.getString(2));
                chatMsgModel.setMsgType(cursor.getInt(3));
                chatMsgModel.setMsgStatus(cursor.getInt(4));
                chatMsgModel.setMsgServerTime(cursor.getLong(5));
                chatMsgModel.setMsgData(cursor.getString(6));
                chatMsgModel.setIsPlayAudio(cursor.getInt(7));
                chatMsgModel.setContentType(cursor.getInt(8));
            }
        }catch (Exception e){e.printStackTrace();}
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return  chatMsgModel;
    }

    /**
     * 判断消息是否存在
     */
    public boolean has(String msgID){
        boolean rs= false;
        Cursor cursor=null;
        try {
            // Only ID is selected, because existence needs just the row count.
            String sql="select ID from "+tableName+" where msgID=?";
            cursor=cache.select(sql,new String[]{msgID});
            if(cursor!=null && cursor.getCount()>0)
                rs=true;
        }catch (Exception e){e.printStackTrace(); }
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return rs;
    }


    /**
     * 新增消息
     */
    public boolean insert(ChatManyMsgModel chatManyMsgModel)  {
        try{
            String sql="insert into "+tableName+" (roomID,msgID,msgType,msgStatus,msgServerTime,msgData,isPlayAudio,contentType)  values(?,?,?,?,?,?,?,?)";
            // The parameter order must match the column list: roomID, msgID, msgType, msgStatus,
            // msgServerTime, msgData, isPlayAudio, contentType. No duplicate check is made here,
            // so callers can use has first.
            return cache.insert(sql,new Object[]{chatManyMsgModel.getRoomID(),chatManyMsgModel.getMsgID(),chatManyMsgModel.getMsgType(),chatManyMsgModel.getMsgStatus(),
                    chatManyMsgModel.getMsgServerTime(),chatManyMsgModel.getMsgData(),chatManyMsgModel.getIsPlayAudio(),chatManyMsgModel.getContentType()});
        }catch(Exception e){ e.printStackTrace();}
        return  false;
    }

    /**
     * 新增消息
     */
    public boolean insert(List<ChatManyMsgModel> chatManyMsgModel)  {
        try{
            // An empty list returns false without touching the database. A null list throws, is
            // caught, and also yields false.
            if(chatManyMsgModel.size()==0)
                return false;
            String sql="insert into "+tableName+" (roomID,msgID,msgType,msgStatus,msgServerTime,msgData,isPlayAudio,contentType)  values(?,?,?,?,?,?,?,?)";
            List<Object[]> list=new ArrayList<>();
            for(int i=0;i<chatManyMsgModel.size();i++){
                ChatManyMsgModel model=chatManyMsgModel.get(i);
                list.add(new Object[]{model.getRoomID(),model.getMsgID(),model.getMsgType(),model.getMsgStatus(),
                        model.getMsgServerTime(),model.getMsgData(),model.getIsPlayAudio(),model.getContentType()});
            }
            // All parameter arrays go to the helper's batch insert with a single statement.
            return cache.insert(sql,list);
        }catch(Exception e){ e.printStackTrace();}
        return  false;
    }


    public boolean update(String msgID,KeyValueModel... KeyValue)  {
        try{
            if(KeyValue==null || KeyValue.length==0)
                return false;
            StringBuffer sql=new StringBuffer(" set ");
            Object[] obg=new Object[KeyValue.length+1];
            for(int i=0;i<KeyValue.length;i++){
                obg[i]=KeyValue[i].getValue();
                // This builds the SET clause, so keys msgStatus and isPlayAudio give " set
                // [msgStatus]=?,[isPlayAudio]=?". Keys are spliced into the SQL, while values are
                // bound.
                sql.append("["+KeyValue[i].getKey()+"]=?");
                if(i!=KeyValue.length-1)
                    sql.append(",");
            }
            // msgID fills the last slot to bind the trailing where placeholder, giving {value1,
            // value2, msgID} for two pairs.
            obg[obg.length-1]=msgID;
            String updateSql="update "+tableName+sql+" where msgID=?";
            return  cache.update(updateSql,obg);
        }catch(Exception e){e.printStackTrace();}
        return false;
    }



    /**
     * 删除
     */
    public boolean deleteByRoomID(String roomID)  {
        try{
            String sql="delete from "+tableName+" where roomID=?";
            // Removes every message in the room; the table itself stays.
            return cache.delete(sql,new Object[]{roomID});
        }catch(Exception e){ e.printStackTrace();}
        return  false;
    }

    /**
     * 删此表
     */
    public boolean dropTable()  {
        try{
            String sql="drop table if exists "+tableName;
            // Drops the whole table through the helper's delete call. A later instance with the
            // same ids recreates it empty.
            return cache.delete(sql);
        }catch(Exception e){ e.printStackTrace();}
        return  false;
    }

    public boolean deleteByMsgID(String msgID){
        try{
            // Removes every row with this msgID, including duplicates.
            String sql="delete from "+tableName+" where msgID=?";
            return cache.delete(sql,new Object[]{msgID});
        }catch(Exception e){ e.printStackTrace();}
        return  false;
    }
}
