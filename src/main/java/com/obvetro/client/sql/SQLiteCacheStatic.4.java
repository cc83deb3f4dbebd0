package com.obvetro.client.sql;

import android.database.Cursor;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.MLog;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLiteCacheStatic extends SQLiteCacheStaticBase {
	private String userID;
	/**
	 * Shared by every instance, so all callers that synchronize on the value stored for a table
	 * name lock on the same object.
	 */
	private  static HashMap<String, String> tablelockObj = new HashMap<String, String>();
	/**
	 * Creates the table on first use and returns the 20 newest names. The caller must close the
	 * cursor, which is null if the query fails.
	 */
	public Cursor GetSearchFriend() {
		Cursor cursor = null;
		String tablename = "SearchFriend";
		try {
			String sql;
			String strs[];
			if (!this.ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS " + tablename
						+ " ([id] integer PRIMARY KEY autoincrement,[FriendName] TEXT)";
				db.execSQL(sql);
			}
			sql = "Select * from " + tablename + " order by id desc limit ?";
			strs = new String[] { Integer.toString(20) };
			cursor = db.rawQuery(sql, strs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}


	public long GetListDataMaxItemID(String tablename) {
		long maxItemID = 0;
		Cursor cursor = null;
		try {
			// Only MyLibrary tables are per user: with userID "42", "CacheMyLibrary" becomes
			// "CacheMyLibrary_42", and a name that already has "_42" is left as is.
			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}
			createCacheMylibraryTable();
			String sql = "Select ItemID from " + tablename
					+ " order by ItemID desc limit 1";
			cursor = db.rawQuery(sql, null);
			// With limit 1 the loop reads at most one row. An empty table gives -1, while a failed
			// query leaves the initial 0.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					maxItemID = cursor.getLong(0);
				}
			} else {
				maxItemID = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxItemID;
	}

	public long GetListDataMinItemID(String tablename) {
		long maxItemID = 0;
		Cursor cursor = null;
		try {
			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}
			createCacheMylibraryTable();
			String sql = "Select ItemID from " + tablename
					+ "  order by ItemID asc limit 1";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					maxItemID = cursor.getLong(0);
				}
			} else {
				maxItemID = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxItemID;
	}

	public void DeleteDataByArtID(String artIDs, String tablename) {
		MLog.d("cgdelete", "删除");
		if ((tablename.indexOf("MyLibrary") >= 0 && tablename
				.indexOf("_" + userID) == -1)) {
			tablename += "_" + userID;
		}
		String sql;
		setLockTable(tablename);
		// Deletes for one table run one at a time across instances, as long as setLockTable leaves
		// the same object under that key.
		synchronized (tablelockObj.get(tablename)) {
		CacheArtContentController cacheArtContentController = null;
		try {
			cacheArtContentController = new CacheArtContentController();
			// Runs before the deletes because it reads CategoryID from CacheMyLibrary_<userID> to
			// lower folder counts; once those rows are gone, nothing is left to decrement.
			MoveFolderByArtID(artIDs);
			// A list like "5,,7" deletes 5 and 7 and skips the empty entry. A non-numeric id
			// throws and stops the loop, but rows already deleted stay deleted.
			if (artIDs.indexOf(",") != -1) {
				String[] keyValues = artIDs.split(",");
				for (int i = 0; i < keyValues.length; i++) {

					if (keyValues[i] != null && !keyValues[i].equals("")) {
						sql = "delete from " + tablename + " where ArtID=?";
						db.execSQL(sql, new Object[] { keyValues[i] });
						cacheArtContentController.deleteArticleByArtID(Integer
								.parseInt(keyValues[i]));
						DelteClientUserOpLog(keyValues[i]);
					}
				}

			} else {

				sql = "delete from " + tablename + " where ArtID=?";
				db.execSQL(sql, new Object[] { artIDs });
				cacheArtContentController.deleteArticleByArtID(Integer
						.parseInt(artIDs));
				DelteClientUserOpLog(artIDs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}

	public void InsertFolder(String data) {
		try {

			JSONObject jsonObjectSource = null;
			jsonObjectSource = new JSONObject(data);
			JSONArray jsonNodeDestnation = jsonObjectSource
					.getJSONArray("Items");
			String sql;
			// The server list replaces the local folders. If any item lacks a key, parsing stops,
			// and the items before it stay while the rest are lost.
			sql = "drop table if exists CategoryMyLibrary_" + userID;
			db.execSQL(sql);

			CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(
					userID);
			for (int i = 0; i < jsonNodeDestnation.length(); i++) {
				JSONObject jons = jsonNodeDestnation.getJSONObject(i);
				CategoryMyLibraryModel categoryMyLibraryModel = new CategoryMyLibraryModel();
				categoryMyLibraryModel.setCategoryID(jons.getInt("CategoryID"));
				categoryMyLibraryModel.setCategoryName(jons.getString("CName"));
				categoryMyLibraryModel.setCategoryArtNum(jons.getInt("ArtNum"));
				categoryMyLibraryModel
						.setParentCategoryID(jons.getInt("FID"));
				categoryMyLibraryModel.setStrIsDefault(jons
						.getInt("isdefault"));
				categoryMyLibraryModel.setStrIsLocked(jons.getInt("Islocked"));
				categoryMyLibraryModel.setStrIsVisible(jons.getInt("IsVisible"));
				categoryMyLibraryModel.setIsHaveChildren(jons
						.getInt("IsHaveChildren"));
				categoryMyLibraryModel.setRankvalue(jons.getLong("rankvalue"));
				categoryMyLibraryController
						.insertIfNotExist(categoryMyLibraryModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void NewFolder(String CategoryID, String FatherCategoryID,
			String CategoryName, String strIsDefault, String strIsLocked,
			String strIsVisible, String strIsHaveChildren, long rankvalue) {
		try {

			String tablename = "CategoryMyLibrary_" + userID;
			String sql;

			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
				db.execSQL(sql);
			}

			sql = "INSERT INTO "
					+ tablename
					+ " ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault], [Islocked],[IsVisible],[IsHaveChildren],[rankvalue]) VALUES(?,?,?,?,?,?,?,?,?)";
			// A new folder always starts with ArtNum 0.
			db.execSQL(sql, new Object[] { CategoryID, FatherCategoryID,
					CategoryName, 0, strIsDefault, strIsLocked, strIsVisible,
					strIsHaveChildren, rankvalue });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String GetCategoryIsVisiable(String strCategoryID) {
		String strIsVisiable = "1";
		Cursor cursor = null;
		try {
			String sql = "select IsVisible from CategoryMyLibrary_" + userID
					+ " where CategoryID=?";
			cursor = db.rawQuery(sql, new String[] { strCategoryID });
			// Returns "1" when no row matches or the stored value is empty. With several matches,
			// the last row read wins.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					strIsVisiable = cursor.getString(0);
					if (strIsVisiable.equals("")) {
						strIsVisiable = "1";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return strIsVisiable;
	}

	/**
	 * Lowers the folder count by one for each matching cache row, so two articles in one folder
	 * lower it by 2. Returns the number of rows handled, or 0 on any error.
	 */
	public int MoveFolderByArtID(String artID) {

		int num = 0;
		Cursor cursor = null;
		try {
			// one bound placeholder per comma-separated id
			String[] ids = artID.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				placeholders.append(i == 0 ? "?" : ",?");
				ids[i] = ids[i].trim();
			}
			String sql = "select CategoryID from CacheMyLibrary_" + userID
					+ "  where ItemID in (" + placeholders + ")";
			cursor = db.rawQuery(sql, ids);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					String CategoryID = (cursor.getString(0));
					UpdateFolderArtNum(CategoryID, "1", false);
					num++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			num = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return num;
	}

	public void UpdateFolderArtNum(String CategoryID, String ArtNum,
			boolean IsADD) {
		try {
			String tablename = "CategoryMyLibrary_" + userID;
			String sql;
			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
				db.execSQL(sql);
			}
			// A missing row is created only for the "-1000" folder, with fixed values. For any
			// other folder the count change is dropped.
			int resultNum = IsCacheData("CategoryID", CategoryID,
					"CategoryMyLibrary_" + userID);
			if (resultNum == 0) {
				if (CategoryID.equals("-1000")) {
					sql = "INSERT INTO "
							+ tablename
							+ " ([CategoryID], [FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren],[rankvalue]) VALUES(?,?,?,?,?,?,?,?,?)";
					db.execSQL(sql, new Object[] { CategoryID, "1", "待分类",
							"1", "1", "1", "1", "0", "6192746643000" });
				}
			} else {
				if (IsADD) {
					sql = "Update  " + tablename
							+ " set [ArtNum]=ArtNum+?  where CategoryID=? ";
					db.execSQL(sql, new Object[] { ArtNum, CategoryID });
				} else {
					// The ArtNum-?>=0 guard keeps the count from going below zero: ArtNum 0 minus
					// 1 matches no row and changes nothing.
					sql = "Update  "
							+ tablename
							+ " set [ArtNum]=ArtNum-?  where CategoryID=? and  ArtNum-?>=0";
					db.execSQL(sql, new Object[] { ArtNum, CategoryID, ArtNum });
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void UpdateFolderName(String CategoryID, String folderName) {
		try {
			String tablename = "CategoryMyLibrary_" + userID;
			String sql;
			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS "
						+ tablename
						+ " ( [id] integer PRIMARY KEY autoincrement,[CategoryID] integer, [FatherCategoryID] integer,[CategoryName] TEXT,[ArtNum] TEXT,[Isdefault] TEXT,[Islocked] TEXT,[IsVisible] TEXT,[IsHaveChildren] TEXT,[rankvalue] integer default 0)";
				db.execSQL(sql);
			}
			sql = "Update  " + tablename
					+ " set [CategoryName]=?  where CategoryID=? ";
			db.execSQL(sql, new Object[] { folderName, CategoryID });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Cursor GetFolderData(String fcid) {
		Cursor cursor = null;
		try {
			String sql;
			if (fcid.equals("1")) {
				sql = "select * from CategoryMyLibrary_"
						+ userID
						+ " where FatherCategoryID=?" + " order by rankvalue asc "
						+ "";
			} else {
				sql = "select * from CategoryMyLibrary_" + userID
						+ " where FatherCategoryID=?"
						+ " order by rankvalue asc " + "";
			}
			cursor = db.rawQuery(sql, new String[] { fcid });

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * True only if the folder table has at least one row. An empty table gives false, and a
	 * missing table makes the query throw, which also gives false.
	 */
	public boolean ExistFolderData() {

		boolean isexist = false;
		try {
			String sql = "select CategoryID  from CategoryMyLibrary_" + userID
					+ " order by id desc limit 1";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return isexist;
	}

	public String GetParentCategoryID(String categoryID) {
		String ParentCategoryID = "1";
		Cursor cursor = null;
		try {
			String sql = "select FatherCategoryID from CategoryMyLibrary_"
					+ userID + " where CategoryID=? order by id desc ";
			cursor = db.rawQuery(sql, new String[] { categoryID });

			// If several rows share a CategoryID, the one with the highest id wins. No match or an
			// error gives "1".
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				ParentCategoryID = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ParentCategoryID = "1";
			MLog.i("GetParentCategoryID", "GetParentCategoryID异常");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ParentCategoryID;
	}

	public String GetCategoryName(String categoryID) {
		String CategoryName = "待分类";
		Cursor cursor = null;
		try {
			String sql = "select CategoryName from CategoryMyLibrary_" + userID
					+ " where CategoryID=? order by id desc ";
			cursor = db.rawQuery(sql, new String[] { categoryID });
			// Falls back to the same default name the "-1000" folder is created with.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				CategoryName = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			CategoryName = "待分类";
			MLog.i("GetParentCategoryID", "GetParentCategoryID异常");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return CategoryName;
	}

	public Cursor GetIsReadFolderList(String itemIDMax, String itemIDMin,
			String CategoryID, String tablename) {

		Cursor cursor = null;
		try {
			String sql;
			String[] strs;
			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}

			createCacheMylibraryTable();
			// "-100" is the download list, ordered by DownLoadDate. Both ItemID bounds are
			// inclusive, and the minimum is bound first.
			if (CategoryID.equals("-100")) // 下载列表
			{
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and CategoryID=? order by DownLoadDate desc ";
			} else {
				sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID from "
						+ tablename
						+ " where ItemID>=? and ItemID<=? and CategoryID=? order by ItemID desc ";
			}

			strs = new String[] { itemIDMin, itemIDMax, CategoryID };

			cursor = db.rawQuery(sql, strs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * itemID "-1" loads the first page of topnum rows. The caller must close the returned cursor,
	 * which is null on any error, including a non-numeric topnum.
	 */
	public Cursor GetMyFolderList(String itemID, String topnum,
			String tablename, String CategoryID, boolean isdown,
			String SavedateMin) {
		Cursor cursor = null;
		try {
			String sql;
			String[] strs;

			if ((tablename.indexOf("MyLibrary") >= 0 && tablename
					.indexOf("_" + userID) == -1)) {
				tablename += "_" + userID;
			}

			createCacheMylibraryTable();
			   
				if (CategoryID != null && CategoryID.equals("-100")) {
					if (itemID.equals("-1")) {
						sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original  from "
								+ tablename
								+ " where OffLineStatus=1 order by DownLoadDate desc limit ?";
						strs = new String[] { topnum };
					} else {
						// In the download list, itemID is compared with DownLoadDate, not ItemID.
						// isdown fetches entries newer than it, otherwise older ones.
						if (isdown) {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original from "
									+ tablename
									+ " where OffLineStatus=1 and DownLoadDate>? order by DownLoadDate desc limit ?";
						} else {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,DownLoadDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original  from "
									+ tablename
									+ " where OffLineStatus=1 and DownLoadDate<? order by DownLoadDate desc limit ?";
						}
						strs = new String[] { itemID, topnum };
					}
				} else {
					if (itemID.equals("-1")) {
						sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
								+ tablename
								+ " where CategoryID=? order by saveDate desc limit ?";
						strs = new String[] { CategoryID, topnum };
					} else {
						// A topnum of 1 fetches only the item whose ItemID equals itemID.
						if(Integer.parseInt(topnum)==1){
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and ItemID=? order by saveDate desc limit ?";
						}
						else if(Integer.parseInt(itemID) <0)
						{
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and SaveDate<? order by saveDate desc limit ?";
							itemID=SavedateMin;
						}
						else if (isdown) {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and ItemID>?  and ItemID>0 order by saveDate desc limit ?";
						} else {
							sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original,artType,imagePath,isExtractImage  from "
									+ tablename
									+ " where CategoryID=? and ItemID<?  and ItemID>0 order by saveDate desc limit ?";
						}
						strs = new String[] { CategoryID, itemID, topnum };
					}
				}
			
			cursor = db.rawQuery(sql, strs);
		 

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

}
