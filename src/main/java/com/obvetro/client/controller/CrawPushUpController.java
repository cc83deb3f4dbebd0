/*
 * Stores pairs of a containStr value and an integer pushTimes in a local SQLite table, created on
 * construction through the shared cache helper. Single inserts append a row. The list insert
 * replaces the whole table by running a delete and then one insert per model as a batch. getAll
 * returns the rows in id order and deleteAll empties the table. Exceptions are printed and surface
 * only as false or an empty list.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CrawPushUpModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class CrawPushUpController {

	private String tableName = "CrawPushUp";
	private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

	public CrawPushUpController() {
		createTable();
	}

	/**
	 * 建立数据表
	 */
	public boolean createTable() {
		String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " ([id] integer PRIMARY KEY autoincrement,"
				+ "[containStr] TEXT," + "[pushTimes] integer)";

		// Returns whatever createTable on the cache reports; the constructor ignores it.
		return cache.createTable(createSql);
	}

	/**
	 * 插入数据
	 */
	public boolean insert(CrawPushUpModel crawPushUpModel) {
		boolean result = false;
		try {
			// Appends one row; a null model throws inside the try and the method returns false.
			String sql = "INSERT INTO " + tableName
					+ " ([containStr],[pushTimes]) VALUES(?,?)";
			Object[] params = new Object[] { crawPushUpModel.getContainStr(),
					crawPushUpModel.getPushTimes() };
			result = cache.insert(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 批量插入数据
	 */
	public boolean insert(ArrayList<CrawPushUpModel> arrayList) {
		boolean result = false;
		try {
			ArrayList<String> sqls = new ArrayList<String>();
			ArrayList<Object[]> objs = new ArrayList<Object[]>();

			// The leading delete makes the batch a full replacement; its null params entry keeps
			// objs aligned with sqls by index.
			sqls.add("delete from  " + tableName);
			objs.add(null);

			for (int i = 0; i < arrayList.size(); i++) {
				CrawPushUpModel crawPushUpModel = arrayList.get(i);
				sqls.add("INSERT INTO " + tableName + " ([containStr],[pushTimes]) VALUES(?,?)");
				objs.add(new Object[] { crawPushUpModel.getContainStr(), crawPushUpModel.getPushTimes() });
			}
			// Always true because of the delete entry, so an empty list still clears the table.
			// Three models produce four statements.
			if (objs.size() > 0) {
				result = cache.execSqlsInTransaction(sqls, objs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取数据列表
	 */
	public ArrayList<CrawPushUpModel> getAll() {
		ArrayList<CrawPushUpModel> arrayList = new ArrayList<CrawPushUpModel>();
		Cursor c = null;
		try {
			// Sorting by id returns rows in insertion order.
			String sql = "select [containStr],[pushTimes] from " + tableName
					+ " order by id asc";
			c = cache.select(sql, null);
			// With no rows or a failed query the caller gets an empty list, never null.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					CrawPushUpModel crawLoadParentUrlModel = new CrawPushUpModel();
					crawLoadParentUrlModel.setContainStr(c.getString(0));
					crawLoadParentUrlModel.setPushTimes(c.getInt(1));

					arrayList.add(crawLoadParentUrlModel);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return arrayList;
	}

	/**
	 * 删除数据
	 */
	public boolean deleteAll() {
		boolean result = false;
		try {
			String sql = "delete from " + tableName + "  ";
			// With no parameters this deletes every row.
			result = cache.delete(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
