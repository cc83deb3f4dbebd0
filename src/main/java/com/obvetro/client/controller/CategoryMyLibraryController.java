/*
 * Keeps one SQLite table of library folders (categories) per user. Each row holds a folder's id,
 * its parent's id, name, article count, default/locked/visible/has-children flags and a sort rank.
 * The constructor builds the table name from the user id, fetches the shared helper and creates
 * the table if missing. Each method runs one or two parameterized statements through that helper,
 * catching exceptions and falling back to false, null, "0" or an empty list. Count changes that
 * depend on an article's current folder read it through CacheMylibraryController while holding a
 * static lock shared by every instance, so calls for different users exclude each other too.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.MyArticleOfflineModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CategoryMyLibraryController {
	/**
	 * Fixed per instance; the user id is concatenated into every statement because SQL parameters
	 * cannot bind table names.
	 */
	private String tableName = "";
	private SQLiteCacheStatic cache = null;
	/**
	 * Static, so insertIfNotExist runs one call at a time across all instances and users.
	 */
	private final static Object object = new Object();//加入锁对象
	/**
	 * Public and static: any code in the process that takes it also blocks the two checked
	 * article-count updates below.
	 */
	public static Lock lockUpdateArtNum = new ReentrantLock();//移动文章时数量+1加锁
	public CategoryMyLibraryController(String userid) {
		this.tableName = "CategoryMyLibrary_" + userid;
		this.cache = SQLiteCacheStatic.GetSQLiteHelper();
		// Created eagerly so later queries can assume the table exists; a failure here is only
		// printed.
		this.createTable();
	}

	private boolean createTable() {
		try {
			// CategoryID is the key every method matches on, but it is not declared unique; the
			// autoincrement id is only an internal row key, and rankvalue starts at 0 when not
			// given.
			String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ([id] integer PRIMARY KEY autoincrement,[CategoryID] integer,[FatherCategoryID] integer,[CategoryName] text,[ArtNum] integer,[Isdefault] integer,[Islocked] integer,[IsVisible] integer,[IsHaveChildren] integer,[rankvalue] integer default 0)";
			return this.cache.createTable(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private boolean insert(CategoryMyLibraryModel model) {
		try {
			String sql = "insert into "
					+ this.tableName
					+ "([CategoryID],[FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren],[rankvalue]) values (?,?,?,?,?,?,?,?,?)";
			// Order must match the column list above; the model's getters supply the flag and
			// count values.
			Object[] paras = {model.getCategoryID(),
					model.getParentCategoryID(),
					model.getCategoryName(),
					model.getCategoryArtNum(),
					model.getStrIsDefault(),
					model.getStrIsLocked(),
					model.getStrIsVisible(),
					model.getIsHaveChildren(),
					model.getRankvalue()
			};
			return this.cache.insert(sql, paras);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true when an existing row was replaced and false when a new row was added or an
	 * error occurred; the insert's own result is ignored. Example: two calls with CategoryID 5
	 * return false, then true, leaving one row.
	 */
	public boolean insertIfNotExist(CategoryMyLibraryModel model) {
		synchronized (object) {
			try {
				// insert is private and called only here, so every row this class adds passes
				// through this check; the monitor keeps two threads from both seeing the id absent
				// and adding duplicates.
				if (!has(model.getCategoryID())) {
					this.insert(model);
					return false;
				} else {
					//如果存在，则先删除分类，再插入
					deleteCategoryByID(model.getCategoryID());
					this.insert(model);
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 根据id查询某个分类
	 */
	public CategoryMyLibraryModel getCategoryByCID(String CategoryID) {
		CategoryMyLibraryModel model = null;
		Cursor cursor = null;
		try {
			// Reads only the first matching row; returns null when none matches or on error.
			String sql = "select [CategoryID],[FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren],[rankvalue] from " + tableName + " where CategoryID=?";
			cursor = cache.select(sql, new String[]{CategoryID});
			if (cursor != null && cursor.moveToNext()) {
				model = new CategoryMyLibraryModel();
				model.setCategoryID(cursor.getInt(0));
				model.setParentCategoryID(cursor.getInt(1));
				model.setCategoryName(cursor.getString(2));
				model.setCategoryArtNum(cursor.getInt(3));
				model.setStrIsDefault(cursor.getInt(4));
				model.setStrIsLocked(cursor.getInt(5));
				model.setStrIsVisible(cursor.getInt(6));
				model.setIsHaveChildren(cursor.getInt(7));
				model.setRankvalue(cursor.getLong(8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return model;
	}

	/**
	 * 通过分类ID改名称
	 */
	public boolean updateCategoryName(int CategoryID,String CategoryName) {
		try {
			String sql = "update " + tableName + " set [CategoryName]=?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{CategoryName,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID更新文章数量
	 */
	public boolean updateArtNum(int CategoryID,int num) {
		try {
			// Relative change: a negative num lowers the count, and nothing stops it going below
			// zero.
			String sql = "update " + tableName + " set [ArtNum]=ArtNum+?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{num,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//移动文章+1
	public void updateArtNumAddOneWithCheck(int articleID, int updateCategoryID) {
        // Taken before the try so that the unlock in finally only runs once the lock is held.
        lockUpdateArtNum.lock();
		try {
			// Compares the article's stored folder with the target: article in folder 3 moved to 7
			// adds one to folder 7; if it is already in 7, nothing changes.
			MyArticleOfflineModel mod = new CacheMylibraryController().getModelForEditor(articleID);
			MLog.d("zero","当前文件夹："+mod.getCategoryId()+",修改文件夹："+updateCategoryID);
			if (mod.getCategoryId() != updateCategoryID) {
				String sql = "update " + tableName + " set [ArtNum]=ArtNum+1  where CategoryID=? ";
				this.cache.update(sql, new Object[]{updateCategoryID});
			} else {
				MLog.d("zero","已经存在文件夹中，数字不需要+1，修改文件夹："+updateCategoryID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            lockUpdateArtNum.unlock();
        }
    }

	//文章仍在该文件夹中时才更新文件夹文章数
	public void updateArtNumAfterCheck(int artID, int updateCategoryID, int updateNum ) {
		try {
			lockUpdateArtNum.lock();
			// The folder is read while the lock is held, so another holder of the lock cannot
			// change the count between this check and the update.
			MyArticleOfflineModel mod = new CacheMylibraryController().getModelForEditor(artID);
			MLog.d("zero","当前文件夹："+mod.getCategoryId()+",修改文件夹："+updateCategoryID);
			// Opposite test to the move case: the count changes only if the article is still in
			// that folder. Example: updateNum -1 for folder 4 applies while the article is in 4
			// and is skipped once it sits in 5.
			if(mod.getCategoryId()==updateCategoryID){
				String sql = "update " + tableName + " set [ArtNum]=ArtNum+?  where CategoryID=? ";
				this.cache.update(sql, new String[]{String.valueOf(updateNum),Integer.toString(updateCategoryID)});
			}else {
				MLog.d("zero","文件目录发生改变不更改文件夹文章数");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lockUpdateArtNum.unlock();
		}
	}

	/**
	 * 通过分类ID改数量
	 */
	public boolean setArtNum(int CategoryID,int num) {
		try {
			// Overwrites the count outright, unlike updateArtNum, which adds to it.
			String sql = "update " + tableName + " set [ArtNum] = ?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{num,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID改Isdefault的状态
	 */
	public boolean updateIsdefaultStatus(int CategoryID,int status) {
		try {
			String sql = "update " + tableName + " set [Isdefault]=?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{status,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID改Islocked的状态
	 */
	public boolean updateIslockedStatus(int CategoryID,int status) {
		try {
			String sql = "update " + tableName + " set [Islocked]=?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{status,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID改IsVisible的状态
	 */
	public boolean updateIsVisibleStatus(int CategoryID,int status) {
		try {
			String sql = "update " + tableName + " set [IsVisible]=?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{status,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID改IsHaveChildren的状态
	 */
	public boolean updateIsHaveChildrenStatus(int CategoryID,int status) {
		try {
			String sql = "update " + tableName + " set [IsHaveChildren]=?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{status,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID移动到新父分类
	 */
	public boolean UpdateFatherCategoryID(int CategoryID,int FatherCategoryID,String newrankvalue) {
		try {
			// Changes parent and rank in one statement; updateFatherCategoryID below changes only
			// the parent.
			String sql = "update " + tableName + " set [FatherCategoryID]=?,[rankvalue]=? where CategoryID=? ";
			return this.cache.update(sql, new Object[]{FatherCategoryID,newrankvalue,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID删除该分类
	 */
	public boolean deleteCategoryByID(int CategoryID) {
		try {
			// Removes every row with this CategoryID; child folders pointing to it stay.
			String sql = "delete from  " + tableName + " where CategoryID=?";
			return this.cache.delete(sql, new Object[]{CategoryID});
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除该分类下所有子分类
	 * @param fCategoryID 父分类id
	 */
	private boolean deleteChildren(int fCategoryID) {
		try {
			// Removes only direct children; rows whose parent is one of those children are kept.
			String sql = "delete from  " + tableName + " where FatherCategoryID=?";
			return this.cache.delete(sql, new Object[]{fCategoryID});
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 通过分类ID查出文章数量
	 * @param categoryID 分类ID
	 * @return 文章数量
	 */
	public String getArtNumByCategoryID(String categoryID){
		Cursor cursor = null;
		// Returned as text; "0" stands for no row, an empty or null value, a negative value or an
		// error.
		String num = "0";
		try{
			String sql = "select artnum from " + tableName + " where categoryid=?";
			cursor = this.cache.select(sql, new String[]{categoryID});
			if (cursor != null){
				if(cursor.getCount() > 0){
					// If several rows share the id, the last one read wins.
					while (cursor.moveToNext()) {
						num  = cursor.getString(0);
						if(num==null||num.equals("")){
							num   = "0";
						}
						//发现如果该数字包含-则还是赋值为0
						if(num.indexOf("-")>-1){
							num="0";
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			num = "0";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return num;
	}


	public boolean has(int CategoryID) {
		Cursor cursor = null;
		try {
			String sql = "select id from " + tableName + " where CategoryID=?";
			// Existence is judged by row count; a null cursor or an error counts as absent.
			cursor = this.cache.select(sql, new String[]{Integer.toString(CategoryID)});
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 获取默认分类
	 */
	public CategoryMyLibraryModel getDefault() {
		CategoryMyLibraryModel model = null;
		Cursor cursor = null;
		try {
			String sql = "select [CategoryID],[FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren],[rankvalue] from " + tableName + " where Isdefault=?";
			// Takes the first row flagged default, or null when none is.
			cursor = cache.select(sql, new String[]{"1"});
			if (cursor != null) {
				if (cursor.moveToNext()) {
					model = new CategoryMyLibraryModel();
					model.setCategoryID(cursor.getInt(0));
					model.setParentCategoryID(cursor.getInt(1));
					model.setCategoryName(cursor.getString(2));
					model.setCategoryArtNum(cursor.getInt(3));
					model.setStrIsDefault(cursor.getInt(4));
					model.setStrIsLocked(cursor.getInt(5));
					model.setStrIsVisible(cursor.getInt(6));
					model.setIsHaveChildren(cursor.getInt(7));
					model.setRankvalue(cursor.getLong(8));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return model;
	}

	/**
	 * 根据key查询文件夹列表
	 */
	public List<CategoryMyLibraryModel> queryFolder(String key) {
		List<CategoryMyLibraryModel> list = new ArrayList<CategoryMyLibraryModel>();
		Cursor cursor = null;
		try {
			String sql = "select [CategoryID],[FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren],[rankvalue] from " + tableName + " where CategoryName LIKE ? and CategoryID!=? ORDER BY rankvalue ASC";
			// Substring match on the name, leaving out CategoryID 1; "%" or "_" typed in key act
			// as wildcards. Example: key "art" matches "My Articles".
			cursor = cache.select(sql, new String[]{"%" + key + "%", "1"});
			if(cursor != null) {
				while (cursor.moveToNext()) {
					CategoryMyLibraryModel model = new CategoryMyLibraryModel();
					model.setCategoryID(cursor.getInt(0));
					model.setParentCategoryID(cursor.getInt(1));
					model.setCategoryName(cursor.getString(2));
					model.setCategoryArtNum(cursor.getInt(3));
					model.setStrIsDefault(cursor.getInt(4));
					model.setStrIsLocked(cursor.getInt(5));
					model.setStrIsVisible(cursor.getInt(6));
					model.setIsHaveChildren(cursor.getInt(7));
					model.setRankvalue(cursor.getLong(8));
					list.add(model);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获得所有分类
	 */
	public List<CategoryMyLibraryModel> getAll() {
		List<CategoryMyLibraryModel> list = new ArrayList<CategoryMyLibraryModel>();
		Cursor cursor = null;
		try {
			// Every folder, lowest rank first; an empty table or an error gives an empty list.
			String sql = "select [CategoryID],[FatherCategoryID],[CategoryName],[ArtNum],[Isdefault],[Islocked],[IsVisible],[IsHaveChildren],[rankvalue] from " + tableName + " ORDER BY rankvalue ASC";
			cursor = this.cache.select(sql);
			if(cursor!=null){
				while(cursor.moveToNext()){
					CategoryMyLibraryModel model = new CategoryMyLibraryModel();
					model.setCategoryID(cursor.getInt(0));
					model.setParentCategoryID(cursor.getInt(1));
					model.setCategoryName(cursor.getString(2));
					model.setCategoryArtNum(cursor.getInt(3));
					model.setStrIsDefault(cursor.getInt(4));
					model.setStrIsLocked(cursor.getInt(5));
					model.setStrIsVisible(cursor.getInt(6));
					model.setIsHaveChildren(cursor.getInt(7));
					model.setRankvalue(cursor.getLong(8));
					list.add(model);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 本地更新默认分类
	 * @param categoryID 分类ID
	 */
	public void setDefaultCategory(String categoryID) {
		try {
			// Clears the flag on all rows before setting it on one, so at most one folder stays
			// default; if the second statement fails, none is, and getDefault then returns null.
			String sql = "update " + tableName + " set [Isdefault]=0";
			this.cache.update(sql);

			sql = "update " + tableName + " set [Isdefault]=? where CategoryID=?";
			this.cache.update(sql,new Object[]{1,categoryID});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both values are bound as given, so callers may pass numbers or strings.
	 */
	public boolean updateRankvalue(Object CategoryID,Object rankvalue) {
		try {
			String sql = "update " + tableName + " set [rankvalue]=?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{rankvalue,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean updateFatherCategoryID(Object CategoryID,Object FatherCategoryID) {
		try {
			String sql = "update " + tableName + " set [FatherCategoryID]=?  where CategoryID=? ";
			return this.cache.update(sql, new Object[]{FatherCategoryID,CategoryID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * 减少本地Category ArtNum
	 */
	public void subtractCategoryArtNumByID(int categoryID,int num){
		try {
			// Same as updateArtNum with the sign flipped: num 2 lowers the count by two, with no
			// floor at zero.
			String sql= "update  " + tableName + " set ArtNum=ArtNum-? where CategoryID=? ";
			this.cache.update(sql, new Object[] { num,categoryID });
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
