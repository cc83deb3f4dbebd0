package com.obvetro.client.sql;

import android.database.Cursor;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.sql.base.SQLiteCacheStaticBase;
import com.obvetro.client.util.MLog;
import java.util.HashMap;

public class SQLiteCacheStatic extends SQLiteCacheStaticBase {

	/**
	 * Shared across instances, keyed by table name, so every instance writing the same MyEssay
	 * table synchronizes on the same lock object.
	 */
	private static HashMap<String, String> tablelockObj = new HashMap<String, String>();
	/**
	 * Suffix of every per-user table name. It is concatenated as is, so a null value yields names
	 * ending in "null".
	 */
	private String userID;
	
	
	public void addReplyNumOne(String essayID, String strCurrReplyNum) {
		final String tableName = "MyEssay_" + userID;
		try {
			// Null or empty arguments are ignored without touching the table.
			if (essayID != null && !essayID.equals("")
					&& strCurrReplyNum != null && !strCurrReplyNum.equals("")) {
				if (ExistTable(tableName)) {
					setLockTable(tableName);
					// setLockTable must run first so the map holds a lock object for this table.
					// Synchronizing on a missing entry throws NullPointerException, and the catch
					// below would skip the update.
					synchronized (tablelockObj.get(tableName)) {
						// Writes the caller's count plus one, not the stored value plus one; "5"
						// stores 6 whatever the row held. A non-numeric count throws
						// NumberFormatException, which is caught, so nothing is written.
						int iCurrNum = Integer.parseInt(strCurrReplyNum);
						iCurrNum++;
						String sql = "update " + tableName
								+ " set ReplyNum=? where EssayID =?";
						db.execSQL(sql, new String[] { String.valueOf(iCurrNum),
								essayID });
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public void updateReplyResaveNum(String strResaveNum,
			String strRefNum,String strEssayID) {
		final String tableName = "MyEssay_" + userID;
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					String sql = "update " + tableName
							+ " set ReplyNum=? ,ForWardNum=?  where EssayID =?";
					// The bind order differs from the parameter order: strRefNum goes to ReplyNum
					// and strResaveNum goes to ForWardNum.
					db.execSQL(sql,
							new String[] {strRefNum,strResaveNum,strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Unlike the other create methods, this one lets SQL errors propagate to the caller.
	 */
	public void CreateTableMyFollowAllEvent() {
		String sql = "CREATE TABLE IF NOT EXISTS MyFollowAllEvent_"
				+ userID
				+ " ( [id] integer PRIMARY KEY autoincrement,[eventID] TEXT,[eventTime] TEXT,[eventType] TEXT,[userID] TEXT,[userName] TEXT,[userPhoto] TEXT,[dataNum] TEXT,[dataJson] TEXT,[isFillEventInfo] TEXT,[eventRealTime] TEXT,[eventTimeDouble] float,[isVip] integer,[vipLevel] integer)";
		db.execSQL(sql);
	}

	public void CreateTableMyFollowSpecialEvent() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyFollowSpecialEvent_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[eventID] TEXT,[eventTime] TEXT,[eventType] TEXT,[userID] TEXT,[userName] TEXT,[userPhoto] TEXT,[dataNum] TEXT,[dataJson] TEXT,[isFillEventInfo] TEXT,[eventRealTime] TEXT,[eventTimeDouble] float,[isVip] integer,[vipLevel] integer)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CreateTableMyEssay() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyEssay_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[EssayID] integer,[Content] TEXT,[Thumbnail] TEXT,[BigImagPath] TEXT,[ForWardNum] integer,[ReplyNum] integer,[EssayPermission] integer,[EssayTime] TEXT,[SaverFromUserID] TEXT,[SaverFromUsername] TEXT)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CreateTableMyEssayReply() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyEssayReply_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[ReplyID] TEXT,[EssayID] TEXT,[Content] TEXT,[ReplyuserID] TEXT,[ReplyNickName] TEXT,[ReplyUserPhoto] TEXT,[ToReplyID] TEXT,[ToUserID] TEXT,[ToNickname] TEXT,[ReplyTime] TEXT,[isVip],[vipLevel])";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CreateTableMyEssayForward() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MyEssayForward_"
					+ userID
					+ " ( [id] integer PRIMARY KEY autoincrement,[ForwardEssayid] TEXT,[EssayID] TEXT,[ForwardUserID] TEXT,[ForwardUserNickName] TEXT,[ForwardUserPhoto] TEXT,[ForwardDate] TEXT)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The returned cursor is left open for the caller to close.
	public Cursor getFollowEventModelAllType(Double eventTimeDouble,
			boolean isNotNull) {
		String tableName = "MyFollowAllEvent_" + userID;
		Cursor c = null;
		try {
			String sql = "";
			String strSqlIsNotNull = "";			
			// -1 asks for the newest page. Any other value asks for the 10 events strictly older
			// than it, so pass the last shown row's eventTimeDouble to page back. A null argument
			// throws on unboxing and the method returns null.
			if (eventTimeDouble == -1) {
				if (isNotNull) {
					strSqlIsNotNull = " where isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ strSqlIsNotNull
						+ "  order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, null);
			} else {
				if (isNotNull) {
					strSqlIsNotNull = " and isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ " where eventTimeDouble<?"+strSqlIsNotNull+" order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, new String[] { eventTimeDouble.toString() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if the query failed, for example when the table does not exist.
		return c;
	}

	// The returned cursor is left open for the caller to close.
	public Cursor getFollowEventModelSpecialType(Double eventTimeDouble,
			String strType, boolean isNotNull) {
		String tableName = "MyFollowSpecialEvent_" + userID;
		Cursor c = null;
		String sql = "";
		String strSqlIsNotNull = "";
		try {
			if (eventTimeDouble == -1) {
				if (isNotNull) {
					// This is " and" rather than " where" because the eventType filter already
					// opened the where clause.
					strSqlIsNotNull = " and isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ " where eventType=? "
						+ strSqlIsNotNull
						+ "  order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, new String[] { strType });
			} else {
				if (isNotNull) {
					strSqlIsNotNull = " and isFillEventInfo=1";
				}else{
					strSqlIsNotNull="";
				}
				sql = "select eventID,eventTime,eventType,userID,userName,userPhoto,dataNum,dataJson,isFillEventInfo,eventRealTime,eventTimeDouble,isVip,vipLevel from "
						+ tableName
						+ " where eventTimeDouble<? and eventType=?"+strSqlIsNotNull+" order by eventTimeDouble desc limit 10";
				c = db.rawQuery(sql, new String[] { eventTimeDouble.toString(),
						strType });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public String getMaxEventTimeAllType() {
		String tableName = "MyFollowAllEvent_" + userID;
		Cursor c = null;
		String strEventTime = "";
		try {
			String sql = "Select eventTime  from "
					+ tableName + "  order by eventTimeDouble desc limit 1";
			c = db.rawQuery(sql, null);
			// With limit 1 the loop reads at most one row. An empty or missing table leaves the
			// result as "".
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					strEventTime = c.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return strEventTime;
	}

	public String getMaxEventTimeSpecialType(String strType) {
		String tableName = "MyFollowSpecialEvent_" + userID;
		Cursor c = null;
		String strEventTime = "";
		try {
			String sql = "Select eventTime  from "
					+ tableName + " where eventType=?  order by eventTimeDouble desc limit 1";
			c = db.rawQuery(sql, new String[] { strType });
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					strEventTime = c.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return strEventTime;
	}
	
	public void deleteFollowEventAllType(String strEventID) {
		try {
			String tableName = "MyFollowAllEvent_" + userID;
			String sql = "delete from "+tableName+" where eventID=?";
			db.execSQL(sql,new String[]{strEventID});
		} catch (Exception e) {
		}
	}
	
	public void deleteFollowEventSpecialType(String strEventID) {
		try {
			String tableName = "MyFollowSpecialEvent_" + userID;
			String sql = "delete from "+tableName+" where eventID=?";
			db.execSQL(sql,new String[]{strEventID});
		} catch (Exception e) {
		}
	}
	
	public void InsertFollowEventModelAllType(FollowEventModel followEventModel) {
		try {
			String tablename = "MyFollowAllEvent_" + userID;
			String sql = "INSERT INTO "
					+ tablename
					+ " ([eventID],[eventTime],[eventType],[userID],[userName],[userPhoto],[dataNum],[dataJson],[isFillEventInfo],[eventRealTime],[eventTimeDouble],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Values must follow the column list order above, one per each of the 13 placeholders.
			db.execSQL(sql, new Object[] { followEventModel.getEventID(),
					followEventModel.getTime(),
					followEventModel.getType(), followEventModel.getUserID(),
					followEventModel.getUserName(),
					followEventModel.getUserPhoto(),
					followEventModel.getNum(),
					followEventModel.getDataJson(),
					followEventModel.getIsFillEventInfo(),followEventModel.getRealTime(),
					followEventModel.getEventTimeDouble(),followEventModel.getIsVip(),followEventModel.getVipLevel()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void InsertFollowEventModelSpecialType(FollowEventModel followEventModel) {
		try {
			String tablename = "MyFollowSpecialEvent_" + userID;
			String sql = "INSERT INTO "
					+ tablename
					+ " ([eventID],[eventTime],[eventType],[userID],[userName],[userPhoto],[dataNum],[dataJson],[isFillEventInfo],[eventRealTime],[eventTimeDouble],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { followEventModel.getEventID(),
					followEventModel.getTime(),
					followEventModel.getType(), followEventModel.getUserID(),
					followEventModel.getUserName(),
					followEventModel.getUserPhoto(),
					followEventModel.getNum(),
					followEventModel.getDataJson(),
					followEventModel.getIsFillEventInfo(),followEventModel.getRealTime(),
					followEventModel.getEventTimeDouble(),followEventModel.getIsVip(),followEventModel.getVipLevel()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Keeps at most 100 events, deleting the oldest ones.
	public int dealOverFlowDataAllType() {
		String tablename = "MyFollowAllEvent_" + userID;
		int count = 0;
		try {
			count = GetDataCount(tablename);
			if (count > 100) {
				// The surplus is removed oldest first by eventTimeDouble. With 130 rows, the 30
				// oldest are deleted.
				int selectcount = count - 100;
				MLog.d("zero", "100条限制，执行删除。。。" + selectcount);
				String sql = "delete from " + tablename + " where id in (select id from "
						+ tablename + " order by eventTimeDouble asc limit "
						+ selectcount + ")";
				db.execSQL(sql);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This is the count before trimming, so 130 is returned even though 100 rows remain.
		return count;
	}
	
	// Keeps at most 100 events of the given type, deleting the oldest ones.
	public int dealOverFlowDataSpecialType(String strType) {
		String tablename = "MyFollowSpecialEvent_" + userID;
		int count = 0;
		try {
			// Counts only rows of strType. The delete below filters on the same type, so other
			// types' rows are never trimmed.
			count = GetDataCountFlowDataSpecialType(strType);
			if (count > 100) {
				int selectcount = count - 100;
				MLog.d("zero", "100条限制，特殊类别删除执行删除。。。" + selectcount);
				String sql = "delete from " + tablename + " where id in (select id from "
						+ tablename +" where eventType=?" + " order by eventTimeDouble asc limit "
						+ selectcount + ")";
				db.execSQL(sql,new String[]{strType});				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	private int GetDataCountFlowDataSpecialType(String strType) {
		String tablename = "MyFollowSpecialEvent_" + userID;
		int count = 0;
		Cursor c=null;
		try {
			String sql = "Select Count(id) from "+tablename+" where eventType=?";
			 c = db.rawQuery(sql,new String[] { strType });
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					count = c.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return count;
	}
	
	public void UpdateReadNumSaverNumOfMylibrary(String strArticleID, String strReadNum,
			String strSaverNum) {
		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "update " + tablename
					+ " set ReadNum=?,SaverNum=?  where ItemID=?";
			db.execSQL(sql, new Object[] { strReadNum,strSaverNum, strArticleID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateOriginalOfMylibrary(String strArticleID, String original) {
		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "update " + tablename
					+ " set original=? where ItemID=?";
			db.execSQL(sql, new Object[] { original, strArticleID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateArtTypeOfMylibrary(String strArticleID, int artType) {
		try {
			String tablename = "CacheMyLibrary_" + userID;
			String sql = "update " + tablename
					+ " set artType=? where ItemID=?";
			db.execSQL(sql, new Object[] { artType, strArticleID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateEssayPermission(String strEssayID,
			String strPermission) {
		final String tableName = "MyEssay_" + userID;
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					String sql = "update " + tableName
							+ " set EssayPermission=? where EssayID =?";
					db.execSQL(sql,
							new String[] { strPermission, strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteMyEssayReply(String strEssayID, String strReplyID) {
		try {
			String tableName = "MyEssayReply_" + userID;
			// Skips the delete when the reply table has not been created for this user.
			if (ExistTable("MyEssayReply_" + userID)) {
				String sql = "Delete from "+tableName+" where EssayID=? and ReplyID=?";
				db.execSQL(sql, new Object[] { strEssayID,strReplyID });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Subtracts from the stored ReplyNum. A missing row gives "0", and the update then matches
	 * nothing. An empty value is written back as "0", and a stored "0" is left unchanged. For
	 * example, 5 minus 2 stores 3.
	 */
	public void updateReplyNumOfEssayReplyMinus(String strEssayID, int iMinusNum) {
		final String tableName = "MyEssay_" + userID;
		Cursor c=null;
		String strReplyNum="";
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					// SQLite column names ignore case, so essayid matches the EssayID column.
					String sql = "select ReplyNum from " + tableName
							+ " where essayid=?";
					c = db.rawQuery(sql, new String[] {strEssayID });
					if (c != null && c.getCount() > 0) {
						while (c.moveToNext()) {
							// If several rows share the id, the last one read wins.
							strReplyNum = c.getString(0);
						}
					}else{
						strReplyNum="0";
					}
					if(strReplyNum.equals("")){
						strReplyNum="0";
					}else if(!strReplyNum.equals("0")){
						int iReplyNum=Integer.parseInt(strReplyNum);
						iReplyNum=iReplyNum-iMinusNum;
						strReplyNum=iReplyNum+"";
					}
					sql = "update " + tableName
							+ " set ReplyNum=?  where EssayID =?";
					db.execSQL(sql,
							new String[] { strReplyNum,strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	public void updateForwardNum(String strEssayID, int forWardNum) {
		final String tableName = "MyEssay_" + userID;
		try {
			if (ExistTable(tableName)) {
				setLockTable(tableName);
				synchronized (tablelockObj.get(tableName)) {
					String sql = "update " + tableName
							+ " set ForWardNum=ForWardNum+?  where EssayID =?";
					db.execSQL(sql,
							new String[] { String.valueOf(forWardNum), strEssayID });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateSourceOfCacheMylibrary(String strArtID, String strSource) {
		String tableName = "CacheMyLibrary_" + userID;
		try {
			String sql = "update " + tableName
					+ " set SourceName=?  where ItemID=?";
			db.execSQL(sql, new Object[] { strSource, strArtID });
		} catch (Exception e) {
		} 
	}
	
	public void updateJsonOfAllType(String strEventID, String strJson) {
		try {
			String tablename = "MyFollowAllEvent_" + userID;
			String sql = "update " + tablename
					+ " set dataJson=? where eventID=?";
			db.execSQL(sql, new Object[] { strJson, strEventID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateJsonOfSpecialType(String strEventID, String strJson) {
		try {
			String tablename = "MyFollowSpecialEvent_" + userID;
			String sql = "update " + tablename
					+ " set dataJson=? where eventID=?";
			db.execSQL(sql, new Object[] { strJson, strEventID });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void CreateTableMySingleDownLoad() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS MySingleDownLoad_"
					+ userID
					+ " ([id] integer PRIMARY KEY autoincrement,[ArticleID] TEXT,[Title] TEXT,[SaverUserID] TEXT,[UserName] TEXT,[SaverUserHeadUrl] TEXT,[SaveDate] TEXT,[DownloadDate] TEXT,[ImagePath] TEXT,[BigImagePathes] TEXT,[IsRead] TEXT,[ArtSourceUrl] TEXT,[SourceName] TEXT,[Original] TEXT,[Permission] TEXT,[fromSaverUserID] TEXT,[fromUserName] TEXT,[categoryID] TEXT , [articleUrl] TEXT,[isNeedReDownload] integer,[groupID] TEXT,[taskID] TEXT,[chatQuoteID] TEXT)";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
