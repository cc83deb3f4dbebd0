/*
 * Keeps a local SQLite table of class configuration rows keyed by classID, reached through the
 * shared SQLiteCacheStatic helper. Building the controller creates the table if it is absent.
 * Callers then insert models, either one at a time (skipping classIDs already stored) or as a
 * batch that replaces stored classIDs. They read rows back as ClassConfigSystemModel lists or
 * single fields, and change single columns by classID. List queries mostly sort by classOrder, and
 * bufferSize and bufferStatus can be set for one class or for every row at once. Failures are
 * printed and turned into false, null, empty lists or default numbers instead of being thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.classconfig.ClassConfigSystemModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class ClassConfigSystemController {

	private String tableName = "ClassConfigSystem";
	/**
	 * Helper obtained from GetSQLiteHelper; every query and write in this class goes through it.
	 */
	private SQLiteCacheStatic cache = null;

	/**
	 * Each construction runs createTable, and the IF NOT EXISTS clause means repeated construction
	 * leaves existing rows untouched.
	 */
	public ClassConfigSystemController() {
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		this.createTable();

	}

	/**
	 * The id column is an autoincrement surrogate key, while classID has no unique constraint. The
	 * insert methods keep one row per classID by skipping or deleting existing rows. Returns the
	 * helper's createTable result.
	 */
	public boolean createTable() {

		String sql = "";

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append(" (");
		sb.append("[id] integer PRIMARY KEY autoincrement,");
		sb.append("[classID] integer,");
		sb.append("[parentClassID] integer,");
		sb.append("[className] text,");
		sb.append("[isLock] integer,");
		sb.append("[imagePath] text,");
		sb.append("[classOrder] integer,");
		sb.append("[classType] integer,");
		sb.append("[classStyle] integer,");
		sb.append("[bufferSize] integer,");

		sb.append("[bufferStatus] integer");
		sb.append(")");

		sql = sb.toString();
		return cache.createTable(sql);
	}

	public boolean insert(ClassConfigSystemModel model) {

		try {
			// When a row with this classID already exists, returns true without writing, so that
			// row's other fields keep their old values; update is the method that overwrites them.
			ClassConfigSystemModel m = getClassConfigByClassID(model.getClassID());
			if (m != null) {
				return true;
			}

			String sql = "INSERT INTO " + tableName
					+ " ([classID],[parentClassID],[className],[isLock],[imagePath],[classOrder],"
					+ "[classType],[classStyle],[bufferSize],[bufferStatus]) VALUES(?,?,?,?,?,?"
					+ ",?,?,?,?)";
			// Values must stay in the same order as the column list in the INSERT statement.
			Object[] param = { model.getClassID(),
					model.getParentClassID(), model.getClassName(),
					model.getIsLock(), model.getImagePath(),
					model.getClassOrder(), model.getClassType(),
					model.getClassStyle(), model.getBufferSize(),
					model.getBufferStatus() };
			return cache.insert(sql, param);

		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

	}

	public boolean insert(List<ClassConfigSystemModel> modelList) {
		try {

			// Joins the IDs into a comma list, e.g. models with classID 3 and 7 give "3,7," and
			// then "3,7" once the trailing comma is cut.
			String classid = "";
			for (ClassConfigSystemModel m : modelList) {
				classid += m.getClassID() + ",";

			}

			if (classid.length() > 0) {
				classid = classid.substring(0, classid.length() - 1);
			}

			String deletesql = "delete from " + tableName
					+ " where classID in(" + classid + ")";
			// Deleting the rows for every incoming classID first makes the batch insert act as a
			// replace, so each classID ends up holding only the rows from this list.
			cache.delete(deletesql);

			String sql = "INSERT INTO "
					+ tableName
					+ " ([classID],[parentClassID],[className],[isLock],[imagePath],[classOrder],"
					+ "[classType],[classStyle],[bufferSize],[bufferStatus]) VALUES(?,?,?,?,?,?"
					+ ",?,?,?,?)";

			List<Object[]> paramList = new ArrayList<Object[]>();
			for (ClassConfigSystemModel model : modelList) {

				Object[] param = { model.getClassID(),
						model.getParentClassID(), model.getClassName(),
						model.getIsLock(), model.getImagePath(),
						model.getClassOrder(), model.getClassType(),
						model.getClassStyle(), model.getBufferSize(),
						model.getBufferStatus() };
				paramList.add(param);
			}
			// The whole parameter list goes to the helper's batch insert in one call, and its
			// boolean is returned.
			return cache.insert(sql, paramList);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public ArrayList<ClassConfigSystemModel> getClassConfigAll() {
		ArrayList<ClassConfigSystemModel> modelList = new ArrayList<ClassConfigSystemModel>();
		Cursor cursor = null;
		try {
			String sql = "select "
					+ "[classID],[parentClassID],[className],[isLock],[imagePath],[classOrder],"
					+ "[classType],[classStyle],[bufferSize],[bufferStatus]"
					+ " from " + tableName
					+ " where classID!=? order by classOrder asc ";
			// Rows whose classID is 900 are left out and the rest come back in ascending
			// classOrder; the list is empty when nothing matches or when an error is printed.
			cursor = cache.select(sql, new String[] { Integer.toString(900) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ClassConfigSystemModel model = new ClassConfigSystemModel();
					model.setClassID(cursor.getInt(0));
					model.setParentClassID(cursor.getInt(1));
					model.setClassName(cursor.getString(2));
					model.setIsLock(cursor.getInt(3));
					model.setImagePath(cursor.getString(4));

					// classOrder is read as a long; the other integer columns are read as int.
					model.setClassOrder(cursor.getLong(5));

					model.setClassType(cursor.getInt(6));
					model.setClassStyle(cursor.getInt(7));
					model.setBufferSize(cursor.getInt(8));
					model.setBufferStatus(cursor.getInt(9));
					modelList.add(model);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return modelList;
	}

	/**
	 * Returns every row whose parentClassID equals the argument, in ascending classOrder; passing
	 * a class's own parentClassID therefore lists it together with its siblings.
	 */
	public ArrayList<ClassConfigSystemModel> getClassConfigBrother(
			int parentClassID) {

		ArrayList<ClassConfigSystemModel> modelList = new ArrayList<ClassConfigSystemModel>();
		Cursor cursor = null;
		try {
			String sql = "select "
					+ "[classID],[parentClassID],[className],[isLock],[imagePath],[classOrder],"
					+ "[classType],[classStyle],[bufferSize],[bufferStatus]"
					+ " from " + tableName
					+ " where [parentClassID]=? order by classOrder asc ";

			cursor = cache.select(sql,
					new String[] { Integer.toString(parentClassID) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ClassConfigSystemModel model = new ClassConfigSystemModel();
					model.setClassID(cursor.getInt(0));
					model.setParentClassID(cursor.getInt(1));
					model.setClassName(cursor.getString(2));
					model.setIsLock(cursor.getInt(3));
					model.setImagePath(cursor.getString(4));

					model.setClassOrder(cursor.getLong(5));

					model.setClassType(cursor.getInt(6));
					model.setClassStyle(cursor.getInt(7));
					model.setBufferSize(cursor.getInt(8));
					model.setBufferStatus(cursor.getInt(9));
					modelList.add(model);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return modelList;
	}

	/**
	 * Returns null when no row has the classID or the query fails; if several rows share the
	 * classID, the loop keeps the last one read.
	 */
	public ClassConfigSystemModel getClassConfigByClassID(int classID) {
		ClassConfigSystemModel model = null;
		Cursor cursor = null;
		try {
			String sql = "select "
					+ "[classID],[parentClassID],[className],[isLock],[imagePath],[classOrder],"
					+ "[classType],[classStyle],[bufferSize],[bufferStatus]"
					+ " from " + tableName + " where classID=?";

			cursor = cache.select(sql, new String[] { Integer.toString(classID) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					model = new ClassConfigSystemModel();
					model.setClassID(cursor.getInt(0));
					model.setParentClassID(cursor.getInt(1));
					model.setClassName(cursor.getString(2));

					model.setIsLock(cursor.getInt(3));

					model.setImagePath(cursor.getString(4));

					model.setClassOrder(cursor.getLong(5));

					model.setClassType(cursor.getInt(6));
					model.setClassStyle(cursor.getInt(7));
					model.setBufferSize(cursor.getInt(8));
					model.setBufferStatus(cursor.getInt(9));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return model;
	}

	public ArrayList<Integer> getNeedRefreshClass() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Lists the classIDs whose bufferStatus is exactly 1, in ascending classOrder; rows
			// with any other status are not included.
			String sql = "select " + "[classID]"
					+ " from " + tableName + " where bufferStatus=? order by classOrder asc ";

			cursor = cache.select(sql,
					new String[] { "1" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					list.add(cursor.getInt(0));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

	/**
	 * Returns 0 when no row matches, but 30 when the query throws, so a stored 0 and a missing row
	 * give the same result.
	 */
	public int getBufferSize(int classID) {
		Cursor cursor = null;
		int bufferSize = 0;
		try {
			String sql = "select " + "[bufferSize]"
					+ " from " + tableName + " where classID=? ";

			cursor = cache.select(sql,
					new String[] { Integer.toString(classID) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					bufferSize = cursor.getInt(0);
				}
			}

		} catch (Exception e) {

			bufferSize = 30;
			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return bufferSize;
	}

	/**
	 * Returns 0 both when no row matches and when the query fails.
	 */
	public int getBufferRefreshStatus(int classID) {
		Cursor cursor = null;
		int status = 0;
		try {
			String sql = "select " + "[bufferStatus]"
					+ " from " + tableName + " where classID=? ";

			cursor = cache.select(sql,
					new String[] { Integer.toString(classID) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					status = cursor.getInt(0);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return status;
	}
	/**
	 * Changes only className on rows with this classID and returns the helper's update result, or
	 * false on exception.
	 */
	public boolean updateClassName(int classID,String className)
	{
		try {
			String sql = "update " + tableName
					+ " set className=?  where classID=? ";
			return cache.update(sql,
					new Object[] { className, classID });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Overwrites every column except id and classID from the model, matching on the model's
	 * classID, which is bound last to fill the WHERE placeholder.
	 */
	public boolean update(ClassConfigSystemModel model) {
		try {
			String sql = "update "
					+ tableName
					+ " set parentClassID=?,className=?,isLock=?,imagePath=?,classOrder=?,"
					+ "classType=?,classStyle=?,bufferSize=?,bufferStatus=? where classID=?";
			return cache.update(sql,
					new Object[] { model.getParentClassID(),model.getClassName(),model.getIsLock(),
							model.getImagePath(),model.getClassOrder(),model.getClassType(),
							model.getClassStyle(),model.getBufferSize(),model.getBufferStatus(),
							model.getClassID() });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean	updateClassType(int classID,int classType)
	{
		try {
			String sql = "update " + tableName
					+ " set classType=?  where classID=? ";
			return cache.update(sql,
					new Object[] { classType,classID });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean updateClassSytle(int classID, int classStyle) {
		try {
			String sql = "update " + tableName
					+ " set classStyle=?  where classID=? ";
			return cache.update(sql,
					new Object[] { classStyle,classID });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * No WHERE clause, so bufferSize is set on every row in the table.
	 */
	public boolean updateAllClassOfflineSize(int size) {
		try {
			String sql = "update " + tableName
					+ " set bufferSize=? ";
			return cache.update(sql,
					new Object[] { size });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean updateClassOfflineSize(int classid,int offlineSize) {
		try {
			String sql = "update " + tableName
					+ " set bufferSize=?  where classID=? ";
			return cache.update(sql,
					new Object[] { offlineSize,classid });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}



	public boolean updateClassBufferRefreshStatus(int classID,int value) {
		try {
			String sql = "update " + tableName
					+ " set bufferStatus=?  where classID=? ";
			return cache.update(sql,
					new Object[] { value,classID });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Applies to all rows; with value 1, every class would then be returned by
	 * getNeedRefreshClass.
	 */
	public boolean updateAllClassBufferRefreshStatus(int value) {
		try {
			String sql = "update " + tableName
					+ " set bufferStatus=?";
			return cache.update(sql,
					new Object[] { value });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Finds the class just before a position by sorting descending and taking one row: with
	 * classOrder values 10, 20 and 30, passing 25 selects the row with 20. Returns 0 when no
	 * smaller classOrder exists or on error.
	 */
	public int getPreClassByClassOrder(int classOrder) {
		Cursor cursor = null;
		int classID = 0;
		try {
			String sql = "select " + "classid" + " from " + tableName
					+ " where classOrder<? order by classOrder desc limit 1";

			cursor = cache.select(sql,
					new String[] { Integer.toString(classOrder) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					classID = cursor.getInt(0);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return classID;
	}

	public boolean updateClassOrderByClassID(
			int classid, String classOrder) {
		try {
			String sql = "update " + tableName
					+ " set classOrder=?  where classID=? ";
			// classOrder is bound as a String; SQLite's integer column affinity stores well-formed
			// numeric text as an integer, so sorting by classOrder stays numeric.
			return cache.update(sql, new Object[] { classOrder,classid });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	
	public boolean deleteClassByClassID(int classID) {
		try {
			String sql = "delete from " + tableName
					+ " where classID=? ";
			// The DELETE statement goes through the helper's update call, whose boolean is
			// returned.
			return cache.update(sql, new Object[] {classID });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Top-level classes are the rows whose parentClassID is 0; with no ORDER BY, the order is
	 * whatever SQLite returns.
	 */
	public ArrayList<Integer> getAllFirstClassID() {
		Cursor cursor = null;

		ArrayList<Integer> classIDList = new ArrayList<Integer>();
		try {
			String sql = "select [classID] from "
					+ tableName + " where parentClassID=0 ";
	
			cursor = cache.select(sql);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					classIDList.add(cursor.getInt(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他错误也返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}			
		}
		
		return classIDList;
	}
	
	/**
	 * Returns every stored classID, including 900 if present, unlike getClassConfigAll.
	 */
	public ArrayList<Integer> getAllClassID() {
		Cursor cursor = null;

		ArrayList<Integer> classIDList = new ArrayList<Integer>();
		try {
			String sql = "select [classID] from "
					+ tableName;
	
			cursor = cache.select(sql);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					classIDList.add(cursor.getInt(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他错误也返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}			
		}
		
		return classIDList;
	}
}
