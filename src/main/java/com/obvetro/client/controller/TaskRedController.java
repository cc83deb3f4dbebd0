/*
 * Stores red flags and counters (isShowRed, fruitMsgRed, fruitArtRed) for one user in a table
 * named CircleTaskRed_ followed by the user ID. The table has one row per group and task, and each
 * row also carries a roomID of the form groupID_taskID. getData reads one task's row. With a null
 * task ID, it instead sums the counters over the group's tasks listed in that user's MyGroupTask_
 * table. update writes caller-chosen column/value pairs to an existing row, or passes them to
 * insert when has finds no row with that roomID. The public constants name the counter columns
 * that callers pass as keys.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.TaskRedModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class TaskRedController {
	/**
	 * 字段名 isShowRed
	 */
	public static final String IS_SHOW_RED="isShowRed";

	/**
	 * 字段名 fruitMsgRed
	 */
	public static final String FRUIT_MSG_RED="fruitMsgRed";

	/**
	 * 字段名 fruitArtRed
	 */
	public static final String FRUIT_ART_RED="fruitArtRed";
	
	private SQLiteCacheStatic cache;
	/**
	 * The constructor appends the user ID, so each user gets a separate table; user "7" uses
	 * CircleTaskRed_7.
	 */
	private String tableName="CircleTaskRed_";
	private String userID;

	public TaskRedController(String strUserID){
		this.userID=strUserID;
		this.tableName=this.tableName+strUserID;
		cache=SQLiteCacheStatic.GetSQLiteHelper();
		// Created on construction so every later query finds the table.
		createTable();
	}

	/**
	 * 创建表
	 */
	private void createTable(){
		// getData reads select * by position, so this column order matters: ID at 0, then groupID,
		// taskID, roomID, fruitMsgRed, fruitArtRed and isShowRed at 1 to 6.
		String sql="CREATE TABLE IF NOT EXISTS "+this.tableName+" ( [ID] integer PRIMARY KEY autoincrement,[groupID] TEXT,[taskID] TEXT, [roomID] TEXT,[fruitMsgRed] integer,[fruitArtRed] integer,[isShowRed] integer)";
		this.cache.createTable(sql);
	}

	/**
	 * 参数小组id，任务id；任务id为null时汇总小组内各任务的数据
	 * @param strGroupID
	 * @param strTaskID
	 * @return
	 */
	public TaskRedModel getData(String strGroupID,String strTaskID) {
		Cursor cursor=null;
		TaskRedModel model=null;
		try{
			if(strTaskID!=null){
				String sql="select * from "+this.tableName+" where groupID=? and taskID=?";
				cursor=this.cache.select(sql,new String[]{strGroupID,strTaskID});
				if(cursor!=null && cursor.moveToNext()){
					model=new TaskRedModel();
					model.setGroupID(cursor.getString(1));
					model.setTaskID(cursor.getString(2));
					model.setRoomID(cursor.getString(3));
					model.setFruitMsgRed((cursor.getInt(4)));
					model.setFruitArtRed((cursor.getInt(5)));
					model.setIsShowRed((cursor.getInt(6)));
				}
			}else{
				// Sums the three counters over this group's rows whose task is among up to 200
				// positive task IDs for the group in the user's MyGroupTask_ table; both
				// placeholders receive the group ID.
				String sql="select roomID,sum(fruitMsgRed) as fruitMsgReds,sum(fruitArtRed) as fruitArtReds,sum(isShowRed) as isShowReds from "+this.tableName+" where groupID=? and  taskID in (select taskID from MyGroupTask_"+userID+" where taskID>0 and groupID=? limit 200)";
				cursor=this.cache.select(sql,new String[]{strGroupID,strGroupID});
				if(cursor!=null && cursor.moveToNext()){
					model=new TaskRedModel();
					model.setGroupID(strGroupID);
					// The task ID stays null in a summed result.
					model.setTaskID(strTaskID);
					model.setRoomID(cursor.getString(0));
					model.setFruitMsgRed((cursor.getInt(1)));
					model.setFruitArtRed((cursor.getInt(2)));
					model.setIsShowRed((cursor.getInt(3)));
				}
			}
			// When no row was read, a model is still returned with the IDs set and roomID built as
			// insert builds it: group "5" and task "9" give "5_9".
			if(model==null)
			{
				model=new TaskRedModel();
				model.setGroupID(strGroupID);
				model.setTaskID(strTaskID);
				model.setRoomID(strGroupID+"_"+strTaskID);
			}
		}
		catch(Exception ex){
			// After an exception the method returns whatever model held, which is null if the
			// failure came before the fallback.
			ex.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return model;
	}

	/**
	 * 是否存在
	 * @param strRoomID
	 * @return
	 */
	public boolean has(String strRoomID){
		Cursor cursor=null;
		try{
			String sql="select ID from "+tableName+" where roomID=?";
			cursor=cache.select(sql,new String[]{strRoomID});
			// Only presence of a row with this roomID is checked, not its counter values.
			if(cursor!=null && cursor.getCount()>0){
				return true;
			}else{
				return false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally {
			if(cursor!=null)
				cursor.close();
		}
		// Reached only after an exception, so a failed query reads as "not present".
		return false;
	}

	/**
	 * 修改数据，不存在时插入
	 * @param strGroupID
	 * @param strTaskID
	 * @param strKeyValueModels
	 * @return
	 */
	public boolean update(String strGroupID,String strTaskID,KeyValueModel... strKeyValueModels){
		try{
			// An empty or null pair list returns false without touching the table.
			if(strKeyValueModels==null || strKeyValueModels.length==0){
				return false;
			}
			// A missing row is inserted with these pairs, and false is returned even if that
			// insert succeeds, so the result reports only an update of an existing row.
			if(!this.has(strGroupID+"_"+strTaskID)){
				insert(strGroupID,strTaskID,strKeyValueModels);
				return false;
			}
			StringBuffer stringBuffer=new StringBuffer(" set ");
			Object[] newValues=new Object[strKeyValueModels.length+2];
			for (int i = 0; i < strKeyValueModels.length; i++) {
				newValues[i]=strKeyValueModels[i].getValue();
				// Keys are spliced into the SQL text as bracketed column names, so each must be a
				// column of this table, such as the constants above. Values are bound as
				// parameters. For example, isShowRed=1 and fruitMsgRed=3 give " set
				// [isShowRed]=?,[fruitMsgRed]=?".
				stringBuffer.append("[").append(strKeyValueModels[i].getKey()).append("]=?");
				if(i!=strKeyValueModels.length-1){
					stringBuffer.append(",");
				}
			}
			// The last two slots bind the WHERE placeholders, so they must come after the SET
			// values; the example above binds 1, 3, group ID, task ID.
			newValues[newValues.length-2]=strGroupID;
			newValues[newValues.length-1]=strTaskID;
			String sql="update "+tableName+stringBuffer+" where groupID=? and taskID=?";
			return cache.update(sql, newValues);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 插入数据
	 * @param strGroupID
	 * @param strTaskID
	 * @param strKeyValueModels
	 * @return
	 */
	private boolean insert(String strGroupID,String strTaskID,KeyValueModel... strKeyValueModels){
		try{
			if(strKeyValueModels==null || strKeyValueModels.length==0){
				return false;
			}
			StringBuffer stringBuffer1=new StringBuffer(" (");
			StringBuffer stringBuffer2=new StringBuffer(" values(");
			// Three extra slots after the supplied values hold group ID, task ID and roomID.
			Object[] newValues=new Object[strKeyValueModels.length+3];
			for (int i = 0; i < strKeyValueModels.length; i++) {
				newValues[i]=strKeyValueModels[i].getValue();
				stringBuffer1.append(strKeyValueModels[i].getKey());
				stringBuffer2.append("?");
				if(i!=strKeyValueModels.length-1){
					stringBuffer1.append(",");
					stringBuffer2.append(",");
				}
			}
			// For one pair isShowRed=1 with group "5" and task "9", the SQL becomes "insert into
			// CircleTaskRed_<user> (isShowRed,groupID,taskID,roomID) values(?,?,?,?)" bound to 1,
			// "5", "9", "5_9".
			stringBuffer1.append(",").append("groupID").append(",").append("taskID").append(",").append("roomID").append(") ");
			stringBuffer2.append(",").append("?").append(",").append("?").append(",").append("?").append(") ");
			newValues[newValues.length-3]=strGroupID;
			newValues[newValues.length-2]=strTaskID;
			newValues[newValues.length-1]=strGroupID+"_"+strTaskID;

			String sql="insert into "+tableName+stringBuffer1+stringBuffer2;

			return cache.insert(sql,newValues);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
}
