/*
 * Stores pairs of a containStr value and a parent URL in a local SQLite table, created on
 * construction through the shared cache helper. Rows can be added one at a time, or the whole set
 * can be replaced with a delete followed by inserts passed in one batch. getAll reads them back in
 * id order, and deleteAll clears the table. Exceptions are printed and reported as false or an
 * empty list instead of being thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CrawLoadParentUrlModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class CrawLoadParentUrlController {

	private String tableName = "ClawLoadParentUrl";
	private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

	public CrawLoadParentUrlController() {
		createTable();
	}

	/**
	 * 建立数据表
	 */
	public boolean createTable() {
		// The autoincrement id records insertion order, which getAll sorts on.
		String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " ([id] integer PRIMARY KEY autoincrement,"
				+ "[containStr] TEXT," + "[loadParentUrl] TEXT)";

		return cache.createTable(createSql);
	}

	/**
	 * 插入数据
	 */
	public boolean insert(CrawLoadParentUrlModel crawLoadParentUrlModel) {
		boolean result = false;
		try {
			// Appends without clearing existing rows; a null model throws inside the try and
			// yields false.
			String sql = "INSERT INTO "
					+ tableName
					+ " ([containStr],[loadParentUrl]) VALUES(?,?)";
			Object[] params = new Object[] {
					crawLoadParentUrlModel.getContainStr(),
					crawLoadParentUrlModel.getParentUrl() };
			result = cache.insert(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 批量插入数据
	 */
	public boolean insert(
			ArrayList<CrawLoadParentUrlModel> arrayList) {
		boolean result = false;
		try {
			ArrayList<String> sqls = new ArrayList<String>();
			ArrayList<Object[]> objs = new ArrayList<Object[]>();

			// The batch starts with a delete so the list replaces the table; its null entry in
			// objs keeps sqls and objs paired by index.
			sqls.add("delete from  " + tableName);
			objs.add(null);

			for (int i = 0; i < arrayList.size(); i++) {
				CrawLoadParentUrlModel crawLoadParentUrlModel = arrayList
						.get(i);
				sqls.add("INSERT INTO "
						+ tableName
						+ " ([containStr],[loadParentUrl]) VALUES(?,?)");
				objs.add(new Object[] { crawLoadParentUrlModel.getContainStr(),
						crawLoadParentUrlModel.getParentUrl() });
			}
			// objs always holds the delete entry, so this check is always true; an empty list
			// still runs and leaves the table empty. A list of 2 models becomes 3 statements.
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
	public ArrayList<CrawLoadParentUrlModel> getAll() {
		ArrayList<CrawLoadParentUrlModel> arrayList = new ArrayList<CrawLoadParentUrlModel>();
		Cursor c = null;
		try {
			// Ordering by id asc returns rows in the order they were inserted.
			String sql = "select [containStr],[loadParentUrl] from " + tableName
					+ " order by id asc";
			c = cache.select(sql, null);
			// An empty table or a failed query gives an empty list, never null.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					CrawLoadParentUrlModel crawLoadParentUrlModel = new CrawLoadParentUrlModel();
					crawLoadParentUrlModel.setContainStr(c.getString(0));
					crawLoadParentUrlModel.setParentUrl(c.getString(1));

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
			// Called without parameters, this removes every row in the table.
			String sql = "delete from " + tableName + "  ";
			result = cache.delete(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
