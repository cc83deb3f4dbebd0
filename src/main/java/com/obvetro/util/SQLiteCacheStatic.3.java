package com.obvetro.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONObject;

public  class  SQLiteCacheStatic extends SQLiteOpenHelper{

	private static SQLiteDatabase db ;
	private String userID;
	

	/**
	 * Maps each table name to the object used as its monitor, shared by all instances.
	 * synchronized on a null value throws NullPointerException, so the table must have an entry
	 * before its lock is taken.
	 */
	private static HashMap<String,String> tablelockObj=new HashMap<String,String>();
	
	//获取我的收藏中下载的文章个数
	public String getMyLibrayDownArtNum()
	{
		String artNum="0";
		String tablename="CacheMyLibrary_" + userID;
		Cursor cusr=null;
		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename)){
		try {
			String sql = "select count(id) from "+tablename+" where OffLineStatus=1";
			 
			if(db instanceof SQLiteDatabase != true ){
				cusr = db.rawQuery(sql, null);
			}else{
				cusr = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, null);
			}
			
			// The count query yields one row, and "0" is returned when it yields none or throws.
			if (cusr != null && cusr.getCount() > 0) {
				while (cusr.moveToNext()) {
					artNum=cusr.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			if(cusr!=null)
			{
				cusr.close();
			}
		}
		return artNum;
		}
	}
	
	
	
	//获取文章信息
	public String getArticleAInf(String artid,String tablename)
	{  
		String aInf="";
		Cursor Cusr=null;
		try {
			// Names containing "MyLibrary" get "_" plus userID appended; with userID "42",
			// "ArticleCacheMyLibrary" becomes "ArticleCacheMyLibrary_42". The test is a substring
			// check, so any name already containing "_42" is left unchanged.
			if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
			{
				tablename = tablename + "_" + userID;
			}
			//判断表是否存在，则创建该表
			if(!ExistTable(tablename))
			{
				String sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
						"[ArtID] integer," +
						"[ClassID] integer, " +
						"[CategoryID] integer," +
						"[ArtType] integer," +
						"[Permission] integer," +
						"[SaverUserid] integer," +
						"[SaverNickName] TEXT," +
						"[SaverUserHeadUrl] TEXT, " +
						"[DegreeValue] TEXT," +
						"[SaveDate] TEXT," +
						"[SaverNum] integer," +
						"[RefNum] integer," +
						"[Title] TEXT, " +
						"[Abstract] TEXT," +
						"[Keywords] TEXT," +
						"[ArtSourceUrl] TEXT," +
						"[ImagePathes] TEXT," +
						"[BigImagePathes] TEXT, " +
						"[OffLineAddress] TEXT," +
						"[CacheAddress] TEXT," +
						"[ArticleURL] TEXT," +  
						"[ReadNum] integer," +
						"[DownloadStatus] integer)";
				
				if(db instanceof SQLiteDatabase != true ){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			
			
			String sql = "select [Title],[SaverUserid],[SaverNickName],[DegreeValue],[SaveDate],[SaverNum],[RefNum],[SaverUserHeadUrl],[ImagePathes],[ArticleURL],[ArtSourceUrl],[Keywords],[Permission],[Abstract],[ArtType],[CategoryID],[BigImagePathes] from "+tablename+" where ArtID=?";
			
			if(db instanceof SQLiteDatabase != true ){Cusr = db.rawQuery(sql, new String[] { artid });
			}else{Cusr = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, new String[]{ artid  } );}
			 
			 	if (Cusr != null && Cusr.getCount() > 0) {
			 			while (Cusr.moveToNext()) {
			 				// Java concatenation turns a null column into the text "null", so
			 				// absent values come back as "null" rather than "".
			 				aInf="{\"Tit\":\""+Cusr.getString(0)+"\",\"SaverUserid\":\""+Cusr.getString(1)+"\",\"SNName\":\""+Cusr.getString(2)+"\",\"SDVN\":\""+Cusr.getString(3)+"\",\"SD\":\""+Cusr.getString(4)+"\",\"SNum\":\""+Cusr.getString(5)+"\",\"RefNum\":\""+Cusr.getString(6)+"\",\"SUH\":\""+Cusr.getString(7)+"\",\"imagePath\":\""+Cusr.getString(8)+"\",\"ArtUrl\":\""+Cusr.getString(9)+"\",\"FromUrl\":\""+Cusr.getString(10)+"\",\"Tags\":\""+Cusr.getString(11)+"\",\"Permission\":\""+Cusr.getString(12)+"\",\"Abstract\":\""+Cusr.getString(13)+"\",\"ArtType\":\""+Cusr.getString(14)+"\",\"CategoryID\":\""+Cusr.getString(15)+"\",\"BigImagePath\":\""+Cusr.getString(16)+"\"}";
			 		 	}
			 	}
			 	else
			 	{
			 		// No row and a failed query both return the same all-empty object, so callers
			 		// always find every key.
			 		aInf="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\",\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\"}";
			 	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			aInf="{\"Tit\":\"\",\"SaverUserid\":\"\",\"SNName\":\"\",\"SDVN\":\"\",\"SD\":\"\",\"SNum\":\"\",\"RefNum\":\"\",\"SUH\":\"\",\"imagePath\":\"\",\"ArtUrl\":\"\",\"FromUrl\":\"\",\"Tags\":\"\",\"Permission\":\"\",\"Abstract\":\"\",\"ArtType\":\"\",\"CategoryID\":\"\",\"BigImagePath\":\"\"}";
		}finally{
			if(Cusr!=null)
			{
				Cusr.close();
			}
		}
		return aInf;
	}
	
	
	//更新我的收藏中文章信息 opType： 1-标题更改  2- 清除缓存  3- 移动分类  4-删除文章  5-不处理  6-文章标签更改  7-文章简介更改  8-文章原文地址更改  9-权限更改
	public void UpateMyLibraryArtInfo(String opType,String artID,String opData,String FinishlogID,long FinishTimeStamp,String tablename)
	{
		if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
		{
			tablename = tablename + "_" + userID;
		}
		
		
		setLockTable(tablename);
		synchronized(tablelockObj.get(tablename)){
		
		try {  
			String sql = "";
   
			if(!ExistTable(tablename))
			{
				sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
				"[ArtID] integer," +
				"[ClassID] integer, " +
				"[CategoryID] integer," +
				"[ArtType] integer," +
				"[Permission] integer," +
				"[SaverUserid] integer," +
				"[SaverNickName] TEXT," +
				"[SaverUserHeadUrl] TEXT, " +
				"[DegreeValue] TEXT," +
				"[SaveDate] TEXT," +
				"[SaverNum] integer," +
				"[RefNum] integer," +
				"[Title] TEXT, " +
				"[Abstract] TEXT," +
				"[Keywords] TEXT," +
				"[ArtSourceUrl] TEXT," +
				"[ImagePathes] TEXT," +
				"[BigImagePathes] TEXT, " +
				"[OffLineAddress] TEXT," +
				"[CacheAddress] TEXT," +
				"[ArticleURL] TEXT," +  
				"[ReadNum] integer," +
				"[DownloadStatus] integer)";
				
				if(db instanceof SQLiteDatabase != true ){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			
			
			// Codes 1, 2, 3, 4 and 9 change both CacheMyLibrary_ plus userID and the given table.
			// Codes 6, 7 and 8 change only the given table, and 5 changes neither.
			if(opType.equals("1")){//标题更改
				sql = "update CacheMyLibrary_"+userID+" set Title=? where ArtID=?";
				db.execSQL(sql,new Object[]{opData,artID});
				 
				sql = "update  " + tablename + "  set Title=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("2")){ //清除缓存
				
				// Clearing the cache also resets the read and offline flags in the list table,
				// while the article table loses its cached, offline and image paths.
				sql="update CacheMyLibrary_"+userID+" set CacheStatus=0,CacheAddress='',OffLineAddress='',OffLineStatus=0,IsRead=0  where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
				
				sql = "update  " + tablename + " set CacheAddress='',OffLineAddress='',ImagePathes=''  where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
			}
			else if(opType.equals("3")){   //移动分类
				
				sql="update CacheMyLibrary_"+userID+" set CategoryID=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
				
				sql="update "+tablename+" set CategoryID=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("4")){//删除文章
				 
				sql="delete from CacheMyLibrary_"+userID+" where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
				

				sql="delete from "+tablename+" where ArtID=?";
				db.execSQL(sql, new Object[]{artID});
			}
			else if(opType.equals("5"))
			{
				//暂时不处理
			}
			else if(opType.equals("6")){//文章标签更改
				sql = "update  " + tablename + "  set Keywords=? where ArtID=?";
				db.execSQL(sql,new Object[]{opData,artID});
			}
			else if(opType.equals("7")){//文章简介更改
				sql = "update  " + tablename + "  set Abstract=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("8")){//文章原文地址更改
				sql = "update  "+ tablename+ "  set ArtSourceUrl=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			else if(opType.equals("9"))//权限更改
			{
				sql = "update  "+ tablename+ "  set Permission=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
				
				sql = "update CacheMyLibrary_"+userID+" set Permission=? where ArtID=?";
				db.execSQL(sql, new Object[]{opData,artID});
			}
			// The sync log is written for every opType, including 5 and unknown codes, but only
			// when no statement above threw.
			InsertSyncLog( opType, FinishlogID, FinishTimeStamp); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}
	}
	
	
	public void UpdateMyLibrarItem(String oldItmeID,String newItemID,String newCntPath,String articleURL,String tablename)
	{
		String sql="";
		Cursor cursor=null;
		
		   try {
			   String content="";
			   if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
				{
					tablename = tablename + "_" + userID;
				}
			  
			   setLockTable(tablename);
				synchronized(tablelockObj.get(tablename)){
			
			 
				sql = "select Content from "+tablename+" where ItemID=?";
				
				try{
					 if(db instanceof SQLiteDatabase != true ){cursor = db.rawQuery(sql, new String[] { oldItmeID });
					}else{cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, new String[]{oldItmeID  } );}
				 
					if(cursor!=null && cursor.getCount()>0)
					{
						while(cursor.moveToNext())
						{
							content=cursor.getString(0);
						} 
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}finally{
					if(cursor != null)
					{
						cursor.close();
					}
				}
				  
				// The resource table gets SaveDate as the number from GetTimeByDate, while the
				// article table below gets the formatted text sTime. The two tables therefore hold
				// different formats for the same moment.
				String sTime= CommClass.sdf.format(new Date()).toString();
				long  time = CommClass.GetTimeByDate(sTime);
				  
				// This is a plain substring replace. Old ID "12" with new ID "345" turns "a/12/x"
				// into "a/345/x", but it also changes "112" into "1345". If the select found no
				// row or failed, content stays "" and the update below writes an empty Content.
				content=content.replace(oldItmeID, newItemID);
				   
				//更新资源文件列表中的artid，cntpath，Content，savedate
				sql="update " + tablename + " set ItemID=?,ArtID=?,CacheAddress=?,Content=?,SaveDate=?  where ItemID=?";
				db.execSQL(sql, new Object[]{newItemID,newItemID,newCntPath,content, time,  oldItmeID});
				
				
				//更新文章表中的artid,cntpath,articleurl,savedate
				sql="update "+"ArticleCacheMyLibrary_"+userID+" set ArtID=?,CacheAddress=?,ArticleURL=?,SaveDate=?  where ArtID=?";
				db.execSQL(sql, new Object[]{newItemID,newCntPath,articleURL,sTime,oldItmeID});
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
public void UpdateCacheArtAddress(String artid, String cid,String saveHeadPtah,String path,String strAInf,String imagePathes,String bigImagePathes,String categoryID,boolean offline,boolean isResaveArt,String tablename) {
	   Boolean isNeedDownloads=false;
			 
			if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
			{
				tablename = tablename + "_" + userID;
				// isNeedDownloads is true only when the user suffix is appended here. A caller
				// passing an already suffixed name therefore never has downloadstatus written.
				isNeedDownloads=true;
			}

			setLockTable(tablename);
			synchronized(tablelockObj.get(tablename)){
			try {  
				
				//判断表是否存在，则创建该表
				if(!ExistTable(tablename))
				{
					
					String sql="";
					
						sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
						"[ArtID] integer," +
						"[ClassID] integer, " +
						"[CategoryID] integer," +
						"[ArtType] integer," +
						"[Permission] integer," +
						"[SaverUserid] integer," +
						"[SaverNickName] TEXT," +
						"[SaverUserHeadUrl] TEXT, " +
						"[DegreeValue] TEXT," +
						"[SaveDate] TEXT," +
						"[SaverNum] integer," +
						"[RefNum] integer," +
						"[Title] TEXT, " +
						"[Abstract] TEXT," +
						"[Keywords] TEXT," +
						"[ArtSourceUrl] TEXT," +
						"[ImagePathes] TEXT," +
						"[BigImagePathes] TEXT, " +
						"[OffLineAddress] TEXT," +
						"[CacheAddress] TEXT," +
						"[ArticleURL] TEXT," +  
						"[ReadNum] integer," +
						"[DownloadStatus] integer)";
					
					if(db instanceof SQLiteDatabase != true ){
						db.execSQL(sql);
					}else{
						NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
					}
					
					//插入文章包信息
					InsertCacheAddress( artid,  cid, saveHeadPtah,path,strAInf,imagePathes,bigImagePathes,categoryID,offline,isResaveArt,tablename);
				}
				else if(offline)
				{
					String sql = "update " + tablename + " set SaverUserHeadUrl=?,OffLineAddress=?,ImagePathes=?,BigImagePathes=? where ArtID=?";
					db.execSQL(sql, new Object[] { saveHeadPtah,path,imagePathes, bigImagePathes,artid });
				}
				else
				{ 
					String sql = "";
					 
					//先获取文章的Title、Permission和真实下载状态downloadstatus
					JSONObject jobject =  NBSJSONObjectInstrumentation.init(strAInf);
					// getString throws when Tit or Permission is missing. The outer catch then
					// skips the update.
					String Tit=jobject.getString("Tit");
					String Permission=jobject.getString("Permission");
					 
					int downloadstatus=0;
					// A present, non-null downloadstatus in strAInf wins. Otherwise it is looked
					// up, and a failed lookup falls back to 0.
					if(jobject.isNull("downloadstatus")==false)
					{
						downloadstatus=jobject.getInt("downloadstatus");
					}
					else
					{
						//查询当前文章的真实下载状态
						try 
						{
							downloadstatus = GetDownloadStatusOfMyArt(artid);
						}
						catch (Exception e) {
							e.printStackTrace();
							downloadstatus = 0;
						}
					} 
					
					if (isNeedDownloads) {
						sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?,Title=?,Permission=?,downloadstatus=? where ArtID=?";
						db.execSQL(sql, new Object[] {  saveHeadPtah,path,imagePathes,bigImagePathes,Tit,Permission,downloadstatus,artid });
					}
					else
					{
						sql = "update " + tablename + " set SaverUserHeadUrl=?,CacheAddress=?,ImagePathes=?,BigImagePathes=?,Title=?,Permission=? where ArtID=?";
						db.execSQL(sql, new Object[] { saveHeadPtah,path,imagePathes,bigImagePathes,Tit,Permission,artid });
					}
				 
				} 
			} catch (Exception e) {
			e.printStackTrace();
			} 
			}
		
	}
  
	 
	////更新图片等相关路径
	 
	public void UpdateArticleCacheImagePath(HashMap<String,String> newImagePath,HashMap<String,String> newBigImagePath, String newCntPath,String artID,String tablename)
	{
		try {
			
			if(tablename.indexOf("MyLibrary") >= 0 && tablename.indexOf("_" + userID)==-1)
			{
				tablename = tablename + "_" + userID;
			}    
			
			setLockTable(tablename);
			synchronized(tablelockObj.get(tablename)){
		    
		String  imagePath=null,bigImagePath=null;
		//判断表是否存在，则创建该表
		if(!ExistTable(tablename))
		{
			String sql="";
			
				sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ( [id] integer PRIMARY KEY autoincrement," +
				"[ArtID] integer," +
				"[ClassID] integer, " +
				"[CategoryID] integer," +
				"[ArtType] integer," +
				"[Permission] integer," +
				"[SaverUserid] integer," +
				"[SaverNickName] TEXT," +
				"[SaverUserHeadUrl] TEXT, " +
				"[DegreeValue] TEXT," +
				"[SaveDate] TEXT," +
				"[SaverNum] integer," +
				"[RefNum] integer," +
				"[Title] TEXT, " +
				"[Abstract] TEXT," +
				"[Keywords] TEXT," +
				"[ArtSourceUrl] TEXT," +
				"[ImagePathes] TEXT," +
				"[BigImagePathes] TEXT, " +
				"[OffLineAddress] TEXT," +
				"[CacheAddress] TEXT," +
				"[ArticleURL] TEXT," +  
				"[ReadNum] integer," +
				"[DownloadStatus] integer)";
				
				
				if(db instanceof SQLiteDatabase != true ){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
		}
		

		//查询图片路径
		String sql ="select [ImagePathes],[BigImagePathes] from " + tablename + " where ArtID=?";
		Cursor cursor=null;
		if(db instanceof SQLiteDatabase != true ){cursor = db.rawQuery(sql, new String[] { artID });
		}else{cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, new String[]{ artID} );}
			  
		if(cursor != null && cursor.getCount()>0) {
		 	while (cursor.moveToNext()) {
		 		imagePath =cursor.getString(0);
		 		bigImagePath=cursor.getString(1);
		 		} 
		}
		// The cursor is closed before parsing. If the query itself throws, the outer catch ends
		// the method without writing.
		if(cursor != null) {
			cursor.close();
		}
			  
			  
		//解析图片路径
		if(imagePath!=null && !imagePath.equals("")){
		  // ImagePathes and BigImagePathes are comma-separated lists paired by position, so
		  // bigPath[i] must exist for every i of path. A shorter big list, or a null
		  // BigImagePathes, throws here; the outer catch then skips the update entirely. For
		  // example, "a.jpg,b.jpg" with a map entry a.jpg→/sd/1.jpg becomes "/sd/1.jpg,b.jpg".
		  String[] path=imagePath.split(",");
		  String[] bigPath=bigImagePath.split(",");
		  if(path!=null && path.length>0){
		    for(int i=0;i<path.length;i++){
		    	if(path[i]!=null && !path[i].equals("") && newImagePath.containsKey(path[i]) ){
		    		// replace swaps every occurrence of the old path in the whole list, not just
		    		// entry i, so a path that is a substring of another entry changes that entry
		    		// too.
		    		imagePath=imagePath.replace(path[i], newImagePath.get(path[i]));}
		    	if(bigPath[i]!=null && !bigPath[i].equals("") &&newBigImagePath.containsKey(bigPath[i]) )
		    	{	bigImagePath=bigImagePath.replace(bigPath[i], newBigImagePath.get(bigPath[i]));}
		     }
		   }
		 }
			  
		// The update runs even when no paths were rewritten. If no row matched, null paths are
		// written, which also changes nothing.
		sql = "Update  "+ tablename + " set [ImagePathes]=?,[BigImagePathes]=?,[CacheAddress]=? where ArtID=?";
			
		
		db.execSQL(sql, new Object[] { imagePath, bigImagePath,newCntPath ,artID });
			 
			}
		} catch (Exception e) {
		e.printStackTrace();
		} 
		
	}
	
	
	
	
}
