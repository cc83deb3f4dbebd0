/*
 * Holds index URL rules in their own table, separate from CrawRule but with the same schema: a
 * containStr, indexStrFrom and indexStrTo strings, and an integer isDecode. The table is created
 * on construction through the shared cache helper. Rules can be appended singly, or the whole set
 * can be replaced by a batch of one delete followed by one insert per model. getAll returns the
 * rows in id order and deleteAll removes them. Errors are printed and reported as false or an
 * empty list, never thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CrawRuleOfIndexUrlModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;

public class CrawRuleOfIndexUrlController {

	private String tableName = "CrawRuleOfIndexUrl";
	private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

	public CrawRuleOfIndexUrlController() {
		createTable();
	}

	/**
	 * 建立数据表
	 */
	public boolean createTable() {
		// Uses the same columns as the CrawRule table but in a separate table, so the two rule
		// sets never mix.
		String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " ([id] integer PRIMARY KEY autoincrement,"
				+ "[containStr] TEXT," + "[indexStrFrom] TEXT,"
				+ "[indexStrTo] TEXT," + "[isDecode] integer)";

		return cache.createTable(createSql);
	}

	/**
	 * 插入数据
	 */
	public boolean insert(
			CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel) {
		boolean result = false;
		try {
			// Values bind by position, so the params order below must follow this column list.
			String sql = "INSERT INTO "
					+ tableName
					+ " ([containStr],[indexStrFrom],[indexStrTo],[isDecode]) VALUES(?,?,?,?)";
			// A null model throws here, is caught and printed, and the method returns false.
			Object[] params = new Object[] {
					crawRuleOfIndexUrlModel.getContainStr(),
					crawRuleOfIndexUrlModel.getIndexStrFrom(),
					crawRuleOfIndexUrlModel.getIndexStrTo(),
					crawRuleOfIndexUrlModel.getIsDecode() };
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
			ArrayList<CrawRuleOfIndexUrlModel> arrayList) {
		boolean result = false;
		try {
			ArrayList<String> sqls = new ArrayList<String>();
			ArrayList<Object[]> objs = new ArrayList<Object[]>();

			// The leading delete with a null params slot keeps sqls and objs aligned, so entry i
			// of one pairs with entry i of the other.
			sqls.add("delete from  " + tableName);
			objs.add(null);

			for (int i = 0; i < arrayList.size(); i++) {
				CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel = arrayList
						.get(i);
				sqls.add("INSERT INTO "
						+ tableName
						+ " ([containStr],[indexStrFrom],[indexStrTo],[isDecode]) VALUES(?,?,?,?)");
				objs.add(new Object[] { crawRuleOfIndexUrlModel.getContainStr(),
						crawRuleOfIndexUrlModel.getIndexStrFrom(),
						crawRuleOfIndexUrlModel.getIndexStrTo(),
						crawRuleOfIndexUrlModel.getIsDecode() });
			}
			// Always true because the delete entry is present; an empty list therefore clears the
			// table without inserting anything.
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
	public ArrayList<CrawRuleOfIndexUrlModel> getAll() {
		ArrayList<CrawRuleOfIndexUrlModel> arrayList = new ArrayList<CrawRuleOfIndexUrlModel>();
		Cursor c = null;
		try {
			// getAll reads columns 0 to 3 by index, so reordering this select would scramble the
			// model fields.
			String sql = "select [containStr],[indexStrFrom],[indexStrTo],[isDecode] from " + tableName
					+ " order by id asc";
			c = cache.select(sql, null);
			// No rows or a failed query yield an empty list rather than null.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					CrawRuleOfIndexUrlModel crawRuleModel = new CrawRuleOfIndexUrlModel();
					crawRuleModel.setContainStr(c.getString(0));
					crawRuleModel.setIndexStrFrom(c.getString(1));
					crawRuleModel.setIndexStrTo(c.getString(2));
					crawRuleModel.setIsDecode(c.getInt(3));

					arrayList.add(crawRuleModel);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally even when building a model throws.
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
			// Called without parameters, this deletes every index URL rule.
			result = cache.delete(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
