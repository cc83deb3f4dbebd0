/*
 * Caches upgrade information in a SQLite table named UpgradeInfo. The constructor creates the
 * table if needed, so the other methods work right away. insert appends a row built from an
 * UpgradeInfoModel. getAll returns only the row with the highest ID, and deleteAll empties the
 * table. insert, deleteAll and getAll print errors and return false or null instead of throwing.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class UpgradeController {
	final String tablename = "UpgradeInfo";

	private SQLiteCacheStatic cache;

	public UpgradeController() {
		this.cache = SQLiteCacheStatic.GetSQLiteHelper();
		this.creatable();
	}

	/**
	 * 创建表
	 * @return
	 */
	public boolean creatable() {
		
		String sql = "CREATE TABLE IF NOT EXISTS "+tablename+
				" ([ID] integer PRIMARY KEY autoincrement," +
				"[title] TEXT,[subTitle] TEXT," +
				"[content] TEXT," +
				"[versionNo] TEXT," +
				"[versionCode] integer," +
				"[url] TEXT," +
				"[localUrl] TEXT," +
				"[forceUpgradeVersionCode] integer," +
				"[forceUpgradeContent] TEXT,"+
				"[minSystemVersionNo] integer"+//最小升级需要的系统版本号
				")";
		return cache.createTable(sql);
	}
	
	public boolean insert(UpgradeInfoModel upgradeInfoModel){
		try {
			// The exception thrown here is caught by the catch below, so a null model yields false
			// rather than propagating.
			if (upgradeInfoModel == null) {
				throw new RuntimeException("In UpgradeController's Method insert a null object");
			}
			
			// Rows are only appended, never replaced; getAll then picks the newest one by ID.
			String sql="insert into "+tablename+"([title],[subTitle],[content],[versionNo],[versionCode],[url],[localUrl],[forceUpgradeVersionCode],[forceUpgradeContent],[minSystemVersionNo]) values(?,?,?,?,?,?,?,?,?,?)";
			Object[] args= new Object[]{
					upgradeInfoModel.getTitle(),
					upgradeInfoModel.getSubTitle(),
					upgradeInfoModel.getContent(),
					upgradeInfoModel.getVersionNo(),
					upgradeInfoModel.getVersionCode(),
					upgradeInfoModel.getUrl(),
					upgradeInfoModel.getLocalUrl(),
					upgradeInfoModel.getForceUpgradeVersionCode(),
					upgradeInfoModel.getForceUpgradeContent(),
					upgradeInfoModel.getMinSystemVersionNo()
					};
			return cache.insert(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除所有记录
	 * @return
	 */
	public boolean deleteAll() {
		try {
			String sql = "delete from " + tablename;
			return cache.delete(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public UpgradeInfoModel getAll(){
		UpgradeInfoModel upgradeInfoModel = null;
		Cursor cursor = null;
		try {
			
			// Newest row only, so the loop below runs at most once.
			String sql = "select * from "+tablename+" order by ID desc limit 1";
			cursor = cache.select(sql);
			
			if (cursor != null && cursor.getCount() > 0)
			while (cursor.moveToNext()) {
				// Indices follow the table's column order, with ID at 0 skipped.
				String t = cursor.getString(1);
				String s = cursor.getString(2);
				String c = cursor.getString(3);
				String vn = cursor.getString(4);
				int vc = cursor.getInt(5);
				String u = cursor.getString(6);
				String lu = cursor.getString(7);
				int fvc = cursor.getInt(8);
				String fcc = cursor.getString(9);
				int minSystemVersionNo = cursor.getInt(10);//最小升级需要的系统版本号
				
				// Arguments are passed in a different order from the columns read above, so this
				// call must follow the parameter order of UpgradeInfoModel's constructor.
				upgradeInfoModel = new UpgradeInfoModel(
						t, u, lu, vn, vc, c, s, fvc,fcc,minSystemVersionNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Null when the table is empty or the query failed.
		return upgradeInfoModel;
	}
}
