package com.obvetro.client.sql;
import android.database.Cursor;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.MLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLiteCacheStatic extends SQLiteCacheStaticBase {

	private static HashMap<String,String> tablelockObj = new HashMap<String,String>();
	private String userID;
	
	/**
	 * Returns how many op-log rows this user has for the article, creating the user's log table
	 * first so the query never fails on a missing table. Any error returns 0.
	 */
	public int getArtStatusOfClientUserOpLog(String strArtID) {
        int returnValue = 0;
        Cursor cursor = null;
        try {
            if (!ExistTable("ClientUserOpLog_" + userID)) //判断用户表是否存在，不存在就建
            {
                String CreateSQL = "CREATE TABLE IF NOT EXISTS ClientUserOpLog_" + userID + " ( [id] integer PRIMARY KEY autoincrement,[UserCode] TEXT,[opType] integer,[ArtID] integer,[opData] TEXT,[IsSync] integer)";
                db.execSQL(CreateSQL);
            }
            String tableName = "ClientUserOpLog_" + userID;
            String SqlString = "Select Count(id) from " + tableName + " where artid=?";
            cursor = db.rawQuery(SqlString, new String[] { strArtID });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    returnValue = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            returnValue = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnValue;
    }
	
	/**
	 * Moves the guest data (tables with suffix 0) into the current userID's tables in three
	 * passes: library rows, op-log rows, then essays. Each row has its own try, so a failing row
	 * is logged and the loop goes on to the next. A guest row is deleted only after its insert has
	 * run.
	 */
	public void insertDataFromGuestToUser(String userCode,String name, String strIsVaild)
    {
        Cursor cursorData = null;
        try
        {
            CacheArtContentController cacheArtContentController = new CacheArtContentController();
            AddColumnOfCacheMyLibrary(); //先增加列，后面SQL用要用
            UserInfoModel userInfoModel = (new UserInfoController()).getDataByUserID(userID);
            String strUserHead = "";
            if (userInfoModel != null) strUserHead = userInfoModel.getUserHead();

            //以下是缓存表更新
            String tableNameFrom = "CacheMyLibrary_0";
            String tableName = "CacheMyLibrary_" + userID;
            String selectSQL = "select ItemID,ClassID,Content,IsRead,ImgUrl,ArtID,CacheStatus,CacheAddress,CategoryID,Title,SaveDate,Permission,SourceName " +
                    " from  " + tableNameFrom + " order by id asc";
            cursorData = db.rawQuery(selectSQL, null);
            if (cursorData != null && cursorData.getCount() > 0)
            {
                while (cursorData.moveToNext())
                {
                    try
                    {
                        String strItemID = cursorData.getString(0);
                        String strClassID = cursorData.getString(1);
                        String strContent = cursorData.getString(2);
                        String strIsRed = cursorData.getString(3);
                        String strImgUrl = cursorData.getString(4);
                        String strArtID = cursorData.getString(5);
                        String strCacheStatus = cursorData.getString(6);
                        String strCacheAddress = cursorData.getString(7);
                        String strCategoryID = cursorData.getString(8);
                        String strTitle = cursorData.getString(9);
                        String strSaveDate = cursorData.getString(10);
                        String strPermission = cursorData.getString(11);
                        String strArtSource = cursorData.getString(12);

                        if (strIsRed == null) strIsRed = "0";
                        if (strCacheStatus == null) strCacheStatus = "0";
                        if (strCacheAddress == null) strCacheAddress = "";
                        if (strImgUrl == null) strImgUrl = "";
                        if (strArtSource == null) strArtSource = "";

                        String sql = "INSERT INTO " + tableName + "(ItemID,ClassID,Content,IsRead,ImgUrl,ArtID,CacheStatus,CacheAddress,CategoryID,Title,SaveDate,Permission,SourceName" + ")" +
                                " values(?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";

                        // Clears any user row with the same ItemID first, so running the merge
                        // again replaces rows rather than duplicating them.
                        db.execSQL("delete from " + tableName + " where ItemID=?",new Object[]{strItemID});
                        if (strIsVaild != null && strIsVaild.equals("0"))
                        {
                            // The permission is forced in both the column and the Content JSON. If
                            // Content is not a JSON object, the constructor throws and the rest of
                            // this row is skipped.
                            strPermission = "1"; //倒入后，如果没认证，需要更改成不可联想，即permission 为1，否者成为普通游客状态了
                            JSONObject jsonObj = new JSONObject(strContent);
                            jsonObj.put("Permission", "1");
                            strContent = jsonObj.toString();
                        }
                        db.execSQL(sql,new Object[]{strItemID,strClassID,strContent,strIsRed,strImgUrl,strArtID,strCacheStatus,strCacheAddress,
                    		strCategoryID,strTitle,strSaveDate,strPermission,strArtSource});
                        db.execSQL("delete from " + tableNameFrom + " where ItemID=?",new Object[]{strItemID}); //插入后删除原来的
                        // ArtID must parse as an int. Otherwise this and the following controller
                        // updates throw for this row.
                        cacheArtContentController.updateAuthorUserID(Integer.parseInt(strArtID), userID);
                        cacheArtContentController.updateAuthorName(Integer.parseInt(strArtID), name);
                        if (strIsVaild != null && strIsVaild.equals("0"))
                            cacheArtContentController.updatePermissionByOperation(Integer.parseInt(strArtID), "1"); //如果没认证，需要更改成不可联想
                        // An empty head string means none was found for the user, so the author
                        // head is left unchanged.
                        if (!strUserHead.equals(""))
                            cacheArtContentController.updateAuthorHeadByOperation(Integer.parseInt(strArtID), strUserHead);
                    }
                    catch (Exception ex)
                    {
                    	String aa=ex.toString();
                    	MLog.d("errorlog", aa);
                    }
                }
                cursorData.close();
            }

            //以下为更新云操作表
            tableNameFrom = "ClientUserOpLog_0";
            tableName = "ClientUserOpLog_" + userID;
            selectSQL = "select opType,ArtID,opData,IsSync " + " from  " + tableNameFrom + " order by id asc";
            cursorData = db.rawQuery(selectSQL, null);
            if (cursorData != null && cursorData.getCount() > 0)
            {
                while (cursorData.moveToNext())
                {
                    try {
	                    String strOpType = cursorData.getString(0);
	                    String strArtID = cursorData.getString(1);
	                    String strOpData = cursorData.getString(2);
	                    String strIsSync = cursorData.getString(3);
	
	                    // An empty IsSync becomes "0", so the row is counted as not yet synced.
	                    if (strIsSync.equals("")) strIsSync = "0";
	
	                    String sql = "INSERT INTO " + tableName + "([UserCode],[opType],[ArtID],[opData],[IsSync]" + ")" +
	                            " values(?,?,?,?,?" + ")";
	                    // Keeps at most one user row per ArtID. All guest rows with that ArtID are
	                    // removed after the insert.
	                    db.execSQL("delete from " + tableName + " where ArtID=?",new Object[]{strArtID});
	                    db.execSQL(sql,new Object[]{userCode,strOpType,strArtID,strOpData,strIsSync});
	                    db.execSQL("delete from " + tableNameFrom + " where ArtID=?",new Object[]{strArtID}); //插入后删除原来的
                    
                    } catch (Exception ee) {}
                    
                }
                cursorData.close();
            }

            //下面为更新随笔收纳表
            tableNameFrom = "CacheMyEssay_0";
            selectSQL = "select essayID " + " from  " + tableNameFrom + " order by id asc";
            cursorData = db.rawQuery(selectSQL, null);
            if (cursorData != null && cursorData.getCount() > 0)
            {
                // Guest essays are read through controller "0" and written through the one for the
                // current userID.
                EssayCacheController essayCacheControllerGuest = new EssayCacheController("0");
                EssayCacheController essayCacheControllerUser = new EssayCacheController(userID);
                while (cursorData.moveToNext())
                {
                    try
                    {
                        int iEssayID = cursorData.getInt(0);
                        EssayCacheModel essayCacheModel = essayCacheControllerGuest.getEssayCacheModel(iEssayID);
                        if (strIsVaild != null && strIsVaild.equals("0")) {
                            essayCacheModel.setEssayPermission(1); //倒入后，如果没认证，需要更改成不可联想，即permission 为1，否者成为普通游客状态了
                        }
                        // New IDs step below the user's current minimum. For example, a minimum of
                        // -3 gives -4 for the first moved essay and -5 for the next, as each
                        // insert lowers the minimum.
                        int iNewEssayID = essayCacheControllerUser.getMinEssayID();//获得最小随笔ID
                        --iNewEssayID;//ID-1，确保不重复
                        essayCacheModel.setEssayID(iNewEssayID);
                        essayCacheModel.setItemID(iNewEssayID);
                        //收纳表content记录的都是正文，id，用来区分收纳的随笔，与随笔分享的文章是不一样的
                        essayCacheModel.setContent(URLEncoder.encode(essayCacheModel.getContent()));
                        essayCacheControllerUser.insert(essayCacheModel);
                        essayCacheControllerGuest.deleteEssayFromMyEssay(String.valueOf(iEssayID)); //插入后删除原来的
                    }
                    catch (Exception ex)
                    {
                       ex.printStackTrace();
                    }
                }
                cursorData.close();
            }
        }
        catch (Exception ex)
        {

        }
        finally
        {
            if (cursorData != null) cursorData.close();
        }
    }
	
	/**
	 * Writes the same permission value to both library tables for this artID. Errors are only
	 * printed.
	 */
	public void UpdatePermission(String strpermission,String artID)
	{
		try
		{
			String tablename = "CacheMyLibrary_" + userID;
			String sql1 = "update " + tablename + " set [permission]=? " + " where artID=?";
			db.execSQL(sql1,new Object[]{strpermission,artID});
			
			tablename = "ArticleCacheMyLibrary_" + userID;			
			sql1 = "update " + tablename + " set [permission]=? " + " where artID=?";
			db.execSQL(sql1, new Object[]{strpermission,artID});
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//判断我的书库文章书是否已满50篇
	public boolean judgeMyLibrayArtNum()
	{
		String tablename = "CacheMyLibrary_" + userID;
		// The block locks on the map value for this table name, so every method using the same
		// name is serialized. A missing entry makes get return null and synchronized throw
		// NullPointerException; this is why setLockTable comes first.
		setLockTable(tablename);
		int returnValue = 0;
		Cursor cursor = null;
		synchronized(tablelockObj.get(tablename)) {
			try {
				// Only rows with ArtID above this bound count toward the limit.
				String sql = "select count(id) from " + tablename + " where ArtID>-99999999";
				cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        returnValue = cursor.getInt(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
		}
		
		// True once 50 or more rows are counted. On a query error the count stays 0, giving false.
		if(returnValue >= 50)
			return true;
		else
			return false;
	}
	
	public void createTableOfficialNotify()
    {
        try
        {
            String CreateSQL = "CREATE TABLE IF NOT EXISTS Notify ([Id] integer PRIMARY KEY autoincrement,[ItemID] integer,[Title] TEXT,[Content] TEXT,[ShowMail] " +
                    "integer,[ImagePath] TEXT,[ClickLink] TEXT,[IsShowNotify] integer,[AddTime] TEXT)";
            db.execSQL(CreateSQL);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	public void SaveOfficialNotify(String jsonData)
    {
        String tableName="Notify";
		setLockTable(tableName);
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            // Opens the database lazily if it has not been set yet.
	            if (db == null) db = this.getWritableDatabase();
	            String sql = "INSERT INTO " + tableName + " ([ItemID],[Title],[Content],[ShowMail],[ImagePath],[ClickLink],[IsShowNotify],[AddTime]" + ") VALUES(?,?,?,?,?,?,?,?" + ")";
	            JSONArray jsonArray = new JSONArray(jsonData);
	            JSONObject jsonObject;
	            for (int i = 0; i < jsonArray.length(); i++)
	            {
	                jsonObject = jsonArray.getJSONObject(i);
	                // Skips notices whose ID is already stored, so repeated saves of the same list
	                // add nothing. New rows get IsShowNotify 0, which CheckNewOfficialNotify
	                // counts as unseen.
	                if (IsCacheData("ItemID", jsonObject.getString("ID"), tableName)==0)
	                    db.execSQL(sql, new Object[] { jsonObject.getInt("ID"),jsonObject.getString("title"), jsonObject.getString("content"), jsonObject.getInt("showmail"), jsonObject.getString("imgpath"), jsonObject.getString("link"), 0, jsonObject.getString("addtime") });
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
    }
	
	public void UpdateIsShowNotify()
    {
        String tableName="Notify";
		setLockTable(tableName);
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            // Marks every notice as shown, so CheckNewOfficialNotify returns false until new
	            // rows arrive.
	            String SqlString = "update " + tableName + " set [IsShowNotify]=1";                
	            db.execSQL(SqlString);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
    }
	
	public boolean CheckNewOfficialNotify()
    {
        String tableName="Notify";
		setLockTable(tableName);
		boolean bflag = false;
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            // True when at least one notice still has IsShowNotify 0. Errors give false.
	            String sql = "Select count(id) from " + tableName + " where IsShowNotify=0";
	            Cursor result = db.rawQuery(sql, new String[] { });
	            if (result != null && result.getCount() > 0)
	            {
	                while (result.moveToNext())
	                {
	                    int iCount = result.getInt(0);
	                    if (iCount > 0) bflag=true;
	                }
	            }
	            if (result != null) result.close();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		return bflag;
    }
	
	public int GetOfficialNotifyMaxItemID()
    {
        String tableName = "Notify";
        int iItemID = 0;
        Cursor c = null;
        try
        {
            // Returns the largest ItemID, or -1 when the table is empty or the query fails.
            String sql = "Select ItemID from " + tableName + " order by ItemID desc limit 1";
            c = db.rawQuery(sql,null);
            if (c != null && c.getCount() > 0)
            {
            	while (c.moveToNext())
            		iItemID = c.getInt(0);
            }
            else
            	iItemID = -1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            iItemID = -1;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return iItemID;
    }
	
	public Cursor CheckNotifyShowFrame()
    {
        String tableName = "Notify";
        setLockTable(tableName);
        Cursor returnValue=null;
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            // Picks the lowest ItemID still at ShowMail 1. The caller owns the returned Cursor
	            // and must close it. The lock covers only the query, not later reads. Null on
	            // error.
	            String sql = "Select Title,ItemID from " + tableName + " where ShowMail=? order by ItemID asc limit 1";
	            returnValue = db.rawQuery(sql, new String[] { String.valueOf(1) });
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		return returnValue;
    }
	
	public void setNotifyShowFrameIsRead(int iItemID)
    {
        String tableName = "Notify";
        setLockTable(tableName);
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            String SqlString = "update " + tableName + " set [ShowMail]=?" + "where ItemID=?";                
	            // ShowMail 2 marks the frame as read, which drops the notice out of
	            // CheckNotifyShowFrame.
	            db.execSQL(SqlString, new String[] { String.valueOf(2), String.valueOf(iItemID) });
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
    }
	
	public ArrayList GetNotifyImagePathToDownload()
    {
        String tableName = "Notify";
        setLockTable(tableName);
        ArrayList<String> arr = new ArrayList<String>();
        Cursor cursor = null;
		synchronized (tablelockObj.get(tableName)) {
			try
	        {
	            if (db == null) db = this.getWritableDatabase();
	            String sql = "Select ImagePath,ItemID from " + tableName;
	            cursor = db.rawQuery(sql,null);
	            if (cursor != null && cursor.getCount() > 0)
	            {
	            	while (cursor.moveToNext())
	                {
	                    String strImagePath = cursor.getString(0);
	                    String strItemID = cursor.getString(1);

	                    // Only paths starting with "http" (any case, after trimming) are queued. A
	                    // null ImagePath throws here and ends the scan, keeping the entries
	                    // gathered so far.
	                    if (!strImagePath.equals("") && strImagePath.toLowerCase().trim().startsWith("http"))
	                    {
	                        // Each entry is a one-object JSON string built by concatenation,
	                        // holding ItemID and ImagePath as strings.
	                        arr.add("{" + "\"ItemID\":\"" + strItemID + "\",\"ImagePath\":\"" + strImagePath + "\"" + "}");
	                    }
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        } finally {
	            if (cursor != null)
	                cursor.close();
	        }
		}
		return arr;
    }
	
	public Cursor GetOfficialNotify()
	{
		String tableName = "Notify";
		setLockTable(tableName);
		Cursor cursor = null;
		synchronized (tablelockObj.get(tableName)) {
			try {
	            // Newest first by ItemID. The caller must close the Cursor. Null on error.
	            String SqlString = "Select  Title,ImagePath,Content,ClickLink,ItemID,AddTime from " + tableName +" order by ItemID desc";
	            cursor = db.rawQuery(SqlString, new String[] {});	            
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		return cursor;
	}
	
	/**
	 * Returns "" when the table has more than 20 rows or the count query gives no row. Returns
	 * "-1" when no ItemID above 0 exists. Otherwise it returns the largest positive ItemID. For
	 * example, 15 rows with a top ItemID of 812 give "812".
	 */
	public String GetMaxItemID()
	{
		 String strMaxItemID = "";
		 Integer iCount = 0;
		 Integer iItemID = 0;
		 Cursor cursor = null;
         String tablename = "CacheMyLibrary_" + userID; 
         try
         {
             // Ensures the table exists so the count query below can run.
             createCacheMylibraryTable();
             String SqlString = "Select count(itemid) from " + tablename + "  ";
             cursor = db.rawQuery(SqlString,null);
             if (cursor != null && cursor.getCount() > 0)
             {
            	 while (cursor.moveToNext())
            		 iCount = cursor.getInt(0);
                 // Closes the count cursor before the variable is reused for the second query.
                 if (cursor != null) cursor.close();
                 if (iCount > 20) strMaxItemID = ""; //如果大于20则不取ItemID了，预防本地数据量太大第一步取ItemID时引起客户端崩溃
                 else
                 {
                     SqlString = "Select ItemID from " + tablename + " where ItemID>0 order by ItemID desc limit 1";
                     cursor = db.rawQuery(SqlString,null);
                     while (cursor.moveToNext())
                    	 iItemID = cursor.getInt(0);
                     
                     if (iItemID > 0) strMaxItemID = Integer.toString(iItemID);
                     else strMaxItemID = "-1"; //本地没数据了
                 }
             }
             else  strMaxItemID = "";
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
         finally
         {
             if (cursor != null) cursor.close();
             // any failure still yields the value found so far
             return strMaxItemID;
         }
	}
}
