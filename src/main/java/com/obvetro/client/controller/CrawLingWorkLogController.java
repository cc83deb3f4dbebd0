/*
 * Keeps one text row per integer type in a local SQLite table, reached through the shared cache
 * helper and created when the controller is constructed. The public entry is processData. It reads
 * the current row for a type with getData, then either inserts a new row or updates the stored
 * content. For types 1 and 2 it first appends a space and copies the text to the clipboard. Before
 * adding a row, insert deletes any rows of that type, so a type does not gather duplicate rows
 * through this path. Any failure is printed and then swallowed.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CrawLingWorkLogModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;

public class CrawLingWorkLogController {

	private String tableName = "CrawLingWorkLog";
	/**
	 * Fetched once per instance from GetSQLiteHelper; every statement in this class runs through
	 * it.
	 */
	private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

	public CrawLingWorkLogController() {
		createTable();
	}

	/**
	 * 建立数据表
	 */
	private void createTable() {
		// ID autoincrements; content holds the text and type is the key that getData, update and
		// delete filter on.
		String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement,"
				+ "[content] TEXT," + "[type] integer)";

		cache.createTable(createSql);
	}

	/**
	 * 插入数据
	 */
	private boolean insert(CrawLingWorkLogModel crawLingWorkLogModel) {
		boolean result = false;
		try {
			if (crawLingWorkLogModel == null) {
				return result;
			}
			// Rows of this type are cleared before inserting; if delete returns false the insert
			// is skipped and false is returned.
			boolean ss = delete(crawLingWorkLogModel.getType());
			if (!ss) {
				return ss;
			}
			String sql = "insert into " + tableName + " ([content],[type]) values(?,?)";
			Object[] params = new Object[] { crawLingWorkLogModel.getContent(), crawLingWorkLogModel.getType() };
			// The result stays false for a null model or when an exception is caught and printed.
			result = cache.insert(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除数据
	 */
	private boolean delete(int type) {
		boolean result = false;
		try {
			// Removes every row with the given type; the type is bound as a parameter rather than
			// concatenated.
			String sql = "delete from " + tableName + " where type=?";

			Object[] params = new Object[] { type };
			result = cache.delete(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	

	/**
	 * 修改数据
	 */
	private boolean update(String content,int type) {
		boolean result = false;
		try {			
			// Overwrites content on every row matching the type; returns what cache.update
			// reports, or false after an exception.
			String sql = "update  " + tableName + " set [content]=? "
					+ " where [type]=?";		
			Object[] params = new Object[] {content,type};
			result = cache.update(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按类型获取数据
	 */
	public CrawLingWorkLogModel getData(int type) {
		
		Cursor c = null;
		CrawLingWorkLogModel crawLingWorkLogModel=null;
		try {
			String sql = "select [content],[type] from " + tableName
					+ " where [type]=?";
			c = cache.select(sql, new String[]{String.valueOf(type)});
			if(c!=null && c.getCount()>0)
			{
				// If several rows share the type, each pass replaces the model, so the last row
				// the cursor yields is returned; with no rows the result stays null.
				while(c.moveToNext())
				{
					crawLingWorkLogModel=new CrawLingWorkLogModel();
					crawLingWorkLogModel.setContent(c.getString(0));	
					crawLingWorkLogModel.setType(c.getInt(1));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading a column throws.
			if (c != null)
				c.close();
		}
		return crawLingWorkLogModel;
	}
	/**
	 * 更新或者插入
	 */
	public void processData(String content,int type) {
		CrawLingWorkLogModel crawLingWorkLogModel=null;
		try {			
			crawLingWorkLogModel= getData(type);
			// Types 1 and 2 are handled identically: the padded text goes to the clipboard and is
			// also what gets stored, so "abc" with type 1 is saved as "abc ". Other types are
			// stored unchanged.
			if(type==1){
				content+=" ";
				CommClass.setClipboardText(content,"");
			}else if(type==2){
				content+=" ";
				CommClass.setClipboardText(content,"");
			}
			// A null lookup means no row exists yet, so a fresh model is inserted; otherwise
			// content is updated in place. The boolean results of insert and update are ignored.
			if(crawLingWorkLogModel==null){
				crawLingWorkLogModel=new CrawLingWorkLogModel();
				crawLingWorkLogModel.setType(type);
				crawLingWorkLogModel.setContent(content);
				insert(crawLingWorkLogModel);
			}else{
				update(content,type);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
