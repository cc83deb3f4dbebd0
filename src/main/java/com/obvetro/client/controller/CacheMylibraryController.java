/*
 * Keeps a per-user SQLite table of library articles and reads it back as list and detail models.
 * The constructor binds the cache helper to the current user ID, derives the table name from it
 * and creates the table, so every later statement goes to that user's table. Rows arrive through
 * insertArticleToList (server JSON) or insert (a locally built model), are changed by single-row
 * and batched update methods keyed mostly on ArtID, and are read through the filter and sort
 * builders in the getData overloads, which pass their clauses to getDataBySqlLimit for column
 * mapping. Batch readers hand out pages of id/ArtID pairs so thumbnail and sort syncing can walk
 * the table by id.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.model.MyArticleListModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.MyArticleOfflineModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncMyArticleSortUtil;
import com.obvetro.client.util.SyncMyArticleThumbnailUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from the constructor, each method catches and prints its own exceptions, so callers get a
 * fallback value (false, null, 0 or an empty list) or a skipped write instead of an error.
 */
public class CacheMylibraryController {
	/**
	 * Cache helper fetched once per controller; every statement in this class runs through it.
	 */
	SQLiteCacheStatic cache;
	/**
	 * User ID read at construction; it fixes the table name, and when it equals "0" both getData
	 * overloads ignore orderType and sort by save date.
	 */
	String userid = "";
	/**
	 * Per-user table name, e.g. user ID 123 gives CacheMyLibrary_123; it is set only in the
	 * constructor, so it stays fixed for this controller's life.
	 */
	String tableName = "";
	public CacheMylibraryController(){
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		userid = SettingHelper.getUserID();
		// The helper is given the same user ID; deleteArticleByArtID later reads it back through
		// getUserID.
		cache.SetUserID(userid);
		tableName = "CacheMyLibrary_"+userid;
		// Creating the table here lets every other method assume it exists.
		createTable();
	}
	
	public void createTable(){
		// Builds the name from userid directly, which gives the same string as tableName. Columns
		// with defaults (IsOffline 0, artType -1, isExtractImage 0, isInitialOrder 1) take them
		// when an insert leaves them out; neither insert path here lists IsOffline, so it always
		// starts at 0.
		String sql = "CREATE TABLE IF NOT EXISTS "+ "CacheMyLibrary_"+userid+" ([id] integer PRIMARY KEY autoincrement,[ItemID] integer,[ClassID] integer,[Content] TEXT,[IsRead] integer,[ImgUrl] TEXT,[ArtID] integer,[OffLineStatus] integer,[CacheStatus] integer,[OffLineAddress] TEXT,[CacheAddress] TEXT"
				+ ",[CategoryID] integer,[Title] TEXT,[SaveDate] Text,[DownLoadDate] Text,[Permission] integer,[SourceName] Text,[ReadNum] integer,[SaverNum] integer,[Original] integer,[IsOffline] integer default 0,[artType] integer default -1"
				+ ",[imagePath] TEXT ,[isExtractImage] integer default 0,[rankValue] integer,[updateTime] integer,[titleInitial] TEXT,[isInitialOrder] integer default 1,[isTop] integer,[duration] integer,[videoSize] text"
				+ ")";
		cache.createTable(sql);
	}
	
	//根据ArticleID更新权限
	public void updatePermission(String permission, String artID){
		try{
			String query = "update "+tableName + " set Permission=? where ArtID=?";
			// ArtID is bound as text; SQLite converts it for comparison against the integer
			// column, and a missing ArtID simply changes no row.
			cache.update(query, new Object[]{permission, artID});
		}catch(Exception e)                        
		{
			e.printStackTrace();
		}    
	}
	//更新标题
	public void updateTitle(String title, String artID){
		try{
			String query = "update "+tableName + " set Title =? where ArtID=?";
			cache.update(query, new Object[]{title, artID});
		}catch(Exception e)                        
		{
			e.printStackTrace();
		}    
	}
	
