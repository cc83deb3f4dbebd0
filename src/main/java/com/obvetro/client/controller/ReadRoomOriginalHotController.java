/*
 * Caches article rows in a local SQLite table capped at Max_Count rows; insert evicts the lowest
 * itemIDs before adding. Each reader maps a row to ReadRoomModel by column position. Image paths
 * are stored as one comma-joined string, converted by the two static helpers. Reads page by itemID
 * newest first, either unfiltered or filtered by the offline flag, and single fields are updated
 * by articleID. Database failures inside the query and update methods are printed and turned into
 * false, 0, null or an empty list instead of being thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.ReadRoomModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class ReadRoomOriginalHotController {

	private String tableName = "ReadRoom_Original_Hot";
	private SQLiteCacheStatic cache;
	/**
	 * Row cap. insert evicts before adding once the count reaches it, checkQuota compares against
	 * it, and getArticleIDs passes it to getBufferSize.
	 */
	private static final int Max_Count = 1000;

	/**
	 * This is not wrapped in try, so a failure getting the helper or creating the table reaches
	 * the caller.
	 */
	public ReadRoomOriginalHotController() {
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		createTable();
	}

	private boolean createTable() {
		// The column order defines the cursor indexes used by every reader: 0 is the autoincrement
		// ID and is never read, and 1 (itemID) through 17 (videoSize) follow this list. The
		// artType and isOffline defaults apply only to inserts that omit those columns; insert
		// here always supplies both.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " ([ID] integer PRIMARY KEY autoincrement"
				+ ",[itemID] integer" + ",[articleID] integer"
				+ ",[title] TEXT" + ",[saverUserID] integer"
				+ ",[userName] TEXT" + ",[userHead] TEXT"
				+ ",[saveDate] integer" + ",[imagePath] TEXT"
				+ ",[rewardNum] integer" + ",[saverNum] integer"
				+ ",[readNum] integer" + ",[artType] integer default -1"
				+ ",[isRead] integer" + ",[isOffline] integer default 0"
				+ ",[original] integer" + ",[duration] integer"
				+ ",[videoSize] text)";
		return cache.createTable(sql);
	}

	/**
	 * 插入文章
	 */
	public boolean insert(ReadRoomModel readRoomModel) {
		try {
			// An article already cached under this articleID is left as it is and reported as
			// success, so inserting again does not refresh its fields; the update methods do that.
			ReadRoomModel model = getArticleByArtID(readRoomModel.getArticleID());
			if (model != null) {
				return true;
			}
			int artCount = getArticleCount();

			// Evicts just enough rows that the new one brings the table back to Max_Count. At 1000
			// rows, 1000 - 1000 + 1 = 1 row is removed. At 1005 rows, 6 are removed, leaving 999
			// plus the new one.
			if (artCount >= Max_Count) {
				deleteOldData(artCount - Max_Count + 1);
			}
			String sql = "insert into " + tableName + "([itemID],[articleID]"
					+ ",[title],[saverUserID],[userName]"
					+ ",[userHead],[saveDate],[imagePath]"
					+ ",[rewardNum],[saverNum],[readNum],[artType],[isRead],[isOffline],[original]"
					+ ",[duration],[videoSize]"
					+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The order must match the column list above. The image list is flattened by
			// getStringByImageModel into one comma-joined string.
			Object[] params = { readRoomModel.getItemID(),
					readRoomModel.getArticleID(), readRoomModel.getTitle(),
					readRoomModel.getSaverUserID(), readRoomModel.getUserName(),
					readRoomModel.getUserHead(), readRoomModel.getSaveDate(),
					getStringByImageModel(readRoomModel.getImagePath()),
					readRoomModel.getRewardNum(), readRoomModel.getSaverNum(),
					readRoomModel.getReadNum(),
					readRoomModel.getArtType(), readRoomModel.getIsRead(), readRoomModel.getIsOffline(), readRoomModel.getOriginal(),
					readRoomModel.getDuration(), readRoomModel.getVideoSize()};
			return cache.insert(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
	}

	/**
	 * 从数据库删除老数据
	 */
	private boolean deleteOldData(int count) {
		try {
			// Removes the rows with the lowest itemID values, with count concatenated as an int.
			// The outer match is by itemID, so any other row sharing a selected itemID is deleted
			// too.
			String sql = "delete from " + tableName + " where itemID in(select itemID from " + tableName + " order by itemID asc limit " + count + ")";
			return cache.delete(sql);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when no row matches or the query fails before a row is mapped. insert relies on
	 * a non-null result to mean the article is already cached.
	 */
	public ReadRoomModel getArticleByArtID(long artID) {
		Cursor cursor = null;
		ReadRoomModel model = null;
		try {
			String sql = "select * from " + tableName + " where articleID=?";
			cursor = cache.select(sql, new String[] { Long.toString(artID) });
			// 只取第一条
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				model = new ReadRoomModel();
				model.setItemID(cursor.getLong(1));
				model.setArticleID(cursor.getLong(2));
				model.setTitle(cursor.getString(3));
				model.setSaverUserID(cursor.getInt(4));
				model.setUserName(cursor.getString(5));
				model.setUserHead(cursor.getString(6));
				model.setSaveDate(cursor.getLong(7));
				// Splits the stored comma-joined string back into image models.
				model.setImagePath(getImagePathByString(
						cursor.getString(8)));
				model.setRewardNum(cursor.getInt(9));
				model.setSaverNum(cursor.getInt(10));
				model.setReadNum(cursor.getInt(11));
				model.setArtType(cursor.getInt(12));
				model.setIsRead(cursor.getInt(13));
				model.setIsOffline(cursor.getInt(14));
				model.setOriginal(cursor.getInt(15));
				model.setDuration(cursor.getInt(16));
				model.setVideoSize(cursor.getString(17));
			}
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return model;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 
	 * @param maxItemID
	 *            上一页最后一项ID
	 */
	public List<ReadRoomModel> getPullDownRefreshData(long maxItemID, int count) {
		// Passes isUp false, so getData keeps itemIDs above maxItemID.
		return getData(maxItemID, count, false);
	}

	/**
	 * 
	 * @param maxItemID
	 *            上一页最后一项ID
	 */
	public List<ReadRoomModel> getPullUpRefreshData(long maxItemID, int count) {
		return getData(maxItemID, count, true);
	}

	/**
	 * Splits on commas and skips empty pieces, so null or "" gives an empty list and "a,,b" gives
	 * two models, a and b. A path that itself contains a comma comes back as two entries.
	 */
	public static List<ReadRoomImageModel> getImagePathByString(String str) {
		List<ReadRoomImageModel> readRoomImageModels = new ArrayList<ReadRoomImageModel>();
		try {
			if (!TextUtils.isEmpty(str)) {
				String[] imageList = str.split(",");
				for (int j = 0; j < imageList.length; j++) {
					if (!TextUtils.isEmpty(imageList[j])) {
						ReadRoomImageModel readRoomImageModel = new ReadRoomImageModel();
						readRoomImageModel.setImage(imageList[j]);
						readRoomImageModels.add(readRoomImageModel);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readRoomImageModels;
	}

	/**
	 * Joins non-empty images with commas. A comma is added after every index except the last, so
	 * [a, "", b] gives "a,b" while [a, b, ""] gives "a,b,". getImagePathByString drops that
	 * trailing empty piece again. A null or empty list gives "".
	 */
	public static String getStringByImageModel(
			List<ReadRoomImageModel> imageList) {
		String result = "";
		try {
			if (imageList != null && imageList.size() > 0) {
				for (int j = 0; j < imageList.size(); j++) {
					if (!TextUtils.isEmpty(imageList.get(j).getImage())) {
						result = result + imageList.get(j).getImage();
						if (j != imageList.size() - 1) {
							result = result + ",";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 分页取数据
	 * 
	 * @param maxItemID
	 *            上一页最后一项ID
	 */
	private ArrayList<ReadRoomModel> getData(long maxItemID, int count, boolean isUp) {
		ArrayList<ReadRoomModel> artList = new ArrayList<ReadRoomModel>();
		Cursor cursor = null;
		try {
			String whereStr = "";
			// -1 means no bound. isUp true keeps itemIDs below maxItemID and false keeps those
			// above. Either way, rows come newest first: with itemIDs 1 to 50 and count 10, (30,
			// up) returns 29 down to 20, while (30, down) returns 50 down to 41, not 31 to 40.
			if (maxItemID != -1l) {
				if (isUp) {
					whereStr = " where itemID<" + maxItemID;
				} else {
					whereStr = " where itemID>" + maxItemID;
				}
			}
			

			String sql = "select * from " + tableName + whereStr
					+ " order by itemID desc limit ?";
			cursor = cache.select(sql, new String[] { Integer.toString(count) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					ReadRoomModel model = new ReadRoomModel();
					model.setItemID(cursor.getLong(1));
					model.setArticleID(cursor.getLong(2));
					model.setTitle(cursor.getString(3));
					model.setSaverUserID(cursor.getInt(4));
					model.setUserName(cursor.getString(5));
					model.setUserHead(cursor.getString(6));
					model.setSaveDate(cursor.getLong(7));
					model.setImagePath(getImagePathByString(
							cursor.getString(8)));
					model.setRewardNum(cursor.getInt(9));
					model.setSaverNum(cursor.getInt(10));
					model.setReadNum(cursor.getInt(11));
					model.setArtType(cursor.getInt(12));
					model.setIsRead(cursor.getInt(13));
					model.setIsOffline(cursor.getInt(14));
					model.setOriginal(cursor.getInt(15));
					model.setDuration(cursor.getInt(16));
					model.setVideoSize(cursor.getString(17));
					artList.add(model);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return artList;
	}

	/**
	 * Matches rows whose isOffline equals the given flag exactly, newest itemID first, up to count
	 * rows.
	 */
	public ArrayList<ReadRoomModel> getOfflineData(int isOffline, int count) {
		ArrayList<ReadRoomModel> artList = new ArrayList<ReadRoomModel>();
		Cursor cursor = null;
		try {

			String sql = "select * from " + tableName
					+ " where isOffline=?  order by itemID desc limit ?";
			cursor = cache.select(sql, new String[] { isOffline + "", count + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					ReadRoomModel model = new ReadRoomModel();
					model.setItemID(cursor.getLong(1));
					model.setArticleID(cursor.getLong(2));
					model.setTitle(cursor.getString(3));
					model.setSaverUserID(cursor.getInt(4));
					model.setUserName(cursor.getString(5));
					model.setUserHead(cursor.getString(6));
					model.setSaveDate(cursor.getLong(7));
					model.setImagePath(getImagePathByString(
							cursor.getString(8)));
					model.setRewardNum(cursor.getInt(9));
					model.setSaverNum(cursor.getInt(10));
					model.setReadNum(cursor.getInt(11));
					model.setArtType(cursor.getInt(12));
					model.setIsRead(cursor.getInt(13));
					model.setIsOffline(cursor.getInt(14));
					model.setOriginal(cursor.getInt(15));
					model.setDuration(cursor.getInt(16));
					model.setVideoSize(cursor.getString(17));
					artList.add(model);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return artList;
	}

	/**
	 * Same filter as the two-argument overload, plus itemID below maxItemID for loading the next
	 * older page. Unlike getData there is no -1 shortcut: -1 is used as a literal bound.
	 */
	public ArrayList<ReadRoomModel> getOfflineData(int isOffline,
												   long maxItemID, int count) {
		ArrayList<ReadRoomModel> artList = new ArrayList<ReadRoomModel>();
		Cursor cursor = null;
		try {

			String sql = "select * from " + tableName
					+ " where isOffline=?  and itemID<? order by itemID desc limit ?";
			cursor = cache.select(sql, new String[] { isOffline + "", maxItemID + "", count + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					ReadRoomModel model = new ReadRoomModel();
					model.setItemID(cursor.getLong(1));
					model.setArticleID(cursor.getLong(2));
					model.setTitle(cursor.getString(3));
					model.setSaverUserID(cursor.getInt(4));
					model.setUserName(cursor.getString(5));
					model.setUserHead(cursor.getString(6));
					model.setSaveDate(cursor.getLong(7));
					model.setImagePath(getImagePathByString(
							cursor.getString(8)));
					model.setRewardNum(cursor.getInt(9));
					model.setSaverNum(cursor.getInt(10));
					model.setReadNum(cursor.getInt(11));
					model.setArtType(cursor.getInt(12));
					model.setIsRead(cursor.getInt(13));
					model.setIsOffline(cursor.getInt(14));
					model.setOriginal(cursor.getInt(15));
					model.setDuration(cursor.getInt(16));
					model.setVideoSize(cursor.getString(17));
					artList.add(model);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return artList;
	}

	/**
	 * 获取最新一条的articleID
	 */
	public long getArticleTopOne() {
		Cursor cursor = null;
		try {

			// Reads the articleID of the row with the highest itemID. An empty table and a failed
			// query both return 0, so callers cannot tell these apart from an article whose id is
			// 0.
			String sql = "select [articleID] from " + tableName
					+ "  order by itemID desc limit 1";
			cursor = cache.select(sql);
			long maxItemID = 0;
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					maxItemID = cursor.getLong(0);
				}
			}
			return maxItemID;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * 获取表中条数
	 */
	private int getArticleCount() {
		Cursor cursor = null;
		try {

			// Count(ID) counts every row because ID is the primary key. A failed query also yields
			// 0, and insert then skips eviction.
			String sql = "select Count(ID) as idCount from " + tableName;
			cursor = cache.select(sql);
			if (cursor != null && cursor.getCount() > 0) {
				int artCount = 0;
				while (cursor.moveToNext()) {
					artCount = cursor.getInt(0);
				}
				return artCount;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	private ArrayList<Long> getArticleIDs() {
		ArrayList<Long> articleList = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			// The row limit comes from getBufferSize, given Max_Count. On failure, whatever was
			// collected is returned.
			int max = new ClassConfigSystemController()
					.getBufferSize(Max_Count);

			String sql = "select [articleID] from " + tableName
					+ "  where order by itemID desc limit ?";
			cursor = cache.select(sql, new String[] { Integer.toString(max) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					articleList.add(cursor.getLong(0));
				}
			}
			return articleList;
		} catch (Exception e) {
			e.printStackTrace();
			return articleList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	

	/**
	 * 是否超过基准条数
     */
	private boolean checkQuota() {
		Cursor cursor = null;
		try {
			
			int artCount = 0;
			String sql = "select Count(ID) as idCount from " + tableName;
			cursor = cache.select(sql);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					artCount = cursor.getInt(0);
				}
			}
			// True once the table holds Max_Count rows or more. A failed count reports false.
			if(artCount>=Max_Count){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}

	/**
	 * 更新标题
     */
	public boolean updateTitle(long articleID, String title) {

		try {
			// Updates every row with this articleID and returns cache.update's result, or false on
			// an exception.
			String sql = "update " + tableName + " set title=?  where articleID=? ";
			return cache.update(sql, new Object[]{title, articleID});

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean updateReadAndResaveNum(long articleID, int readNum, int saverNum) {

		try {
			String sql = "update " + tableName + " set readNum=?,saverNum=?  where articleID=? ";
			// Overwrites both counters with the given values instead of adding to them.
			return cache.update(sql, new Object[]{readNum, saverNum, articleID});

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 已读
     */
	public boolean updateIsRead(String articleID, int isRead) {

		try {
			String sql = "update " + tableName + " set isRead=?  where articleID=? ";
			// Here articleID arrives as a String and is bound as such, while the other update
			// methods bind a long.
			return cache.update(sql, new Object[]{isRead, articleID});

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean updateIsOffline(long articleID, int isOffline) {

		try {
			String sql = "update " + tableName + " set isOffline=?  where articleID=? ";
			return cache.update(sql, new Object[]{isOffline, articleID});

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean updateAllIsOffline(int isOffline) {

		try {
			// There is no where clause, so every row gets the given isOffline value.
			String sql = "update " + tableName + " set isOffline=?";
			return cache.update(sql, new Object[]{isOffline});

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean deleteArticleByArtID(long artID) {
		boolean result = false;
		try {
			// Deletes every row with that articleID. insert's existence check normally keeps that
			// to one row.
			String sql = "delete from  " + tableName + "  where articleID=? ";
			result = cache.delete(sql, new Object[] { artID });

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

}
