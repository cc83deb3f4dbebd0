/*
 * Keeps one user's system messages in a SQLite table named MySysMessage_ plus the user ID, which
 * the constructor creates if it is absent. Messages are inserted one at a time or as a batch, read
 * back newest first as SysMsgContent objects, edited by messageID, or cleared all at once. Each
 * method except createTable catches and prints exceptions instead of throwing them.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.MySysMessageModel;
import com.obvetro.client.model.SysMsgContent;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;
import java.util.List;

public class MySysMessageController {
	private String tableName; private String userID;
	private SQLiteCacheStatic cache =SQLiteCacheStatic.GetSQLiteHelper();

	public MySysMessageController(String userid){
		userID = userid;
		tableName = "MySysMessage_"+ userID;
		// CREATE TABLE IF NOT EXISTS makes repeated construction for the same user harmless.
		createTable();
	}

	public boolean createTable(){
		String strsql = "CREATE TABLE IF NOT EXISTS "+tableName
				+" ([ID] integer PRIMARY KEY autoincrement,[messageID] integer,[content] TEXT,[sendTime] integer,[sysMsgType] integer)";
		return cache.createTable(strsql);
	}


	public void insertMySysMessage(MySysMessageModel mySysMessageModel){
		try {
			String sql = "INSERT INTO "+ tableName +" ([messageID],[content],[sendTime],[sysMsgType]) VALUES(?,?,?,?)";
			cache.insert(sql, new Object[]{mySysMessageModel.getMessageID(), mySysMessageModel.getContent(),mySysMessageModel.getSendTime(), mySysMessageModel.getSysMsgType()});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void insert(List<MySysMessageModel> mySysMessageModels){
		try {
			String sql = "INSERT INTO "+ tableName +" ([messageID],[content],[sendTime],[sysMsgType]) VALUES(?,?,?,?)";
			List<Object[]> list = new ArrayList<>();
			for (int i = 0; i < mySysMessageModels.size(); i++) {
				list.add(new Object[]{mySysMessageModels.get(i).getMessageID(), mySysMessageModels.get(i).getContent(),mySysMessageModels.get(i).getSendTime(), mySysMessageModels.get(i).getSysMsgType()});
			}
			// All rows go to the helper in one call that shares one statement; an empty input list
			// passes an empty batch.
			cache.insert(sql, list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void deleteMySysMessage(){
		try
		{
			String sql = "delete from " + tableName;
			this.cache.delete(sql);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}


	public ArrayList<SysMsgContent> getMySysMessageList(String dnPage){

		ArrayList<SysMsgContent> dataList = new ArrayList<>();Cursor cursor = null;

		try {
			// dnPage is bound as the LIMIT, so it is a row count, not a page number: "20" returns
			// at most the 20 newest messages.
			String findSQL = "select [messageID],[content],[sendTime],[sysMsgType] from "+ tableName+" order by sendTime desc limit ?";
			cursor = this.cache.select(findSQL, new String[]{dnPage});
			// Read once per call and passed into every returned message.
			String IsNightMode = SettingHelper.getInstance().ReadItem("IsNightMode");
			if ((cursor != null) && (cursor.getCount() > 0)) {
				while (cursor.moveToNext()) {
					int messageID = cursor.getInt(0);
					String content = cursor.getString(1);
					long sendTime = cursor.getLong(2);
					int sysMsgType = cursor.getInt(3);
					SysMsgContent sysMsgContent = new SysMsgContent(String.valueOf(messageID),content,String.valueOf(sysMsgType),String.valueOf(sendTime),IsNightMode);
					dataList.add(sysMsgContent);
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();

		} finally {

			if(cursor != null) cursor.close();
		}
		return dataList;
	}

	public void updateMySysMessageCnt(String messageID,String content){
		try
		{
			// messageID is not unique in the schema, so every row with that ID receives the new
			// content.
			String sql = "update "+tableName+" set [content]=?  where messageID=?";
			cache.update(sql, new Object[]{content, messageID});
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

}
