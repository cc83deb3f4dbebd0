/*
 * Stores crawl rules, each a containStr with indexStrFrom and indexStrTo strings and an integer
 * isDecode flag, in a local SQLite table created on construction through the shared cache helper.
 * Rules are appended one at a time or replaced as a set by a batch that deletes and then
 * reinserts. getAll rebuilds the models in id order and deleteAll clears the table. Failures are
 * printed and returned as false or an empty list.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CrawRuleModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class CrawRuleController {

	private String tableName = "CrawRule";
	private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

	public CrawRuleController() {
		createTable();
	}

	/**
	 * 建立数据表
	 */
	public boolean createTable() {
		// The four rule columns map one-to-one to the model fields; isDecode is stored as an
		// integer.
		String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " ([id] integer PRIMARY KEY autoincrement,"
				+ "[containStr] TEXT," + "[indexStrFrom] TEXT,"
				+ "[indexStrTo] TEXT," + "[isDecode] integer)";

		return cache.createTable(createSql);
	}

	/**
	 * 插入数据
	 */
	public boolean insert(CrawRuleModel crawRuleModel) {
		boolean result = false;
		try {
			// Column order here must match the params array below, since values bind by position.
			String sql = "INSERT INTO "
					+ tableName
					+ " ([containStr],[indexStrFrom],[indexStrTo],[isDecode]) VALUES(?,?,?,?)";
			Object[] params = new Object[] { crawRuleModel.getContainStr(),
					crawRuleModel.getIndexStrFrom(),
					crawRuleModel.getIndexStrTo(), crawRuleModel.getIsDecode() };
			result = cache.insert(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 批量插入数据
	 */
	public boolean insert(ArrayList<CrawRuleModel> arrayList) {
		boolean result = false;
		try {
			ArrayList<String> sqls = new ArrayList<String>();
			ArrayList<Object[]> objs = new ArrayList<Object[]>();

			// Deleting first turns the list insert into a full replacement; the null entry in objs
			// pairs with this delete by index.
			sqls.add("delete from  " + tableName);
			objs.add(null);

			for (int i = 0; i < arrayList.size(); i++) {
				CrawRuleModel crawRuleModel = arrayList.get(i);
				sqls.add("INSERT INTO "
						+ tableName
						+ " ([containStr],[indexStrFrom],[indexStrTo],[isDecode]) VALUES(?,?,?,?)");
				objs.add(new Object[] { crawRuleModel.getContainStr(),
						crawRuleModel.getIndexStrFrom(),
						crawRuleModel.getIndexStrTo(), crawRuleModel.getIsDecode() });
			}
			// The delete entry makes this check always true, so passing an empty list wipes all
			// rules. A list of 2 rules becomes 3 statements.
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
	public ArrayList<CrawRuleModel> getAll() {
		ArrayList<CrawRuleModel> arrayList = new ArrayList<CrawRuleModel>();
		Cursor c = null;
		try {
			// Column indexes 0 to 3 read below depend on this select order.
			String sql = "select [containStr],[indexStrFrom],[indexStrTo],[isDecode] from " + tableName
					+ " order by id asc";
			c = cache.select(sql, null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					CrawRuleModel crawRuleModel = new CrawRuleModel();
					crawRuleModel.setContainStr(c.getString(0));
					crawRuleModel.setIndexStrFrom(c.getString(1));
					crawRuleModel.setIndexStrTo(c.getString(2));
					// isDecode is read back with getInt, matching the integer column.
					crawRuleModel.setIsDecode(c.getInt(3));

					arrayList.add(crawRuleModel);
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
			// Without parameters this removes every rule.
			result = cache.delete(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
