/*
 * Keeps one user's messages for one chat room in a SQLite table named after both ids, using the
 * shared SQLiteCacheStatic helper. The constructor builds the table name and creates the table,
 * and every other method relies on that table. Sent messages are first stored under a local id and
 * later rewritten with the server's id, time and status. Reads return single message data, paged
 * cursors ordered by server time, and the image list for a viewer. Each method catches and prints
 * its own exceptions rather than throwing.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.activity.util.ChatSocketManyUtil;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

//User_<userID>_Msg_<roomID>
public class ChatOneMsgController {
	private SQLiteCacheStatic cache;
	private String tableName;
	private String roomID;
	private String userID;

	/**
	 * 打开（必要时创建）该房间的消息表
	 */
	public ChatOneMsgController( String roomID,String userID) {
		this.cache = SQLiteCacheStatic.GetSQLiteHelper();
		this.roomID = roomID;
		this.userID = userID;
		// For example userID "7" and roomID "12" give "User_7_Msg_12"; the ids go into the SQL
		// text as they are.
		this.tableName = "User_" + this.userID + "_Msg_" + this.roomID;
		this.createTable();
	}


	//创建表
	public boolean createTable() {

		// The autoincrement ID keeps insertion order, and contentType is 1 when an insert leaves
		// it out.
		String sql = "CREATE TABLE IF NOT EXISTS "+this.tableName+" ([ID] integer PRIMARY KEY autoincrement,[msgID] TEXT,[msgType] integer,[msgStatus] integer,[msgServerTime] integer,[msgData] TEXT,[isPlayAudio] integer,contentType integer default 1)";
		return cache.createTable(sql);
	}

	public void updateMsgPlayByRoomID(String isPlay, String msgId) {

		try {
			String sql = "update "+this.tableName+" set [isPlayAudio]=?  where msgID=?";
			cache.update(sql, new Object[]{isPlay, msgId});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	/**
	 * 更新消息内容
	 */
	public void updateMsgdata(String msgid,String data)
	{
		try
		{
			String sql = "update "+this.tableName+" set [msgData]=?  where msgID=?";
			cache.update(sql, new Object[]{data,msgid});
		}catch (Exception ex) {

			ex.printStackTrace();
		}

	}
	/**
	 * 对发出的消息保存的id进行处理
	 * */
	public void updateMsgList(String msgID,String cachemsgID,String msgServerTime,String msgStatus) {

		try {
			String sql = "update "+this.tableName+" set [msgID]=?,[msgServerTime]=?,[msgStatus]=? where msgID=?";

			// The old local id goes last because it is the WHERE value; the new server id replaces
			// it in the same row.
			this.cache.update(sql, new Object[]{msgID,msgServerTime,msgStatus,cachemsgID});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	public void updateMsgStatus(String msgid,int status){
		try {
			String sql = "update "+this.tableName+" set [msgStatus]=? where msgID=?";
			cache.update(sql, new Object[]{status,msgid});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	public String getMsgDataByRoomID(String msgID) {
		// Stays "" when no row matches or the query fails.
		String msgData="";
		Cursor cursor = null;
		try {
			String sql = "select msgData from "+this.tableName+" where msgID=?";
			cursor = cache.select(sql,new String[]{msgID});
			if (cursor!=null&&cursor.moveToNext()) {
				msgData = cursor.getString(0);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		finally{
			if(cursor!=null){cursor.close();}
		}

		return msgData;
	}

	/**
	 * 获取单聊信息列表
	 * */
	public Cursor getMsgListByRoomID(String msgServerTime, int limitRows) {

		Cursor cursor = null;
		try {
			// An empty time asks for the newest page, and any other value asks for rows strictly
			// older than it. With limit 20 and time "1000", that gives the 20 newest rows whose
			// time is below 1000. The caller owns the returned cursor and must close it; the
			// result is null when the query throws.
			if (msgServerTime.equals(""))
			{
				String sql = "select msgID,msgStatus,msgData,msgServerTime,isPlayAudio,contentType from "+this.tableName+" order by msgServerTime desc limit ?";
				cursor = cache.select(sql,new String[]{Integer.toString(limitRows)});
			}
			else
			{
				String sql = "select msgID,msgStatus,msgData,msgServerTime,isPlayAudio,contentType from "+this.tableName+" where msgServerTime<? order by msgServerTime desc limit ?";
				cursor = cache.select(sql, new String[]{msgServerTime,Integer.toString(limitRows)});
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return cursor;

	}
	/**
	 * 删除单聊所有信息
	 * */
	public void deleteMsgListByRoomID() {

		try {
			// The whole table is dropped, not just its rows, so writes fail until createTable runs
			// again.
			String sql = "drop table if exists "+this.tableName;
			cache.delete(sql);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 单聊插入信息
	 * */
	public void insertMsgList(String msgData,int msgStatus,int contentType) {

		try {
			JSONObject json=new JSONObject(msgData);
			String msgid=json.getString("msgid");
			// An existing msgid skips the insert, so repeated delivery of a message stores it
			// once. Bad JSON or a missing msgid or msgtime field inserts nothing.
			if (cache.IsCacheData("msgID",msgid, this.tableName) == 0)
			{
				String sql = "INSERT INTO "+this.tableName+" ([msgID],[msgStatus],[msgServerTime],[msgData],[isPlayAudio],[contentType]) VALUES(?,?,?,?,?,?)";
				cache.insert(sql, new Object[]{msgid,msgStatus,json.getString("msgtime"),msgData,"0",contentType});
			}

		} catch (Exception e) {

			e.printStackTrace();
		}


	}

	/**
	 * Returns {currIndex, list}: every image message in time order, plus the position of the image
	 * whose path matches mImgCurrPath. currIndex is 0 when none matches.
	 */
	public Object[] getImagePathsByRoomID(String mImgCurrPath) {
		Cursor c = null;
		int index = 0;
		int currIndex = 0;
		ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
		try
		{
			String sql = "select msgData from "+this.tableName+" order by msgServerTime asc";
			c = cache.select(sql,null);
			if(c!=null&&c.getCount()>0)
			{
				// values carry over to later images that lack these fields
				String isoriginal="0";
				String size="0";
				while (c.moveToNext())
				{
					// This per-row try means one bad message skips only that row, not the rest of
					// the list.
					try {
					String msgData=c.getString(0);
					JSONObject json = new JSONObject(msgData);
					if(json.getJSONObject("msgcontent").getInt("type")==ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE)
					{
						PhotoModel model=new PhotoModel();

						if(!json.getJSONObject("msgcontent").isNull("isoriginal")){isoriginal=json.getJSONObject("msgcontent").getString("isoriginal");}
						if(!json.getJSONObject("msgcontent").isNull("size")){
							size=json.getJSONObject("msgcontent").getString("size");
							if(size.equals("")){
								size="0";
							}
						}
						if(!json.getJSONObject("msgcontent").isNull("widthheight")){
							String singewidthheight = json.getJSONObject("msgcontent").getString("widthheight");
							if(!TextUtils.isEmpty(singewidthheight)){
								// "640.0,480.5" gives width 640 and height 480; a value with no
								// comma throws, so that row is skipped.
								String[] whArr = singewidthheight.split(",");
								if(whArr[0].contains(".")){
									whArr[0] = whArr[0].substring(0,whArr[0].indexOf("."));
								}
								if(whArr[1].contains(".")){
									whArr[1] = whArr[1].substring(0, whArr[1].indexOf("."));
								}
								model.setWidth(Integer.parseInt(whArr[0]));
								model.setHeight(Integer.parseInt(whArr[1]));
							}
						}
						String imgPath = URLDecoder.decode(json.getJSONObject("msgcontent").getString("data"));
						// The match uses the decoded stored path, before it is rewritten on the
						// next line.
						if(mImgCurrPath.equals(imgPath)){currIndex=index;}
						model.setImagePath(imgPath.replace("middle_340_0","big_1600_0"));
						model.setOriginal(isoriginal);

						model.setImageSize(Long.parseLong(size));
						list.add(model);
						// index counts only image rows, so it lines up with positions in list.
						index++;
					}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(c!=null){c.close();}
		}
		final Object[] result = {currIndex,list};
		return result;
	}

	/**
	 * 是否存在该消息
	 */
	public boolean has(String msgID){
		boolean has = false;
		Cursor cursor = null;
		try {
			String sql = "select ID from "+this.tableName+" where msgID=?";
			cursor = cache.select(sql, new String[]{msgID});
			// True when at least one row has this msgID.
			has = cursor!=null&&cursor.getCount()>0;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return has;
	}
}
