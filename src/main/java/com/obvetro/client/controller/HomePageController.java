/*
 * Caches home-page article lists in a local SQLite table, one row per article tagged with its
 * column type and publish date. Writers flatten HomePageModel groups into parallel lists of INSERT
 * statements and argument arrays and pass both to the shared cache helper in a single
 * execSqlsInTransaction call. Readers run parameterized selects and rebuild HomePageContentModel
 * objects, regrouping them by column type when a whole page is read. Each instance fetches the
 * shared helper and ensures the table exists in its constructor, and the other methods depend on
 * that step. Failures are printed and reported as false, null or an empty list rather than thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.MLog;

import java.util.ArrayList;

public class HomePageController {
	/**
	 * The table name is joined into every statement by string concatenation, so it must stay a
	 * plain SQL identifier.
	 */
	final String tableName="HomePageData";
	/**
	 * Remains null when GetSQLiteHelper throws, in which case every method except creatable ends
	 * in its catch block and returns its failure value.
	 */
	private SQLiteCacheStatic cache=null;
	public HomePageController(){
		try {
			cache= SQLiteCacheStatic.GetSQLiteHelper();
			// Runs on every construction; IF NOT EXISTS makes the repeats harmless, so creating
			// many controllers neither recreates nor clears the table.
			creatable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever cache.createTable reports. ID is AUTOINCREMENT, so row IDs grow with
	 * insertion order, which getDataForSpeech relies on for paging.
	 */
	public boolean creatable(){
		String sql="CREATE TABLE IF NOT EXISTS "+ tableName +" (" +
				"  [ID] INTEGER PRIMARY KEY AUTOINCREMENT," +
				"  [articleID] INTEGER," +
				"  [columnType] INTEGER," +
				"  [artType] INTEGER," +
				"  [articleTitle] TEXT," +
				"  [saverUserID] INTEGER," +
				"  [userName] TEXT," +
				"  [imagePath] TEXT," +
				"  [artAbstract] TEXT," +
				"  [saveDate] DOUBLE," +
				"  [saveNum] INTEGER," +
				"  [readNum] INTEGER," +
				"  [weight] FLOAT," +
				"  [publishDate] TEXT" +
				");";
			return cache.createTable(sql);
	}

	/**
	 * Appends every content item of one page group without deleting anything first, so calling it
	 * twice for the same group stores the rows twice. Column type and publish date come from the
	 * group, not from each item. A null content list still leads to an empty execSqlsInTransaction
	 * call and a true result.
	 */
	public boolean insertData(HomePageModel mHomePageModel){
		try {
			ArrayList<String> sqlList=new ArrayList<String>();
			ArrayList<Object[]> argsList=new ArrayList<Object[]>();
			// The cast requires getListsContentModel to return an ArrayList; any other List type
			// raises ClassCastException, which the catch turns into false.
			ArrayList<HomePageContentModel> listsContentModel = (ArrayList<HomePageContentModel>) mHomePageModel.getListsContentModel();
            if(listsContentModel != null){
                for (int i=0;i<listsContentModel.size();i++){
                    HomePageContentModel mHomePageContentModel=listsContentModel.get(i);
                    // Each statement and its argument array go in at the same index of sqlList and
                    // argsList, and the placeholder order must match the order of the Object[]
                    // below.
                    sqlList.add("INSERT INTO " + tableName + " ([articleID],[columnType],[artType],[articleTitle],[saverUserID],[userName],[imagePath],[artAbstract],[saveDate],[saveNum],[readNum],[weight],[publishDate]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    argsList.add(new Object[]{
                            mHomePageContentModel.getArticleid(),
                            mHomePageModel.getColumntype(),
                            mHomePageContentModel.getArttype(),
                            mHomePageContentModel.getArticletitle(),
                            mHomePageContentModel.getSaveruserid(),
                            mHomePageContentModel.getUsername(),
                            mHomePageContentModel.getImagepath(),
                            mHomePageContentModel.getArtAbstract(),
                            mHomePageContentModel.getSavedate(),
                            mHomePageContentModel.getSavenum(),
                            mHomePageContentModel.getReadnum(),
                            mHomePageContentModel.getWeight(),
                            mHomePageModel.getPublishdate()
                    });
                }
            }
			cache.execSqlsInTransaction(sqlList, argsList);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the cached rows for one date. The DELETE is first in the list, so it runs before
	 * the inserts that follow it. Example: two groups holding 3 and 4 items produce 8 statements,
	 * one delete and then 7 inserts. The publishDate parameter only chooses which rows are
	 * deleted; each inserted row takes its publish date from its own HomePageModel.
	 */
	public boolean insertDataInTransaction(ArrayList<HomePageModel> listHomePageModel, String publishDate){
		try {
			// The exception is caught below, so a null list returns false without any statement
			// running.
			if(listHomePageModel == null){
				throw new RuntimeException("HomePageController insertDataInTransaction input is null!");
			}
			ArrayList<String> sqlList=new ArrayList<String>();
			ArrayList<Object[]> argsList=new ArrayList<Object[]>();
			sqlList.add("delete from "+tableName+" where publishDate=?");
			argsList.add(new Object[]{publishDate});
			for (int i=0; i<listHomePageModel.size();i++){
				HomePageModel homePageModel=listHomePageModel.get(i);
				ArrayList<HomePageContentModel> listsContentModel = (ArrayList<HomePageContentModel>) homePageModel.getListsContentModel();
				if(listsContentModel != null){
					for (int j=0; j<listsContentModel.size();j++){
						HomePageContentModel mHomePageContentModel=listsContentModel.get(j);
						sqlList.add("INSERT INTO " + tableName + " ([articleID],[columnType],[artType],[articleTitle],[saverUserID],[userName],[imagePath],[artAbstract],[saveDate],[saveNum],[readNum],[weight],[publishDate]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
						argsList.add(new Object[]{
								mHomePageContentModel.getArticleid(),
								homePageModel.getColumntype(),
								mHomePageContentModel.getArttype(),
								mHomePageContentModel.getArticletitle(),
								mHomePageContentModel.getSaveruserid(),
								mHomePageContentModel.getUsername(),
								mHomePageContentModel.getImagepath(),
								mHomePageContentModel.getArtAbstract(),
								mHomePageContentModel.getSavedate(),
								mHomePageContentModel.getSavenum(),
								mHomePageContentModel.getReadnum(),
								mHomePageContentModel.getWeight(),
								homePageModel.getPublishdate()
						});
					}
				}

			}
			cache.execSqlsInTransaction(sqlList, argsList);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes rows whose publishDate sorts before the given value. The column is TEXT, so this is
	 * a string comparison, which follows date order only when every stored date uses the same
	 * fixed-width format with the most significant part first. Returns cache.delete's result, or
	 * false on an exception.
	 */
	public boolean deleteOlderData(String publishDate){
		try {
			String sql="delete from "+tableName+" where publishDate<?";
			return cache.delete(sql, new Object[]{publishDate});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds a whole page for one date: readyArray supplies one empty group per column type, then
	 * each row is appended to the group whose column type matches. Returns null, not an empty
	 * list, when the date has no rows.
	 */
	public ArrayList<HomePageModel> getData(String publishDate){
		ArrayList<HomePageModel> listHomePageModel = null;
		Cursor cursor = null;
		try {
			// The cursor indexes below follow this select list, not the table's column order:
			// columnType is 11, ID is 12 and publishDate is 13. Keep the getters in step if the
			// list changes.
			String sql="select [articleID],[artType],[articleTitle],[saverUserID],[userName],[imagePath],[artAbstract],[saveDate],[saveNum],[readNum],[weight],[columnType],[ID],[publishDate] from "+ tableName +" where publishDate=?";
			cursor = cache.select(sql, new String[]{publishDate});
			if (cursor!=null && cursor.getCount()>0) {
				// The groups come from column types found anywhere in the table, across all dates,
				// so some may end up with empty content lists. Example: rows of types 1 and 3 for
				// this date, plus type 2 stored under another date, give three groups, with group
				// 2 left empty.
				listHomePageModel = readyArray(publishDate);
				while (cursor.moveToNext()) {
					HomePageContentModel mHomePageContentModel=new HomePageContentModel();
					mHomePageContentModel.setArticleid(cursor.getInt(0));
					mHomePageContentModel.setArttype(cursor.getInt(1));
					mHomePageContentModel.setArticletitle(cursor.getString(2));
					mHomePageContentModel.setSaveruserid(cursor.getInt(3));
					mHomePageContentModel.setUsername(cursor.getString(4));
					mHomePageContentModel.setImagepath(cursor.getString(5));
					mHomePageContentModel.setArtAbstract(cursor.getString(6));
					mHomePageContentModel.setSavedate(cursor.getDouble(7));
					mHomePageContentModel.setSavenum(cursor.getInt(8));
					mHomePageContentModel.setReadnum(cursor.getInt(9));
					mHomePageContentModel.setWeight(cursor.getFloat(10));
					mHomePageContentModel.setColumntype(cursor.getInt(11));
					mHomePageContentModel.setID(cursor.getInt(12));
					mHomePageContentModel.setPublishdate(cursor.getString(13));
					// readyArray returns distinct column types, so each row is added to at most
					// one group.
					for (int i=0;i<listHomePageModel.size();i++) {
						if(listHomePageModel.get(i).getColumntype() == mHomePageContentModel.getColumntype()){
							listHomePageModel.get(i).getListsContentModel().add(mHomePageContentModel);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			// Returning from inside finally discards any exception, so the caller gets whatever
			// was built so far, or null.
			return listHomePageModel;
		}
	}

	/**
	 * Reads one column type for one date. The returned group has its column type set but no
	 * publish date; each item carries its own. Returns null when no rows match.
	 */
	public HomePageModel getData(String publishDate,int columnType){
		HomePageModel mHomePageModel =null;
		Cursor cursor = null;
		try {
			String sql="select [articleID],[artType],[articleTitle],[saverUserID],[userName],[imagePath],[artAbstract],[saveDate],[saveNum],[readNum],[weight],[columnType],[ID],[publishDate] from "+ tableName +" where publishDate=? and columnType=?";
			// columnType is bound as text; SQLite applies the column's INTEGER affinity to it
			// before comparing, so the number still matches.
			cursor = cache.select(sql, new String[]{publishDate, String.valueOf(columnType)});
			if (cursor!=null && cursor.getCount()>0) {
				mHomePageModel=new HomePageModel();
				mHomePageModel.setColumntype(columnType);
				ArrayList<HomePageContentModel> listsContentModel=new ArrayList<HomePageContentModel>();
				mHomePageModel.setListsContentModel(listsContentModel);
				while (cursor.moveToNext()) {
					HomePageContentModel mHomePageContentModel=new HomePageContentModel();
					mHomePageContentModel.setArticleid(cursor.getInt(0));
					mHomePageContentModel.setArttype(cursor.getInt(1));
					mHomePageContentModel.setArticletitle(cursor.getString(2));
					mHomePageContentModel.setSaveruserid(cursor.getInt(3));
					mHomePageContentModel.setUsername(cursor.getString(4));
					mHomePageContentModel.setImagepath(cursor.getString(5));
					mHomePageContentModel.setArtAbstract(cursor.getString(6));
					mHomePageContentModel.setSavedate(cursor.getDouble(7));
					mHomePageContentModel.setSavenum(cursor.getInt(8));
					mHomePageContentModel.setReadnum(cursor.getInt(9));
					mHomePageContentModel.setWeight(cursor.getFloat(10));
					mHomePageContentModel.setColumntype(cursor.getInt(11));
					mHomePageContentModel.setID(cursor.getInt(12));
					mHomePageContentModel.setPublishdate(cursor.getString(13));
					listsContentModel.add(mHomePageContentModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			return mHomePageModel;
		}
	}

	//给语音播放调用，获取列表数据。只取artType小于5的数据
	public ArrayList<HomePageContentModel> getDataForSpeech(String publishDate, String id, String columnType, int limit){
		ArrayList<HomePageContentModel> listHomePageContentModel = new ArrayList<HomePageContentModel>();
		Cursor cursor = null;
		try {
			// Pages forward by row ID: only rows whose ID is greater than id come back, lowest ID
			// first, at most limit of them, so a caller can pass the last returned ID to fetch the
			// next page. columnType is placed into the IN list exactly as given, so it must be a
			// comma-separated list of numbers such as "1,3".
			String sql="select [articleID],[artType],[articleTitle],[saverUserID],[userName],[imagePath],[artAbstract],[saveDate],[saveNum],[readNum],[weight],[columnType],[ID],[publishDate] from "+ tableName +" where publishDate=? and id>? and columnType in (" + columnType + ") and artType<? order by ID asc limit ?";
			// Arguments follow the placeholder order: date, last seen ID, the artType bound, then
			// the limit. With no matching rows the result is an empty list, never null.
			cursor = cache.select(sql, new String[]{publishDate,id,"5",String.valueOf(limit)});
			if (cursor!=null && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					HomePageContentModel mHomePageContentModel=new HomePageContentModel();
					mHomePageContentModel.setArticleid(cursor.getInt(0));
					mHomePageContentModel.setArttype(cursor.getInt(1));
					mHomePageContentModel.setArticletitle(cursor.getString(2));
					mHomePageContentModel.setSaveruserid(cursor.getInt(3));
					mHomePageContentModel.setUsername(cursor.getString(4));
					mHomePageContentModel.setImagepath(cursor.getString(5));
					mHomePageContentModel.setArtAbstract(cursor.getString(6));
					mHomePageContentModel.setSavedate(cursor.getDouble(7));
					mHomePageContentModel.setSavenum(cursor.getInt(8));
					mHomePageContentModel.setReadnum(cursor.getInt(9));
					mHomePageContentModel.setWeight(cursor.getFloat(10));
					mHomePageContentModel.setColumntype(cursor.getInt(11));
					mHomePageContentModel.setID(cursor.getInt(12));
					mHomePageContentModel.setPublishdate(cursor.getString(13));
					listHomePageContentModel.add(mHomePageContentModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			return listHomePageContentModel;
		}
	}

	/**
	 * ID is the primary key, so at most one row matches; returns null when none does or when the
	 * query fails.
	 */
	public HomePageContentModel getDataByDbId( String id){
		HomePageContentModel mHomePageContentModel =null;
		Cursor cursor = null;
		try {
			String sql="select [articleID],[artType],[articleTitle],[saverUserID],[userName],[imagePath],[artAbstract],[saveDate],[saveNum],[readNum],[weight],[columnType],[ID],[publishDate] from "+ tableName +" where ID=?";
			cursor = cache.select(sql,new String[]{id});
			if (cursor!=null && cursor.moveToNext()) {
				mHomePageContentModel=new HomePageContentModel();
				mHomePageContentModel.setArticleid(cursor.getInt(0));
				mHomePageContentModel.setArttype(cursor.getInt(1));
				mHomePageContentModel.setArticletitle(cursor.getString(2));
				mHomePageContentModel.setSaveruserid(cursor.getInt(3));
				mHomePageContentModel.setUsername(cursor.getString(4));
				mHomePageContentModel.setImagepath(cursor.getString(5));
				mHomePageContentModel.setArtAbstract(cursor.getString(6));
				mHomePageContentModel.setSavedate(cursor.getDouble(7));
				mHomePageContentModel.setSavenum(cursor.getInt(8));
				mHomePageContentModel.setReadnum(cursor.getInt(9));
				mHomePageContentModel.setWeight(cursor.getFloat(10));
				mHomePageContentModel.setColumntype(cursor.getInt(11));
				mHomePageContentModel.setID(cursor.getInt(12));
				mHomePageContentModel.setPublishdate(cursor.getString(13));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			return mHomePageContentModel;
		}
	}

	/**
	 * The argument is only stamped onto each new group; the query lists the distinct column types
	 * over all dates, in ascending order. Returns an empty list, not null, when the table is empty
	 * or the query fails.
	 */
	public ArrayList<HomePageModel> readyArray(String publicData){
		ArrayList<HomePageModel> listHomePageModel=new ArrayList<HomePageModel>();
		Cursor cursor = null;
		try {
			String sql="select distinct [columnType] from "+tableName+" order by columnType asc";
			cursor=cache.select(sql);
			if (cursor!=null && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					int columnType=cursor.getInt(0);
					HomePageModel mHomePageModel=new HomePageModel();
					mHomePageModel.setPublishdate(publicData);
					mHomePageModel.setColumntype(columnType);
					ArrayList<HomePageContentModel> listContentModel=new ArrayList<HomePageContentModel>();
					mHomePageModel.setListsContentModel(listContentModel);
					listHomePageModel.add(mHomePageModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			return listHomePageModel;
		}
	}

	//删除该栏目类型的数据，再为数据库中已有数据的每个发布日期插入列表数据
	public boolean insertDataForResaveOrNewest(HomePageModel homePageModel, int columnType){
		try {
			if(homePageModel == null){
				throw new RuntimeException("HomePageController insertDataInTransaction input is null!");
			}
			ArrayList<String> sqlList=new ArrayList<String>();
			ArrayList<Object[]> argsList=new ArrayList<Object[]>();
			// Deletes every row of this column type under all dates; the same item list is then
			// re-inserted once for each stored publish date that already has cached rows.
			sqlList.add("delete from "+ tableName +" where columnType=?");
			argsList.add(new Object[]{columnType});
			PublishDateController publishDateController = new PublishDateController();
			ArrayList<HomePageContentModel> listsContentModel = (ArrayList<HomePageContentModel>) homePageModel.getListsContentModel();
			if(listsContentModel != null){
				// A null or empty array from PublishDateController leaves only the delete to run.
				String[] publishDates =publishDateController.getAllData();
				if(publishDates != null && publishDates.length > 0){
					for (int i=0; i<publishDates.length;i++){
						// checkDataInDB reads the table now, before the queued delete executes, so
						// a date still counts as present even if all its rows were of this column
						// type. Example: three stored dates, two of them with rows, and 5 items
						// give one delete plus 10 inserts.
						if(checkDataInDB(publishDates[i])){
							for (int j=0; j<listsContentModel.size();j++){
								HomePageContentModel mHomePageContentModel=listsContentModel.get(j);
								sqlList.add("INSERT INTO " + tableName + " ([articleID],[columnType],[artType],[articleTitle],[saverUserID],[userName],[imagePath],[artAbstract],[saveDate],[saveNum],[readNum],[weight],[publishDate]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
								// Inserted rows take their column type from homePageModel, while
								// the delete above used the columnType parameter.
								argsList.add(new Object[]{
										mHomePageContentModel.getArticleid(),
										homePageModel.getColumntype(),
										mHomePageContentModel.getArttype(),
										mHomePageContentModel.getArticletitle(),
										mHomePageContentModel.getSaveruserid(),
										mHomePageContentModel.getUsername(),
										mHomePageContentModel.getImagepath(),
										mHomePageContentModel.getArtAbstract(),
										mHomePageContentModel.getSavedate(),
										mHomePageContentModel.getSavenum(),
										mHomePageContentModel.getReadnum(),
										mHomePageContentModel.getWeight(),
										publishDates[i]
								});
							}
						}else{
							MLog.d("dev test", "无数据："+publishDates[i]+",不需要添加");
						}
					}
				}
			}
			// The delete runs even when no insert was queued.
			cache.execSqlsInTransaction(sqlList, argsList);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//检查数据库中，是否已经拥有publishDate的数据
	public boolean checkDataInDB(String  publishDate){
		// False is also the result when the query throws, so an error reads the same as having no
		// data.
		boolean hasData=false;
		Cursor cursor=null;
		try {
			// Only the row count is used; the selected values are never read.
			String sql="select [articleID] from "+tableName+" where publishDate=?";
			cursor=cache.select(sql, new String[]{publishDate});
			if (cursor!=null && cursor.getCount()>0) {
				hasData=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			return hasData;
		}
	}
}
