package com.obvetro.client.sql;

import android.database.Cursor;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.StringUtil;
import java.util.HashMap;

public class SQLiteCacheStatic extends SQLiteCacheStaticBase {
	
	private String userID;
	private static HashMap<String, String> tablelockObj = new HashMap<String, String>();

	public String getMyLibrayDownArtNum()
	{
		String downartNum="0";
		String tablename="CacheMyLibrary_"+userID;
		Cursor cur = null;
		String sql;
		
		setLockTable(tablename);
		
		// The monitor is the value stored in the shared static map under this table name. If
		// setLockTable leaves no entry for the name, get returns null and synchronized throws
		// NullPointerException before the try.
		synchronized(tablelockObj.get(tablename))
		{
			try {
				sql="select count(id) from "+tablename+" where OffLineStatus=1";
				cur = db.rawQuery(sql, null);
				// A count query returns one row; "0" stays only if the query fails.
				if(cur != null && cur.getCount() > 0){
					while(cur.moveToNext()){
						downartNum = cur.getString(0);
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(cur != null){
					cur.close();
				}
			}
		}
		
		return downartNum;
	}
	
	public String getArticleAInf(String artid,String tablename){
		String dt="";	
		Cursor cur = null;
		Boolean IsExist=false;	
	
		try {
		    							
			// Names containing "MyLibrary" without "_"+userID are made per-user. For example,
			// "CacheMyLibrary" with userID 42 becomes "CacheMyLibrary_42". The suffix check
			// matches anywhere in the name, not only at the end.
			if(tablename.indexOf("MyLibrary") >=0 && tablename.indexOf("_"+userID)==-1){
				tablename=tablename+"_"+userID;
			}
			
			//判断表是否存在
			if(!ExistTable(tablename)){
				
				String sql="CREATE TABLE IF NOT EXISTS " + tablename + 
				" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer," +
				"[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT," +
				"[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT," +
				"[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer,[SourceName] TEXT)";
				
				db.execSQL(sql);
			}

			String sql = "select [Title],[SaverUserid],[SaverNickName],[DegreeValue],[SaveDate],[SaverNum],[RefNum],[SaverUserHeadUrl],[ImagePathes],[ArticleURL]," +
					"[ArtSourceUrl],[Keywords],[Permission],[Abstract],[ArtType],[CategoryID],[BigImagePathes],[SourceName] from "+tablename+" where ArtID=?";
		    cur = db.rawQuery(sql, new String[] { artid });
		    
			if(cur != null && cur.getCount() > 0){
				while(cur.moveToNext()){	
					// Only Title goes through StringUtil.String2Json. A NULL column is
					// concatenated as the text null inside the quotes. If several rows share the
					// ArtID, the last one wins.
					dt="{\"Tit\":\""+StringUtil.String2Json(cur.getString(0))+"\",\"SaverUserid\":\""+cur.getString(1)+"\",\"SNName\":\""+cur.getString(2)+"\",\"SDVN\":\""+cur.getString(3)+
					"\",\"SD\":\""+cur.getString(4)+"\",\"SNum\":\""+cur.getString(5)+"\",\"RefNum\":\""+cur.getString(6)+"\",\"SUH\":\""+cur.getString(7)+
					"\",\"imagePath\":\""+cur.getString(8)+"\",\"ArtUrl\":\""+cur.getString(9)+"\",\"FromUrl\":\""+cur.getString(10)+"\",\"Tags\":\""+cur.getString(11)+
					"\",\"Permission\":\""+cur.getString(12)+"\",\"Abstract\":\""+cur.getString(13)+"\",\"ArtType\":\""+cur.getString(14)+"\",\"CategoryID\":\""+cur.getString(15)+
					"\",\"BigImagePath\":\""+cur.getString(16)+"\",\"source\":\""+cur.getString(17)+"\"}";

		         }
		    }else{
		    	// This is the same all-empty object the catch returns, so callers cannot tell a
		    	// missing article from a failed query.
		    	dt="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\"," +
		    			"\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\",\"source\":\"\"}";
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
			dt="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\"," +
			"\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\",\"source\":\"\"}";
		}
		finally{
			if(cur != null){
				cur.close();
			}
		}

		return dt;
	}
	
	public void UpateDBArtInfoOfOpLog(String opType,String artID,String opData,String FinishlogID,long FinishTimeStamp,CacheArtContentController cacheArtContentController){
		
		
		try {
			String sql="";
			
			if(opType.equals("1")){
				//更新指定文章标题
				sql="update CacheMyLibrary_"+userID+" set Title=? where ArtID=?";
				db.execSQL(sql, new Object[] { opData,artID });
				
				//同步标题到 我下载的单篇文章
				boolean blExist=ExistTable("MySingleDownLoad_"+userID);
				if(blExist){
					sql="update  MySingleDownLoad_"+userID+"  set Title=? where ArticleID=?";
					db.execSQL(sql, new Object[] { opData,artID });
				}
				//同步标题到我的阅读历史
				boolean blExistReadHistory=ExistTable("ReadHistory_"+userID);
				if(blExistReadHistory){
					sql="update  ReadHistory_"+userID+"  set Title=? where ArticleID=?";
					db.execSQL(sql, new Object[] { opData,artID });
				}
				
				// The table updates above have already run when parseInt fails on a non-numeric
				// artID. The exception then also skips InsertSyncLog, so the sync point is not
				// advanced.
				cacheArtContentController.updateTitle(Integer.parseInt(artID), opData);
				
			}else if(opType.equals("2")){
				//离线存储,重置下载位0，路径为空，离线离线状态为0；是否阅读为0
				sql="update CacheMyLibrary_"+userID+" set CacheStatus=0,CacheAddress='',OffLineAddress='',OffLineStatus=0,IsRead=0  where ArtID=?";
				db.execSQL(sql, new Object[] {artID });
			}else if(opType.equals("3")){
				//修改指定文章类别
				sql="update CacheMyLibrary_"+userID+" set CategoryID=? where ArtID=?";
				db.execSQL(sql, new Object[] { opData,artID });
				
				cacheArtContentController.updateCategoryIDByOperation(Integer.parseInt(artID), opData);
			}else if(opType.equals("4")){
				//删除指定独立文章
				sql="delete from CacheMyLibrary_"+userID+" where ArtID=?";
				db.execSQL(sql, new Object[] {artID });
			}else if(opType.equals("5")){
				//不收藏文章，不做处理
			}else if(opType.equals("6")){
				//设置关键词
				String abstract_tags=opData.replace(",", " ");
				cacheArtContentController.updateKeyWords(Integer.parseInt(artID), abstract_tags);
			}else if(opType.equals("7")){
				//设置摘要
				cacheArtContentController.updateArtAbstract(Integer.parseInt(artID), opData);
			}else if(opType.equals("8")){
				//设置来源网址
				cacheArtContentController.updateSourceUrlByOperation(Integer.parseInt(artID), opData);
			}else if (opType.equals("9")){
				sql="update CacheMyLibrary_"+userID+" set Permission=? where ArtID=?";
				db.execSQL(sql, new Object[] { opData,artID });
				
				cacheArtContentController.updatePermissionByOperation(Integer.parseInt(artID), opData);
			}
			//写sync日志
			InsertSyncLog( opType, FinishlogID, FinishTimeStamp);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}


		public void UpdateArticleCacheImagePath(HashMap<String,String> newImagePathes,HashMap<String,String> newBigImagePathes,String newCntPath,String artID,String tablename){//说明：同时更新图片路径和缓存路径
			try {
				    String sql="";
	
				    if(tablename.indexOf("MyLibrary") >=0 && tablename.indexOf("_"+userID)==-1){
				    	tablename=tablename+"_"+userID;
					}
				    
				    setLockTable(tablename);
				    
				    synchronized(tablelockObj.get(tablename)){
				    	
				    	if(!ExistTable(tablename)){
				    		
				    		sql="CREATE TABLE IF NOT EXISTS " + tablename + 
				    				" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer," +
				    				"[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, [DegreeValue] TEXT,[SaveDate] TEXT," +
				    				"[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, [OffLineAddress] TEXT," +
				    				"[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer)";
				    
				    		db.execSQL(sql);
				    	}
				    	
				    	
						 String newImagePathStr=null;
						 String newBigImagePathStr=null;
						 sql="select [ImagePathes],[BigImagePathes] from " + tablename + " where ArtID=?";
						 Cursor cur = db.rawQuery(sql, new String[] { artID });				 
						 
						 if (cur != null && cur.getCount() > 0) {
							    while(cur.moveToNext()){
							    	newImagePathStr=cur.getString(0);
							    	newBigImagePathStr=cur.getString(1);
							    }
							    cur.close();	    
							}
				
						if(newImagePathStr != null && !newImagePathStr.equals("")){
							
							String[] imagesPathList= newImagePathStr.split(",");
							// Big paths are indexed with the small-path index i, so BigImagePathes
							// needs at least as many comma entries as ImagePathes. Otherwise
							// indexing throws, the catch below swallows it, and no update is
							// written.
							String[] bigimagesPathList= newBigImagePathStr.split(",");
							
							if(imagesPathList!=null && imagesPathList.length>0){
								for (int i = 0; i < imagesPathList.length; i++) {
					                 if (imagesPathList[i]!=null && !imagesPathList[i].equals("") && newImagePathes.containsKey(imagesPathList[i])) {
		
					                	 // String.replace swaps every occurrence, including inside
					                	 // longer paths. For example, with "a.jpg,b.jpg" and the
					                	 // map {a.jpg -> /c/a.jpg}, the result is
					                	 // "/c/a.jpg,b.jpg".
					                	 newImagePathStr= newImagePathStr.replace(imagesPathList[i], newImagePathes.get(imagesPathList[i]));
		
					                 }
					                 
					                 if (bigimagesPathList[i]!=null && !bigimagesPathList[i].equals("") && newBigImagePathes.containsKey(bigimagesPathList[i])) {
			
					                	 newBigImagePathStr= newBigImagePathStr.replace(bigimagesPathList[i], newBigImagePathes.get(bigimagesPathList[i]));
			
					                 }
					                
								}
							}
						}
						
						 // This runs even when no row matched or no path changed. If the row is
						 // missing, the update affects nothing.
						 sql="Update "+tablename+" set [ImagePathes]=?,[BigImagePathes]=?,[CacheAddress]=? where ArtID=?";
		
					     db.execSQL(sql, new Object[] { newImagePathStr,newBigImagePathStr,newCntPath,artID });
				    }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	 	
		 }
	 
					   //插入操作同步日志
						public void InsertSyncLog(String optype,String FinishlogID,long FinishTimeStamp){
			
							
							try {  
								String sql="";
								
								if ( !ExistTable("SyncLogMyLibrary_"+userID)) {
						
									sql = "CREATE TABLE IF NOT EXISTS SyncLogMyLibrary_"+userID +" " +
											"( [id] integer PRIMARY KEY autoincrement,[opType] integer,[FinishlogID] integer,[FinishTimeStamp] TEXT)";
									db.execSQL(sql);
								}
								
								// IsExistSyncType also returns 0 on a query error, which leads to
								// an insert.
								if(IsExistSyncType(optype)>0){
									sql="update SyncLogMyLibrary_"+userID+" set FinishlogID=?,FinishTimeStamp=? where opType=?";
									db.execSQL(sql, new Object[] { FinishlogID,FinishTimeStamp,optype });
								}else{
									sql="INSERT INTO SyncLogMyLibrary_"+userID+" ([opType],[FinishlogID],[FinishTimeStamp]) VALUES(?,?,?)";
									db.execSQL(sql, new Object[] { optype, FinishlogID,FinishTimeStamp });
								}
							
							} catch (Exception e) {
								e.printStackTrace();
							}
				
						}
						
						//服务器ID
						//本地ID
						//处理方式[1修改标题、2重置为离线、3修改目录、4删除文章、5不收藏、6修改关键字、7修改摘要、8修改文章来源URL、9修改文章权限]
						//处理内容
						//同步标识
	////////////////////////////////////////////////客户端操作记录//////////////////////////////////////////////////////////////////////////////////////////				
	public void InsertClientUserOpLog(String UserCode,String opType,String artID,String opData){
		
		
		try {  
			String sql="";
			
			//数据表是否存在
			if ( !ExistTable("ClientUserOpLog_"+userID)) {
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID +" " +
						"( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
			
			// The log keeps one row per ArtID. A later operation on the same article only
			// overwrites opData. opType, UserCode and IsSync keep their values from the first
			// insert.
			if(IsCacheData("ArtID", artID, "ClientUserOpLog_"+userID)==0){
				sql="INSERT INTO ClientUserOpLog_"+userID+" ([UserCode],[opType],[ArtID],[opData],[IsSync]) VALUES(?,?,?,?,?)";
				db.execSQL(sql, new Object[] {UserCode, opType, artID,opData,0});
			}else{
				UpdateClientUserOpLog(artID,opData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	public void UpdateClientUserOpLog(String artID,String opData){
		
		
		try {  
			String sql="";
			
			//数据表是否存在
			if ( !ExistTable("ClientUserOpLog_"+userID)) {
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID +" " +
						"( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
				
			sql="Update ClientUserOpLog_"+userID+" set [opData]=? where ArtID=?";
			db.execSQL(sql, new Object[] { opData, artID });			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public Cursor GetClientUserOpLog(int idRef)
	{
		String sql;
		Cursor cur = null;
		try {
			if ( !ExistTable("ClientUserOpLog_"+userID)) {
				sql = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_"+userID +" " +
						"( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
				db.execSQL(sql);
			}
			// This returns a single-row cursor holding the oldest unsynced entry after idRef, or
			// null on failure. The caller must close it. Passing the returned id back in steps
			// through pending entries.
			sql = "select [UserCode],[opType],[ArtID],[opData],[id] from ClientUserOpLog_"+userID+" where id>"+idRef+" and [IsSync]=0 order by id asc limit 1";
			cur = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}
	
	public void CorrectClientUserOpLogStatus(){
		
		String sql="";
		
		try {
			// Only rows with IsSync=0 are returned by GetClientUserOpLog, so rows left at 1 are
			// put back into that queue.
			sql="Update  ClientUserOpLog_"+userID+" set  [IsSync]=0 where [IsSync]=1";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
    public void SetClientUserOpLogIsSyncStatus(int status,String artID){
		
		String sql="";
		
		try {
			sql="Update  ClientUserOpLog_"+userID+" set  [IsSync]=? where ArtID=?";
			db.execSQL(sql, new Object[] { status,artID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
    
	public int GetClientUserOpLogStatus(String artID)
	{
		String sql;
		Cursor cur = null;
		int isSynStatus=0;
		try {
			
			sql = "select IsSync from ClientUserOpLog_"+userID+"  where ArtID=? ";
			cur = db.rawQuery(sql, new String[] { artID });
			if(cur != null && cur.getCount() > 0){
				while(cur.moveToNext()){
					// This returns 0 when no row exists for the article and 1 when the query
					// throws.
					isSynStatus=cur.getInt(0);
				}
			}
			        
		} catch (Exception e) { //如果当前用户的 收藏和标注的数据库表不存在  证明未同步过，将发生异常
			isSynStatus=1;
			e.printStackTrace();
		}
		finally{
			if(cur != null){
				cur.close();
			}
		}
		return isSynStatus;
	}
	
	public void DelteClientUserOpLog(String artID){
		
		String sql="";
		
		try {			
			if(ExistTable("ClientUserOpLog_"+userID)){
				sql="Delete from ClientUserOpLog_"+userID+" where ArtID=?";
				db.execSQL(sql, new Object[] {artID });
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	//同步日志中是否存在该操作类型
	public int IsExistSyncType(String optype){
		
		Cursor c = null;
    	String sql;
		try {
		sql = "Select Count(id) as idCount from SyncLogMyLibrary_"+userID+" where opType=? ";
		String[] strs = { optype };
		//获取cursor
		c = db.rawQuery(sql, strs);
		
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
			    int idCount = c.getInt(0);
			    // This returns the count from the first row. The count query always yields exactly
			    // one row.
			    return idCount;
			}
		}
		else{
			return 0;
		}
		
		} catch (Exception e) {
		e.printStackTrace();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return 0;
	}
	
	//更新否阅读状态
	public void UpdateCacheIsRead(String artID, String tablename)
	{
				if (tablename.indexOf("MyLibrary")>=0 && tablename.indexOf("_"+userID)==-1) {
					tablename=tablename+"_"+userID;
				}
				
				setLockTable(tablename);
				
				synchronized(tablelockObj.get(tablename)){

				String sql;
				
				try {
					sql = "update " + tablename + " set [IsRead]=1  where artID=?";
					db.execSQL(sql, new Object[] { artID });

				} catch (Exception e) {
					e.printStackTrace();
				}
				}
	}
	
	
	
	//获取搜索关键字
	public Cursor GetSearchKeyWord(String searchType) {
		Cursor cur = null;
		String sql = null;
		String tablename="";
		try {
			// Any other searchType leaves tablename empty, the SQL fails, and null is returned.
			if (searchType.equals("0")) {
				tablename="Search";
			}else if (searchType.equals("1")) {
				tablename="SearchArt";
			}
			//如果表不存在则建表
			if (!ExistTable(tablename)) {
				sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
				db.execSQL(sql);
			}
			

			// The newest 20 keywords come first, since a higher id means a later insert.
			sql = "Select * from "+tablename+" order by id desc limit ?";
			String[] strs = { Integer.toString(20) };
			// 获取cursor
			cur = db.rawQuery(sql, strs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cur;
	}
	

	//插入搜索圈子用户关键字
	public void InsertSearchFriend(String friendName) {
		String sql = null;
		String tablename="SearchFriend";
		
		setLockTable(tablename);
		
		synchronized(tablelockObj.get(tablename)){
		
			try {
				
				//如果表不存在则建表
				if (!ExistTable(tablename)) {
					sql = "CREATE TABLE IF NOT EXISTS " + tablename + " ([id] integer PRIMARY KEY autoincrement,[FriendName] TEXT)";
					db.execSQL(sql);
				}
				sql="Select id  from " + tablename + " where [FriendName]=? order by id asc limit 1";
			    Cursor wordCursor = db.rawQuery(sql, new String[] {friendName});
			    
			    // An existing name is not re-inserted, so it keeps its old position and is not
			    // treated as newest.
			    if (wordCursor==null || wordCursor.getCount()==0) {
			    	
					if (db == null) {
						db = this.getWritableDatabase();
					}
					
					sql = "INSERT INTO " + tablename + " ([FriendName]) VALUES(?)";
					db.execSQL(sql, new Object[] { friendName });
					
					
					//获取表数据limit，此表保存20条数据
					int datacount= GetDataCount(tablename);	
					
					
					if(datacount>20){
						
						// Keeps only the 20 highest ids. For example, 23 rows gives selectcount 3,
						// which deletes the three oldest.
						int selectcount=datacount-20;
						sql=  "delete from "+tablename+" where id in (select id from "+tablename+" order by id asc limit "+selectcount+")";
						db.execSQL(sql);
					}
				
				}				

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	

}
