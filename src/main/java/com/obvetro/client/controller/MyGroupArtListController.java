/*
 * Caches each user's saved articles per group in a local SQLite table whose name includes the user
 * ID, using the shared SQLiteCacheStatic helper. The constructor builds the table name and creates
 * the table before anything else runs, so each query afterwards uses that same table. Rows are
 * written in bulk. They are read back newest artID first, by group and optionally by category.
 * They are deleted or given a new permission by group and a comma-separated list of article IDs.
 * The public methods print and swallow failures, so callers get an empty list or no change instead
 * of an exception.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.MyGroupArtListModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class MyGroupArtListController {
	/**
	 * This is only a prefix; the constructor appends the user ID, so uid 42 gives
	 * "MyGroupArtList_42" and each user gets a separate table.
	 */
	private String tableName = "MyGroupArtList_";
	private int userID = 0;
	private SQLiteCacheStatic cache = null;

	public MyGroupArtListController(int uid) {
		userID = uid;
		tableName = tableName + uid;
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		// This must come after the table-name and cache assignments, because createTable reads
		// both.
		createTable();
	}

	private boolean createTable() {
		// This column order fixes the cursor indices used by getData: ID is 0, groupID is 1, and
		// so on up to shareFromName at 18. Inserting a column anywhere but the end would shift
		// those indices. "IF NOT EXISTS" lets every new controller run this statement without
		// error.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement," +
				"[groupID] integer," +
				"[artID] integer," +
				"[title] text," +
				"[saverUserID] integer," +
				"[saverNickname] text," +
				"[saveDate] integer," +
				"[permission] integer," +
				"[isRecommend] integer," +
				"[categoryID] integer," +
				"[refNum] integer," +
				"[saveNum] integer," +
				"[readNum] integer," +
				"[isRead] integer," +
				"[artAttr] integer," +
				"[artType] integer," +
				"[shareFromType] integer," +
				"[shareFromID] integer," +
				"[shareFromName] text" +
				")";
		return cache.createTable(sql);
	}

	/**
	 * 插入多条数据
	 *
	 * @param modelsList 数据实体列表
	 */
	public void insert(List<MyGroupArtListModel> modelsList) {
		try {
			// There are eighteen placeholders, one per listed column; ID is left out so SQLite
			// assigns it by autoincrement.
			String sql = "INSERT INTO " + tableName + " ([groupID],[artID]," +
					"[title],[saverUserID],[saverNickname],[saveDate],[permission],[isRecommend],[categoryID],[refNum],[saveNum],[readNum],[isRead],[artAttr]," +
					"[artType]," +
					"[shareFromType]," +
					"[shareFromID]," +
					"[shareFromName]" +
					") " +
					"values (?,?,?,?,?,?,?,?," +
					"?," +
					"?," +
					"?," +
					"?," +
					"?," +
					"?," +
					"?," +
					"?," +
					"?," +
					"?" +
					")";
			List<Object[]> valus = new ArrayList<Object[]>();
			for (int i = 0; i < modelsList.size(); i++) {
				// The values must stay in the same order as the column list above. Each model
				// becomes one array, and all arrays are sent in a single cache.insert call.
				Object[] value = new Object[]{
						modelsList.get(i).getGroupID(),
						modelsList.get(i).getArtID(),
						modelsList.get(i).getTitle(),
						modelsList.get(i).getSaverUserID(),
						modelsList.get(i).getSaverNickname(),
						modelsList.get(i).getSaveDate(),
						modelsList.get(i).getPermission(),
						modelsList.get(i).getIsRecommend(),
						modelsList.get(i).getCategoryID(),
						modelsList.get(i).getRefNum(),
						modelsList.get(i).getSaveNum(),
						modelsList.get(i).getReadNum(),
						modelsList.get(i).getIsRead(),
						modelsList.get(i).getArtAttr(),
						modelsList.get(i).getArtType(),
						modelsList.get(i).getShareFromType(),
						modelsList.get(i).getShareFromID(),
						modelsList.get(i).getShareFromName()};
				valus.add(value);
			}
			cache.insert(sql, valus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at most start rows for the group, highest artID first. start is bound as the LIMIT
	 * count, not as an offset, so 20 returns the 20 newest articles.
	 */
	public List<MyGroupArtListModel> getData(long groupID, int start) {
		Cursor cursor = null;
		List<MyGroupArtListModel> rMyGroupArtListModel = new ArrayList<MyGroupArtListModel>();
		try {
			String sql = "select * from " + tableName + " where groupID=? order by artID desc limit ?";
			String[] whereArgs = new String[]{Long.toString(groupID), Integer.toString(start)};
			cursor = cache.select(sql, whereArgs);
			while (cursor != null && cursor.moveToNext()) {
				MyGroupArtListModel myGroupArtListModel = new MyGroupArtListModel();
				// Index 0 is the autoincrement ID and is skipped; indices 1 to 18 follow the
				// CREATE TABLE column order.
				myGroupArtListModel.setGroupID(cursor.getLong(1));
				myGroupArtListModel.setArtID(cursor.getLong(2));
				myGroupArtListModel.setTitle(cursor.getString(3));
				myGroupArtListModel.setSaverUserID(cursor.getInt(4));
				myGroupArtListModel.setSaverNickname(cursor.getString(5));
				myGroupArtListModel.setSaveDate(cursor.getLong(6));
				myGroupArtListModel.setPermission(cursor.getInt(7));
				myGroupArtListModel.setIsRecommend(cursor.getInt(8));

				myGroupArtListModel.setCategoryID(cursor.getLong(9));
				myGroupArtListModel.setRefNum(cursor.getInt(10));
				myGroupArtListModel.setSaveNum(cursor.getInt(11));
				myGroupArtListModel.setReadNum(cursor.getInt(12));
				myGroupArtListModel.setIsRead(cursor.getInt(13));
				myGroupArtListModel.setArtAttr(cursor.getInt(14));
				myGroupArtListModel.setArtType(cursor.getInt(15));

				myGroupArtListModel.setShareFromType(cursor.getInt(16));
				myGroupArtListModel.setShareFromID(cursor.getInt(17));
				myGroupArtListModel.setShareFromName(cursor.getString(18));
				rMyGroupArtListModel.add(myGroupArtListModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even if a getter throws partway through; rows
			// already read stay in the returned list.
			if (cursor != null)
				cursor.close();
		}
		return rMyGroupArtListModel;
	}

	/**
	 * Works like the two-argument getData but also filters on categoryID.
	 */
	public List<MyGroupArtListModel> getData(long groupID, long categoryID, int start) {
		Cursor cursor = null;
		List<MyGroupArtListModel> rMyGroupArtListModel = new ArrayList<MyGroupArtListModel>();
		try {
			String sql = "select * from " + tableName + " where groupID=? and categoryID=? order by artID desc limit ?";
			String[] whereArgs = new String[]{Long.toString(groupID), Long.toString(categoryID), Integer.toString(start)};
			cursor = cache.select(sql, whereArgs);
			while (cursor != null && cursor.moveToNext()) {
				MyGroupArtListModel myGroupArtListModel = new MyGroupArtListModel();
				myGroupArtListModel.setGroupID(cursor.getLong(1));
				myGroupArtListModel.setArtID(cursor.getLong(2));
				myGroupArtListModel.setTitle(cursor.getString(3));
				myGroupArtListModel.setSaverUserID(cursor.getInt(4));
				myGroupArtListModel.setSaverNickname(cursor.getString(5));
				myGroupArtListModel.setSaveDate(cursor.getLong(6));
				myGroupArtListModel.setPermission(cursor.getInt(7));
				myGroupArtListModel.setIsRecommend(cursor.getInt(8));

				myGroupArtListModel.setCategoryID(cursor.getLong(9));
				myGroupArtListModel.setRefNum(cursor.getInt(10));
				myGroupArtListModel.setSaveNum(cursor.getInt(11));
				myGroupArtListModel.setReadNum(cursor.getInt(12));
				myGroupArtListModel.setIsRead(cursor.getInt(13));
				myGroupArtListModel.setArtAttr(cursor.getInt(14));
				myGroupArtListModel.setArtType(cursor.getInt(15));

				myGroupArtListModel.setShareFromType(cursor.getInt(16));
				myGroupArtListModel.setShareFromID(cursor.getInt(17));
				myGroupArtListModel.setShareFromName(cursor.getString(18));
				rMyGroupArtListModel.add(myGroupArtListModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return rMyGroupArtListModel;
	}

	/**
	 * There are three cases. A groupID of -1 empties the whole table. Otherwise an empty ids
	 * removes the whole group. Otherwise only the listed artIDs in that group are removed. A
	 * categoryID other than -1 further narrows either group case.
	 */
	public void deletMyGroupArt(long groupID, String ids, long categoryID) {
		try {
			if (groupID == -1) {
				String sql = "delete from " + tableName;
				cache.delete(sql);
			} else {
				String sql;
				List<Object> args = new ArrayList<Object>();
				args.add(groupID);
				if (TextUtils.isEmpty(ids))
					sql = "delete from " + tableName + " where groupID=?";
				else {
					String[] idList = splitIds(ids);
					// For ids "5, 7" this yields "artID in (?,?)" with args [groupID, "5", "7"],
					// so the argument order matches the placeholders.
					sql = "delete from " + tableName + " where groupID=? and artID in (" + placeholders(idList.length) + ")";
					for (String id : idList)
						args.add(id);
				}
				if (categoryID != -1) {
					// This is appended last so that its argument follows the artIDs in args,
					// matching the placeholder order in the SQL.
					sql += " and categoryID=? ";
					args.add(categoryID);
				}
				cache.delete(sql, args.toArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when ids is null or empty; otherwise it sets permission to per for the listed
	 * artIDs of the group.
	 */
	public void updateArtPermission(long groupID, String ids, int per) {
		try {
			if (!TextUtils.isEmpty(ids)) {
				String[] idList = splitIds(ids);
				String sql = "Update " + tableName + " set [permission]=? where groupID=? and artID in (" + placeholders(idList.length) + ")";
				Object[] args = new Object[idList.length + 2];
				// The args order is permission, then groupID, then each ID, which is the order the
				// placeholders appear in the SQL.
				args[0] = per;
				args[1] = groupID;
				for (int i = 0; i < idList.length; i++)
					args[i + 2] = idList[i];
				cache.update(sql, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits on commas and trims each piece, so "3, 4 ,5" becomes ["3","4","5"]. String.split
	 * drops trailing empty pieces, so "3,4," gives two entries.
	 */
	private static String[] splitIds(String ids) {
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++)
			parts[i] = parts[i].trim();
		return parts;
	}

	/**
	 * Builds count question marks separated by commas: 3 gives "?,?,?", and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

}
