package com.obvetro.util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class SQLiteCacheStatic 
extends SQLiteOpenHelper
{     
  /**
   * These statics are shared by every instance. Only userID is per instance, and it picks which
   * per-user tables the methods touch.
   */
  private static SQLiteCacheStatic helperItem = null;
  private static SQLiteDatabase db = null;
  private String userID;
  
  /**
   * 关闭当前的DB
   */
  public static void CloseDB()
  {
	  try
	  { 
		  // The close waits 30000 ms (30 s) and runs on the calling thread's Looper, so this must
		  // be called from a thread that has one. Without a Looper the Handler constructor throws,
		  // the catch swallows it, and nothing gets closed.
		  new Handler().postDelayed(new Runnable()
		  {			
			@Override
			public void run()
			{
				// The foreground flag is read when the delay ends, not at call time. If the app
				// comes back within the 30 s, the shared connection stays open.
				if (!CommClass.IsAppShowAndRunning)
				{
					Log.i("CloseDB", "关闭db及Helper对象");
					// The database is closed before its helper. Both statics are set to null so
					// the next user has to open them again.
					if (db != null)
					{						
					   db.close();
					   db = null;
					}
					if (helperItem != null)
					{
						helperItem.close();
						helperItem = null;
					}
				}
				else
				{
					Log.i("CloseDB", "App已重新激活，不关闭数据库");
				}				
			}
		  }, 30000);
	  }
	  catch(Exception ex)
	  {
	  }	   
  }

  /**
   * 建表操作
   */
  public void CreateTable()
  {
    Log.i("CreateTable","CreateTable");
    // Every statement uses IF NOT EXISTS, so the method can run on every start. One try covers all
    // of them, so a failure skips every table after it.
    try
    {
       //建表sql语句
       String sql = null;
       // 首页缓存数据表
       sql = "CREATE TABLE IF NOT EXISTS Cachegl4Newest ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
       // Tables are created on the shared static db, not on the database passed to onCreate.
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS Cachegl2Hot ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS Cachegl1Res ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       // 搜索词缓存表
       sql = "CREATE TABLE IF NOT EXISTS Search ([id] integer PRIMARY KEY autoincrement,[KeyWord] TEXT)";
       NBSSQLiteInstrumentation.execSQL(db, sql);              
       // 首页文章缓存表
       sql = "CREATE TABLE IF NOT EXISTS ArticleCacheNewest ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
       sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
       sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS ArticleCacheHot ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
       sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
       sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       sql = "CREATE TABLE IF NOT EXISTS ArticleCacheRes ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
       sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
       sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
       NBSSQLiteInstrumentation.execSQL(db, sql);
       //栏目文章缓存表
       for(int i=1;i<=28;i++)
       {
         sql="CREATE TABLE IF NOT EXISTS Cachegl3_"+i+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text)";
         NBSSQLiteInstrumentation.execSQL(db, sql);
       }
       for(int i=1;i<=28;i++)
       {
         sql="CREATE TABLE IF NOT EXISTS ArticleCache_"+i+" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
         sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
         sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer)";
         NBSSQLiteInstrumentation.execSQL(db, sql);
       }       
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Schema setup is left to CreateTable and the per-user methods, which create tables on demand.
   */
  @Override
  public void onCreate(SQLiteDatabase sqlitedatabase)
  {
    Log.i("onCreate","onCreate");
  }
  
  /**
   * 更新操作
   * @param sqlitedatabase
   * @param oldVersion
   * @param newVersion
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
  {
  }
  
  /**
   * 游客把帮助文章加入到个人馆
   */
  public void InsertHelpArtToMylibraryOfGuest()
  {
	  // This starts as true, so a null or empty cursor still leads to an insert. The second
	  // table's query overwrites the value before it is used again.
	  boolean iscreate = true;
      Cursor cQuery = null;
      try
      {
          long lSaveDate = new ActivityBase().getUnixTimeGMT();
          String sql = "";
          if(!ExistTable("ArticleCacheMyLibrary_"+userID))
          {
              // This table has one more column than ArticleCacheNewest, DownloadStatus. The
              // CacheMyLibrary table below adds Permission instead.
              sql = "CREATE TABLE IF NOT EXISTS ArticleCacheMyLibrary_"+userID+" ( [id] integer PRIMARY KEY autoincrement,[ArtID] integer,[ClassID] integer, [CategoryID] integer,[ArtType] integer,[Permission] integer,[SaverUserid] integer,[SaverNickName] TEXT,[SaverUserHeadUrl] TEXT, ";
              sql = sql + "[DegreeValue] TEXT,[SaveDate] TEXT,[SaverNum] integer,[RefNum] integer,[Title] TEXT, [Abstract] TEXT,[Keywords] TEXT,[ArtSourceUrl] TEXT,[ImagePathes] TEXT,[BigImagePathes] TEXT, ";
              sql = sql + "[OffLineAddress] TEXT,[CacheAddress] TEXT,[ArticleURL] TEXT,[ReadNum] integer,[DownloadStatus] integer)";
              NBSSQLiteInstrumentation.execSQL(db, sql);
          }
          sql = "Select Count(id) as dataCount from ArticleCacheMyLibrary_"+userID+" where artid=?";
          // ArtID -99999999 marks the built-in help article. The count makes the insert happen at
          // most once per table.
          cQuery = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { "-99999999"});
          if(cQuery != null && cQuery.getCount() > 0)
          {
            while (cQuery.moveToNext())
            {
              if (cQuery.getInt(0) == 0)
              {
                iscreate = true;
              }
              else
              {
                iscreate = false;
              }         
            }
          }
          cQuery.close();
          if(iscreate)
          {
              sql = "INSERT INTO ArticleCacheMyLibrary_"+userID+" ([ArtID],[ClassID],[CategoryID],[ArtType],[Permission],[SaverUserid],[SaveDate],[Title]) VALUES(?,?,?,?,?,?,?,?)";          
              // The guest's userID is stored as SaverUserid. The save date is the current Unix
              // time from ActivityBase.
              db.execSQL(sql, new Object[] { "-99999999","-100","-1000", 0, 1, userID, lSaveDate, "一分钟教你快速保存手机上的好文章！"});
          }
          
          if(!ExistTable("CacheMyLibrary_"+userID))
          {
              sql ="CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
              NBSSQLiteInstrumentation.execSQL(db, sql);
            }
            sql = "Select Count(id) as dataCount from CacheMyLibrary_"+userID+" where artid=?";
            cQuery =  NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { "-99999999"});         
            if (cQuery != null && cQuery.getCount() > 0)
            {
              while (cQuery.moveToNext())
              {
                if (cQuery.getInt(0) == 0)
                {
                  iscreate = true;
                }
                else
                {
                  iscreate = false;
                }         
              }
            }
            cQuery.close();
            if (iscreate)
            {
              sql="INSERT INTO CacheMyLibrary_"+userID+ " ([ItemID],[ClassID],[Content],[IsRead],[ArtID],[CategoryID],[Title],[SaveDate],[Permission]) VALUES(?,?,?,?,?,?,?,?,?)";
              // Content holds JSON that mirrors the row. SD is the save date, Tit is the title,
              // UID is userID and Aid is the help ArtID. With lSaveDate = 12345 it starts
              // {"SD":"12345",...
              db.execSQL(sql, new Object[] { "-99999999","-100", "{\"SD\":\""+ lSaveDate+ "\",\"UName\":\"\",\"CategoryID\":\"-1000\",\"Tit\":\"一分钟教你快速保存手机上的好文章！\",\"UID\":\""+ userID+ "\",\"Aid\":\"-99999999\"}", 0, "-99999999","-1000",
              "一分钟教你快速保存手机上的好文章！" , lSaveDate,1});
           }
        }
		catch(Exception ex)
		{
		  ex.printStackTrace();
		}
		finally
        {
		  if (cQuery != null)
		  {
		    cQuery.close();
		  }
        }    
  }
  
  /**
   * 获取游客个人馆的文章数量
   * @return int
   */
  public int GetMylibraryArtCountOfGuest()
  {
     int Num = 0;
 	 String sql = "";
 	 Cursor cQuery = null;
 	 try
     {
 	    // The table is created when missing, so a new guest gets a count of 0 instead of an
 	    // exception.
 	    if (!ExistTable("CacheMyLibrary_"+userID))
        {
          sql ="CREATE TABLE IF NOT EXISTS CacheMyLibrary_"+userID+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
          NBSSQLiteInstrumentation.execSQL(db, sql);
        }
        // This counts every row, including the help article inserted for guests.
        sql = "Select Count(id) from CacheMyLibrary_"+userID;
        cQuery =  NBSSQLiteInstrumentation.rawQuery(db, sql, null);            
        if (cQuery != null && cQuery.getCount() > 0)
        {
          while (cQuery.moveToNext())
          {
             Num =  cQuery.getInt(0);
          }             
        }
     }
     catch(Exception ex)
     {
       // Any failure is reported as zero articles.
       Num = 0;
       ex.printStackTrace();
     }
     finally
     {
        if (cQuery != null)
        {
          cQuery.close();
        }
     } 
 	 return Num;
  }
  
    /**
     * 获取保存时间晚于该文章的下一篇文章ID
     * @param strArtID
     * @return String
     */
    public String GetFirstArtIDAboveDefaultArtID(String strArtID)
    {
        String strNowAricleSaveDate = "";
        String strReturnArtID = "";
        String sql = "";
        Cursor cQuery = null;
        String strTableName = "CacheMyLibrary_" + userID;
        try
        {
            if (!ExistTable(strTableName))
            {
                sql = "CREATE TABLE IF NOT EXISTS "+ strTableName+ " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
                NBSSQLiteInstrumentation.execSQL(db, sql);
            }
            // 获取当前文章ID的SaveDate
            sql = "Select savedate from " + strTableName + " where ArtID=?";
            cQuery = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { strArtID });
            if (cQuery != null && cQuery.getCount() > 0)
            {
                while (cQuery.moveToNext())
                {
                    // If several rows share the ArtID, the save date from the last row read is
                    // kept.
                    strNowAricleSaveDate = cQuery.getString(0);
                }
                // The first cursor is closed here before the variable is reused. The finally block
                // only sees the second cursor.
                cQuery.close();
            }
            // An empty result means the article was not found. No second query runs, and the
            // method returns "".
            if (strNowAricleSaveDate.equals(""))
                return strReturnArtID;

            // 获取大于该SaveDate的ArtID
            sql = "Select ArtID from " + strTableName + " where savedate>? order by savedate asc limit 1";
            cQuery =  NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { strNowAricleSaveDate });
            if (cQuery != null&& cQuery.getCount() > 0)
            {
                while (cQuery.moveToNext())
                {
                    strReturnArtID = cQuery.getString(0);
                }
                cQuery.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cQuery != null)
            {
                cQuery.close();
            }
        }
        return strReturnArtID;
    }

    /**
     *  为CacheMyLibrary表添加Permission列
     */
    public void AddColumnOfCacheMyLibrary()
    {
      Cursor cQuery = null;
      String sql = "";
      String strTableName = "CacheMyLibrary_" + userID;
      try
      {
        // A table created here already has Permission. The ALTER below only runs for older tables
        // created without that column.
        if (!ExistTable(strTableName))
        {
           sql = "CREATE TABLE IF NOT EXISTS " + strTableName+ " ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT,[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer)";
           NBSSQLiteInstrumentation.execSQL(db, sql);
        }
        if(!checkColumnExist1(strTableName,"Permission"))
        {     
          sql = "ALTER TABLE CacheMyLibrary_"+userID+" ADD Permission integer";
          NBSSQLiteInstrumentation.execSQL(db, sql);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        if (cQuery != null)
        {
          cQuery.close();
        }
      }    
    }
}
