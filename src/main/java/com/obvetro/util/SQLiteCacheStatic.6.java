package com.obvetro.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.HashMap;

/**
 * Keeps one static database handle and one static map of lock objects keyed by table name, so
 * every instance shares them.
 */
public class SQLiteCacheStatic extends SQLiteOpenHelper {

	
	private static SQLiteDatabase db;
	private static HashMap<String, String> tablelockObj = new HashMap<>();
	private String userID;
	private CommClass comm;

    /**
     * artid may hold several IDs separated by commas. Any exception is printed and swallowed, so
     * some steps may already have run when a later one fails.
     */
    public void UpateArticleCategoryID(String artid, String newCategoryID, String tablename) {
        // Table names containing "MyLibrary" get "_" plus userID appended when they lack it, e.g.
        // "CacheMyLibrary" becomes "CacheMyLibrary_12" for user 12.
        if (tablename.indexOf("MyLibrary") >= 0) {
            //兼容之前的数据
            if (tablename.indexOf("_" + this.userID) == -1) tablename = tablename + "_" + this.userID;
        }

        try {
            // 1.移动文件夹
            int count = MoveFolderByArtID(artid);
            // A zero count is raised to 1, so the folder count update always receives at least 1.
            if (count == 0) count = 1;
            UpdateFolderArtNum(newCategoryID, Integer.toString(count), true);


            String[] ids = artid.split(",");
            StringBuilder placeholders = new StringBuilder();
            // args[0] fills the CategoryID placeholder and the trimmed IDs fill the IN list. Both
            // updates below share this layout, so they reuse the same array.
            Object[] args = new Object[ids.length + 1];
            args[0] = newCategoryID;
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) placeholders.append(",");
                placeholders.append("?");
                args[i + 1] = ids[i].trim();
            }

            // 2.更新数据库，文章所在栏目ID
            String sql = "update " + tablename + " set CategoryID=? where ItemID in (" + placeholders + ")";
            db.execSQL(sql, args);

