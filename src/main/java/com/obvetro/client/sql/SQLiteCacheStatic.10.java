package com.obvetro.client.sql;

import android.database.Cursor;
import com.obvetro.client.model.MySingleDownLoadModel;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.MLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 *
 * 控制本地缓存SQLite操作类
 *
 */
public class SQLiteCacheStatic extends SQLiteCacheStaticBase {


	private static HashMap<String, String> tablelockObj = new HashMap<String, String>();// 用来锁住某表的某个操作
	private String userID;


	/**
	 * 倒入旧版下载的文章
	 */
	public void ImportDataToMySingleDownLoad() {
		// This copies rows with OffLineStatus=1 from the old CacheMyLibrary table into
		// MySingleDownLoad, taking extra fields from ArticleCacheMyLibrary by ArtID. Each article
		// is handled in its own try, so one bad row does not stop the rest.
		MLog.d("cgdata", "倒入旧版下载的文章");
		String strOldTableName = "CacheMyLibrary_" + userID;
		String strOldTableName2 = "ArticleCacheMyLibrary_" + userID;
		String strMySingleDownLoadTable = "MySingleDownLoad_" + userID;
		Cursor cursor = null, cursor2 = null, cursor3 = null;
		String strArtID = null, strTitle = null, strContent = null;
		String strPermission = null, strSourceName = null, strOriginal = null;
		String strIsRead = null, strDownLoadDate = null, strSaveDate = null;
		String strCategoryID = null;
		String strSaverUserID = "", strSaverNickName = "", strSaverUesrHeadUrl = "", strImagePathes = "";
		String strBigImagePathes = "", strArtSourceUrl = "", strArticleUrl = "";
		int iCount = 0;
		String strSql = "";
		try {
			strSql = "Select ArtID,Title,Content,IsRead,CategoryID,DownLoadDate,permission,SourceName,Original,SaveDate  from "
					+ strOldTableName
					+ " where OffLineStatus=1 order by DownLoadDate desc ";
			cursor = db.rawQuery(strSql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					try {

						strArtID = cursor.getString(0);
						strTitle = cursor.getString(1);
						strContent = cursor.getString(2);
						strIsRead = cursor.getString(3);
						strCategoryID = cursor.getString(4);
						strDownLoadDate = cursor.getString(5);
						strPermission = cursor.getString(6);
						strSourceName = cursor.getString(7);
						strOriginal = cursor.getString(8);
						strSaveDate = cursor.getString(9);

						String fromSaverUserID = "", fromUserName = "";
						// Null Original and SourceName become "" before insert. Other old columns
						// are inserted as read.
						if (strOriginal == null) {
							strOriginal = "";
						}
						if (strSourceName == null) {
							strSourceName = "";
						}

						// 解析content
						if (!strContent.equals("")) {
							// Content is split on commas and scanned for the UID and UName fields,
							// with one surrounding quote stripped from each. For example,
							// "UID":"42" becomes 42. A value that itself contains a comma is cut
							// at that comma.
							String[] arrDetail = strContent.split(",");
							if (arrDetail.length > 0) {
								for (int i = 0; i < arrDetail.length; i++) {
									// 摘自UserID
									if (arrDetail[i].indexOf("\"UID\":") > -1) {
										fromSaverUserID = arrDetail[i];
										fromSaverUserID = fromSaverUserID
												.replace("\"UID\":", "");
										if (fromSaverUserID.startsWith("\"")) {
											fromSaverUserID = fromSaverUserID
													.substring(1);
										}
										if (fromSaverUserID.endsWith("\"")) {
											fromSaverUserID = fromSaverUserID
													.substring(
															0,
															fromSaverUserID
																	.length() - 1);
										}

									}
									// 摘至昵称
									if (arrDetail[i].indexOf("\"UName\":") > -1) {
										fromUserName = arrDetail[i];
										fromUserName = fromUserName.replace(
												"\"UName\":", "");
										if (fromUserName.startsWith("\"")) {
											fromUserName = fromUserName
													.substring(1);
										}
										if (fromUserName.endsWith("\"")) {
											fromUserName = fromUserName
													.substring(
															0,
															fromUserName
																	.length() - 1);
										}
									}
								}
							}
						}
						// 从缓存表中获取更多的信息
						strSql = "Select SaverUserid,SaverNickName,SaverUserHeadUrl,ImagePathes,BigImagePathes,ArtSourceUrl,ArticleURL from "
								+ strOldTableName2 + " where ArtID=?";
						cursor2 = db.rawQuery(strSql, new String[] { strArtID });

						if (cursor2 != null && cursor2.getCount() > 0) {
							while (cursor2.moveToNext()) {

								strSaverUserID = cursor2.getString(0);
								strSaverNickName = cursor2.getString(1);
								strSaverUesrHeadUrl = cursor2.getString(2);
								strImagePathes = cursor2.getString(3);
								strBigImagePathes = cursor2.getString(4);
								strArtSourceUrl = cursor2.getString(5);
								strArticleUrl = cursor2.getString(6);
								if (strArticleUrl == null) {
									strArticleUrl = "";
								}
								if (strArtSourceUrl == null) {
									strArtSourceUrl = "";
								}
								if (strBigImagePathes == null) {
									strBigImagePathes = "";
								}
								if (strImagePathes == null) {
									strImagePathes = "";
								}
								if (strSaverUesrHeadUrl == null) {
									strSaverUesrHeadUrl = "";
								}
								if (strSaverNickName == null) {
									strSaverNickName = "";
								}
								if (strSaverUserID == null) {
									strSaverUserID = "";
								}
							}
							if (cursor2 != null) {
								cursor2.close();
							}
						}
						// 删除表中已存在的记录
						db.execSQL("delete from " + strMySingleDownLoadTable
								+ " where ArticleID=?",
								new Object[] { strArtID });

						// 新建一条记录
						strSql = "INSERT INTO "
								+ strMySingleDownLoadTable
								+ "(ArticleID,Title,SaverUserID,UserName,SaverUserHeadUrl,"
								+ "SaveDate,DownloadDate,ImagePath,BigImagePathes,IsRead,ArtSourceUrl,SourceName,Original,Permission,"
								+ "fromSaverUserID,fromUserName,categoryID,articleUrl,isNeedReDownload) values(?,?,?,?,?,?,?,?,?,"
								+ "?,?,?,?,?,?,?,?,?,?) ";
						// isNeedReDownload is always set to 1 for imported articles.
						db.execSQL(strSql,
								new Object[] { strArtID, strTitle,
										strSaverUserID, strSaverNickName,
										strSaverUesrHeadUrl, strSaveDate,
										strDownLoadDate, strImagePathes,
										strBigImagePathes, strIsRead,
										strArtSourceUrl, strSourceName,
										strOriginal, strPermission,
										fromSaverUserID, fromUserName,
										strCategoryID, strArticleUrl, 1 });
						MLog.d("cgmydownload", "旧版升级新版插入数据到mysingledownload,artid:" + strArtID);
						// 如果该篇文章已下载啦，把其在old表中的status改为-1，
						String strTempArtID = "";
						strSql = "Select ArticleID from "
								+ strMySingleDownLoadTable
								+ " where ArticleID=?";
						cursor3 = db.rawQuery(strSql, new String[] { strArtID });
						if (cursor3 != null && cursor3.getCount() > 0) {
							while (cursor3.moveToNext()) {

								strTempArtID = cursor3.getString(0);
							}
							if (cursor3 != null) {
								cursor3.close();
							}
						}
						// 把该文章在原表中的标记取消掉
						if (strTempArtID != null && !strTempArtID.equals("")) {
							db.execSQL("update  " + strOldTableName
									+ " set OffLineStatus=-1 where ArtID=?",
									new Object[] { strArtID });
						}

						iCount++;
						// The count is logged against the total number of old rows selected,
						// including rows that failed and were skipped.
						MLog.d("cgdata", "(第" + iCount + "条/共"
								+ cursor.getCount() + "条)标题：" + strTitle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
			if (cursor3 != null) {
				cursor3.close();
			}
		}
	}

	/**
	 * 获取我的下载的文章列表信息 20条
	 *
	 * @param itemID
	 *            起始序列号
	 * @param topnum
	 *            请求条数
	 * @param isdown
	 *            上拉，还是下拉
	 * @return
	 */
	public Cursor getMyDownLoadCacheData(String itemID, String topnum, boolean isdown) {
		Cursor rs = null;
		String tablename = "MySingleDownLoad_" + this.userID;

		try {
			if (ExistTable(tablename)) {
				String sql;
				String[] strs;
				// An itemID of "-1" means "newest page". Any other itemID is a DownLoadDate value
				// used as the paging boundary. The result is null when the table is missing or the
				// query fails, and a non-null cursor must be closed by the caller.
				if (itemID.equals("-1")) {// 取最新的20条
					sql = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl," +
							"SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID from " + tablename +
							" order by DownLoadDate desc limit ?";
					strs = new String[]{topnum};
					MLog.d("cgashx", "取最新的20条");
				} else {
					// isdown selects rows downloaded after itemID, and otherwise rows downloaded
					// before it. Both branches return at most topnum rows, newest first.
					if (isdown) {// 下拉刷新，请求比特定值大的所有文章

						sql = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl," +
								"SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID from " + tablename +
								" where  DownLoadDate>? order by DownLoadDate desc limit ?";
						MLog.d("cgashx", "下拉刷新，取比" + itemID + "大的20条");
					} else {// 上拉刷新,请求比特定值小的20篇文章
						sql = "Select ArticleID,Title,SaverUserID,UserName,DownloadDate,IsRead,ArtSourceUrl," +
								"SourceName,Original,Permission,fromSaverUserID,fromUserName,groupID,taskID,chatQuoteID from " + tablename +
								" where DownLoadDate<? order by DownLoadDate desc limit ?";
						MLog.d("cgashx", "上拉刷新，取比" + itemID + "小的20条");
					}
					strs = new String[]{itemID, topnum};
				}

				rs = db.rawQuery(sql, strs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * 将下载完成的文章信息存放到我的下载表里(MySingleDownLoad_userid)
	 * @param mySingleDownLoadModel
	 */
	public void insertMySingleDownLoad(MySingleDownLoadModel mySingleDownLoadModel){
		String tablename = "MySingleDownLoad_" + this.userID;
		try {
			// When the table does not exist, nothing is inserted and no error is reported.
			if (ExistTable(tablename)) {
				String sql = "INSERT INTO "
						+ tablename
						+ "(ArticleID,Title,SaverUserID,UserName,SaverUserHeadUrl,"
						+ "SaveDate,DownloadDate,ImagePath,BigImagePathes,IsRead,ArtSourceUrl,SourceName,Original,Permission,"
						+ "fromSaverUserID,fromUserName,categoryID,articleUrl,isNeedReDownload,groupID,taskID,chatQuoteID) values(?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?) ";
				db.execSQL(sql,
						new Object[] { mySingleDownLoadModel.getArticleID(),
								mySingleDownLoadModel.getTitle(),
								mySingleDownLoadModel.getSaverUserID(),
								mySingleDownLoadModel.getUserName(),
								mySingleDownLoadModel.getSaverUserHeadUrl(),
								mySingleDownLoadModel.getSaveDate(),
								Long.toString(new Date().getTime()),
								mySingleDownLoadModel.getImagePath(),
								mySingleDownLoadModel.getBigImagePathes(),
								mySingleDownLoadModel.getIsRead(),
								mySingleDownLoadModel.getArtSourceUrl(),
								mySingleDownLoadModel.getSourceName(),
								mySingleDownLoadModel.getOriginal(),
								mySingleDownLoadModel.getPermission(),
								mySingleDownLoadModel.getFromSaverUserID(),
								mySingleDownLoadModel.getFromUserName(),
								mySingleDownLoadModel.getCategoryID(),
								mySingleDownLoadModel.getArticleUrl(),
								Integer.valueOf(mySingleDownLoadModel.getIsNeedReDownload()),
								mySingleDownLoadModel.getGroupID(),
								mySingleDownLoadModel.getTaskID(),
								mySingleDownLoadModel.getChatQuoteID()});
				MLog.d("cgashx", "(" + mySingleDownLoadModel.getArticleID() + ")"
						+ "插入数据:title:" + mySingleDownLoadModel.getTitle() + " 成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文章的下载时间
	 * @param articleID
	 * @return
	 */
	public String getDownLoadDateByArticleID(String articleID){
		Cursor rs = null;
		String downloadDate = "";
		try {
			String tablename = "MySingleDownLoad_" + this.userID;
			String sql = "Select DownloadDate from " + tablename
					+ " where ArticleID=?";
			rs = db.rawQuery(sql, new String[] { articleID });
			// If several rows share the ArticleID, the last one read wins. The result is "" when
			// there is no row, the value is null, or the query fails, for example because the
			// table is missing.
			if (rs != null && rs.getCount() > 0) {
				while (rs.moveToNext()) {
					downloadDate = rs.getString(0);
				}
			}
			if(downloadDate == null)
				downloadDate = "";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return downloadDate;
	}

	/**
	 * 获取文章读取状态
	 * @param articleID
	 * @return
	 */
	public String getIsReadByArticleID(String articleID){
		Cursor cursor = null;
		String isRead = "0";
		try {
			String tablename = "MySingleDownLoad_" + this.userID;
			String sql = "Select IsRead from " + tablename
					+ " where ArticleID=?";
			cursor = db.rawQuery(sql, new String[] { articleID });
			// The result defaults to "0" when there is no row, the value is null, or the query
			// fails.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					isRead = cursor.getString(0);
				}
			}
			if(isRead == null)
				isRead = "0";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isRead;
	}

	/**
	 * 更新文章下载时间
	 * @param articleID,downLoadDate
	 */
	public void updateDownLoadDateByArticleID(String articleID, String downLoadDate){
		try {
			// 更新我的下载表数据
			String tablename = "MySingleDownLoad_"	+ this.userID;
			String sql = "update "+ tablename +" set DownloadDate=? where ArticleID=?";
			db.execSQL(sql, new Object[]{downLoadDate, articleID});
			MLog.d("cgashx", "(" + articleID + ")"
					+ "文章已下载，更新下载时间");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新文章图片地址
	 * @param articleID,imagePath,bigImagePath
	 */
	public void updateImagePathBigImagePathByArticleID(String articleID, String imagePath, String bigImagePath){
		try {
			// 更新我的下载表数据
			String tablename = "MySingleDownLoad_"	+ this.userID;
			String sql = "update "+ tablename +" set ImagePath=?,BigImagePathes=? where ArticleID=?";
			db.execSQL(sql,new Object[] { imagePath, bigImagePath, articleID });
			MLog.d("cgashx", "(" + articleID + ")"
					+ "更新文章图片地址");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新读取状态
	 * @param articleID
	 */
	public void updateIsReadByArticleID(String articleID){
		try {
			// 更新我的下载表数据
			String tablename = "MySingleDownLoad_"	+ this.userID;
			// isRead is only ever set to 1 here; nothing in this class sets it back to 0.
			String sql = "update "+ tablename +" set isRead=1 where ArticleID=?";
			db.execSQL(sql,new Object[] { articleID });
			MLog.d("cgashx", "(" + articleID + ")"
					+ "更新已读状态");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取在离线操作记录里的文章id，即曾被离线过
	 * @return
	 */
	public ArrayList<Integer> getArtIDsInOpLog(){
		Cursor rs=null;
		ArrayList<Integer> arrayArtIDs = new ArrayList<>();
		try {
			boolean existTable = ExistTable("ClientUserOpLog_"+ this.userID);
			String sql;
			// The table is created when missing so the select below cannot fail on a fresh user,
			// and an empty list is returned instead. An ArtID appears once per log row, so the
			// list can contain duplicates.
			if(!existTable){
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+ this.userID +" ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
			sql = "select [ArtID] from ClientUserOpLog_"+ this.userID ;
			rs = db.rawQuery(sql, null);
			if (rs != null && rs.getCount() > 0) {
				while (rs.moveToNext()) {
					arrayArtIDs.add(rs.getInt(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return arrayArtIDs;
	}


	/**
	 *
	 * 添加字段的方法 仅限用来添加字段
	 *
	 * @param tablename
	 * @param fieldName
	 * @param fieldType
	 * @param defaultValue
	 */

	@Deprecated
	public void AddFieldAssignFieldType(String tablename, String fieldName,
										String fieldType, String defaultValue) {

		String defaultValueTemp = "";

		try {

			if (ExistTable(tablename)) {
				setLockTable(tablename);
				// This relies on setLockTable having stored a lock for tablename first. A missing
				// entry would make synchronized throw NullPointerException, which the outer catch
				// swallows, and the column is not added. The map is static, so every instance
				// adding a field to the same table shares one lock.
				synchronized (tablelockObj.get(tablename)) {
					// The column check runs inside the lock so two callers cannot both see the
					// column as missing and issue the ALTER twice.
					if (!checkColumnExist1(tablename, fieldName)) {

						if (defaultValue != null && defaultValue.length() > 0) {
							// defaultValue is pasted into the SQL unquoted, so a text default must
							// arrive with its own quotes. For example, "0" gives " default 0 ".
							defaultValueTemp = " default " + defaultValue + " ";
						}

						String sql = "ALTER TABLE " + tablename + " ADD "
								+ fieldName + " " + fieldType + defaultValueTemp;

						db.execSQL(sql);

						MLog.i("AddField", "AddField:" + tablename + " ADD "
								+ fieldName + defaultValueTemp);

						//为旧表数据key赋值
						if (defaultValue != null && defaultValue.length() > 0) {
							updateFieldDefaultValue(tablename, fieldName, defaultValue);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 添加字段的方法 仅限用来添加字段，并为旧表数据设置初始值
	 *
	 * @param tablename
	 * @param fieldName
	 * @param fieldType
	 * @param defaultValue
	 * @param InitData
	 */
	@Deprecated
	public void AddFieldAssignFieldTypeAndInitData(String tablename, String fieldName, String fieldType, String defaultValue,String InitData) {
		String defaultValueTemp = "";
		try
		{
			if (ExistTable(tablename)) {
				setLockTable(tablename);
				synchronized (tablelockObj.get(tablename))
				{
					if (!checkColumnExist1(tablename, fieldName)) {
						MLog.d("cgmydownload", "表中无字段，添加isNeedReDownload字段");
						if (defaultValue != null && defaultValue.length() > 0) {
							defaultValueTemp = " default " + defaultValue + " ";
						}

						String sql = "ALTER TABLE " + tablename + " ADD "
								+ fieldName + " " + fieldType + defaultValueTemp;

						db.execSQL(sql);
						MLog.i("AddField", "AddField:" + tablename + " ADD "
								+ fieldName + defaultValueTemp);
						//为旧表数据key赋值
						if (InitData != null && InitData.length() > 0) {
							MLog.d("cgmydownload", "初始化isNeedReDownload字段为" + InitData);
							// Existing rows get InitData, not defaultValue. With defaultValue 0
							// and InitData 1, rows already in the table receive 1, while rows
							// inserted later default to 0.
							updateFieldDefaultValue(tablename, fieldName, InitData);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
