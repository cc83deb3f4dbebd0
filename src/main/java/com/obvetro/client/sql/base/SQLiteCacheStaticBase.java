package com.obvetro.client.sql.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The app's cache database (doc360ClientCache.db) and the generic statements the controllers run
 * on it. Values always go in as bound parameters; table and column names come from the code.
 */
public abstract class SQLiteCacheStaticBase extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "doc360ClientCache.db";
	private static final int DATABASE_VERSION = 1;

	protected SQLiteDatabase db;

	public SQLiteCacheStaticBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		db = getWritableDatabase();
	}

	public Cursor select(String sql) {
		return select(sql, null);
	}

	public Cursor select(String sql, String[] args) {
		try {
			return db.rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean exec(String sql, Object[] args) {
		try {
			if (args == null) {
				db.execSQL(sql);
			} else {
				db.execSQL(sql, args);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean createTable(String sql) {
		return exec(sql, null);
	}

	public boolean dropTable(String sql) {
		return exec(sql, null);
	}

	public boolean dropTableByTableName(String tableName) {
		return exec("drop table if exists " + tableName, null);
	}

	public boolean deleteAllData(String tableName) {
		return exec("delete from " + tableName, null);
	}

	public boolean insert(String sql) {
		return exec(sql, null);
	}

	public boolean insert(String sql, Object[] args) {
		return exec(sql, args);
	}

	/**
	 * Runs one statement once per parameter row, all in one transaction.
	 */
	public boolean insert(String sql, List<? extends Object[]> rows) {
		db.beginTransaction();
		try {
			for (Object[] row : rows) {
				db.execSQL(sql, row);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public boolean update(String sql) {
		return exec(sql, null);
	}

	public boolean update(String sql, Object[] args) {
		return exec(sql, args);
	}

	/**
	 * Runs one statement once per parameter row, all in one transaction.
	 */
	public boolean update(String sql, List<? extends Object[]> rows) {
		return insert(sql, rows);
	}

	public boolean delete(String sql) {
		return exec(sql, null);
	}

	public boolean delete(String sql, Object[] args) {
		return exec(sql, args);
	}

	/**
	 * Runs sqls[i] with params[i] for each i in one transaction: all or nothing.
	 */
	public boolean execSqlsInTransaction(List<String> sqls, List<? extends Object[]> params) {
		db.beginTransaction();
		try {
			for (int i = 0; i < sqls.size(); i++) {
				Object[] args = params == null || i >= params.size() ? null : params.get(i);
				if (args == null || args.length == 0) {
					db.execSQL(sqls.get(i));
				} else {
					db.execSQL(sqls.get(i), args);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public abstract boolean ExistTable(String tableName);

	public int getTableDataCount(String tableName) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select count(*) from " + tableName, null);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