            // 3.同步更新我的馆藏文章表
            sql = "update ArticleCacheMyLibrary_" + this.userID + " set CategoryID=? where ArtID in (" + placeholders + ")";
            db.execSQL(sql, args);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }



	//判断表是否存在
	private boolean ExistTable(String tablename){
		// Returns false both when the table is absent and when the lookup throws.
		boolean flg=false;
		Cursor cursor=null;
 		try {
 			String sql="select count(*) as c from Sqlite_master  where type =? and name =?";
 			cursor = db.rawQuery(sql, new String[]{"table", tablename});
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
		    	if(count>0) {
					flg=true;
					break;
				}
		    }
		} catch(Exception ex) {
		    ex.printStackTrace();
		    flg=false;
		} finally {
			if(cursor != null) cursor.close();
		}
		return flg;
	}
	
	
	//删除指定“我的订阅文章”本地离线信息
	public void DeleteMyDownCacheDataByArtID(String artID){
		try{
 			String tablename="CacheMyLibrary_"+userID;
			setLockTable(tablename);
 			
			// setLockTable must have left an entry for this name. A missing entry makes
			// synchronized throw NullPointerException, which the catch below swallows.
			synchronized(tablelockObj.get(tablename)){
				
				String sql = "update " + tablename + " set OffLineStatus=0,OffLineAddress='',IsRead=0 where ArtID=?";
				db.execSQL(sql,new Object[]{artID});
 				
				//文章同时删除
 		    	sql="update ArticleCacheMyLibrary_"+userID+" set OffLineAddress='' where ArtID=?";
 		    	db.execSQL(sql,new Object[]{artID});
			}
 			
		}catch(Exception ex) {
			ex.printStackTrace();
 		}
	}
	

    //删除缓存表及缓存信息
    public void DeleteCacheData(int cacheType){
        String sql = "";
        Cursor cTable = null;
        try {
            // CACHETYPE_MYDOWN only resets this user's downloaded subscription rows. Every other
            // type scans all Search and Cache tables.
            if (cacheType == CacheUtility.CACHETYPE_MYDOWN) {
                // 删除“我的订阅”本地下载信息
                String tablename = "CacheMyLibrary_" + userID;
                if (ExistTable(tablename)) {
                    setLockTable(tablename);


                    synchronized (tablelockObj.get(tablename)) {
                        //删除“我的订阅”所有下载记录
                        sql = "update " + tablename + " set OffLineStatus=0,OffLineAddress='',IsRead=0 where OffLineStatus=1";
                        db.execSQL(sql);

                        //文章同时删除“我的订阅”文章本地下载信息
                        sql = "update ArticleCacheMyLibrary_" + this.userID + " set OffLineAddress='' where OffLineAddress!=''";
                        db.execSQL(sql);
                    }
                }

            } else {
                // 获取所有的缓存、搜索表清空本地缓存
                // 注意：MyLibrary区分用户

                sql = "select name from sqlite_master where type='table' and (name like 'Search%' or name like '%Cache%') order by name";
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    // Table names matching neither the Search, Cache nor ArticleCache prefix are
                    // left untouched.
                    while (cTable.moveToNext()) {
                        try {
                            String tablename = cTable.getString(0);
                            if (tablename.equals("sqlite_sequence") || tablename.equals("android_metadata")) continue;

                            if (tablename.startsWith("Search")) {
								//清空“搜索”表
                                if (tablename.indexOf("MyLibrary") >= 0) {
                                    //兼容之前的数据
                                    if (tablename.indexOf("_" + this.userID) == -1) tablename = tablename + "_" + this.userID;
                                }
                                sql = "delete from " + tablename;
                                db.execSQL(sql);

                            } else if (tablename.startsWith("Cache")) {
								//清空“缓存”表信息
                                if (tablename.indexOf("MyLibrary") >= 0) {
                                    //兼容之前的数据
                                    if (tablename.indexOf("_" + this.userID) == -1) {
                                        tablename = tablename + "_" + userID;
                                        if (!userID.equals("0")) db.execSQL(sql);
                                    }
                                }


                                if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
                                    sql = "update " + tablename + " set CacheStatus=0,CacheAddress='',IsRead=0 where CacheStatus=1";
                                    // Local cache status is not reset when userID is "0".
                                    if (!userID.equals("0")) {
                                        db.execSQL(sql);
                                    }

                                } else if (cacheType == CacheUtility.CACHETYPE_OFFLINE) {
                                    // MyLibrary tables are skipped here because their offline data
                                    // is reset by the CACHETYPE_MYDOWN branch.
                                    if (tablename.indexOf("MyLibrary") == -1) {
                                        sql = "update " + tablename + " set OffLineStatus=0,OffLineAddress='',IsRead=0 where OffLineStatus=1";
                                        db.execSQL(sql);
                                    }
                                }


                            } else if (tablename.startsWith("ArticleCache")) {
                                if (tablename.indexOf("MyLibrary") >= 0) {
                                    //兼容之前的数据
                                    if (tablename.indexOf("_" + this.userID) == -1) {
                                        tablename = tablename + "_" + userID;
                                        if (!userID.equals("0")) db.execSQL(sql);
                                    }
                                }


                                if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
									//清空文章缓存文件地址
                                    sql = "update " + tablename + " set CacheAddress='' where CacheAddress!='' ";
                                    if (!userID.equals("0")) db.execSQL(sql);

                                    // For user "0", the ImagePathes column in
                                    // ArticleCacheMyLibrary_0 is overwritten with BigImagePathes,
                                    // and CacheAddress is left as it is.
                                    if (userID.equals("0") && tablename.equals("ArticleCacheMyLibrary_0")) {
                                        //用BigImagePathes覆盖ImagePathes
                                        String strSQLCG = "update " + tablename + " set ImagePathes=BigImagePathes  ";
                                        db.execSQL(strSQLCG);
                                    }
                                } else if (cacheType == CacheUtility.CACHETYPE_OFFLINE) {
                                    if (tablename.indexOf("MyLibrary") == -1) {
										//删除“非我的订阅”文章离线文件地址
                                        sql = "update " + tablename + " set OffLineAddress='' where OffLineAddress!=''";
                                        db.execSQL(sql);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A failure on one table moves on to the next table instead of
                            // stopping the scan.
                            continue;
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cTable != null) cTable.close();
        }
    }

	
	//删除缓存表及文章缓存记录的图片文件
	public void DeleteCacheMyLibraryTable(){
		String sql = "";
		Cursor cTable = null;
		try{
			String tablename = "";
			String tableArt = "";
			sql = "select name from sqlite_master where type='table' and name like 'CacheMyLibrary_%'  order by name";
			cTable = db.rawQuery(sql, null);
			if (cTable != null && cTable.getCount() > 0) {
		    	while (cTable.moveToNext()) {
					Cursor cursorAtr=null;
					try {
						tablename = cTable.getString(0);

						// This derives the article table from the listing table, e.g.
						// "CacheMyLibrary_12" gives "ArticleCacheMyLibrary_12".
						tableArt = tablename.replace("CacheMyLibrary", "ArticleCacheMyLibrary");
						//删除表
						db.execSQL("drop table if exists " + tablename);
						db.execSQL(sql);
						Log.i("DeleteCacheMyLibraryTable", "删除我的馆藏表："+tablename);

						//删除文章表中本地离线图片和text
						if (ExistTable(tableArt)) {
							// Files named by each article row are deleted before its table is
							// dropped, because dropping the table first would lose the paths.
							sql = "select ArtID,CacheAddress,ImagePathes,SaverUserHeadUrl from " + tableArt + " order by ArtID asc ";
							cursorAtr = db.rawQuery(sql, null);
							if (cursorAtr != null && cursorAtr.getCount() > 0) {
								while (cursorAtr.moveToNext()) {
									cursorAtr.getString(0);
									String CacheAddress = cursorAtr.getString(1);
									String ImagePathes = cursorAtr.getString(2);
									String SaverUserHeadUrl = cursorAtr.getString(3);

									//删除Text
									comm.DeleteFile(CacheAddress);
									comm.DeleteFile(SaverUserHeadUrl);

									// ImagePathes is a comma-separated list and empty entries are
									// skipped, e.g. "a.jpg,,b.jpg" deletes two files.
									String[] path = ImagePathes.split(",");
									if (path != null && path.length > 0) {
										for (int k = 0; k < path.length; k++) {
											if (path[k] != null && !path[k].equals("")) {
												//删除图片
												comm.DeleteFile(path[k]);
											}
										}
									}
								}
							}
							db.execSQL("drop table if exists " + tableArt);
							Log.i("DeleteCacheMyLibraryTable", "删除我的馆藏文章表："+tableArt);
						}



					}catch(Exception ex){
							// On any failure both tables are still dropped, so files not yet
							// deleted stay on disk. An exception thrown inside this block ends the
							// whole loop.
							ex.printStackTrace();

							//删除表
							db.execSQL("drop table if exists " + tablename);
							Log.i("DeleteCacheMyLibraryTable", "删除异常后直接我的馆藏表："+tablename);

							if (ExistTable(tableArt)) {
								db.execSQL("drop table if exists " + tableArt);
							}
							Log.i("DeleteCacheMyLibraryTable", "删除异常后直接我的馆藏文章表："+tableArt);

					}finally{
						if (cursorAtr != null) cursorAtr.close();
					}
		    	}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (cTable != null) cTable.close();
		}
	}

    public void InitOfflineClassList() {
        String sql = "";
        Cursor cTable = null;
        try {
            int OffLineDownNum = 0;
            String OffLineDownClassName = "";
            // This checks the per-class tables Cachegl3_1 to Cachegl3_28. The loop index is the
            // class ID passed to getCN and stored in the list.
            for (int i = 1; i <= 28; i++) {
                if (ExistTable("Cachegl3_" + i)) {
                    sql = "Select Count(id) from  Cachegl3_" + i + " where OffLineStatus=1";

                    cTable = db.rawQuery(sql, null);
                    if (cTable != null && cTable.getCount() > 0) {
                        while (cTable.moveToNext()) {
							//离线数量
                            OffLineDownNum = cTable.getInt(0);
							// Only classes with at least one offline article get a row.
							if (OffLineDownNum > 0) {
                                OffLineDownClassName = comm.getCN(Integer.toString(i));
                                InsertOfflineClassList(Integer.toString(i), OffLineDownClassName, Integer.toString(OffLineDownNum));
                            }
                        }
                    }
                }
            }

            if (ExistTable("Cachegl2Hot")) {
                sql = "Select Count(id) from  Cachegl2Hot where OffLineStatus=1";
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
						//离线数量
                        OffLineDownNum = cTable.getInt(0);
                        if (OffLineDownNum > 0) {
                            // The fixed tables use class IDs -2, -1 and -4 in place of a loop
                            // index.
                            OffLineDownClassName = comm.getCN("-2");
                            InsertOfflineClassList("-2", OffLineDownClassName, Integer.toString(OffLineDownNum));
                        }
                    }
                }
            }

            if (ExistTable("Cachegl1Res")) {
				//推荐
                sql = "Select Count(id) from  Cachegl1Res where OffLineStatus=1";
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
						//离线数量
                        OffLineDownNum = cTable.getInt(0);
                        if (OffLineDownNum > 0) {
                            OffLineDownClassName = comm.getCN("-1");
                            InsertOfflineClassList("-1", OffLineDownClassName, Integer.toString(OffLineDownNum));
                        }
                    }
                }
            }

            if (ExistTable("Cachegl4Newest")) {
				//最新
                sql = "Select Count(id) from  Cachegl4Newest where OffLineStatus=1";
                cTable = db.rawQuery(sql, null);
                if (cTable != null && cTable.getCount() > 0) {
                    while (cTable.moveToNext()) {
						//离线数量
                        OffLineDownNum = cTable.getInt(0);
                        if (OffLineDownNum > 0) {
                            OffLineDownClassName = comm.getCN("-4");
                            InsertOfflineClassList("-4", OffLineDownClassName, Integer.toString(OffLineDownNum));
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cTable != null) cTable.close();
        }
    }

    public void InsertOfflineClassList(String cid,String cname,String cnum){
      try{
          String sql = "";
          // The list table is created on first use.
          if(!ExistTable("OfflineClassList")){
              sql="CREATE TABLE IF NOT EXISTS OfflineClassList  ([ID] integer PRIMARY KEY autoincrement,[ClassID] integer,[ClassName] TEXT,[ArtNum] TEXT)";
              db.execSQL(sql);
          }

          // A row is inserted only when IsCacheData returns 0 for this ClassID. Otherwise nothing
          // is written, so ArtNum is not refreshed here.
          if(IsCacheData("ClassID",cid,"OfflineClassList")==0){
              sql="INSERT INTO OfflineClassList ([ClassID],[ClassName],[ArtNum]) VALUES(?,?,?)";
              db.execSQL(sql, new Object[]{cid,cname,cnum});
          }

      }catch(Exception ex){
          ex.printStackTrace();
      }
    }

}
