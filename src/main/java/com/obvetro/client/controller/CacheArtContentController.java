/*
 * Keeps a local SQLite cache of article records in one table, CacheArtContent, through the
 * SQLiteCacheStatic helper obtained in the constructor. The constructor creates the table if
 * needed. Callers then insert whole models, read them back whole or one column at a time, and
 * update or delete rows keyed by articleID rather than by the autoincrement ID. Reference counting
 * links several methods: addRefcount raises refCount, and minusRefcount lowers it and deletes the
 * row once the count would reach zero. Public methods other than the constructor catch their own
 * exceptions, print the stack trace, and answer with a fallback value such as null, false, 0, -1
 * or an empty string, or nothing for the void updaters.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;

/**
 * Each instance works on the same fixed table name, so several instances share rows through
 * whatever database the helper returned.
 */
public class CacheArtContentController {
	
	/**
	 * 缓存文章内容表
	 */
	
		private String tableName;
		/**
		 * Helper that runs every statement of this class; it is fetched once per instance and
		 * never replaced.
		 */
		private SQLiteCacheStatic cache;
	/**
	 * tableName must be assigned before createTable runs, because createTable builds its SQL by
	 * concatenating that field.
	 */
	public CacheArtContentController () {
		tableName = "CacheArtContent";
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		// Runs on every construction; the IF NOT EXISTS clause turns repeat runs into no-ops, so
		// creating many controllers does not rebuild the table.
		createTable();
	}
	
	
	/**
	 * Returns whatever the helper's createTable reports; the constructor ignores this result, so a
	 * failed creation only shows up later when queries fail.
	 */
	private boolean createTable() {
		// ID is the only key; articleID has no unique constraint, so the same article can appear
		// in several rows. The defaults on isAllowReflection (1) and artStatement (0) apply only
		// to inserts that leave those columns out; the insert statements here always list them.
		String sql="CREATE TABLE IF NOT EXISTS "+tableName+" ([ID] integer PRIMARY KEY autoincrement,[articleID] integer,[artType] integer,[title] text,[keywords] text,[artAbstract] text,[sourceUrl] text,[sourceName] text,[pcArticleUrl] text,[localArtUrl] text,[localImgUrl] text,[bigImgUrl] text,[refCount] integer,[txtDownloadStatus] integer,[imgDownloadStatus] integer,[lastReadPosition] text,[flowersNum] integer,[readNum] integer,[saverNum] integer,[commentNum] integer,[saveDate] long,[permission] text,[categoryID] text,[authorName] text,[authorHead] text,[authorUserID] text,[resaveAuthorName] text,[resaveAuthorUserID] text,[isOriginal] text,[readroomClassID] text,[firstArtID] text,[recommendArt1] text,[recommendArt2] text,[sfms] integer,[downloadStatus] integer,[isRecommend] integer,[artAttr] integer,[groupID] text,[taskID] text,[isNewEditor] integer,[shareNum] integer,[thumbnail] text,[localDocumentUrl] text,[localDocumentName] text,[localDocumentSize] double,[localDocumentUploadServerUrl] text,[isDocumentAllowDown] integer,[documentDownValue] integer,[ipBelongArea] text,[isAllowReflection] integer default 1,[artStatement] integer default 0)";
		 return cache.createTable(sql);
	}
	/**
	 * Returns the helper's insert result, or false when building the argument array or inserting
	 * throws, for example when the model is null.
	 */
	public boolean insertArticle(CacheArtContentModel cacheArtContentModel) {
		try {
			// Lists 50 columns and 50 placeholders; adding a column means adding a placeholder
			// here and a getter in the same position of the array below.
			String  sql="insert into "+tableName+" ([articleID],[artType],[title],[keywords],[artAbstract],[sourceUrl],[sourceName],[pcArticleUrl],[localArtUrl],[localImgUrl],[bigImgUrl],[refCount],[txtDownloadStatus],[imgDownloadStatus],[lastReadPosition],[flowersNum],[readNum],[saverNum],[commentNum],[saveDate],[permission],[categoryID],[authorName],[authorHead],[authorUserID],[resaveAuthorName],[resaveAuthorUserID],[isOriginal],[readroomClassID],[firstArtID],[recommendArt1],[recommendArt2],[sfms],[downloadStatus],[isRecommend],[artAttr],[groupID],[taskID],[isNewEditor],[shareNum],[thumbnail],[localDocumentUrl],[localDocumentName],[localDocumentSize],[localDocumentUploadServerUrl],[isDocumentAllowDown],[documentDownValue],[ipBelongArea],[isAllowReflection],[artStatement]) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// Values bind to placeholders by position, so this order must match the column
				// list above exactly; a shifted entry writes data into the wrong column without
				// any error.
				Object arr[] = {cacheArtContentModel.getArticleID(),cacheArtContentModel.getArtType(),cacheArtContentModel.getTitle(),cacheArtContentModel.getKeywords(),cacheArtContentModel.getArtAbstract(),cacheArtContentModel.getSourceUrl(),cacheArtContentModel.getSourceName(),cacheArtContentModel.getPcArticleUrl(),cacheArtContentModel.getLocalArtUrl(),cacheArtContentModel.getLocalImgUrl(),cacheArtContentModel.getBigImgUrl(),cacheArtContentModel.getRefCount(),cacheArtContentModel.getTxtDownloadStatus(),cacheArtContentModel.getImgDownloadStatus(),cacheArtContentModel.getLastReadPosition(),cacheArtContentModel.getFlowersNum(),cacheArtContentModel.getReadNum(),cacheArtContentModel.getSaverNum(),cacheArtContentModel.getCommentNum(),cacheArtContentModel.getSaveDate(),cacheArtContentModel.getPermission(),cacheArtContentModel.getCategoryID(),cacheArtContentModel.getAuthorName(),cacheArtContentModel.getAuthorHead(),cacheArtContentModel.getAuthorUserID(),cacheArtContentModel.getResaveAuthorName(),cacheArtContentModel.getResaveAuthorUserID(),cacheArtContentModel.getIsOriginal(),cacheArtContentModel.getReadroomClassID(),cacheArtContentModel.getFirstArtID(),cacheArtContentModel.getRecommendArt1(),cacheArtContentModel.getRecommendArt2(),cacheArtContentModel.getSfms(),cacheArtContentModel.getDownloadStatus(),cacheArtContentModel.getIsRecommend(),cacheArtContentModel.getArtAttr(),cacheArtContentModel.getGroupID(),cacheArtContentModel.getTaskID(),cacheArtContentModel.getIsNewEditor(),cacheArtContentModel.getShareNum(),cacheArtContentModel.getThumbnail(),cacheArtContentModel.getLocalDocumentUrl(),cacheArtContentModel.getLocalDocumentName(),cacheArtContentModel.getLocalDocumentSize(),cacheArtContentModel.getLocalDocumentUploadServerUrl(),cacheArtContentModel.getIsDocumentAllowDown(),cacheArtContentModel.getDocumentDownValue(),cacheArtContentModel.getIpBelongArea(),cacheArtContentModel.getIsAllowReflection(),cacheArtContentModel.getArtStatement()};
				return cache.insert(sql, arr);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 根据文章ID获取对象
	 */
	public CacheArtContentModel getCacheArtContentModelByArtID(int articleID) {
		// Stays null when no row matches or when the query fails before the model is built.
		CacheArtContentModel cacheArtContentModel = null;
		Cursor cursor = null;
		try {
			
			// The order of this select list fixes the cursor indexes 0 to 49 read below;
			// reordering one without the other puts values into the wrong setters.
			String sql = "select [articleID],[artType],[title],[keywords],[artAbstract],[sourceUrl],[sourceName],[pcArticleUrl],[localArtUrl],[localImgUrl],[bigImgUrl],[refCount],[txtDownloadStatus],[imgDownloadStatus],[lastReadPosition],";
			sql+="[flowersNum],[readNum],[saverNum],[commentNum],[saveDate],[permission],[categoryID],[authorName],[authorHead],[authorUserID],";
			sql+=" [resaveAuthorName],[resaveAuthorUserID],[isOriginal],[readroomClassID],[firstArtID],[recommendArt1],[recommendArt2],[sfms],[downloadStatus],[isRecommend],[artAttr],[groupID],[taskID],[isNewEditor],[shareNum],[thumbnail],[localDocumentUrl],[localDocumentName],[localDocumentSize],[localDocumentUploadServerUrl],[isDocumentAllowDown],[documentDownValue],[ipBelongArea],[isAllowReflection],[artStatement]";
			// The ID is passed as a bound string argument, not spliced into the SQL text.
			sql+="from "+tableName +" where articleID=?";
			cursor = cache.select(sql, new String[]{Integer.toString(articleID)});
			// Only the first returned row is read, so when duplicate rows exist for one articleID
			// the others are ignored.
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToNext();
				cacheArtContentModel = new CacheArtContentModel();
				// articleID is read as text and parsed; if it does not parse, the exception lands
				// in the catch after the model was already created, so the caller gets a non-null
				// model with only default field values.
				cacheArtContentModel.setArticleID(Integer.parseInt(cursor.getString(0)));
				cacheArtContentModel.setArtType(cursor.getInt(1));
				cacheArtContentModel.setTitle(cursor.getString(2));
				cacheArtContentModel.setKeywords(cursor.getString(3));
				cacheArtContentModel.setArtAbstract(cursor.getString(4));
				cacheArtContentModel.setSourceUrl(cursor.getString(5));
				cacheArtContentModel.setSourceName(cursor.getString(6));
				cacheArtContentModel.setPcArticleUrl(cursor.getString(7));
				cacheArtContentModel.setLocalArtUrl(cursor.getString(8));
				cacheArtContentModel.setLocalImgUrl(cursor.getString(9));
				cacheArtContentModel.setBigImgUrl(cursor.getString(10));
				cacheArtContentModel.setRefCount(cursor.getInt(11));
				cacheArtContentModel.setTxtDownloadStatus(cursor.getInt(12));
				cacheArtContentModel.setImgDownloadStatus(cursor.getInt(13));
				cacheArtContentModel.setLastReadPosition(cursor.getString(14));
				cacheArtContentModel.setFlowersNum(cursor.getInt(15));
				cacheArtContentModel.setReadNum(cursor.getInt(16));
				cacheArtContentModel.setSaverNum(cursor.getInt(17));
				cacheArtContentModel.setCommentNum(cursor.getInt(18));
				// saveDate is read as a long, matching the long column type and the long setter.
				cacheArtContentModel.setSaveDate(cursor.getLong(19));
				cacheArtContentModel.setPermission(cursor.getString(20));
				cacheArtContentModel.setCategoryID(cursor.getString(21));
				cacheArtContentModel.setAuthorName(cursor.getString(22));
				cacheArtContentModel.setAuthorHead(cursor.getString(23));
				cacheArtContentModel.setAuthorUserID(cursor.getString(24));
				cacheArtContentModel.setResaveAuthorName(cursor.getString(25));
				cacheArtContentModel.setResaveAuthorUserID(cursor.getString(26));
				cacheArtContentModel.setIsOriginal(cursor.getString(27));
				cacheArtContentModel.setReadroomClassID(cursor.getString(28));
				cacheArtContentModel.setFirstArtID(cursor.getString(29));
				cacheArtContentModel.setRecommendArt1(cursor.getString(30));
				cacheArtContentModel.setRecommendArt2(cursor.getString(31));
				cacheArtContentModel.setSfms(cursor.getInt(32));
				cacheArtContentModel.setDownloadStatus(cursor.getInt(33));
				cacheArtContentModel.setIsRecommend(cursor.getInt(34));
				cacheArtContentModel.setArtAttr(cursor.getInt(35));
				cacheArtContentModel.setGroupID(cursor.getString(36));
				cacheArtContentModel.setTaskID(cursor.getString(37));
				cacheArtContentModel.setIsNewEditor(cursor.getInt(38));
				cacheArtContentModel.setShareNum(cursor.getInt(39));
				cacheArtContentModel.setThumbnail(cursor.getString(40));
				cacheArtContentModel.setLocalDocumentUrl(cursor.getString(41));
				cacheArtContentModel.setLocalDocumentName(cursor.getString(42));
				// The document size is stored and read as a floating value rather than an integer.
				cacheArtContentModel.setLocalDocumentSize(cursor.getDouble(43));
				cacheArtContentModel.setLocalDocumentUploadServerUrl(cursor.getString(44));
				cacheArtContentModel.setIsDocumentAllowDown(cursor.getInt(45));
				cacheArtContentModel.setDocumentDownValue(cursor.getInt(46));
				cacheArtContentModel.setIpBelongArea(cursor.getString(47));
				cacheArtContentModel.setIsAllowReflection(cursor.getInt(48));
				cacheArtContentModel.setArtStatement(cursor.getInt(49));
			}
		} catch (Exception e) {
			// An exception part way through the setters leaves the model partly filled, and that
			// partial model is still returned.
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor on both the success and the failure path.
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return cacheArtContentModel;
	}
      
	/**
	 * 根据文章ID获取下载状态 0--表示正常，1--表示记录不存在，2--表示正文未下载完，3--表示图片未下载完
	 */
	public  int getArticleStatus(int intArticleID){
		// Starts at 1, meaning the record does not exist, so a missing row or a failed query both
		// report 1.
		int status = 1;
		Cursor cursor = null;
		try
		{	
			String sql = "select [txtDownloadStatus],[imgDownloadStatus] from "+tableName+" where articleID=?";
			cursor = cache.select(sql, new String[]{Integer.toString(intArticleID)});
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToNext();
				int txtDownloadStatus = cursor.getInt(0);
				int imgDownloadStatus = cursor.getInt(1);
				// Example: text status 1 and image status 1 give 0; text 1 and image 0 give 3;
				// text 0 gives 2 whatever the image status is.
				if(txtDownloadStatus==1 && imgDownloadStatus==1){
					status = 0;
				}else if(txtDownloadStatus==1){
					status= 3;
				}else{
					// Any text status other than 1 counts as text not finished, even when the
					// image status is 1.
					status= 2;
				}
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return status;
	}
	/**
	 * 根据文章ID获取本地文章地址
	 */
	public String getLocalArtUrlByArtID(int articleID) {
        // Returns the empty string when no row matches; a matching row whose column is NULL yields
        // null instead.
        String localArtUrl = "";
        Cursor cursor = null;
        try {
            String sql = "select [localArtUrl] from " + tableName + " where articleID=?";
            cursor = cache.select(sql, new String[]{Integer.toString(articleID)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                localArtUrl = cursor.getString(0);

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localArtUrl;
    }
	/**
	 * 根据文章ID获取本地图片地址
	 */
	public String getLocalImgUrlByArtID(int articleID) {
        // Same fallback rule as getLocalArtUrlByArtID: empty string for no row, null for a NULL
        // column.
        String localImgUrl = "";
        Cursor cursor = null;
        try {
            String sql = "select [localImgUrl] from " + tableName + " where articleID=?";
            cursor = cache.select(sql, new String[]{Integer.toString(articleID)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                localImgUrl = cursor.getString(0);

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localImgUrl;
    }
	/**
	 * 根据文章ID获取引用数
	 */
	public int getRefCountByArtID(int articleID) {
		// A missing row and a stored count of 0 both return 0; minusRefcount depends on this value
		// to decide whether to delete.
		int refCount = 0;
        Cursor cursor = null;
        try {
            String sql = "select [refCount] from " + tableName + " where articleID=?";
            cursor = cache.select(sql, new String[]{Integer.toString(articleID)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                refCount = cursor.getInt(0);

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return refCount;
	}
	/**
	 * 根据文章ID获取文章下载状态
	 */
	public int  getTxtDownLoadStatusByArtID(int articleID) {
		// Returns 0 when no row matches, which callers cannot tell apart from a stored status of
		// 0.
		int txtDownloadStatus = 0;
		Cursor cursor = null;
		try {
			String sql = "select [txtDownloadStatus] from "+ tableName + " where articleID=?";
			cursor = cache.select(sql, new String[]{Integer.toString(articleID)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                txtDownloadStatus = cursor.getInt(0);

            }
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return txtDownloadStatus;
	}
	/**
	 * 根据文章ID获取文章的图片下载状态
	 */
	public int getImgtDownLoadStatusByArtID(int articleID) {
		// Returns 0 when no row matches, the same value as a stored not-downloaded status.
		int imgDownloadStatus = 0;
		Cursor cursor = null;
		try {
			String sql = "select [imgDownloadStatus] from "+ tableName + " where articleID=?";
			cursor = cache.select(sql, new String[]{Integer.toString(articleID)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                imgDownloadStatus = cursor.getInt(0);

            }
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return imgDownloadStatus;
	}
	/**
	 * 根据文章ID获取最后的阅读位置
	 */
	public String getLastReadPostion(int articleID) {
		// Returns the empty string when no row matches; the stored value is whatever text
		// updateLastReadPostion last wrote.
		String lastReadPosition = "";
		Cursor cursor = null;
		try {
			String sql = "select [lastReadPosition] from "+ tableName + " where articleID=?";
			cursor = cache.select(sql, new String[]{Integer.toString(articleID)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                lastReadPosition = cursor.getString(0);

            }
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return lastReadPosition;
	}
	/**
	 * 根据文章ID更新文章关键字
	 */
	public void updateKeyWords(int articleID,String keywords)
	{
		try {
			// If no row has this articleID nothing changes, and since the method is void the
			// caller cannot tell.
			String sql = "update " + tableName + " set keywords=? where articleID=?";
			cache.update(sql, new Object[]{keywords, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 根据文章ID更新文章标题
	 */
	public void updateTitle(String articleID,String title)
	{
		try {
			// Here articleID arrives as a String and is bound as given, unlike the int-keyed
			// updaters around it.
			String sql = "update " + tableName + " set title=? where articleID=?";
			cache.update(sql, new Object[]{title, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 根据文章ID更新转藏者的姓名
	 */
	public void updateResaveAuthorName(int articleID,String resaveAuthorName)
	{
		try {
			String sql = "update " + tableName + " set resaveAuthorName=? where articleID=?";
			cache.update(sql, new Object[]{resaveAuthorName, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 根据文章ID更新转藏者的UserID
	 */
	public void updateresaveAuthorUserID(int articleID,String resaveAuthorUserID)
	{
		try {
			String sql = "update " + tableName + " set resaveAuthorUserID=? where articleID=?";
			cache.update(sql, new Object[]{resaveAuthorUserID, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 根据文章ID更新收藏者的id
	 */
	public void updateAuthorUserID(int articleID,String authorUserID)
	{
		try {
			// SQLite matches column names without regard to case, so AuthorUserID here names the
			// authorUserID column.
			String sql = "update " + tableName + " set AuthorUserID=? where articleID=?";
			cache.update(sql, new Object[]{authorUserID, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 根据文章ID更新收藏者的姓名
	 */
	public void updateAuthorName(int articleID,String authorName)
	{
		try {
			// AuthorName likewise resolves to the authorName column through SQLite's
			// case-insensitive names.
			String sql = "update " + tableName + " set AuthorName=? where articleID=?";
			cache.update(sql, new Object[]{authorName, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 根据文章ID更新图片下载状态
	 */
	public void updateImgDownloadStatus(int articleID,int IMGDownloadStatus)
	{
		try {
			String sql = "update " + tableName + " set imgDownloadStatus=? where articleID=?";
			// Only the image status changes; the text status stays as it was, so getArticleStatus
			// may move between 0 and 3.
			cache.update(sql, new Object[]{IMGDownloadStatus, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 根据文章ID更新文章摘要
	 */
	public void updateArtAbstract(int articleID,String artAbstract)
	{
		try {
			String sql = "update " + tableName + " set artAbstract=? where articleID=?";
			cache.update(sql, new Object[]{artAbstract, articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 设置引用数
	 */
	public void updateRefCountToNum(int articleID, int num) {
		// Counts of zero or below are ignored entirely, so this method can never lower refCount to
		// 0; removal goes through minusRefcount or a delete method.
		if(num>0){
			try {
				String sql = "update " + tableName + " set refCount=? where articleID=?";
				cache.update(sql, new Object[]{num, articleID});
			} catch (Exception ex) {
				ex.printStackTrace();	
			}
		}		
	}
	/**
	 * 增加引用数
	 */
	public void addRefcount(int articleID) {
		try {
			// The increment happens inside SQL, so no read-modify-write is needed; if no row
			// matches, nothing is inserted and the count stays absent.
			String sql = "update " + tableName + " set refCount=refCount+1 where articleID=?";
			cache.update(sql, new Object[]{articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 减少引用数，引用数减到0时删除文章
	 */
	public boolean minusRefcount(int articleID)
	{ 
		// Becomes true only when the delete branch is taken; it is set without looking at the
		// delete's own result.
		boolean delete = false;
		try {
			// The read and the write that follows are separate statements with no transaction
			// around them.
			int refCount = getRefCountByArtID(articleID);
			MLog.d("cgeditor", "before minus:" + refCount);
			refCount--;
			MLog.d("cgeditor", "after minus:" + refCount);
			// Example: a stored count of 2 becomes 1 and is written back; a stored 1 becomes 0 and
			// the row is deleted. A missing row reads as 0, becomes -1, and also takes the delete
			// branch, so the method returns true.
			if (refCount > 0) {
				updateRefCountToNum(articleID, refCount);
			} else {
				// Converts the int ID to a String because deleteArticleByArtID takes a String
				// argument.
				deleteArticleByArtID(articleID+"");
				delete = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return delete;
	}
	/**
	 * 根据文章ID设置文章的本地链接，没有传 ""
	 */
	public boolean updateLocalArtUrl(int articleID, String localArtUrl) {
		boolean ret;
		try {
			String sql;
			if (localArtUrl.equals("")) {
				sql = "update " + tableName + " set localArtUrl=? where articleID=?";
			} else {
				sql = "update " + tableName + " set localArtUrl=? where articleID=?";
			}
			// Returns the helper's update result; the method itself returns false only when an
			// exception is thrown.
			ret = cache.update(sql, new Object[] { localArtUrl, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID设置文章图片的本地链接，没有传 ""空值	
	 */
	public boolean updateLocalImgUrl(int articleID, String localImgUrl) {
		boolean ret;
		try {
			String sql;
			
			// The value is stored as passed; by the method's contract callers send an empty string
			// when there is no local image.
			sql = "update " + tableName + " set localImgUrl=? where articleID=?";
			ret = cache.update(sql, new Object[] { localImgUrl, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID设置文章大图，没有传 ""空值
	 */
	public boolean updateBigImgUrl(int articleID, String bigImgUrl) {
		boolean ret;
		try {
			// Stored as passed; callers send an empty string when there is no large image.
			String sql = "update " + tableName + " set bigImgUrl=? where articleID=?";
			ret = cache.update(sql, new Object[] { bigImgUrl, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID更新最后的阅读位置
	 */
	public boolean updateLastReadPostion(int articleID, String lastReadPosition) {
		boolean ret;
		try {
			// The position is free text; getCacheArtContentModelOfUpdate seeds it as "0,0" for
			// newly built models.
			String sql = "update " + tableName + " set lastReadPosition=? where articleID=?";
			ret = cache.update(sql, new Object[] { lastReadPosition, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 *  根据文章ID设置鲜花数量(累加)
	 */
	public boolean updateFlowersNumByOperation(int articleID, int flowersNum) {
		boolean ret;
		try {
			// Adds to the stored value instead of replacing it: a stored 5 with flowersNum 2
			// becomes 7, and a negative argument lowers the count.
			String sql = "update " + tableName + " set flowersNum=flowersNum+? where articleID=?";
			ret = cache.update(sql, new Object[] { flowersNum, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID更新文档是否允许下载及下载所需值
	 */
	public boolean updateAllowDownloadAndValue(String articleID,int isDocumentAllowDown, int documentDownValue) {
		boolean ret;
		try {
			// Three placeholders bind in order: allow flag, required value, then the ID.
			String sql = "update " + tableName + " set isDocumentAllowDown=?,documentDownValue=?  where articleID=?";
			ret = cache.update(sql, new Object[] { isDocumentAllowDown, documentDownValue,articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID更新文章来源的Url
	 */
	public boolean updateSourceUrlByOperation(int articleID, String sourceUrl) {
		boolean ret;
		try {
			// Replaces the stored source URL outright; there is no accumulation as with flowers.
			String sql = "update " + tableName + " set sourceUrl=? where articleID=?";
			ret = cache.update(sql, new Object[] { sourceUrl, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 *  根据文章ID更新文章来源名称
	 */
	public boolean updateSourceByOperation(int articleID, String sourceName) {
		boolean ret;
		try {
			String sql = "update " + tableName + " set sourceName=? where articleID=?";
			ret = cache.update(sql, new Object[] { sourceName, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	
	/**
	 * 根据文章ID删除文章信息
	 */
	public boolean deleteArticleByArtID(final String  articleID) {
		// Returns the helper's delete result, or false when it throws.
		boolean delete = false;
		try {
			String sql = "delete from  " + tableName + " where articleID=?";
			// Removes every row with this articleID, so duplicate rows go together.
			delete=cache.delete(sql, new Object[]{articleID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return delete;
	}
	
	
	/**
	 * 根据逗号分隔的多个文章ID批量删除文章信息
	 */
	public boolean deleteArticleByArtIDByGroup(String  strArtIDs) {
		boolean delete = false;
		try {
			// A null or empty string skips the query and returns false.
			if(!TextUtils.isEmpty(strArtIDs)){
				// 以参数绑定的方式传入各个ID
				String[] ids = strArtIDs.split(",");
				StringBuilder placeholders = new StringBuilder();
				Object[] args = new Object[ids.length];
				for (int i = 0; i < ids.length; i++) {
					if (i > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
					// Trimming removes the spaces around each ID, so " 5" binds as "5".
					args[i] = ids[i].trim();
				}
				// Only the generated question marks are joined into the SQL text; the ID values
				// themselves stay in args.
				String sql = "delete from  " + tableName + " where articleID in ("+placeholders+")";
				delete=cache.delete(sql, args);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return delete;
	}
	/**
	 * 根据文章ID设置文章的阅读数量
	 */
	public boolean updateReadNumByOperation(int articleID, int readNum) {
		boolean ret;
		try {
			// Sets the read count outright; unlike flowersNum it does not add to the stored value.
			String sql = "update " + tableName + " set readNum = ? where articleID=?";
			ret = cache.update(sql, new Object[] {readNum, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID设置文章收藏数量
	 */
	public boolean updateSaverNumByOperation(int articleID, int saverNum) {
		boolean ret;
		try {
			// Sets the saver count outright rather than adding to it.
			String sql = "update " + tableName + " set saverNum=? where articleID=?";
			ret = cache.update(sql, new Object[] { saverNum, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID设置文章的评论数量
	 */
	public boolean updateCommentNumByOperation(int articleID, int commentNum) {
		boolean ret;
		try {
			// Sets the comment count outright; getArticleAInf later emits this value under the
			// RefNum key.
			String sql = "update " + tableName + " set commentNum=? where articleID=?";
			ret = cache.update(sql, new Object[] { commentNum, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID设置文章的分享数量
	 */
	public boolean updateShareNumByOperation(int articleID, int shareNum) {
		boolean ret;
		try {
			// Sets the share count outright rather than adding to it.
			String sql = "update " + tableName + " set shareNum=? where articleID=?";
			ret = cache.update(sql, new Object[] { shareNum, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID设置文章的收藏时间
	 */
	public boolean updateSavedateByOperation(int articleID, long saveDate) {
		boolean ret;
		try {
			// saveDate is bound as a long to match the long column.
			String sql = "update " + tableName + " set saveDate=? where articleID=?";
			ret = cache.update(sql, new Object[] { saveDate, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	/**
	 * 根据文章ID设置文章的权限
	 */
	public boolean updatePermissionByOperation(int articleID, String permission) {
		boolean ret;
		try {
			// The permission is stored as text exactly as passed.
			String sql = "update " + tableName + " set permission=? where articleID=?";
			ret = cache.update(sql, new Object[] { permission, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	
	/**
	 * Writes ipBelongArea for every row with the given articleID and returns the helper's result,
	 * or false when it throws.
	 */
	public boolean updateIpBelongArea(String articleID, String ipBelongArea) {
		boolean ret;
		try {
			String sql = "update " + tableName + " set ipBelongArea=? where articleID=?";
			ret = cache.update(sql, new Object[] { ipBelongArea, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	
	
	/**
	 * Sets the flag whose table default is 1; returns the helper's result, or false when it
	 * throws.
	 */
	public boolean updateIsAllowReflection(String articleID, int isAllowReflection) {
		boolean ret;
		try {
			String sql = "update " + tableName + " set isAllowReflection=? where articleID=?";
			ret = cache.update(sql, new Object[] { isAllowReflection, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	
	/**
	 * Sets artStatement, whose table default is 0; returns the helper's result, or false when it
	 * throws.
	 */
	public boolean updateArtstatement(String articleID, int artstatement) {
		boolean ret;
		try {
			String sql = "update " + tableName + " set artStatement=? where articleID=?";
			ret = cache.update(sql, new Object[] { artstatement, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	
	
	
	/**
	 * 根据文章ID设置文章的分类
	 */
	public boolean updateCategoryIDByOperation(int articleID, String categoryID) {
		boolean ret;
		try {
			// The category ID is stored as text exactly as passed.
			String sql = "update " + tableName + " set categoryID=? where articleID=?";
			ret = cache.update(sql, new Object[] { categoryID, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	
	/**
	 * 根据文章ID设置文章收藏者头像
	 */
	public boolean updateAuthorHeadByOperation(int articleID, String authorHead) {
		boolean ret;
		try {
			// Stores the author head value as text for every row with this articleID.
			String sql = "update " + tableName + " set authorHead=? where articleID=?";
			ret = cache.update(sql, new Object[] { authorHead, articleID });
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return ret;
	}
	
	
	/**
	 * 把文章信息拼成JSON字符串，对象为空时返回默认值
	 */
	public String getArticleAInf(CacheArtContentModel cacheArtContentModel) {
		// Builds the JSON by string concatenation; no JSON library is involved, so quoting depends
		// on the escaping applied to each value.
		try {
			String jsonData = "";
			// A non-null model whose abstract is null throws inside this branch, and the catch
			// makes the method return an empty string.
			if (cacheArtContentModel != null) {
				// A null text value other than the abstract passes through escapeJson as null and
				// is concatenated as the text null, so a null thumbnail yields "thumbnail":"null".
				String strArtabs = cacheArtContentModel.getArtAbstract();
				String strArt = "";
				if (strArtabs.indexOf("") > -1) {
					strArt = escapeJson(strArtabs);
				} else {
					strArt = strArtabs;
				}
				// Only the title goes through StringUtil.String2Json. The abstract and every other
				// text value have backslashes and double quotes escaped by escapeJson.
				// Every value is emitted as a JSON string, numbers included: a saverNum of 3
				// becomes "SNum":"3".
				jsonData = "{\"Tit\":\""+ StringUtil.String2Json(cacheArtContentModel.getTitle())+ "\",\"SaverUserid\":\""+ escapeJson(cacheArtContentModel.getAuthorUserID())+ "\",\"SNName\":\""
						+ escapeJson(cacheArtContentModel.getAuthorName())+ "\",\"SD\":\"" + cacheArtContentModel.getSaveDate()+ "\",\"SNum\":\"" + cacheArtContentModel.getSaverNum()
						+ "\",\"RefNum\":\"" + cacheArtContentModel.getCommentNum()+ "\",\"SUH\":\"" + escapeJson(cacheArtContentModel.getAuthorHead())+ "\",\"imagePath\":\""
						+ escapeJson(cacheArtContentModel.getLocalImgUrl())	+ "\",\"ArtUrl\":\"" + escapeJson(cacheArtContentModel.getPcArticleUrl())+ "\",\"FromUrl\":\"" + escapeJson(cacheArtContentModel.getSourceUrl())
						+ "\",\"Tags\":\"" + escapeJson(cacheArtContentModel.getKeywords())+ "\",\"Permission\":\"" + escapeJson(cacheArtContentModel.getPermission())
						+ "\",\"Abstract\":\""+ strArt + "\",\"ArtType\":\"" + cacheArtContentModel.getArtType()+ "\",\"CategoryID\":\"" + escapeJson(cacheArtContentModel.getCategoryID()) 
						+ "\",\"BigImagePath\":\"" + escapeJson(cacheArtContentModel.getBigImgUrl()) + "\",\"source\":\"" + escapeJson(cacheArtContentModel.getSourceName())+ "\",\"IsRecommend\":\"" + cacheArtContentModel.getIsRecommend()
						+ "\",\"Artattr\":\"" + cacheArtContentModel.getArtAttr() + "\",\"groupID\":\"" + escapeJson(cacheArtContentModel.getGroupID())+ "\",\"taskID\":\"" + escapeJson(cacheArtContentModel.getTaskID())
						+ "\",\"isNewEditor\":\"" + cacheArtContentModel.getIsNewEditor()+ "\",\"shareNum\":\"" + cacheArtContentModel.getShareNum() +"\",\"thumbnail\":\"" + escapeJson(cacheArtContentModel.getThumbnail())
						+ "\",\"localDocumentUrl\":\"" + escapeJson(cacheArtContentModel.getLocalDocumentUrl())
						+ "\",\"localDocumentName\":\"" + escapeJson(cacheArtContentModel.getLocalDocumentName())+ "\",\"localDocumentSize\":\"" + cacheArtContentModel.getLocalDocumentSize()
						+ "\",\"localDocumentUploadServerUrl\":\"" + escapeJson(cacheArtContentModel.getLocalDocumentUploadServerUrl())+ "\",\"isDocumentAllowDown\":\"" + cacheArtContentModel.getIsDocumentAllowDown()
						+ "\",\"documentDownValue\":\"" + cacheArtContentModel.getDocumentDownValue()+ "\",\"ipBelongArea\":\"" + escapeJson(cacheArtContentModel.getIpBelongArea())+ "\",\"isAllowReflection\":\"" + cacheArtContentModel.getIsAllowReflection()
						
						+ "\",\"artStatement\":\"" + cacheArtContentModel.getArtStatement()+"\"}";	
			} else {
				// The fallback for a null model carries an extra SDVN key that the filled branch
				// never writes. It uses "1" for isAllowReflection and "0" for artStatement, the
				// same values as the table defaults.
				jsonData = "{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\",\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\",\"source\":\"\",\"IsRecommend\":\"\",\"Artattr\":\"\",\"groupID\":\"\",\"taskID\":\"\",\"isNewEditor\":\"0\",\"shareNum\":\"0\",\"thumbnail\":\"\",\"localDocumentUrl\":\"\",\"localDocumentName\":\"\",\"localDocumentSize\":\"0\",\"localDocumentUploadServerUrl\":\"\",\"isDocumentAllowDown\":\"0\",\"documentDownValue\":\"0\",\"ipBelongArea\":\"\",\"isAllowReflection\":\"1\"," +
						"\"artStatement\":\"0\"}";
			}
			// The caller gets the filled or default JSON text; the empty string after the catch
			// signals only an exception.
			return jsonData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Backslashes are doubled before quotes are escaped; in the other order the backslash added
	 * before each quote would itself be doubled. Example: a"b\c becomes a\"b\\c. Only these two
	 * characters change; newlines and other control characters pass through as they are.
	 */
	private static String escapeJson(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * 获取所有的文章ID
	 */
	public ArrayList<Integer> getAllArticleIDs(){
		// Returns an empty list, never null, when the table has no rows or the query fails.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			String sql = "select [articleID] from "+ tableName + " ";
			// An empty argument array matches the statement, which has no placeholders.
			cursor = cache.select(sql, new String[]{});
            if (cursor != null && cursor.getCount() > 0) {
                // Collects every row, so an articleID stored in several rows appears several times
                // in the list.
                while (cursor.moveToNext()) {
                	ids.add(cursor.getInt(0));
                }
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if(cursor!=null) cursor.close();
			return ids;
		}
	}
	
	
	/**
	 * 从编辑文章表取值
	 * 
	 * @param strUserID 用户ID
	 * @param strArtID 我的文库文章ID
	 */
	public CacheArtContentModel getCacheArtContentModelOfUpdate(String strUserID, String strArtID) {
		CacheArtContentModel cacheArtContentModel = null;
		Cursor cursor = null;
		try {
			// Reads from a per-user table whose name is built from strUserID; the cursor indexes
			// below follow this select list, not the layout of CacheArtContent.
			String sql = "select [ArtID],[ClassID],[CategoryID],[ArtType],[Permission],[SaverUserid],[SaverNickName],[SaverUserHeadUrl],[SaveDate],[SaverNum],[RefNum],[Title],[Abstract],[Keywords],[ArtSourceUrl],[ImagePathes],[BigImagePathes],[ArticleURL],[ReadNum],[SourceName] from "
					+ "ArticleCacheMyLibrary_" + strUserID + " where ArtID=?";
			String strTableName = "ArticleCacheMyLibrary_" + strUserID;

			// If the user's table does not exist, no query runs and the method returns null.
			if (cache.ExistTable(strTableName)) {
				cursor = cache.select(sql, new String[] { strArtID });
				if (cursor != null && cursor.getCount() > 0) {
					// A new model is built for each matching row, so with several rows the last
					// one wins.
					while (cursor.moveToNext()) {
						cacheArtContentModel = new CacheArtContentModel();
						cacheArtContentModel.setArticleID(cursor.getInt(0));
						// The local article path is computed from the ID and the edit-article
						// cache type rather than read from the table.
						cacheArtContentModel.setLocalArtUrl(LocalStorageUtil.getPath(strArtID, CacheUtility.CACHETYPE_EDITARTICLE, 0, strArtID));
						cacheArtContentModel.setLocalImgUrl(cursor.getString(15));
						cacheArtContentModel.setBigImgUrl(cursor.getString(16));
						// The fixed values mark the article as referenced once, text downloaded,
						// images not yet downloaded, read position at the start and one read.
						cacheArtContentModel.setRefCount(1);
						cacheArtContentModel.setTxtDownloadStatus(1);
						cacheArtContentModel.setImgDownloadStatus(0);
						cacheArtContentModel.setLastReadPosition("0,0");
						cacheArtContentModel.setFlowersNum(0);
						cacheArtContentModel.setReadNum(1);
						// Blank or null text maps to 0; other text must parse as an integer, or
						// the exception ends the loop.
						if (cursor.getString(3) != null && !cursor.getString(3).equals("")) {
							cacheArtContentModel.setArtType(Integer.parseInt(cursor.getString(3)));
						} else {
							cacheArtContentModel.setArtType(0);
						}
						cacheArtContentModel.setTitle(cursor.getString(11));
						cacheArtContentModel.setKeywords(cursor.getString(13));
						cacheArtContentModel.setArtAbstract(cursor.getString(12));
						cacheArtContentModel.setSourceUrl(cursor.getString(14));
						cacheArtContentModel.setSourceName(cursor.getString(19));
						cacheArtContentModel.setPcArticleUrl(cursor.getString(17));

						if (cursor.getString(9) != null && !cursor.getString(9).equals("")) {
							cacheArtContentModel.setSaverNum(Integer.parseInt(cursor.getString(9)));
						} else {
							cacheArtContentModel.setSaverNum(0);
						}

						if (cursor.getString(10) != null && !cursor.getString(10).equals("")) {
							cacheArtContentModel.setCommentNum(Integer.parseInt(cursor.getString(10)));
						} else {
							cacheArtContentModel.setCommentNum(0);
						}

						// SaveDate has no blank check: null or non-numeric text throws, and
						// because the model was assigned before this line, the caller gets it with
						// the fields from SaveDate onward left unset.
						cacheArtContentModel.setSaveDate(Long.parseLong(cursor.getString(8)));
						cacheArtContentModel.setPermission(cursor.getString(4));
						cacheArtContentModel.setCategoryID(cursor.getString(2));
						cacheArtContentModel.setAuthorName(cursor.getString(6));
						cacheArtContentModel.setAuthorHead(cursor.getString(7));
						cacheArtContentModel.setAuthorUserID(cursor.getString(5));
						// The resave author fields and the original flag are set to empty strings,
						// because the per-user table has no such columns.
						cacheArtContentModel.setResaveAuthorName("");
						cacheArtContentModel.setResaveAuthorUserID("");
						cacheArtContentModel.setIsOriginal("");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cacheArtContentModel;
	}
	
	/**
	 * 修复正文缓存表中转藏者UserID与姓名存反的数据
	 */
	
	public void errorRecoveryOfCacheArtContent(){
		StringUtil su=new StringUtil();
		Cursor cursor=null;
		try{
			MLog.d("errorcorrect", "获取正文缓存表数据");
			// getCacheArtContentData returns an open cursor, which the finally block below closes.
			cursor=getCacheArtContentData();
			if(cursor!=null && cursor.getCount()>0){
				MLog.d("errorcorrect", "获取正文缓存表有" + cursor.getCount() + "条");
				while(cursor.moveToNext()){
					String articleID=cursor.getString(0);
					String resaveAuthorUserID=cursor.getString(1);
					String resaveAuthorName=cursor.getString(2);
					// Rows where either field is null or empty are left as they are.
					if(resaveAuthorUserID!=null && !resaveAuthorUserID.equals("") && resaveAuthorName!=null && !resaveAuthorName.equals("")){
						
						
						// A UserID that is not numeric next to a name that is numeric is taken as
						// the sign of swapped data; every other combination is skipped.
						boolean UserIDiNT=StringUtil.isInteger(resaveAuthorUserID);
							boolean Nameiint=StringUtil.isInteger(resaveAuthorName);
							MLog.d("errorcorrect", "ResaveAuthorUserID:"+resaveAuthorUserID + "------ResaveAuthorName :"+resaveAuthorName);
							if(UserIDiNT==false && Nameiint==true){
								MLog.d("errorcorrect", "转化ResaveAuthorUserID、ResaveAuthorName ");
								
								// Passing the stored name as the UserID argument and the stored
								// UserID as the name argument swaps them: UserID "abc" with name
								// "1024" is rewritten as UserID "1024" with name "abc".
								updateReSaverInfoByArticleID(articleID, resaveAuthorName, resaveAuthorUserID);
							}
						
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
	}
	/**
	 * 获取正文缓存表数据
	 */
	
	public Cursor getCacheArtContentData(){
		// The returned cursor stays open and the caller must close it; it is null when the table
		// is missing or the query fails.
		Cursor cursor=null;
		try{
			if(cache.ExistTable(tableName)){
				String sql = "Select articleID,resaveAuthorUserID,resaveAuthorName  from " + tableName;
				// null is passed as the argument array because the statement has no placeholders.
				cursor = cache.select(sql, null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * 更新转藏者的UserID与姓名
	 */
	public void updateReSaverInfoByArticleID(String strArticleID,String resaveAuthorUserID,String resaveAuthorName){
		try{
			// When the table is missing, the update is skipped without any signal to the caller.
			if(cache.ExistTable(tableName)){
				// ArticleID resolves to the articleID column, because SQLite matches column names
				// without regard to case.
				String sql = "update "+ tableName + " set resaveAuthorUserID=?,resaveAuthorName=? where ArticleID=?";
				cache.update(sql, new Object[] {resaveAuthorUserID,resaveAuthorName, strArticleID });
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 更新下载状态
	 */
	
	public void updateDownloadStatusByArticleID(String strArticleID,int txtStatus,int imgStatus){
	
		try{
			if(cache.ExistTable(tableName)){
				// Both statuses are written in one statement, so text and image status cannot end
				// up with only one of them changed by this call.
				String sql = "update "+ tableName + " set txtDownloadStatus=?,imgDownloadStatus=? where ArticleID=?";
				cache.update(sql, new Object[] {txtStatus,imgStatus, strArticleID });
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	}



	
	/**
	 * 在一个事务里先删除再插入文章数据
	 */
	public boolean beforeInsertDeleteArticle(int iArtID,CacheArtContentModel cacheArtContentModel){
		// Returned only when an exception is thrown, so an exception always gives false.
		boolean resultDeleteArt=false;
		try{			
			boolean resultExeSqls = true;
			ArrayList<String> arrSqlStr = new ArrayList<String>();
			ArrayList<Object[]> arrParam = new ArrayList<Object[]>();
				
			// The delete targets iArtID, while the insert below takes the model's own articleID;
			// the existing row is replaced only when the two are equal.
			String sqlStr="delete from  " + tableName + " where articleID=?";
			arrSqlStr.add(sqlStr);
			// Each statement gets its own parameter array, added in the same order as the
			// statements so the helper can pair them by position.
			Object[] arr = {iArtID};
			arrParam.add(arr);
			
			 // Same column list and placeholder count as insertArticle; any schema change has to
			 // be made in both places.
			 sqlStr="insert into "+tableName+" ([articleID],[artType],[title],[keywords],[artAbstract],[sourceUrl],[sourceName],[pcArticleUrl],[localArtUrl],[localImgUrl],[bigImgUrl],[refCount],[txtDownloadStatus],[imgDownloadStatus],[lastReadPosition],[flowersNum],[readNum],[saverNum],[commentNum],[saveDate],[permission],[categoryID],[authorName],[authorHead],[authorUserID],[resaveAuthorName],[resaveAuthorUserID],[isOriginal],[readroomClassID],[firstArtID],[recommendArt1],[recommendArt2],[sfms],[downloadStatus],[isRecommend],[artAttr],[groupID],[taskID],[isNewEditor],[shareNum],[thumbnail],[localDocumentUrl],[localDocumentName],[localDocumentSize],[localDocumentUploadServerUrl],[isDocumentAllowDown],[documentDownValue],[ipBelongArea],[isAllowReflection],[artStatement]) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					
			arrSqlStr.add(sqlStr);				
			// Same value order as the array in insertArticle, so both stay aligned with the column
			// list.
			Object arr1[] = {cacheArtContentModel.getArticleID(),cacheArtContentModel.getArtType(),cacheArtContentModel.getTitle(),cacheArtContentModel.getKeywords(),cacheArtContentModel.getArtAbstract(),cacheArtContentModel.getSourceUrl(),cacheArtContentModel.getSourceName(),cacheArtContentModel.getPcArticleUrl(),cacheArtContentModel.getLocalArtUrl(),cacheArtContentModel.getLocalImgUrl(),cacheArtContentModel.getBigImgUrl(),cacheArtContentModel.getRefCount(),cacheArtContentModel.getTxtDownloadStatus(),cacheArtContentModel.getImgDownloadStatus(),cacheArtContentModel.getLastReadPosition(),cacheArtContentModel.getFlowersNum(),cacheArtContentModel.getReadNum(),cacheArtContentModel.getSaverNum(),cacheArtContentModel.getCommentNum(),cacheArtContentModel.getSaveDate(),cacheArtContentModel.getPermission(),cacheArtContentModel.getCategoryID(),cacheArtContentModel.getAuthorName(),cacheArtContentModel.getAuthorHead(),cacheArtContentModel.getAuthorUserID(),cacheArtContentModel.getResaveAuthorName(),cacheArtContentModel.getResaveAuthorUserID(),cacheArtContentModel.getIsOriginal(),cacheArtContentModel.getReadroomClassID(),cacheArtContentModel.getFirstArtID(),cacheArtContentModel.getRecommendArt1(),cacheArtContentModel.getRecommendArt2(),cacheArtContentModel.getSfms(),cacheArtContentModel.getDownloadStatus(),cacheArtContentModel.getIsRecommend(),cacheArtContentModel.getArtAttr(),cacheArtContentModel.getGroupID(),cacheArtContentModel.getTaskID(),cacheArtContentModel.getIsNewEditor(),cacheArtContentModel.getShareNum(),cacheArtContentModel.getThumbnail(),cacheArtContentModel.getLocalDocumentUrl(),cacheArtContentModel.getLocalDocumentName(),cacheArtContentModel.getLocalDocumentSize(),cacheArtContentModel.getLocalDocumentUploadServerUrl(),cacheArtContentModel.getIsDocumentAllowDown(),cacheArtContentModel.getDocumentDownValue(),cacheArtContentModel.getIpBelongArea(),cacheArtContentModel.getIsAllowReflection(),cacheArtContentModel.getArtStatement()};	
			arrParam.add(arr1);
			
			// The list always holds two entries here, so the transaction always runs and the
			// initial true is never returned unchanged.
			if(arrParam.size()>0){			
				// Running delete and insert in one transaction avoids leaving the article deleted
				// without its replacement, or duplicated, when one statement fails.
				resultExeSqls=cache.execSqlsInTransaction(arrSqlStr, arrParam);
			}
			
						
			return resultExeSqls;
		}catch(Exception e){
			e.printStackTrace();			
		}
		return resultDeleteArt;
	}
	
	/**
	 * 文章ID查询文章是否被推荐
	 * -1表示查询失败
	 */
	public int getIsRecommendByArtID(int iArtID){
		// Stays -1 when no row matches or the query fails, which callers can tell apart from a
		// stored flag.
		int iRef = -1;
		Cursor cursor=null;
		try{
			String sql="select [isRecommend] from "+tableName+" where articleID=?";
			cursor = cache.select(sql, new String[] { String.valueOf(iArtID)});
			
			if(cursor!=null && cursor.getCount()>0){
				// Every matching row is read in turn, so with duplicate rows the last value wins.
				while (cursor.moveToNext()) {
					iRef = cursor.getInt(0);
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			return iRef;
		}
	}
	
    
    
    /**
     * Stores the isOriginal text for this articleID and returns the helper's result, or false when
     * it throws.
     */
    public boolean updateIsOriginalByArtID(int articleID, String isOriginal) {
        boolean ret=false;
        try {
            String sql = "update " + tableName + " set isOriginal=? where articleID=?";
            ret = cache.update(sql, new Object[]{isOriginal, articleID});
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
        return ret;
    }
    
    
	
	
	/**
	 * 保存文档服务器路径
	 */
	public boolean updateDocumentServerUrlByArtID(String artID, String documentServerUrl) {
		boolean ret = false;
		try {
			// Only the server URL column changes; the local document path, name and size stay as
			// they were.
			String sql = "update "+ tableName + " set localDocumentUploadServerUrl=? where articleID=?";
			ret = cache.update(sql, new Object[] { documentServerUrl,artID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	/**
	 * 保存文档本地路径信息
	 */
	public boolean updateLcalDocumentInfoByArtID(String artID, String localDocumentUrl,String localDocumentName,double localDocumentSize,String localDocumentUploadServerUrl) {
		boolean ret = false;
		try {
			// Four columns change in one statement; the placeholders bind in order URL, name,
			// size, server URL, then the ID.
			String sql = "update "+ tableName + " set localDocumentUrl=?,localDocumentName=?, localDocumentSize=?,localDocumentUploadServerUrl=? where articleID=?";
			ret = cache.update(sql, new Object[] { localDocumentUrl,localDocumentName,localDocumentSize,localDocumentUploadServerUrl,artID});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	
	 
	 
	 
}
