/*
 * Caches reading-room article rows in a SQLite table named "ReadRoom_" plus the parentClassID,
 * through the shared SQLiteCacheStatic helper. The constructor builds that name and creates the
 * table, so every later query assumes it exists. Inserts skip an article already stored for the
 * same class, and trim the oldest rows by itemID once a class reaches Max_Count rows. Reads order
 * rows by itemID descending and map columns by position into ReadRoomModel, turning the
 * comma-joined imagePath text back into image models. Exceptions are printed and turned into
 * false, null, zero or empty lists instead of being thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.ReadRoomModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class ReadRoomController {
	
	/**
	 * Holds only the prefix until the constructor appends parentClassID; for example 12 gives
	 * ReadRoom_12, so each parent class id gets its own table.
	 */
	private String tableName="ReadRoom_" ;
	/**
	 * One helper instance, obtained once per controller when the field is initialised, runs every
	 * statement below.
	 */
	private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();
	/**
	 * Row cap per classID inside this table, not for the whole table; insert checks it before each
	 * new row and checkQuota compares against it.
	 */
	private static final int Max_Count= 1000 ;
	/**
	 * Used here only to name the table; rows carry their own classID column, and that column is
	 * what queries filter on.
	 */
	private int parentClassID ;

	public ReadRoomController(int parentClassID) {
		this.parentClassID=parentClassID ;
		// This has to happen before createTable, because every SQL string concatenates tableName.
		tableName=tableName+parentClassID ;
		createTable() ;
	}
	
	/**
	 * 创建表
	 * @return
	 */
	private boolean createTable() {
		// Column order fixes the cursor indexes used by every select * reader: id is 0, itemID 1
		// through videoSize 22. A column added anywhere but the end shifts them all. With IF NOT
		// EXISTS, a table that already exists keeps its current columns.
		String sql = "CREATE TABLE IF NOT EXISTS "+tableName+" ([id] integer PRIMARY KEY autoincrement," + 
				"[itemID] integer," + 
				"[classID] integer," + 
				"[articleID] integer," + 
				"[title] TEXT," + 
				"[saverUserID] integer," + 
				"[userName] TEXT," + 
				"[userHead] TEXT," + 
				"[saveDate] integer," + 
				"[intoClassDate] integer," + 
				"[imagePath] TEXT," + 
				"[readNum] integer," + 
				"[saverNum] integer," + 
				"[sourceName] TEXT," + 
				"[isRead] integer," + 
				"[isOffline] integer default 0," +
				"[status] integer," +
				"[artType] integer default -1," +
				"[original] integer," +
				"[cream] integer," +
				"[rewardNum] integer," +
				"[duration] integer," +
				"[videoSize] text)";
		// Passes through whatever boolean the helper reports.
		return cache.createTable(sql);
	}

	/**
	 * Returns true both when a row is written and when the article is already cached, so a true
	 * result does not mean stored values were refreshed.
	 */
	public boolean insert(ReadRoomModel model){
		try {
			// A duplicate is identified by the pair articleID and classID; the same articleID
			// under another classID is stored as a separate row.
			ReadRoomModel _model = getArticleByArtID(model.getArticleID(),model.getClassID());
			if (_model != null)
				return true;
			
			// Trimming makes room for exactly one new row. For example, with count 1000, 1000 -
			// 1000 + 1 = 1 oldest row is removed; with count 1005, six are removed, leaving 999
			// plus the new row.
			int count = getArticleCount(model.getClassID());
			if (count >= Max_Count) {
				deleteOldData(count - Max_Count + 1,model.getClassID());
			}
			// id is left out so SQLite assigns it through autoincrement.
			String sql = "insert into " + tableName
					+ "([itemID],[classID],[articleID],[title],[saverUserID],[userName],[userHead],[saveDate],[intoClassDate],[imagePath],[readNum],[saverNum],[sourceName],[isRead],[isOffline],[status],[artType],[original],[cream],[rewardNum],[duration],[videoSize])  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Values must follow the column list above one for one. The image list is flattened to
			// a comma-joined string, which getImagePathByString reverses on read.
			Object[] object = new Object[] {  model.getItemID(),model.getClassID(),model.getArticleID(),model.getTitle(),model.getSaverUserID(),model.getUserName(),model.getUserHead(),model.getSaveDate(),model.getIntoClassDate(),getStringByImageModel(model.getImagePath()),model.getReadNum(),model.getSaverNum(),model.getSourceName(),model.getIsRead(),model.getIsOffline(),model.getStatus(),model.getArtType(),model.getOriginal(),model.getCream(),model.getRewardNum(),model.getDuration(),model.getVideoSize()};
			return cache.insert(sql, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the count rows of classID with the smallest itemID. The outer classID test stops
	 * rows of other classes that happen to share one of those itemIDs from being removed. count is
	 * written into the LIMIT text rather than bound.
	 */
	private boolean deleteOldData(int count,int classID) {
		try {
			String sql = "delete from " + tableName+" where classID=? and itemID in(select itemID from "+tableName+" where classID=? order by itemID asc limit "+count+")" ;
			return cache.delete(sql, new Object[] { classID, classID });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the first row matching both ids, or null when none matches or the query fails.
	 */
	public ReadRoomModel getArticleByArtID(long articleID,int classID) {
		ReadRoomModel model = null;
		Cursor cursor = null;
		try {
			String sql = "select * from " + tableName + " where articleID=? and classID=?";
			cursor = cache.select(sql, new String[] { Long.toString(articleID),Integer.toString(classID) });
			// moveToNext places the cursor on the first row; only that row is read.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				model = new ReadRoomModel();
				// Index 0 is the autoincrement id, which the model does not receive.
				model.setItemID(cursor.getLong(1));
				model.setClassID(cursor.getInt(2));
				model.setArticleID(cursor.getLong(3));
				model.setTitle(cursor.getString(4));
				model.setSaverUserID(cursor.getInt(5));
				model.setUserName(cursor.getString(6));
				model.setUserHead(cursor.getString(7));
				model.setSaveDate(cursor.getLong(8));
				model.setIntoClassDate(cursor.getLong(9));
				model.setImagePath(getImagePathByString(cursor.getString(10)));
				model.setReadNum(cursor.getInt(11));
				model.setSaverNum(cursor.getInt(12));
				model.setSourceName(cursor.getString(13));
				model.setIsRead(cursor.getInt(14));
				model.setIsOffline(cursor.getInt(15));
				model.setStatus(cursor.getInt(16));
				model.setArtType(cursor.getInt(17));
				model.setOriginal(cursor.getInt(18));
				model.setCream(cursor.getInt(19));
				model.setRewardNum(cursor.getInt(20));
				model.setDuration(cursor.getInt(21));
				model.setVideoSize(cursor.getString(22));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return model;
	}
	
	/**
	 * Pull-down loads rows newer than maxItemID (itemID greater than it); pass -1 to drop the
	 * bound.
	 */
	public List<ReadRoomModel> getPullDownRefreshData(long maxItemID,int topcount,int[] classIDs) {
		return getData(maxItemID, topcount, classIDs,false) ;
	}
	
	/**
	 * Pull-up loads rows older than minItemID (itemID less than it); pass -1 to drop the bound.
	 */
	public List<ReadRoomModel> getPullUpRefreshData(long minItemID,int bottomcount,int[] classIDs) {
		return getData(minItemID, bottomcount, classIDs,true) ;
	}

	/**
	 * Splits on commas and skips empty pieces, so "a.jpg,,b.jpg" yields two models. A null or
	 * empty input yields an empty list, never null.
	 */
	public static List<ReadRoomImageModel> getImagePathByString(String imagePath){
		List<ReadRoomImageModel> imageModels= new ArrayList<ReadRoomImageModel>() ;
		try {
			if(!TextUtils.isEmpty(imagePath)){
				String [] paths=imagePath.split(",") ;
				for (int i = 0; i < paths.length; i++) {
					if(!TextUtils.isEmpty(paths[i])){
						ReadRoomImageModel imageModel= new ReadRoomImageModel() ;
						imageModel.setImage(paths[i]);
						imageModels.add(imageModel) ;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageModels ;
	}
	
	/**
	 * Joins the non-empty image strings with commas; a null or empty list gives "". A comma
	 * follows every kept item except the one at the last list index. So [a, ""] gives "a,", and
	 * getImagePathByString still reads that back as one image.
	 */
	public static String getStringByImageModel(List<ReadRoomImageModel> readRoomImageModels){
		String path="" ;
		try {
			if(readRoomImageModels!=null&&readRoomImageModels.size()>0){
				for (int i = 0; i < readRoomImageModels.size(); i++) {
					if(!TextUtils.isEmpty(readRoomImageModels.get(i).getImage())){
						path+=readRoomImageModels.get(i).getImage() ;
						if(i!=readRoomImageModels.size()-1){
							path+="," ;
						}
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path ;
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	private ArrayList<ReadRoomModel> getData(long itemID,int count,int[] classIDs,boolean isup){
		// Builds the WHERE clause from an optional class filter and an optional itemID bound, then
		// returns up to count rows, newest itemID first. isup chooses older-than (true) or
		// newer-than (false).
		ArrayList<ReadRoomModel> readRoomModels = new ArrayList<ReadRoomModel>();
		Cursor cursor = null;
		try {
			// A null classIDs means no class filter. One id becomes an equality test, and several
			// become an IN list; the ids are written into the SQL as numbers.
			String classWhere="" ;
			if(classIDs==null){
				classWhere="" ;
			}else if(classIDs!=null&&classIDs.length==1){
				classWhere=" classID="+classIDs[0];
			}else{
				String classStr="" ;
				for (int i = 0; i < classIDs.length; i++) {
					classStr+=classIDs[i] ;
					if(i!=classIDs.length-1){
						classStr+=",";
					}
				}
				classWhere=" classID in("+classStr+") " ;
			}
			
			String itemWhere="" ;
			// -1 means no itemID bound, so the first page returns the newest rows.
			if(itemID!=-1){
				if(isup){
					itemWhere=" itemID<"+itemID ;
				}else{
					itemWhere=" itemID>"+itemID ;
				}
			}
			
			String sql = "";
			// Picks one of four statement shapes so that WHERE and AND appear only when their
			// parts are non-empty.
			if (!TextUtils.isEmpty(classWhere)&&!TextUtils.isEmpty(itemWhere)) {
				sql = "select * from "+tableName+" where " + classWhere+ " and "+itemWhere+" order by itemID desc limit ?";
			}else if(!TextUtils.isEmpty(classWhere)){
				sql = "select * from "+tableName+" where " + classWhere+ " order by itemID desc limit ?";
			}else if(!TextUtils.isEmpty(itemWhere)){
				sql = "select * from "+tableName+" where " + itemWhere+ " order by itemID desc limit ?";
			}else{
				sql = "select * from "+tableName+" order by itemID desc limit ?";
			}
			// The row limit is the only bound parameter; class and item filters are already in the
			// SQL text.
			cursor = cache.select(sql, new String[] { Integer.toString(count)});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadRoomModel model = new ReadRoomModel();
					model.setItemID(cursor.getLong(1));
					model.setClassID(cursor.getInt(2));
					model.setArticleID(cursor.getLong(3));
					model.setTitle(cursor.getString(4));
					model.setSaverUserID(cursor.getInt(5));
					model.setUserName(cursor.getString(6));
					model.setUserHead(cursor.getString(7));
					model.setSaveDate(cursor.getLong(8));
					model.setIntoClassDate(cursor.getLong(9));
					model.setImagePath(getImagePathByString(cursor.getString(10)));
					model.setReadNum(cursor.getInt(11));
					model.setSaverNum(cursor.getInt(12));
					model.setSourceName(cursor.getString(13));
					model.setIsRead(cursor.getInt(14));
					model.setIsOffline(cursor.getInt(15));
					model.setStatus(cursor.getInt(16));
					model.setArtType(cursor.getInt(17));
					model.setOriginal(cursor.getInt(18));
					model.setCream(cursor.getInt(19));
					model.setRewardNum(cursor.getInt(20));
					model.setDuration(cursor.getInt(21));
					model.setVideoSize(cursor.getString(22));

					readRoomModels.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return readRoomModels;
	}
	
	/**
	 * 获取有离线数据的数据
	 * @return
	 */
	public ArrayList<ReadRoomModel> getOfflineData(int isOffline,int[] classIDs,int count){
		// Returns up to count rows whose isOffline equals the given value and whose classID is in
		// classIDs, newest first. A null classIDs throws inside the try and ends with an empty
		// list.
		ArrayList<ReadRoomModel> readRoomModels = new ArrayList<ReadRoomModel>();
		Cursor cursor = null;
		try {
			// Builds the IN list, e.g. {3,7} becomes "3,7".
			String classStr="" ;
			for (int i = 0; i < classIDs.length; i++) {
				classStr+=classIDs[i] ;
				if(i!=classIDs.length-1){
					classStr+=",";
				}
			}
			String sql = "select * from "+tableName+" where isOffline=? and classID in("+classStr+") order by itemID desc limit ?";
			cursor = cache.select(sql, new String[] {""+ isOffline,""+count});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadRoomModel model = new ReadRoomModel();
					model.setItemID(cursor.getLong(1));
					model.setClassID(cursor.getInt(2));
					model.setArticleID(cursor.getLong(3));
					model.setTitle(cursor.getString(4));
					model.setSaverUserID(cursor.getInt(5));
					model.setUserName(cursor.getString(6));
					model.setUserHead(cursor.getString(7));
					model.setSaveDate(cursor.getLong(8));
					model.setIntoClassDate(cursor.getLong(9));
					model.setImagePath(getImagePathByString(cursor.getString(10)));
					model.setReadNum(cursor.getInt(11));
					model.setSaverNum(cursor.getInt(12));
					model.setSourceName(cursor.getString(13));
					model.setIsRead(cursor.getInt(14));
					model.setIsOffline(cursor.getInt(15));
					model.setStatus(cursor.getInt(16));
					model.setArtType(cursor.getInt(17));
					model.setOriginal(cursor.getInt(18));
					model.setCream(cursor.getInt(19));
					model.setRewardNum(cursor.getInt(20));
					model.setDuration(cursor.getInt(21));
					model.setVideoSize(cursor.getString(22));

					readRoomModels.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return readRoomModels;
	}
	
	/**
	 * 获取有离线数据的数据
	 * @return
	 */
	public ArrayList<ReadRoomModel> getOfflineData(int isOffline,int[] classIDs,long itemID,int count){
		// Same filter as the overload above, plus itemID less than the given value, so repeated
		// calls page toward older rows.
		ArrayList<ReadRoomModel> readRoomModels = new ArrayList<ReadRoomModel>();
		Cursor cursor = null;
		try {
			String classStr="" ;
			for (int i = 0; i < classIDs.length; i++) {
				classStr+=classIDs[i] ;
				if(i!=classIDs.length-1){
					classStr+=",";
				}
			}
			String sql = "select * from "+tableName+" where isOffline=? and classID in("+classStr+") and itemID<? order by itemID desc limit ?";
			cursor = cache.select(sql, new String[] {""+ isOffline,""+itemID,""+count});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadRoomModel model = new ReadRoomModel();
					model.setItemID(cursor.getLong(1));
					model.setClassID(cursor.getInt(2));
					model.setArticleID(cursor.getLong(3));
					model.setTitle(cursor.getString(4));
					model.setSaverUserID(cursor.getInt(5));
					model.setUserName(cursor.getString(6));
					model.setUserHead(cursor.getString(7));
					model.setSaveDate(cursor.getLong(8));
					model.setIntoClassDate(cursor.getLong(9));
					model.setImagePath(getImagePathByString(cursor.getString(10)));
					model.setReadNum(cursor.getInt(11));
					model.setSaverNum(cursor.getInt(12));
					model.setSourceName(cursor.getString(13));
					model.setIsRead(cursor.getInt(14));
					model.setIsOffline(cursor.getInt(15));
					model.setStatus(cursor.getInt(16));
					model.setArtType(cursor.getInt(17));
					model.setOriginal(cursor.getInt(18));
					model.setCream(cursor.getInt(19));
					model.setRewardNum(cursor.getInt(20));
					model.setDuration(cursor.getInt(21));
					model.setVideoSize(cursor.getString(22));

					readRoomModels.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return readRoomModels;
	}
	
	/**
	 * Returns the articleID of the class's highest-itemID row whose status is not 1, or 0 when
	 * there is none.
	 */
	public long getArticleTopOne(int classID) {
		long articleID = 0;
		Cursor cursor = null;
		try {
			String sql = "select [articleID] from "+tableName+"  where status!=1 and classID=? order by itemID desc limit 1";
			cursor = cache.select(sql, new String[] { Integer.toString(classID) });
			if (cursor != null && cursor.getCount() > 0) {
				// LIMIT 1 means this loop assigns at most once.
				while (cursor.moveToNext()) {
					articleID = cursor.getLong(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return articleID;
	}

	/**
	 * Counts rows for classID. It returns 0 on failure, which makes insert skip trimming.
	 */
	private int  getArticleCount(int classID) {
		int idCount = 0;
		Cursor cursor = null;
		try {
			String sql = "select Count(id) as idCount from "+tableName+" where classID=?";
			cursor = cache.select(sql, new String[] {Integer.toString(classID)});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					idCount = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return idCount;
	}
	
	/**
	 * Returns the status column for the article in that class, 0 when no row matches. If several
	 * rows match, the last one read wins.
	 */
	public int getArticleDownLoadStatus(long articleid,int classID) {
		int status=0 ;
		Cursor cursor = null;
		try {
			String sql = "select [status] from "+tableName+"  where articleID=? and classID=?";
			cursor = cache.select(sql, new String[] { Long.toString(articleid),Integer.toString(classID) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					status = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return status;
	}
	
	/**
	 * Reads intoClassDate from the class's highest-itemID row, as an int, and returns 0 when the
	 * class has no rows.
	 */
	private int getMaxIntoClassDate(int classID) {
		int intoClassDate=0 ;
		Cursor cursor = null;
		try {
			String sql = "select [intoClassDate] from "+tableName+"  where classID=? order by itemID desc limit 1";
			cursor = cache.select(sql, new String[] { Integer.toString(classID) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					intoClassDate = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return intoClassDate;
	}
	
	private ArrayList<Long> getArticleIDs(int classID) {
		ArrayList<Long> articleIDs = new ArrayList<Long>() ;
		Cursor cursor = null;
		try {
			// The row limit comes from ClassConfigSystemController.getBufferSize for this classID.
			ClassConfigSystemController c=new ClassConfigSystemController() ;
			int pageSize=c.getBufferSize(classID) ;
			String sql = "select [articleID] from "+tableName+"  where order by itemID desc limit ?";
			cursor = cache.select(sql, new String[] { Integer.toString(pageSize) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					articleIDs.add(cursor.getLong(0)) ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return articleIDs ;
	}
	
	/**
	 * Runs the same count as getArticleCount and reports true once the class holds at least
	 * Max_Count rows.
	 */
	private boolean checkQuota(int classID) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = "select Count(id) as idCount from "+tableName+" where classID=?";
			int idCount = 0;
			cursor = cache.select(sql, new String[] {Integer.toString(classID)});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					idCount = cursor.getInt(0);
				}
			}
			if (idCount >= Max_Count) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	/**
	 * Matches on articleID alone, so every row with that article in any class of this table gets
	 * the new title.
	 */
	public boolean updateTitle(long articleID,String title){
		try {
            String sql = "update " + tableName + " set title=?  where articleID=? ";
            return cache.update(sql, new Object[] { title,articleID});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}
	
	/**
	 * Sets both counters on every row with this articleID, whatever its classID.
	 */
	public boolean updateReadAndResaveNum(long artID, int readNum,int resaveNum) {
		try {
            String sql = "update " + tableName + " set readNum=?,saverNum=?  where articleID=? ";
            return cache.update(sql, new Object[] { readNum,resaveNum,artID });
        } catch (Exception e) {
            e.printStackTrace();
        } 
		return false;
	}
	
	/**
	 * The id arrives as a String and is bound as such; every row with that articleID is updated.
	 */
	public boolean updateIsRead(String articleID, int isRead) {
			
		try {
			String sql = "update " + tableName + " set isRead=?  where articleID=? ";
			return cache.update(sql, new Object[] { isRead,articleID });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	
	/**
	 * Marks every row with this articleID, across classes, with the given offline flag.
	 */
	public boolean updateIsOffline(long articleID, int isOffline) {
			
		try {
            String sql = "update " + tableName + " set isOffline=?  where articleID=? ";
            return cache.update(sql, new Object[] {  isOffline,articleID });
        } catch (Exception e) {
            e.printStackTrace();
        } 
		return false;

	}
	
	/**
	 * Has no WHERE clause, so every row of this table gets the same isOffline value.
	 */
	public boolean updateAllIsOffline(int isOffline) {
			
		try {
            String sql = "update " + tableName + " set isOffline=?";
            return cache.update(sql, new Object[] {  isOffline });
        } catch (Exception e) {
            e.printStackTrace();
        } 
		return false;

	}
	

	/**
	 * Removes all rows with this articleID in any class, and returns false when the helper reports
	 * failure or an exception occurs.
	 */
	public boolean deleteArticleByArtID(long articleID) {
		try {
            String sql = "delete from  " +tableName+"  where articleID=? ";
            boolean res=cache.delete(sql, new Object[] { articleID });
            if(res){
            	return true ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return false;
	}
	
	/**
	 * Collects the class's articleIDs and deletes each through deleteArticleByArtID. Rows of other
	 * classes with the same articleID are removed too. Per-delete results are ignored, and the
	 * cursor stays open until the finally block.
	 */
	public void deleteClassByClassID(int classID) {
		Cursor cursor = null;
		try {
			String sql = "select articleID from  " +tableName+"  where classID=? ";
			cursor = cache.select(sql, new String[] { Integer.toString(classID) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					deleteArticleByArtID(cursor.getLong(0)) ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	} 
}
