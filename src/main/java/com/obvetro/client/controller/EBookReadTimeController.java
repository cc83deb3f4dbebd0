/*
 * Records one user's e-book reading sessions in a SQLite table whose name ends with the user ID.
 * Each insert adds a row, and countTime sums readTime over all rows of a book. Each row carries
 * readStatus and status flags: updateReadStatusToEnd moves readStatus from 1 to 2,
 * updateStatusToReady moves status -1 and 1 to 0, and getData(status, readStatus, count) then
 * returns the oldest row in a given state. The public constants name columns that callers pass as
 * keys to update. Every write, and countTime, holds a lock on the class object.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.EBookReadTimeModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class EBookReadTimeController {

	/**
	 * These strings are inserted into the SQL as column names by update, so they must match the
	 * columns in createTable.
	 */
	public static final String READ_PROGRESS="readProgress";
	public static final String READ_STATUS="readStatus";
	public static final String END_READ_TIME="endReadTime";
	public static final String STATUS="status";
	public static final String READ_TIME="readTime";
	
	private String userID = "";
	private SQLiteCacheStatic cache;
	/**
	 * For example, userID "42" gives the table EBookReadTime_42.
	 */
	private String tableName="EBookReadTime_";
	
	public EBookReadTimeController(String userID){
		this.userID=userID;
		tableName+=this.userID;
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		createTable();
	}

	private void createTable() {
		String createTableString="CREATE TABLE IF NOT EXISTS "+tableName+
				"  ([ID] integer PRIMARY KEY autoincrement,"
 				+ "[productID] integer,"
 				+ "[startReadTime] integer,"
 				+ "[endReadTime] integer,"
 				+ "[readTime] integer,"
 				+ "[readProgress] double,"
 				+ "[readStatus] integer,"
 				+ "[status] integer)";
		cache.createTable(createTableString);
	}
	
	/**
	 * 判断是否有某个ebook阅读记录
	 * @param productID 电子图书id
	 */
	public boolean has(long productID){
		Cursor cursor=null;
		try {
			String sql = "select ID from "+tableName+" where productID=?";
			cursor=cache.select(sql, new String[]{String.valueOf(productID)});
			// true as soon as at least one session row exists for the book. Errors and an empty
			// result both give false.
			if(cursor!=null && cursor.getCount() > 0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		
		return false;
	}
	
	/**
	 * 获得某个ebook最新的阅读记录
	 * @param productID 电子图书id
	 */
	private EBookReadTimeModel getData(long productID){
		EBookReadTimeModel model=null;
		Cursor cursor=null;
		try {
			// The highest ID is the most recently inserted row for the book. insert uses this to
			// find the ID it just created.
			String sql = "select * from "+tableName+" where productID=? order by ID desc limit 1";
			cursor=cache.select(sql, new String[]{String.valueOf(productID)});
			if(cursor!=null && cursor.moveToNext()){
				model = new EBookReadTimeModel();
				model.setID(cursor.getLong(0));
				model.setProductID(cursor.getLong(1));
				model.setStartReadTime(cursor.getLong(2));
				model.setEndReadTime(cursor.getLong(3));
				model.setReadTime(cursor.getLong(4));
				model.setReadProgress(cursor.getDouble(5));
				model.setReadStatus(cursor.getInt(6));
				model.setStatus(cursor.getInt(7));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		return model;
	}
	
	/**
	 * 获得第一个符合条件的ebook阅读进度记录
	 * @param status 同步状态
	 * @param readStatus 阅读状态
	 * @param count 取数据数
	 */
	public EBookReadTimeModel getData(int status,int readStatus,int count){
		EBookReadTimeModel model=null;
		Cursor cursor=null;
		try {
			// Rows come in ascending ID order, but only the first is read, so a count above 1
			// still yields at most one model.
			String sql = "select * from "+tableName+" where status=? and readStatus=? order by ID asc limit ?";
			cursor=cache.select(sql, new String[]{String.valueOf(status),String.valueOf(readStatus),String.valueOf(count)});
			if(cursor!=null && cursor.moveToNext()){
				model = new EBookReadTimeModel();
				model.setID(cursor.getLong(0));
				model.setProductID(cursor.getLong(1));
				model.setStartReadTime(cursor.getLong(2));
				model.setEndReadTime(cursor.getLong(3));
				model.setReadTime(cursor.getLong(4));
				model.setReadProgress(cursor.getDouble(5));
				model.setReadStatus(cursor.getInt(6));
				model.setStatus(cursor.getInt(7));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		return model;
	}
	
	/**
	 * 获得某本ebook的总阅读时长
	 * @param productID 电子图书id
	 */
	public long countTime(long productID){
		long result=0;
		Cursor cursor=null;
		try {
			synchronized (EBookReadTimeController.class) {
				// Each session row holds its own readTime, so the book's total is their sum.
				String sql = "select sum(readTime) as time from "+tableName+" where productID=?";
				cursor=cache.select(sql, new String[]{String.valueOf(productID)});
				if (cursor!=null && cursor.moveToNext()) {
					result = cursor.getLong(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		
		return result;
	}
	
	/**
	 * 添加数据
	 */
	public long insert(EBookReadTimeModel model){
		synchronized (EBookReadTimeController.class) {
			try {
				String sql="insert into "+tableName+" ([productID],[startReadTime],[endReadTime],[readTime],[readProgress],[readStatus],[status]) values(?,?,?,?,?,?,?)";
				cache.insert(sql, new Object[]{model.getProductID(),
						model.getStartReadTime(),
						model.getEndReadTime(),
						model.getReadTime(),
						model.getReadProgress(),
						model.getReadStatus(),
						model.getStatus()});
				
				// Returns the new row's ID by reading the newest row for the product. If it is not
				// found, or an exception occurs, the method returns 0.
				EBookReadTimeModel data = getData(model.getProductID());
				long ret = 0;
				if (data != null) {
					ret = data.getID();
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
	
	/**
	 * 更新阅读状态到读取完成
	 */
	public void updateReadStatusToEnd(){
		synchronized (EBookReadTimeController.class) {
			String sql="update "+tableName+" set [readStatus]=? where [readStatus]=?";
			// Moves every row, across all products, from readStatus 1 to 2.
			cache.update(sql, new Object[]{2,1});
		}
	}
	
	/**
	 * 更新状态到准备同步
	 */
	public void updateStatusToReady(){
		synchronized (EBookReadTimeController.class) {
			String sql="update "+tableName+" set [status]=? where [status] in (-1,1)";
			// Moves status -1 and 1 to 0 on all rows, making them visible to getData(0, ...).
			cache.update(sql, new Object[]{0});
		}
	}
	
	/**
	 * 更新数据
	 */
	public boolean update(long ID,KeyValueModel...keyValueModels){
		synchronized (EBookReadTimeController.class) {
			try {
				// With no key/value pairs the method returns false without touching the database.
				if(keyValueModels==null || keyValueModels.length==0){
					return false;
				}
				// Builds " set [k1]=?,[k2]=?" with the values in the same order and ID last for
				// the WHERE clause. For example, pairs (readTime, 30) and (status, 0) give "update
				// EBookReadTime_42 set [readTime]=?,[status]=? where ID=?" with params {30, 0,
				// ID}.
				StringBuffer sb = new StringBuffer(" set ");
				Object[] params = new Object[keyValueModels.length+1];
				for (int i = 0; i < keyValueModels.length; i++) {
					params[i] = keyValueModels[i].getValue();
					
					sb.append("[");
					sb.append(keyValueModels[i].getKey());
					sb.append("]");
					sb.append("=?");
					if(i != keyValueModels.length-1){
						sb.append(",");
					}
				}
				params[params.length-1] = ID;
				
				String sql="update "+tableName+sb+" where ID=?";
				// Returns whatever cache.update reports. A caught exception gives false.
				return cache.update(sql, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * 删除数据
	 */
	public void delete(long ID){
		synchronized (EBookReadTimeController.class) {
			String sql="delete from "+tableName+" where ID=?";
			cache.delete(sql, new Object[]{ID});
		}
	}
	
	public void deleteByProductID(long productID){
		synchronized (EBookReadTimeController.class) {
			// Removes every session of the book, which also brings its countTime total back to 0.
			String sql="delete from "+tableName+" where productID=?";
			cache.delete(sql, new Object[]{productID});
		}
	}
	
}
