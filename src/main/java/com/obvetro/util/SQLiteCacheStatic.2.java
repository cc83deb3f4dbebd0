package com.obvetro.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * All instances share the static database handle and the per-table lock map.
 */
public class SQLiteCacheStatic  extends SQLiteOpenHelper{
	private CommClass comm;
    private String userID ;
    private static SQLiteDatabase db=null;
	private static HashMap<String,String> tablelockObj=new HashMap<String,String>();

	private void CleanCacheData(String tableName)
	{
		String strSql = "";
		Cursor cur = null;
		setLockTable(tableName);
		// Synchronizes on the map's value for this table name, so writers to the same table are
		// serialized. A missing entry here would throw NullPointerException.
		synchronized(tablelockObj.get(tableName))
		{
			try{
				int  datacount = GetDataCount(tableName);
				if (datacount>1000)
				{
					int  deleteCount = datacount - 1000;
					// Picks the oldest surplus rows by ascending ItemID. For example, 1250 rows
					// gives deleteCount 250, which leaves 1000.
					strSql = "select ItemID,OffLineStatus,CacheStatus,Content,OffLineAddress,CacheAddress from "+tableName+" order by ItemID asc limit " +deleteCount;
					cur = db.rawQuery(strSql, null);

					if (cur!=null && cur.getCount() > 0) {
						while (cur.moveToNext()) {
							try
							{
								String itemID = cur.getString(0);
								String OffLineStatus = cur.getString(1);
								String CacheStatus = cur.getString(2);
								String cnt = cur.getString(3);
								String cntPathOL = cur.getString(4);
								String cntPathCH = cur.getString(5);
								// Parsing comes before the delete, so an exception from it leaves
								// this row in place and the loop moves on to the next one.
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(cnt);
								// The row is removed before its files. A failure while deleting
								// files is caught inside DeleteArtCache and does not restore the
								// row.
								strSql =  "delete from "+tableName+" where ItemID=?";
								String[] strsData ={itemID};
								db.execSQL(strSql, strsData);

								if (OffLineStatus!= null && OffLineStatus.equals("1") && cntPathOL!= null && !cntPathOL.equals(""))
								{
									this.DeleteArtCache(cntPathOL,CacheUtility.CACHETYPE_OFFLINE);
								}
								if (CacheStatus!= null && CacheStatus.equals("1") && cntPathCH!= null && !cntPathCH.equals(""))
								{
									this.DeleteArtCache(cntPathCH,CacheUtility.CACHETYPE_LOCAL);
								}
								if (!jsonObject .isNull("ImagePath"))
								{
									String imgURL = jsonObject.getString("ImagePath");
									if (OffLineStatus !=null && OffLineStatus.equals("1"))
									{
										comm.DeleteFile(comm.getPath(imgURL, 2,1));
									}
									if (CacheStatus!= null && CacheStatus.equals("1"))
									{
										comm.DeleteFile(comm.getPath(imgURL, 1,1));
									}
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cur!=null)
					cur.close();
			}

		}
	}

	private void DeleteArtCache(String cachePath,int cacheType)
	{
		try
		{
			File fileCache = new File(cachePath);
			String  cntData = comm.ReadTxtFile(fileCache);
			if (cntData != "")
			{
				JSONObject jdata =NBSJSONObjectInstrumentation.init(cntData);
				JSONObject jArtCnt =jdata.getJSONObject("aCnt");
				// imagePath holds a comma-separated list of files. Empty entries are skipped.
				String[] sArys = jArtCnt.getString("imagePath").split(",");
				if (sArys != null && sArys.length > 0)
				{
					for (int i = 0; i < sArys.length; i++)
					{
						if (sArys[i] != null && !sArys[i].equals(""))
						{
							comm.DeleteFile(sArys[i]);
						}
					}
				}
			}

			// An exception while reading or parsing the cache file skips this line, so the cache
			// file itself stays on disk.
			comm.DeleteFile(cachePath);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

    private int GetDataCount(String strTable)
	{
		String strSql = "";
		int intCount = 0;
		Cursor cur = null;

		// MyLibrary tables are kept per user. The "_" + userID suffix is added only when the name
		// does not already contain it.
		if (strTable.indexOf("MyLibrary") >= 0 && strTable.indexOf("_" + userID) == -1)
		{
			strTable += "_" + userID;
		}

		try
		{
			strSql = "Select Count(id) as dataCount from " + strTable;
			cur = db.rawQuery(strSql, null);
			if (cur!=null&& cur.getCount() > 0) {
				while (cur.moveToNext()) {
					intCount = cur.getInt(0);
				}
			}

			// Returns 0 when the query fails, so callers that trim by this count delete nothing.
			return intCount;
		}catch(Exception ex){
			ex.printStackTrace();
			return intCount;
		}finally{
			if(cur!=null)
				cur.close();
		}
	}

	/**
	 * 判断文章是否已经下载过
	 * */
    public Cursor IsOffLineArticle(String strArticleID,String tableName){
    	String strSql = "";
    	Cursor cur = null;
    	try{
    		//校正表名
    		if(tableName.indexOf("MyLibrary") >= 0 && tableName.indexOf("_" + userID) == -1){
    			tableName += "_" + userID;
    		}
    		
    		String DownloadStatusField = "";
    		// Only MyLibrary tables select DownloadStatus, so column index 6 exists only for them.
    		if(tableName.indexOf("MyLibrary") >= 0){
    		DownloadStatusField = ",[DownloadStatus]"; 	
    		}
    		
    		strSql = "select OffLineStatus,CacheStatus,IsRead,Title,[OffLineAddress],[CacheAddress]"+DownloadStatusField+" from " +tableName+" where ArtID=?";
    		String[] strsOff= {strArticleID};
    		cur = db.rawQuery(strSql, strsOff);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
	return cur;
	}

	public void UpdateCacheAddress(String newCacheAddress,String arid,boolean isOff, String tableName)
	{
		String strSql = "";
		if(tableName.indexOf("MyLibrary") >= 0 && tableName.indexOf("_" + userID) == -1){
			tableName += "_" + userID;
		}

		setLockTable(tableName);
		synchronized(tablelockObj.get(tableName))
		{

			try{
				if (isOff)
				{
					// Only updates a row that already exists; if no row matches artID, nothing is
					// written.
					strSql = "update "+tableName+" set [OffLineStatus]=1,[OffLineAddress]=?  where artID=?";
				}
				else
				{
					strSql = "update "+tableName+" set [CacheStatus]=1,[CacheAddress]=?  where artID=?";
				}

				db.execSQL(strSql, new Object[]{newCacheAddress,arid});
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	public void UpateArticleSNum(String artid,String sNum,String tablename)
	{
		String strSql = "";
		if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID) == -1)
		{
			tablename += "_" + userID;
		}

		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename))
		{

			try
			{

				// Adds sNum to the stored SaverNum rather than replacing it.
				strSql = "Update " + tablename + " set [SaverNum]=SaverNum+?  where ArtID=? ";

				db.execSQL(strSql, new Object[]{sNum,artid});
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/// <summary>
	///更改标题
	/// </summary>
	public void UpateCacheTit(String oldTit, String newTit, String artID,String tablename)
	{
		String strSql = "";
		if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID) == -1)
		{
			tablename += "_" + userID;
		}

		Cursor cur = null;
		String content = null;
		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename))
		{
			
			try
			{
				strSql = "select Content from " +tablename+" where ItemID=?";
				
				cur = db.rawQuery(strSql, new String[]{artID});
				if (cur!=null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						content = cur.getString(0);
					}
				}

				if (content!= null)
				{
					
					// Replaces every occurrence of oldTit anywhere in the stored Content text, not
					// just the title field.
					content = content.replace(oldTit, newTit);
					strSql = "update "+tablename+" set Content=?,Title=?  where artID=?";

					db.execSQL(strSql ,new Object[]{content,newTit,artID});
				}
				else
				{
					Log.i("content", "content is null:"+artID+" :oldTit:"+oldTit+":newTit:"+newTit);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}finally{
				if(cur!=null)
					cur.close();
			}
		}
	}

	/// <summary>
	/// 更改关键词
	/// </summary>
	public void UpateCacheKeyWord(String newKeyWord, String artID,String tablename)
	{
		String strSql = "";
		if (tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID) == -1)
		{
			tablename += "_" + userID;
		}

		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename))
		{
			try
			{

				strSql = "update " + tablename + " set Keywords=? where artID=?";

				db.execSQL(strSql, new Object[]{newKeyWord,artID});
			}
			catch (Exception ex)
			{

				ex.printStackTrace();
			}
		}
	}
	/**
	 * 更新或者新增数据
	 * */
    public void InsertCacheAddress(String arid,String ClassID,String SaverUserHeadPath,String newCacheAddress,String jsontext,String localImagePatn,String bigOurImagePath,String catgoryID ,boolean isOff,boolean isResaveArt,String tableName){
    	String strSql = "";
    	if(tableName.indexOf("MyLibrary") >= 0 && tableName.indexOf("_" + userID) == -1){
			tableName += "_" + userID;
		}
    	//我的文档和我的档案才有下载状态这个字段
    	Boolean BIsNeedDownloadStatus  = false;
    	if(tableName.indexOf("MyLibrary") >= 0){
    		BIsNeedDownloadStatus = true; 	
    		}
    	setLockTable(tableName);
    	synchronized(tablelockObj.get(tableName)){
    	try{
    		
			// The table is created on first insert. Every table gets the DownloadStatus column,
			// but only MyLibrary inserts fill it.
			if(!ExistTable(tableName)){
				    
				strSql = "CREATE TABLE IF NOT EXISTS "+tableName+" (" +
						 " [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer,"+
						 " [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT,"+
						 " [DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT,"+
						 " [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT,"+
						 " [OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer)";
                   db.execSQL(strSql);
				}
			
			String SaverUserid = "";
			String SaverNickName = "";
			String SaverUserHeadUrl = "";
			String DegreeValue = "";
			String SaveDate = "";
			String SaverNum = "";
			String RefNum = "";
			String Title = "";
			String Abstract = "";
			String Keywords = "";
			String ImagePathes = localImagePatn;
			String BigImagePathes = bigOurImagePath;
			String CategoryID = catgoryID;
			String ArticleURL = "";

			String Permission = "";
			String ArtType = "";
			String FromUrl = "";

			int downloadstatus = 0;

			// If parsing fails partway, fields read before the failing key keep their values, the
			// rest stay empty, and the row is still written.
			try
            {
               JSONObject ainfJson = NBSJSONObjectInstrumentation.init(jsontext);
				
				//如果是重新保存文章  需要以最新的日期为准 最新的用户为准
				if (!isResaveArt)
				{
					SaverUserid = ainfJson.getString("SaverUserid");
					SaverNickName = ainfJson.getString("SNName");
					SaverUserHeadUrl = SaverUserHeadPath;
					DegreeValue = ainfJson.getString("SDVN");
					SaveDate = ainfJson.getString("SD");
					Keywords = ainfJson.getString("Tags"); //收录文章或者是保存文章时 会更新标签 需要重新存一下标签	
				}
				else
				{
					// On a resave, saver fields and Keywords stay empty and only the save date is
					// refreshed.
					SaveDate = CommClass.sdf.format(new Date()).toString();
				}

				SaverNum = ainfJson.getString("SNum");
				RefNum = ainfJson.getString("RefNum");
				Title = ainfJson.getString("Tit");
				ArticleURL = ainfJson.getString("ArtUrl");
				Permission = ainfJson.getString("Permission");
				FromUrl = ainfJson.getString("FromUrl");
				ArtType = ainfJson.getString("ArtType");

				if (!ainfJson.isNull("downloadstatus"))
			    {
					downloadstatus = ainfJson.getInt("downloadstatus");
				}
            }catch (Exception exAInfo){
            	exAInfo.printStackTrace();
            }

			// A result of 0 takes the insert path. Any other value updates the existing row
			// instead.
			int cacheId = this.IsCacheData("ArtID", arid, tableName);

			if (cacheId == 0)
			{
				if (BIsNeedDownloadStatus)
				{
					if (isOff)
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                      +"[SaverNickName],[SaverUserHeadUrl],"
                      +"[DegreeValue],[SaveDate],[SaverNum],"
                      +"[RefNum],[Title],[Abstract],[Keywords],"
                      +"[OffLineAddress],"
                      +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus]) "
                      +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}
					else
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                         + "[SaverNickName],[SaverUserHeadUrl],"
                         +"[DegreeValue],[SaveDate],[SaverNum],"
                         +"[RefNum],[Title],[Abstract],[Keywords],"
                         +"[CacheAddress],"
                         +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType],[DownloadStatus]) "
                                 +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}
					
					// Values bind by position and must match the column list. newCacheAddress
					// lands in OffLineAddress or CacheAddress depending on isOff.
					db.execSQL(strSql, new Object[]{arid,ClassID,CategoryID,SaverUserid,SaverNickName,SaverUserHeadUrl,
					      DegreeValue,SaveDate,SaverNum,RefNum,Title,Abstract,Keywords,
					         newCacheAddress, ImagePathes,BigImagePathes,ArticleURL, FromUrl,Permission,ArtType,downloadstatus});
				}
				else
				{
					if (isOff)
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                        + "[SaverNickName],[SaverUserHeadUrl],"
                        +"[DegreeValue],[SaveDate],[SaverNum],"
                        +"[RefNum],[Title],[Abstract],[Keywords],"
                        +"[OffLineAddress],"
                        +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType]) "
                                +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}
					else
					{
						strSql = "INSERT INTO " + tableName + " ([ArtID],[ClassID],[CategoryID],[SaverUserid],"
                         + "[SaverNickName],[SaverUserHeadUrl],"
                         +"[DegreeValue],[SaveDate],[SaverNum],"
                         +"[RefNum],[Title],[Abstract],[Keywords],"
                         +"[CacheAddress],"
                         +"[ImagePathes],[BigImagePathes],[ArticleURL],[ArtSourceUrl],[Permission],[ArtType]) "
                              +"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}

					db.execSQL(strSql, new Object[]{arid,ClassID,CategoryID,SaverUserid,SaverNickName,SaverUserHeadUrl,
					      DegreeValue,SaveDate,SaverNum,RefNum,Title,Abstract,Keywords,
					         newCacheAddress, ImagePathes,BigImagePathes,ArticleURL, FromUrl,Permission,ArtType});
				}


				// Trims right after inserting. ArticleCacheMLibra keeps 5000 rows and other tables
				// keep 1000. For example, 1003 rows deletes the 3 lowest ids.
				int deleteCount = 0;
				int  datacount = GetDataCount(tableName);
				if(tableName.equals("ArticleCacheMLibra")){
					if(datacount>5000){
						deleteCount = datacount-5000;
					}
				}else{
					if (datacount>1000){
						deleteCount = datacount-1000;
					}
				}
				

				if(deleteCount>0){
					// Removes rows only. Unlike CleanCacheData, it deletes no cache or image
					// files.
					strSql = "delete from " + tableName + " where id in (select id from " + tableName + " order by id asc limit " + deleteCount+")";
					db.execSQL(strSql);
				}
			}
			else
			{
				UpdateCacheArtAddress(arid,ClassID,SaverUserHeadPath,newCacheAddress,jsontext,localImagePatn,bigOurImagePath,catgoryID,isOff,isResaveArt,tableName);
            }

		}catch(Exception ex){
			ex.printStackTrace();

		} 
    }
    }
}
