/*
 * Stores one timestamp for each integer type in a small SQLite table through the shared helper.
 * Building the controller creates the table if it is absent. insert writes or overwrites the value
 * for a type, and getTimeStamp reads it back, with -1 meaning nothing is stored or the read
 * failed.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

/**
 * 配置时间戳数据库操作
 */
public class ConfigTimeStampController {

	private String tableName = "";
	private SQLiteCacheStatic cache = null;

	public ConfigTimeStampController() {
		tableName = "ConfigTimeStamp";
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		this.createTable();
	}

	private void createTable() {

		String sql = "";

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append(" (");
		sb.append("[id] integer PRIMARY KEY autoincrement,");
		sb.append("[type] integer,");
		// New rows default to -1, the same value getTimeStamp returns for an unknown type.
		sb.append("[timeStamp] integer default -1");
		sb.append(")");

		sql = sb.toString();
		cache.createTable(sql);
	}

	public boolean insert(ConfigTimeStampModel model) {
		Cursor cursor = null;
		try {
			String sql = "select timeStamp from " + tableName + " where type=?";
			cursor = cache.select(sql, new String[] { model.getType() + "" });
			// When there is no cursor or no row for the type, a new row is inserted. Otherwise
			// every row of that type gets the new timestamp, which makes this an upsert.
			if (cursor == null || cursor.getCount() == 0) {
				sql = "insert into " + tableName + " (type,timeStamp) values(?,?)";
				Object[] param = { model.getType(), model.getTimeStamp() };

				return cache.insert(sql, param);
			} else {
				sql = "update " + tableName + " set [timeStamp]=? where type=?";
				Object[] param = { model.getTimeStamp(), model.getType() };
				return cache.update(sql, param);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (Throwable e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public long getTimeStamp(int type) {
		Cursor cursor = null;
		long timeStamp = -1;
		try {
			String sql = "select timeStamp from " + tableName + " where type=?";
			cursor = cache.select(sql, new String[] { type + "" });

			if (cursor != null) {
				// Only the first matching row is read. If the query throws an Exception the value
				// stays -1, and any other Throwable returns -1 directly.
				if (cursor.moveToNext()) {
					timeStamp = cursor.getLong(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return timeStamp;
	}
}
