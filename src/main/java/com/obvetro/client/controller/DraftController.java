/*
 * Keeps one user's drafts in a SQLite table of their own, named from the user id and reached
 * through the shared SQLiteCacheStatic helper. The constructor builds the table name, fetches the
 * helper and creates the table if it is absent, so every other method can assume the table exists.
 * Writes bind DraftModel getters as parameters in a fixed column order. Reads copy cursor columns
 * by position 0 to 14 back onto a new DraftModel, so the CREATE TABLE column order, the insert
 * list and every read must stay in step. Most methods catch exceptions, print the stack trace and
 * return false, null or an empty list instead of throwing.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.DraftModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

//草稿controller层，操作数据库
public class DraftController {
	/**
	 * Obtained once in the constructor from SQLiteCacheStatic.GetSQLiteHelper(); every query in
	 * this class goes through it.
	 */
	private SQLiteCacheStatic cache;
	private String tableName;

	public DraftController(String userid) {
		// The user id is concatenated unquoted into every SQL statement, so "MyDraft_" plus the id
		// must form a valid table name; userid "42" gives table MyDraft_42.
		tableName = "MyDraft_" + userid;
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		// Runs before any other method can be called, so reads and writes find the table; IF NOT
		// EXISTS makes building a second controller for the same user harmless.
		createTable();
	}

	// 建表
	private boolean createTable() {
		// This column order fixes the cursor positions used by every read: ID is 0, draftID 1, and
		// so on up to isAllowReflection at 14. draftID has no unique constraint, so several rows
		// may share one.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ " ([ID] integer PRIMARY KEY autoincrement,[draftID] integer,[type] integer,[title] text,[keywords] text,[saveDate] integer,[permission] text,[isSubmitOriginal] text,[categoryID] text,[localArtUrl] text,[articleID] text,[dataType] integer,[isMoveInit] integer,[content] text,[isAllowReflection] integer default 1)";
		// The constructor ignores this result, so a failed create only shows up when later queries
		// fail.
		return cache.createTable(sql);
	}

	
	// 向草稿插入数据
	public Boolean insert(DraftModel draft) {
		boolean flag = false;
		try {
			// ID is left out so SQLite assigns it; the 14 placeholders match the params array one
			// to one, in order.
			String sql = "insert into "+ tableName + " ([draftID],[type],[title],[keywords],[saveDate],[permission],[isSubmitOriginal],[categoryID],[localArtUrl],[articleID],[dataType],[isMoveInit],content,isAllowReflection)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] params = new Object[] { draft.getDraftID(), draft.getType(),draft.getTitle(), draft.getKeywords(),
					draft.getSaveDate(), draft.getPermission(),draft.getIsSubmitOriginal(), draft.getCategoryID(),
					draft.getLocalArtUrl(), draft.getArticleID(),draft.getDataType(), draft.getIsMoveInit(), draft.getContent(), draft.getIsAllowReflection() };
			// flag stays false if building the params or the insert throws.
			flag = cache.insert(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;

	}

	// 更新草稿
	public void update(int draftID, DraftModel draft) {
		try {
			// draftID itself is not changed; it is bound last for the where clause, and every row
			// with that draftID is overwritten.
			String sql = "update "
					+ tableName
					+ " set [type]=?,[title]=?,[keywords]=?,[saveDate]=?,[permission]=?,[isSubmitOriginal]=?,[categoryID]=?,[localArtUrl]=?,[articleID]=?,[dataType]=?,[isMoveInit]=?,[content]=?,[isAllowReflection]=?  where draftID=?";
			cache.update(sql, new Object[] { draft.getType(), draft.getTitle(),
					draft.getKeywords(), draft.getSaveDate(),
					draft.getPermission(), draft.getIsSubmitOriginal(),
					draft.getCategoryID(), draft.getLocalArtUrl(),
					draft.getArticleID(), draft.getDataType(),
					draft.getIsMoveInit(), draft.getContent(), draft.getIsAllowReflection() ,draftID});
		} catch (Exception e) {
			// Failures are swallowed, so the caller cannot tell whether the update happened.
			e.printStackTrace();
		}

	}

	// 获取草稿所有数据
	public List<DraftModel> getAllData() {
		Cursor cursor = null;
		List<DraftModel> drafts = new ArrayList<DraftModel>();
		try {
			String sql = "select * from " + tableName
					+ " order by draftID asc";
			cursor = cache.select(sql);
			// An empty table or a null cursor yields an empty list, never null.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DraftModel draft = new DraftModel();
					// Positions follow the CREATE TABLE column order; adding or moving a column
					// means changing every read block in this class.
					draft.setID(cursor.getInt(0));
					draft.setDraftID(cursor.getInt(1));
					draft.setType(cursor.getInt(2));
					draft.setTitle(cursor.getString(3));
					draft.setKeywords(cursor.getString(4));
					draft.setSaveDate(cursor.getLong(5));
					draft.setPermission(cursor.getString(6));
					draft.setIsSubmitOriginal(cursor.getString(7));
					draft.setCategoryID(cursor.getString(8));
					draft.setLocalArtUrl(cursor.getString(9));
					draft.setArticleID(cursor.getString(10));
					draft.setDataType(cursor.getInt(11));
					draft.setIsMoveInit(cursor.getInt(12));
					draft.setContent(cursor.getString(13));
					draft.setIsAllowReflection(cursor.getInt(14));
					drafts.add(draft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return drafts;
	}

	// 获取草稿未初始过的列表
	public List<DraftModel> getUnMovedList() {
		Cursor cursor = null;
		List<DraftModel> drafts = new ArrayList<DraftModel>();
		try {
			String sql = "select * from " + tableName
					+ " where isMoveInit=? order by draftID asc";
			// The "0" is passed as text, but isMoveInit has integer affinity, so SQLite compares
			// it as the number 0 and matches rows stored with 0.
			cursor = cache.select(sql, new String[] { "0" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DraftModel draft = new DraftModel();
					draft.setID(cursor.getInt(0));
					draft.setDraftID(cursor.getInt(1));
					draft.setType(cursor.getInt(2));
					draft.setTitle(cursor.getString(3));
					draft.setKeywords(cursor.getString(4));
					draft.setSaveDate(cursor.getLong(5));
					draft.setPermission(cursor.getString(6));
					draft.setIsSubmitOriginal(cursor.getString(7));
					draft.setCategoryID(cursor.getString(8));
					draft.setLocalArtUrl(cursor.getString(9));
					draft.setArticleID(cursor.getString(10));
					draft.setDataType(cursor.getInt(11));
					draft.setIsMoveInit(cursor.getInt(12));
					draft.setContent(cursor.getString(13));
					draft.setIsAllowReflection(cursor.getInt(14));
					drafts.add(draft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return drafts;
	}

	// 根据草稿ID获取草稿内容
	public DraftModel getData(String draftID) {
		Cursor cursor = null;
		DraftModel draft = null;
		try {
			String sql = "select * from " + tableName
					+ " where draftID=?";
			// draftID arrives as a string here, unlike update and delete, and the integer column
			// converts it for the comparison.
			cursor = cache.select(sql, new String[] { draftID });
			if (cursor != null) {
				// The break keeps only the first row, so when several rows share a draftID just
				// one is returned; no match leaves draft null.
				while (cursor.moveToNext()) {
					draft = new DraftModel();
					draft.setID(cursor.getInt(0));
					draft.setDraftID(cursor.getInt(1));
					draft.setType(cursor.getInt(2));
					draft.setTitle(cursor.getString(3));
					draft.setKeywords(cursor.getString(4));
					draft.setSaveDate(cursor.getLong(5));
					draft.setPermission(cursor.getString(6));
					draft.setIsSubmitOriginal(cursor.getString(7));
					draft.setCategoryID(cursor.getString(8));
					draft.setLocalArtUrl(cursor.getString(9));
					draft.setArticleID(cursor.getString(10));
					draft.setDataType(cursor.getInt(11));
					draft.setIsMoveInit(cursor.getInt(12));
					draft.setContent(cursor.getString(13));
					draft.setIsAllowReflection(cursor.getInt(14));
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return draft;
	}

	// 根据articleID获取草稿内容
	public DraftModel getDataByArticleID(String artID) {
		Cursor cursor = null;
		DraftModel draft = null;
		try {
			String sql = "select * from " + tableName
					+ " where articleID=?";
			// articleID is a text column, so the match is an exact string comparison; the loop
			// below also stops at the first row.
			cursor = cache.select(sql, new String[] { artID });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					draft = new DraftModel();
					draft.setID(cursor.getInt(0));
					draft.setDraftID(cursor.getInt(1));
					draft.setType(cursor.getInt(2));
					draft.setTitle(cursor.getString(3));
					draft.setKeywords(cursor.getString(4));
					draft.setSaveDate(cursor.getLong(5));
					draft.setPermission(cursor.getString(6));
					draft.setIsSubmitOriginal(cursor.getString(7));
					draft.setCategoryID(cursor.getString(8));
					draft.setLocalArtUrl(cursor.getString(9));
					draft.setArticleID(cursor.getString(10));
					draft.setDataType(cursor.getInt(11));
					draft.setIsMoveInit(cursor.getInt(12));
					draft.setContent(cursor.getString(13));
					draft.setIsAllowReflection(cursor.getInt(14));
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return draft;
	}

	// 根据页数获取草稿数据
	public List<DraftModel> getDataByPageNum(int pageNum, int pageSize) {
		Cursor cursor = null;
		List<DraftModel> drafts = new ArrayList<DraftModel>();
		try {
			// Pages count from 1: pageNum 3 with pageSize 10 gives limit 10 offset 20, that is
			// rows 21 to 30 in draftID order.
			String sql = "select * from " + tableName
					+ " order by draftID asc limit " + pageSize + " offset "
					+ pageSize * (pageNum - 1);
			cursor = cache.select(sql);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DraftModel draft = new DraftModel();
					draft.setID(cursor.getInt(0));
					draft.setDraftID(cursor.getInt(1));
					draft.setType(cursor.getInt(2));
					draft.setTitle(cursor.getString(3));
					draft.setKeywords(cursor.getString(4));
					draft.setSaveDate(cursor.getLong(5));
					draft.setPermission(cursor.getString(6));
					draft.setIsSubmitOriginal(cursor.getString(7));
					draft.setCategoryID(cursor.getString(8));
					draft.setLocalArtUrl(cursor.getString(9));
					draft.setArticleID(cursor.getString(10));
					draft.setDataType(cursor.getInt(11));
					draft.setIsMoveInit(cursor.getInt(12));
					draft.setContent(cursor.getString(13));
					draft.setIsAllowReflection(cursor.getInt(14));
					drafts.add(draft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return drafts;
	}

	// 根据保存时间获取草稿数据
	public ArrayList<DraftModel> getDataBySaveDate(long timeBegin) {
		Cursor cursor = null;
		ArrayList<DraftModel> resultDrafts = new ArrayList<DraftModel>();
		
		try {
			// The leading and trailing spaces keep the table name and "order" apart whether or not
			// the where clause is added.
			String strTime = " ";
			// A timeBegin of 0 or less returns the newest 20 drafts; otherwise only drafts saved
			// strictly before timeBegin, so passing the saveDate of the last draft already shown
			// fetches the next 20.
			if(timeBegin>0){
				strTime = " where saveDate < "+ timeBegin +" ";
			}
			String sql = "Select * from " + tableName
					+ strTime+"order by saveDate desc limit 20";
			cursor = cache.select(sql);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DraftModel draft = new DraftModel();
					draft.setID(cursor.getInt(0));
					draft.setDraftID(cursor.getInt(1));
					draft.setType(cursor.getInt(2));
					draft.setTitle(cursor.getString(3));
					draft.setKeywords(cursor.getString(4));
					draft.setSaveDate(cursor.getLong(5));
					draft.setPermission(cursor.getString(6));
					draft.setIsSubmitOriginal(cursor.getString(7));
					draft.setCategoryID(cursor.getString(8));
					draft.setLocalArtUrl(cursor.getString(9));
					draft.setArticleID(cursor.getString(10));
					draft.setDataType(cursor.getInt(11));
					draft.setIsMoveInit(cursor.getInt(12));
					draft.setContent(cursor.getString(13));
					draft.setIsAllowReflection(cursor.getInt(14));
					resultDrafts.add(draft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultDrafts;
	}

	// 根据ID删除草稿某一条
	public boolean deleteByDraftID(int draftID) {
		boolean flag = false;
		try {
			// draftID is bound as a parameter, and all rows carrying it are removed.
			String sql = "delete from  " + tableName + "  where draftID=? ";
			flag = cache.delete(sql,
					new Object[] { draftID });
			
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the method returns false here; otherwise it returns whatever the
			// helper reported.
			return false;
		}
		return flag ? true : false;
	}

	// 删除草稿多条
	public boolean deleteBatch(List<Integer> draftIDs) {
		boolean flag = false;
		try {
			// A null or empty list returns false without touching the database, which also keeps
			// "in()" from being sent with nothing inside it.
			if (draftIDs == null || draftIDs.size() == 0) {
				return false;
			}
			String IDs = "";
			// Builds a comma-separated list, e.g. [3, 7, 9] becomes "3,7,9"; values are inlined
			// rather than bound.
			for (int i = 0; i < draftIDs.size(); i++) {
				IDs += String.valueOf(draftIDs.get(i));
				if (i != (draftIDs.size() - 1)) {
					IDs += ",";
				}
			}
			String sql = "delete from " + tableName
					+ " where draftID in(" + IDs + ")";
			flag = cache.delete(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 删除草稿所有数据
	public Boolean deleteAll() {
		try {
			// Removes every row but keeps the table, so the controller stays usable afterwards.
			String sql = "delete from " + tableName;
			return cache.delete(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取该数据表总记录
	 * */
	public int getCount() {
		// Counting is left to the helper by table name; unlike the other methods, nothing here
		// catches exceptions.
		return cache.GetDataCount(tableName);
	}
	
	// 更新草稿内容
	public void updateContent(int draftID, String content) {
		try {
			// Only the content column changes; the other fields of each matching row keep their
			// stored values.
			String sql = "update "+ tableName +" set [content]=? where draftID=?";
			cache.update(sql, new Object[] { content,draftID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
