/*
 * Records log text per URL in a crawlog table, tagging new rows with the user ID given at
 * construction. The constructor asks ExistTable whether the table is there and creates it only
 * when it is missing. dboperator calls getDataByUrl to choose between updating the loginfo of
 * existing rows for that URL and inserting a new row stamped with the current local time.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.sql.SQLiteCacheStatic;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CrawLogController {
	
	private String tableName="crawlog";
	private SQLiteCacheStatic cache=SQLiteCacheStatic.GetSQLiteHelper();
	/**
	 * Set only by the constructor and written into every row that dboperator inserts.
	 */
	private String userID=null;
	public CrawLogController(String userid)
	{
		this.userID=userid;
		checkTable();
	}
	/**
	 * 建立数据表
	 */
	public boolean createTable() {
		boolean b=false;
		try {
			// createTime receives the formatted time string from dboperator and is never rewritten
			// by updates.
			String sql="CREATE TABLE IF NOT EXISTS " + tableName + " ([id] integer PRIMARY KEY autoincrement,"				
					+ "[userID] integer," 
					+ "[url] TEXT,"
					+ "[createTime] ," 							
					+ "[loginfo] TEXT)";
			b=cache.createTable(sql);	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return b;
	}	
	public void checkTable()
	{
		try {
			
			if(!cache.ExistTable(tableName)){
				createTable();
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * 根据URL看看库里有没有，有的话update ，没有的话insert
	 */
	public boolean dboperator(String url,String Loginfo)
	{
		boolean ret=false;
		String sql="";
		try {
			
			// The update touches every row with this URL and changes only loginfo, so the original
			// createTime is kept.
			if(getDataByUrl(url)){
				sql="update " + tableName + " set loginfo=? where url=?";
				ret=cache.update(sql,new Object[]{Loginfo,url});
			}
			else{
				// Uses the device's default time zone and locale for the timestamp text.
				SimpleDateFormat sd=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		        String time=sd.format(new Date(System.currentTimeMillis()));
				// SQLite column names are case-insensitive, so createtime here matches the
				// createTime column.
				sql="insert into " + tableName + " (userID,url,createtime,loginfo) values(?,?,?,?)";
				ret=cache.insert(sql,new Object[]{userID,url,time,Loginfo});	
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}			
		return ret;
	}
	public boolean getDataByUrl(String url){	
		boolean ret=false;
		Cursor c=null;
		String sql="";
		try {
			sql="select id from " + tableName + " where url=?";
			c=cache.select(sql, new String[] { url });			
			// True means at least one row has this URL; a failed query returns false, which makes
			// dboperator insert.
			if(c!=null&&c.getCount()>0)
				ret=true;
					
						
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null)
				c.close();
		}
		return ret;
	}
}