	//更新文章分类
	public void updateCategoryID(String catregoryID, int artID){
		try{
			String sql = "update "+tableName + " set CategoryID=? where ArtID=?";
			// Every row with this ArtID gets the new CategoryID; the text value is stored under
			// the column's integer affinity.
			cache.update(sql, new Object[]{catregoryID, artID});
		}catch(Exception e)                        
		{
			e.printStackTrace();
		}    
	}
	
	
	//删除文章In [mylibrary]
	public void deleteArticleByArtID(String strArtID){
		try{
			String sql = "delete from "+tableName + " where ArtID=?";
			cache.update(sql, new Object[]{strArtID});
			// The row is removed first, then the same ArtID is passed to ReSaveArticleController
			// for the user the helper holds; if the delete throws, this second step is skipped.
			new ReSaveArticleController(cache.getUserID()).delete(strArtID);
		}catch(Exception e)                        
		{
			e.printStackTrace();
		}    
	}
	
	
	//获取未保存到我的文库里, 插入文章信息到我的文库[save数量.读者数量]
	public int insertArticleToList(JSONArray jsonArray ){
		// The result is length minus badDataCount, the entries whose Aid was already cached, e.g.
		// 5 entries with 2 already present give 3.
		int length = 0;
		int badDataCount = 0;
		try
		{			
			// A null array throws here while length is still 0, so the method returns 0.
			length = jsonArray.length();
			for(int i = 0;i<jsonArray.length();i++)
			{		
				JSONObject json = jsonArray.getJSONObject(i);
				// Tit, CategoryID and Permission are required: getString throws when one is
				// missing, and the catch ends the whole loop.
				String Tit = json.getString("Tit").toString();
				String CategoryID = json.getString("CategoryID");
				String Permission = json.getString("Permission");
				// Fallbacks used when an optional key is absent from the entry.
				String sourcename="";
				String original = "0";
				String readnum= "0";
				String savenum="0";
				int artType=-1;
				int isextractimage = 0;
				String imagePath="";
				long rankvalue = 0;
				long updatetime = 0;
				String titleinitial="";
				
				if(json.has("source")){
					sourcename = json.getString("source");
				}
				if(json.has("original")){
					original = json.getString("original");
				}
				if(json.has("ReadN")){
					readnum = json.getString("ReadN");
				}
				if(json.has("SaverN")){
					savenum = json.getString("SaverN");
				}
				if (json.has("arttype")) {
					artType =  json.getInt("arttype");
				}
				
				if(json.has("isextractimage")){
					isextractimage = json.getInt("isextractimage");
				}
				if(json.has("imagepath")){
					imagePath = json.getString("imagepath");
				}
				if(json.has("rankvalue")){
					rankvalue = json.getLong("rankvalue");
				}
				if(json.has("updatetime")){
					updatetime = json.getLong("updatetime");
				}
				if(json.has("titleinitial")){
					// titleinitial arrives percent-encoded and is decoded before it is stored.
					titleinitial = Uri.decode(json.getString("titleinitial"));
				}
				if(json.has("isextractimage")){
					isextractimage = json.getInt("isextractimage");
				}	
				// A missing istop is stored as 0.
				int isTop = json.optInt("istop", 0);
				// Duplicates are detected by ItemID, which is filled with the same Aid as ArtID;
				// an entry already in the table is counted as bad and left unchanged rather than
				// updated.
				if(cache.IsCacheData("ItemID",json.getString("Aid"),tableName) == 0)
				{		
					String sql  = "INSERT INTO "+tableName+" ([ItemID],[ArtID],[ClassID],[Content],[CategoryID],[Title],[IsRead],[SaveDate],[permission],[SourceName],[Original],[ReadNum],[SaverNum],[artType],[isExtractImage],[imagePath],[rankValue],[updateTime],[titleInitial],[isInitialOrder],[isTop],[duration],[videoSize]) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					// SD must be a numeric string; anything else throws NumberFormatException and
					// stops the loop.
					long saveDate = Long.parseLong(json.getString("SD"));
					// optInt gives 0 and optString an empty string when duration or videosize is
					// absent.
					int duration = json.optInt("duration");
					String videoSize = json.optString("videosize");
					
					// ItemID and ArtID both take Aid, ClassID is the fixed string "-100", Content
					// keeps the whole JSON entry so getModelForMylibrary can later read UID and
					// UName from it, IsRead starts at 0 and isInitialOrder at 1.
					cache.insert(sql, new Object[]{Integer.valueOf(json.getInt("Aid")),Integer.valueOf(json.getInt("Aid")),"-100",json.toString(),CategoryID,Tit,0,saveDate,Permission,sourcename,original,readnum,savenum,artType,isextractimage,imagePath,rankvalue,updatetime,titleinitial,1,isTop,duration,videoSize});         
				}
				else
					badDataCount++;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			return length-badDataCount;
		}
	}
	
	
	//插入文章到我的文库[我的文库自己新建的]
	public boolean insert(MyArticleModel model ){
		// Stays false when the article is already cached or the insert fails.
		boolean result = false;
		try{
			// Same ItemID duplicate check as insertArticleToList; an existing row makes the method
			// return false without writing.
			if(cache.IsCacheData("ItemID",String.valueOf(model.getAid()),tableName) == 0){
				//把模型对象转化成json串
				String content = "{\"Aid\":\"" + model.getAid() + "\",\"source\":\"" + model.getSource()
						+ "\",\"Tit\":\"" + model.getTit() + "\",\"SD\":\"" + model.getCtime()
						+ "\",\"arttype\":\"" + model.getArtType()
						+ "\",\"UID\":\"\",\"UName\":\"\",\"CategoryID\":\"" + model.getCategoryID()
						+ "\",\"Permission\":\"" + model.getPermission() + "\",\"original\":\""
						+ model.getOriginal() + "\",\"isextractimage\":\"" + model.getIsExtractImage()
						+ "\",\"imagepath\":\""
						+ StringUtil.String2Json(JSON.toJSONString(model.getImagePath()))
						+ "\",\"rankvalue\":\"" + model.getRankValue() + "\",\"updatetime\":\""
						+ model.getUpdateTime() + "\",\"titleinitial\":\"" + model.getTitleInitial()
						+ "\",\"isinitialorder\":\"" + model.getIsInitialOrder() + "\",\"istop\":\""
						+ model.getIsTop() + "\",\"duration\":\"" + model.getDuration()
						+ "\",\"videoSize\":\"" + model.getVideoSize() + "\"}";
			   // The Content string above is assembled by concatenation with every value quoted,
			   // so numbers such as Aid are stored as strings; UID and UName are left empty, and
			   // imagepath is fastjson's text of the image path passed through
			   // StringUtil.String2Json before embedding.
			   String sql = "INSERT INTO "+tableName+" ([ItemID],[ArtID],[ClassID],[Content],[CategoryID],[Title],[IsRead],[SaveDate],[permission],[SourceName],[Original],[ReadNum]"
						+ ",[SaverNum],[artType],[isExtractImage],[imagePath],[rankValue],[updateTime],[titleInitial],[isInitialOrder],[isTop],[duration],[videoSize]) "
						+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			   // The helper's boolean is returned as is; the imagePath column gets fastjson's JSON
			   // text of the image path, the same form updateIsExtractImage writes.
			   result = cache.insert(sql, new Object[]{model.getAid(),model.getAid(),"-100",content,model.getCategoryID(),model.getTit(),
						model.getIsread(),model.getCtime(),model.getPermission(),model.getSource(),model.getOriginal(),model.getReadNum(),model.getSaverNum(),model.getArtType(),
						model.getIsExtractImage(),JSON.toJSONString(model.getImagePath()),model.getRankValue(),model.getUpdateTime(),model.getTitleInitial(),model.getIsInitialOrder(),
						model.getIsTop(), model.getDuration(), model.getVideoSize()});
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	
	//获取文章数据[我的文库[编辑,选择分类] 用到]
	public MyArticleOfflineModel getModelForEditor(int strArticleID){
		Cursor cur = null;
		MyArticleOfflineModel model = null;
		try{
			String sql = "select CategoryID,permission from "+tableName + " where ArtID=?";
			// If several rows share the ArtID, each loop pass replaces the model so the last row
			// wins; no row leaves the result null, and only category and permission are filled.
			cur = cache.select(sql, new String[]{String.valueOf(strArticleID)});
			if(cur!=null){
				while(cur.moveToNext()){
					model = new MyArticleOfflineModel();
					model.setCategoryId(cur.getInt(0));
					model.setPermission(cur.getInt(1));
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
			if(cur!=null){
				cur.close();
			}
		}
		return model;
	}
	
	//通过文章ID获取文章数据[我的文库]
	public MyArticleOfflineModel getModelForMylibrary(long strArticleID){
		MyArticleOfflineModel model = null;
		Cursor cur = null;
		try{
			String sql = "Select Title,Content,permission,SaveDate,ReadNum,SaverNum,SourceName,Original,CategoryID,artType  from "+tableName + " where ArtID=? ";
					
			cur = cache.select(sql, new String[]{String.valueOf(strArticleID)});
			if(cur!=null){
				// An empty result skips the loop and returns null.
				if(cur.getCount()>0){
				    while(cur.moveToNext()){
				    	model = new MyArticleOfflineModel();
						model.setArticleId(strArticleID);
						model.setTitle(cur.getString(0));
						
						//从Content中解析来源用户ID和用户名
						String content = cur.getString(1);
						JSONObject pdata;
						// Rows without Content keep the source-user fields unset.
						if (!TextUtils.isEmpty(content))
						{
							pdata = new JSONObject(content);
							// Falls back from UID to Uid, then to an empty string when neither key
							// is present.
							model.setSaveFromUserId(pdata.optString("UID", pdata.optString("Uid")));
							// getString throws when UName is missing; the catch then drops the
							// whole model and returns null.
							String name = pdata.getString("UName");
							name = Uri.decode(name);
							model.setSaveFromUserName(name);
						}
						
						model.setPermission(cur.getInt(2));
						// SaveDate is read as text and parsed; a null or non-numeric value throws
						// and also yields null.
						model.setSaveDate(Long.parseLong(cur.getString(3)));
						model.setReadNum(cur.getInt(4));
						model.setSaveNum(cur.getInt(5));
						model.setArtSourceName(cur.getString(6));
						model.setOriginal(cur.getInt(7));
						model.setCategoryId(cur.getInt(8));
						model.setArtType(cur.getInt(9));
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			model = null;
		}
		finally{
			if(cur!=null){
				cur.close();
			}
		}
		return model;
	}
	
	
	//检查文章在本地maylibrary中是否存在  true:在本地存在,false:不存在
	public boolean checkIsExistInDB(String strArtID){
		boolean isExist = false;
		try{
			StackTraceElement[] e = new Exception().getStackTrace();
			// Logs the calling class and method, taken from frame 1 of a new exception's stack
			// trace, under the tag cccc.
			MLog.d("cccc", "类名:"+e[1].getClassName()+" 方法名:"+e[1].getMethodName());
			// Looked up by ArtID, unlike the ItemID check in the insert methods.
			isExist = cache.IsCacheData("ArtID",strArtID,tableName) == 0 ? false: true;
			return isExist;
		}
		catch(Exception ex){
			ex.printStackTrace();
			// On error the article is reported as present.
			isExist = true;
		}
		finally{
			return isExist;
		}
	}
	
	//判断分类下是否有未上传的文章
	public boolean hasUnUploadArticleInCategory(String categoryID){
		Cursor cur = null;
		boolean result = false;
		try {
			// Matches rows in the category with ArtID from -10000 to 0 inclusive; limit 1 because
			// only existence matters.
			String sql = "select id from "+tableName + " where CategoryID=? and ArtID<=0 and ArtID>-10001 order by id desc limit 1";
			cur = cache.select(sql, new String[]{categoryID});
			if (cur != null && cur.getCount()>0) {
				result = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}
	//获取本地新建立文章数
	public int getLocalNewArticleNum(int iCategoryID){
		Cursor cur = null;
		int resList =0;
		try {
			String strSql = "";
			// -1 means all categories; any other value is concatenated into the SQL, e.g. 12 gives
			// "where  categoryid = 12 and  [itemid]<0 ...".
			if(iCategoryID!=-1)
				strSql = " categoryid = "+iCategoryID + " and ";
			
			// Counts rows whose ItemID lies strictly between -66666666 and 0, so ItemID -66666666
			// itself is never counted.
			String sql = "select itemid from "+tableName + " where "+strSql+" [itemid]<0 and [itemid]>-66666666";
			cur = cache.select(sql);
			if (cur != null) {
				if (cur.getCount()>0) {
					resList = cur.getCount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return resList;
	}
	
	/**
	 * Pages through rows with isExtractImage 0 in id order, at most 100 per call, starting after
	 * the given id; passing the id from the last returned pair fetches the next page. Each array
	 * is {id, ArtID}, and an empty list means no rows remain.
	 */
	public List<int[]> getArticleIsExtractImage(int id){
		Cursor cur = null;
		List<int[]> resList =new ArrayList<int[]>();
		try {
			String sql = "select id,ArtID from "+tableName + " where isExtractImage=? and id>? order by id asc limit ?";
			cur = cache.select(sql,new String[]{"0",Integer.toString(id),"100"});
			while (cur != null && cur.moveToNext()) {
				resList.add(new int[]{cur.getInt(0),cur.getInt(1)});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return resList;
	}
	
	/**
	 * Same paging as getArticleIsExtractImage, for rows with isInitialOrder 0, returning {id,
	 * ArtID} as strings.
	 */
	public List<String[]> getArticleNeedSortID(String id){
		Cursor cur = null;
		List<String[]> resList =new ArrayList<String[]>();
		try {
			String sql = "select id,ArtID from "+tableName + " where isInitialOrder=? and id>? order by id asc limit ?";
			cur = cache.select(sql,new String[]{"0",id,"100"});
			while (cur != null && cur.moveToNext()) {
				resList.add(new String[]{cur.getString(0),cur.getString(1)});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return resList;
	}
	
	//获取RankValue为零的一篇文章,用于修复RankValue全为0的情况
	public String[] getRankValueErrorList(String id){
		Cursor cur = null;
		String[] resList =null;
		try {
			String sql = "select id,ArtID from "+tableName + " where rankValue=? and id>? and ArtID>? order by id asc limit ?";
			cur = cache.select(sql,new String[]{"0",id,"0","1"});
			while (cur != null && cur.moveToNext()) {
				resList = new String[]{cur.getString(0),cur.getString(1)};
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return resList;
	}
	
	public MyArticleListModel getDataByArticleID(String articleID){
		MyArticleListModel resModel = null;
		try {
			// Reuses the shared column mapper with an ArtID filter and keeps only the first match,
			// or null.
			List<MyArticleListModel> resList = getDataBySqlLimit("where ArtID=?",new String[]{articleID});
			if (resList.size() >0) {
				resModel = resList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resModel;
	}
	
	//获取未上传的文章
	public List<MyArticleListModel> getUnUploadArticleList(){
		List<MyArticleListModel> dataList = new ArrayList<MyArticleListModel>();
		try {
			StringBuffer strSqlLimit = new StringBuffer();
			List<String> paramList = new ArrayList<String>();
				
			// Unlike hasUnUploadArticleInCategory there is no lower bound, so every negative ArtID
			// is returned, with no ordering or limit.
			strSqlLimit.append(" where ArtID<?");//没有同步到服务端的数据
			paramList.add("0");
								
			// Copies the collected parameters into the array form the cursor query takes.
			String[] params = new String[paramList.size()];
			for (int i = 0; i < paramList.size(); i++) {
				params[i] = paramList.get(i);
			}
			List<MyArticleListModel> resList = getDataBySqlLimit(strSqlLimit.toString(),params);
			if (!CommClass.isEmptyList(resList)) {
				dataList.addAll(resList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**获取文章数据
	 * @param categoryID 分类ID
	 * @param orderType 排序类型(1=排序值降序 2=排序值升序 3=编辑时间降序 4=标题首字母升序 5=标题首字母降序 6=保存时间升序 7=置顶优先降序)
	 * @param dataType 数据类型 (0=全部 1=图文 2=音频 3=视频 4=模块)
	 * @param permissionType 权限类型(1=全部 2=公开 3=私有)
	 * @param articleType 文章类型(1=全部,2=原创文章，3=转载文章)
	 * @param offset 偏移量
	 * @param limit 数量
	 * @return
	 */
	public List<MyArticleListModel> getData(String categoryID, int orderType, ArrayList<Integer> dataType, int permissionType, int articleType, int offset, int limit){
		List<MyArticleListModel> dataList = new ArrayList<MyArticleListModel>();
		try{
			StringBuffer strSqlLimit = new StringBuffer();//sql
			// where 1=1 lets every later filter begin with and, whichever filters are chosen.
			strSqlLimit.append(" where 1=1 ");
			List<String> paramList = new ArrayList<String>();
			//文章类型
			if (articleType == 2) {
				strSqlLimit.append(" and original=? ");
				paramList.add("1");
			}else if (articleType == 3) {
				strSqlLimit.append(" and original in(?,?) ");
				paramList.add("0");
				paramList.add("2");
			}
			
			//权限类型
			if (permissionType == 2) {
				strSqlLimit.append(" and permission=? ");
				paramList.add("0");
			}else if (permissionType == 3) {
				strSqlLimit.append(" and permission>? ");
				paramList.add("0");
			}
			
			// A 0 anywhere in dataType turns off type filtering; an empty list or one with four or
			// more entries also adds none, since no branch handles those sizes.
			if (!dataType.contains(0)) {
				// Single code: 1 maps to artType below 7 or equal to 8, 2 to 51 through 59, 3 to
				// 7, and any other code to 9.
				if (dataType.size()==1) {//一个条件
					if (dataType.contains(1)) {
						strSqlLimit.append(" and (artType<? or artType=?)");/*图文类型：（日志，求购，原文摘编）*/
						paramList.add("7");
						paramList.add("8");
					}else if(dataType.contains(2)){
						strSqlLimit.append(" and artType>? and artType<? ");/*音频类型*/
						paramList.add("50");
						paramList.add("60");
					}else if (dataType.contains(3)) {
						strSqlLimit.append(" and artType=? ");/*视频类型*/
						paramList.add("7");
					}else {
						strSqlLimit.append(" and artType=? ");/*模块类型*/
						paramList.add("9");
					}
				}else if(dataType.size()==2){//两个条件
					if (dataType.contains(1) && dataType.contains(2)) {
						strSqlLimit.append(" and (artType<? or (artType>? and artType<?)  or artType=?)");
						paramList.add("7");
						paramList.add("50");
						paramList.add("60");
						paramList.add("8");
					}else if(dataType.contains(1) && dataType.contains(3)){
						strSqlLimit.append(" and artType<=? ");
						paramList.add("8");
					}else if(dataType.contains(1) && dataType.contains(4)){
						strSqlLimit.append(" and (artType<? or artType=? or artType=?)");
						paramList.add("7");
						paramList.add("8");
						paramList.add("9");
					}else if (dataType.contains(2) && dataType.contains(3)) {
						strSqlLimit.append(" and (artType=? or (artType>? and artType<?)) ");
						paramList.add("7");
						paramList.add("50");
						paramList.add("60");
					}else if (dataType.contains(2) && dataType.contains(4)) {
						strSqlLimit.append(" and (artType=? or (artType>? and artType<?)) ");
						paramList.add("9");
						paramList.add("50");
						paramList.add("60");
					}else if(dataType.contains(3) && dataType.contains(4)){
						strSqlLimit.append(" and (artType=? or artType=?) ");
						paramList.add("7");
						paramList.add("9");
					}
					
				}else if(dataType.size()==3){//三个条件
					// Triples are chosen by the code left out: without 1 gives 7, 9 and 51 to 59;
					// without 2 gives artType<=9; without 3 gives below 7, 8, 9 and 51 to 59;
					// without 4 gives artType<=8 plus 51 to 59.
					if (!dataType.contains(1)) {//不包含图文
						strSqlLimit.append(" and (artType=? or artType=? or (artType>? and artType<?)) ");
						paramList.add("7");
						paramList.add("9");
						paramList.add("50");
						paramList.add("60");		
					}else if (!dataType.contains(2)) {//不包含音频
						strSqlLimit.append(" and artType<=?");
						paramList.add("9");
					}else if(!dataType.contains(3)){//不包含视频
						strSqlLimit.append(" and (artType<? or artType=? or artType=? or (artType>? and artType<?)) ");
						paramList.add("7");
						paramList.add("8");
						paramList.add("9");
						paramList.add("50");
						paramList.add("60");
					}else if (!dataType.contains(4)) {//不包含模块
						strSqlLimit.append(" and (artType<=? or (artType>? and artType<?)) ");
						paramList.add("8");
						paramList.add("50");
						paramList.add("60");
					}
				}
			}
			
			// A null or empty categoryID spans all categories.
			if (!TextUtils.isEmpty(categoryID)) {
				strSqlLimit.append(" and CategoryID=? ");
				paramList.add(categoryID);
			}
		
			String select = "";
			// For user ID "0" the order is always newest save date first, whatever orderType says.
			if (userid.equals("0")) {
				strSqlLimit.append(" order by SaveDate desc ");
			}else {
				// Other users get pinned rows (isTop desc) first; an orderType outside 1 to 7 adds
				// no order clause, leaving SQLite's own row order.
				switch (orderType) {
				case 1:
					strSqlLimit.append(" order by isTop desc,rankValue desc ");
					break;
				case 2:
					strSqlLimit.append(" order by isTop desc,rankValue asc ");
					break;
				case 3:
					strSqlLimit.append(" order by isTop desc,updateTime desc ");
					break;
				case 4:
					strSqlLimit.append(" order by isTop desc,titleInitial asc ");
					break;
				case 5:
					strSqlLimit.append(" order by isTop desc,titleInitial desc ");
					break;
				case 6:
					strSqlLimit.append(" order by isTop desc,SaveDate asc ");
					break;
				case 7:
					// The extra column priority picks the key per row, e.g. a pinned row with
					// rankValue 40 sorts by 40 while an unpinned row sorts by its SaveDate, each
					// within its isTop group.
					select = " ,case when isTop=1 then rankValue else SaveDate end as priority ";//置顶时使用排序值 非置顶使用保存时间
					strSqlLimit.append(" order by isTop desc,"+"priority desc");
					break;
				}
			}
			// Offset and limit are appended as numbers, e.g. offset 20 and limit 10 give "limit
			// 20,10", the third page of ten.
			strSqlLimit.append(" limit ").append(offset).append(",").append(limit);
			
			String[] params = new String[paramList.size()];
			for (int i = 0; i < paramList.size(); i++) {
				params[i] = paramList.get(i);
			}
			// select is passed on so the priority column exists for the order by clause.
			List<MyArticleListModel> resList = getDataBySqlLimit(strSqlLimit.toString(),params,select);
			if (!CommClass.isEmptyList(resList)) {
				dataList.addAll(resList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
		
	/**获取获取文章列表
	 * @param categoryID 分类ID
	 * @param orderType 排序类型(1=排序值降序 2=排序值升序 3=编辑时间降序 4=标题首字母升序 5=标题首字母降序 6=保存时间升序 7=保存时间降序)
	 * @param dataType 未使用
	 * @param articleID 文章ID
	 * @param num 数量
	 * @return
	 */
	public List<MyArticleListModel> getData(String categoryID, int orderType, int dataType, String articleID, int num){
		List<MyArticleListModel> dataList = new ArrayList<MyArticleListModel>();
		try{
			// The current article's row supplies the sort key used as a boundary; if it is not
			// found, no boundary is added and the list starts from the top of the order.
			MyArticleListModel currModel = getDataByArticleID(articleID);
			
			StringBuffer strSqlLimit = new StringBuffer();
			List<String> paramList = new ArrayList<String>();
			// The current article itself is always left out of the result.
			strSqlLimit.append(" where ArtID!=?");
			paramList.add(articleID);
			
			if (!TextUtils.isEmpty(categoryID)) {
				strSqlLimit.append(" and CategoryID=?");
				paramList.add(categoryID); 
			}
			
			if (userid.equals("0")) {
				if (currModel != null) {
					strSqlLimit.append(" and SaveDate<=? ");
					paramList.add(Long.toString(currModel.getSaveDate())); 
				}
				strSqlLimit.append(" order by SaveDate desc ");
			}else {
				switch (orderType) {
				case 1:
					// Each case keeps rows at or beyond the current key in the chosen direction,
					// e.g. orderType 1 with current rankValue 30 keeps 30, 20, 10 in that order;
					// ties with the current key are kept because the test is inclusive.
					if (currModel != null) {
						strSqlLimit.append(" and rankValue<=? ");
						paramList.add(Long.toString(currModel.getRankValue())); 
					}
					strSqlLimit.append(" order by isTop desc,rankValue desc ");
					break;
				case 2:
					if (currModel != null) {
						strSqlLimit.append(" and rankValue>=? ");
						paramList.add(Long.toString(currModel.getRankValue())); 
					}
					strSqlLimit.append(" order by isTop desc,rankValue asc ");
					break;
				case 3:
					if (currModel != null) {
						strSqlLimit.append(" and updateTime<=? ");
						paramList.add(Long.toString(currModel.getUpdateTime()));  
					}
					strSqlLimit.append(" order by isTop desc,updateTime desc ");
					break;
				case 4:
					if (currModel != null) {
						strSqlLimit.append(" and titleInitial>=? ");
						paramList.add(currModel.getTitleInitial());
					}
					strSqlLimit.append(" order by isTop desc,titleInitial asc ");
					break;
				case 5:
					if (currModel != null) {
						strSqlLimit.append(" and titleInitial<=? ");
						paramList.add(currModel.getTitleInitial());
					}
					strSqlLimit.append(" order by isTop desc,titleInitial desc ");
					break;
				case 6:
					if (currModel != null) {
						strSqlLimit.append(" and SaveDate>=? ");
						paramList.add(Long.toString(currModel.getSaveDate()));
					}
					strSqlLimit.append(" order by isTop desc,SaveDate asc ");
					break;
				case 7:
					// Case 7 here orders by SaveDate after isTop, without the priority column used
					// by the paged getData.
					if (currModel != null) {
						strSqlLimit.append(" and SaveDate<=? ");
						paramList.add(Long.toString(currModel.getSaveDate()));
					}
					strSqlLimit.append(" order by isTop desc,SaveDate desc ");
					break;
				}
			}
			
			// No offset is applied; num only caps the rows after the boundary.
			strSqlLimit.append(" limit ").append(num);
			
			String[] params = new String[paramList.size()];
			for (int i = 0; i < paramList.size(); i++) {
				params[i] = paramList.get(i);
			}
			List<MyArticleListModel> resList = getDataBySqlLimit(strSqlLimit.toString(),params);
			if (!CommClass.isEmptyList(resList)) {
				dataList.addAll(resList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	
	//获取未上传文章分类列表
		public List<Integer> getUnUploadArticleCategoryList(){
			Cursor cur = null;
			List<Integer> resList =new ArrayList<Integer>();
			try {
				// Each category holding at least one row with negative ArtID appears once.
				String sql = "select distinct(CategoryID) from "+tableName + " where ArtID<0";
				cur = cache.select(sql);
				while (cur != null && cur.moveToNext()) {
					resList.add(cur.getInt(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if (cur != null) {
					cur.close();
				}
			}
			return resList;
		}
		
	//根据limit条件查询,可指定select条件(select会在已查询列后面扩展)
	private List<MyArticleListModel> getDataBySqlLimit(String strSqlLimit, String[] params, String select){
		List<MyArticleListModel> selectList = new ArrayList<MyArticleListModel>();
		Cursor cur = null;
		try {
			// Column positions 0 to 23 must stay in step with the getters below; the extra select
			// text follows videoSize so it never shifts them, and its columns serve only the
			// ordering and are not read.
			String sql = "Select ItemID,Content,IsRead,OffLineStatus,CacheStatus,Title,CategoryID,SaveDate,permission,ArtID,ReadNum,SaverNum,SourceName,Original," +
					"artType,imagePath,isExtractImage,rankValue,updateTime,titleInitial,isInitialOrder,isTop,duration,videoSize "+select+" from "+ tableName + " "+strSqlLimit;
			MLog.i("sql:"+sql);
			cur = cache.select(sql,params);
			while (cur !=null && cur.moveToNext()) {
				MyArticleListModel model = new MyArticleListModel();
				// The model is added before it is filled, so if a getter throws, the rows read so
				// far, including the half-filled current one, are still returned.
				selectList.add(model);
				model.setItemID(cur.getString(0));
				model.setContent(cur.getString(1));
				model.setIsRead(cur.getInt(2));
				model.setOfflineStatus(cur.getInt(3));
				model.setCacheStatus(cur.getInt(4));
				model.setTitle(cur.getString(5));
				model.setCategoryID(cur.getInt(6));
				model.setSaveDate(cur.getLong(7));
				model.setPermission(cur.getInt(8));
				model.setArtID(cur.getString(9));
				model.setReadNum(cur.getInt(10));
				model.setSaverNum(cur.getInt(11));
				model.setSourceName(cur.getString(12));
				model.setOriginal(cur.getInt(13));
				model.setArtType(cur.getInt(14));
				model.setImagePath(cur.getString(15));
				model.setIsExtractImage(cur.getInt(16));
				model.setRankValue(cur.getLong(17));
				model.setUpdateTime(cur.getLong(18));
				model.setTitleInitial(cur.getString(19));
				model.setIsInitialOrder(cur.getInt(20));
				model.setIsTop(cur.getInt(21));
				model.setDuration(cur.getInt(22));
				model.setVideoSize(cur.getString(23));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return selectList;
	}
	
	/**根据limit条件查询
	 * @param strSqlLimit
	 * @param params
	 * @return
	 */
	private List<MyArticleListModel> getDataBySqlLimit(String strSqlLimit, String[] params){
		// An empty select adds no extra columns.
		return getDataBySqlLimit(strSqlLimit, params, "");
	}
	
	/**通过获取到的图片url或视频地址更新文章
	 * @param models
	 */
	public void updateIsExtractImage(List<SyncMyArticleThumbnailUtil.Model> models){
		try {
			String sql = "update "+tableName + " set isExtractImage=?,imagePath=?,duration=?,videoSize=? where ArtID=?";
			// One parameter array per model, in placeholder order, all handed to the helper's list
			// overload together; an empty list passes no rows.
			List<Object[]> paramsList = new ArrayList<Object[]>();
			for (int i = 0; i < models.size(); i++) {
				// imagePath is stored as fastjson's JSON text, the same form insert writes.
				paramsList.add(new Object[]{models.get(i).getIsExtractImage(),JSON.toJSONString(models.get(i).getImagePath()),models.get(i).getDuration(),models.get(i).getVideoSize(),models.get(i).getArtID()});
			}
			cache.update(sql, paramsList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**更新文章排序
	 * @param models
	 */
	public void updateArticleSort(List<SyncMyArticleSortUtil.Model> models){
		try {
			String sql = "update "+tableName + " set rankValue=?,updateTime=?,titleInitial=?,isInitialOrder=? where ArtID=?";
			List<Object[]> paramsList = new ArrayList<Object[]>();
			for (int i = 0; i < models.size(); i++) {
				// Each array follows the placeholders: rankValue, updateTime, titleInitial,
				// isInitialOrder, then ArtID as the key.
				paramsList.add(new Object[]{models.get(i).getRankValue(),models.get(i).getUpdateTime(),models.get(i).getTitleInitial(),models.get(i).getIsInitialOrder(),models.get(i).getArtID()});			
				}
			cache.update(sql, paramsList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**更新文章排序
	 * @param artID
	 * @param rankValue
	 * @param updateTime
	 * @param titleInitial
	 */
	public void updateArticleSort(String artID, long rankValue, long updateTime, String titleInitial,int isInitialOrder){
		try {
			String sql = "update "+tableName + " set rankValue=?,updateTime=?,titleInitial=?,isInitialOrder=? where ArtID=?";
			// Single-row form of the batch sort update, with the same column order.
			cache.update(sql, new Object[]{rankValue,updateTime,titleInitial,isInitialOrder,artID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**更新文章编缉时间
	 * @param artID
	 * @param updateTime
	 */
	public void updateArticleSort(String artID, long updateTime, String titleInitial){
		try {
			String sql = "update "+tableName + " set updateTime=?,titleInitial=? where ArtID=?";
			// Changes only updateTime and titleInitial, leaving rankValue and isInitialOrder as
			// they were.
			cache.update(sql, new Object[]{updateTime,titleInitial,artID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**更新文章排序值
	 * @param artID
	 * @param rankValue
	 */
	public void updateArticleRankValue(String artID, long rankValue){
		try {
			String sql = "update "+tableName + " set rankValue=? where ArtID=?";
			// Only rankValue changes; the isTop flag is left untouched.
			cache.update(sql, new Object[]{rankValue,artID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**更新文章置顶标记
	 * @param artID
	 * @param isTop
	 */
	public void updateArticleIsTop(String artID, int isTop){
		try {
			String sql = "update "+tableName + " set isTop=? where ArtID=?";
			// Only the flag changes; ordering by isTop takes effect on the next getData call.
			cache.update(sql, new Object[]{isTop,artID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**更新文章置顶排序值
	 * @param list
	 */
	public void updateArticleIsTopRankValue(List<Object[]> list){
		try {
			String sql = "update "+tableName + " set isTop=?,rankValue=? where ArtID=?";
			// Each array must be {isTop, rankValue, ArtID} to match the placeholders.
			cache.update(sql, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新文章修改时间
	 */
	public void updateArticleUpdateTime(String artID, long updateTime){
		try {
			String sql = "update "+tableName + " set updateTime=? where ArtID=?";
			cache.update(sql, new Object[]{updateTime,artID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateOriginal(String strArticleID,String original)
	{
		try
		{
			String sql = "update "+tableName+" set original=? where ItemID=?";
			// Keyed on ItemID rather than ArtID; rows written by the insert methods here carry the
			// same value in both.
			cache.update(sql, new Object[]{original,strArticleID});
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**更新文章标题首字母
	 * @param artID
	 * @param titleInitial
	 */
	public void updateArticleTitleInitial(String artID, String titleInitial){
		try {
			String sql = "update "+tableName + " set titleInitial=? where ArtID=?";
			cache.update(sql, new Object[]{titleInitial,artID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//检查是否有帮助文档数据
	public boolean checkHelpData(String userid){
		Cursor cur = null;
		boolean res =false;
		// Uses the userid parameter instead of the field, so it can check any user's table, not
		// only this controller's.
		String userTable = "CacheMyLibrary_"+userid;
		try {
			String sql = "select ArtID from "+userTable + " where [ArtID]=-66666666";
			cur = cache.select(sql);
			// Returns false when the select fails, yields no cursor or matches nothing.
			if (cur != null && cur.getCount()>0) {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return res;
	}
}
