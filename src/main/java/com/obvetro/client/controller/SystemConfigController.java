/*
 * Keeps the app's system settings in a SQLite table named SystemConfig, which is read and written
 * as a single row. Constructing the controller checks for the table. Only when the table is
 * missing does it create the table and insert one row of default values. Each update method
 * rewrites one or two columns with an UPDATE that has no WHERE clause, and getAll reads the first
 * row back into a SystemConfigModel. All database work goes through the shared SQLiteCacheStatic
 * helper, and failures are printed and reported as false or null rather than thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

/**
 * 系统配置客户端
 * 
 */
public class SystemConfigController {	
	/**
	 * Shared helper from GetSQLiteHelper; every statement in this controller runs through it.
	 */
	private SQLiteCacheStatic cache=SQLiteCacheStatic.GetSQLiteHelper();
	private String tableName = "SystemConfig";
	
	public SystemConfigController(){
		// Runs before any getter or update on this instance, so the table and its default row are
		// in place when the constructor returns.
		checkTable();
	}
	
	/**
	 * 创建系统配置表
	 * @return
	 */
	public boolean createTable() {
		// Starts as false, so an exception while building or running the statement is reported as
		// failure.
		boolean result=false;
		try{
			// Column order in this statement does not affect reads or the default insert, because
			// getAll and insert name their columns explicitly.
			String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("+
					"[id] integer PRIMARY KEY autoincrement,"+
					"[crawLingTime] double,"+ //文章抓取状态间隔
					"[classSysLogID] integer,"+ //操作日志最后上传的ID
					"[artStayTime] integer,"+ //文章保存间隔秒数
					"[artMaxScroll] integer,"+ //文章保存间隔滚动百分比
					"[editorCssTimeStamp] integer,"+ //编辑器 css 时间戳
					"[vipPrice] double,"+ //加v金额
					"[vipMaxDiscount] double,"+ //加v最高折扣额
					"[give1Get1Introduction] TEXT,"+ //赠送一年的文字描述
					"[isVipActivityOpen] integer,"+ //加v活动是否开启
					"[vipActivityUserCondition] integer,"+ //加v活动用户条件 1：仅加v用户 2：全部用户
					"[speechWordNum] integer,"+//每个章节朗读字数
					"[isArtRewardActivity] integer,"+//阅读活动
					"[artRewardActivityIntroduction] TEXT,"+//阅读活动
					"[editorInsertBookLimit] integer,"+//编辑器插入书籍限制
					"[adJSTimestamp] integer,"+//广告js时间戳
					"[crawlValidInterval] integer,"+//cralw间隔
					"[editorJsTimeStamp] integer"+ //编辑器 js 时间戳
					")";
			result=this.cache.createTable(sql);
			// The default row is inserted only when the create call reports success; because
			// checkTable calls this only for a missing table, a freshly created table gets its row
			// here.
			if(result){
				insert();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	private void checkTable(){
		try{			
			// Only a missing table triggers creation; an existing table is left untouched and
			// receives no default row from this path, even if it is empty.
			if(!cache.ExistTable(tableName)){
				createTable();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * 插入默认数据
	 */
	private void insert(){
		try{
			// Each of the 17 placeholders binds to the value at the same position in the array
			// below, so a new column must be added to both the column list and the array in the
			// same slot.
			String sql="insert into "+tableName+" (crawLingTime,classSysLogID,artStayTime,artMaxScroll,editorCssTimeStamp,vipPrice,vipMaxDiscount,give1Get1Introduction,isVipActivityOpen,vipActivityUserCondition,speechWordNum,isArtRewardActivity,artRewardActivityIntroduction,editorInsertBookLimit,adJSTimestamp,crawlValidInterval,editorJsTimeStamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Traced by position: crawLingTime and classSysLogID get -1, artStayTime 30,
			// artMaxScroll 80, vipPrice 0, vipMaxDiscount 8, vipActivityUserCondition 1,
			// speechWordNum 200, editorInsertBookLimit 10, both introduction texts start empty,
			// and the three timestamps plus crawlValidInterval get -1.
			cache.insert(sql, new Object[]{-1,-1,30,80,-1,0,8,"",0,1,200,0,"",10,-1,-1,-1});		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 修改crawLingTime
	 * @param crawLingTime
	 * @return
	 */
	public boolean updateCrawLingTime(double crawLingTime){
		boolean result=false;
		try{
			// No WHERE clause, so this overwrites the column in every row; it and the other update
			// methods here rely on the table holding the single default row.
			String sql="update "+tableName+" set crawLingTime=?";
			result=cache.update(sql, new Object[]{crawLingTime});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// False if the helper reported failure or an exception was caught above.
		return result;
	}
	
	/**
	 * 修改adJSTimestamp
	 * @param adJSTimestamp
	 * @return
	 */
	public boolean updateAdJSTimestamp(long adJSTimestamp){
		boolean result=false;
		try{
			String sql="update "+tableName+" set adJSTimestamp=?";
			result=cache.update(sql, new Object[]{adJSTimestamp});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 修改editorJsTimeStamp
	 * @param editorJsTimeStamp
	 * @return
	 */
	public boolean updateEditorJSTimestamp(long editorJsTimeStamp){
		boolean result=false;
		try{
			String sql="update "+tableName+" set editorJsTimeStamp=?";
			result=cache.update(sql, new Object[]{editorJsTimeStamp});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 修改editorCssTimeStamp
	 * @param editorCssTimeStamp
	 * @return
	 */
	public boolean updateEditorCssTimeStamp(long editorCssTimeStamp){
		boolean result=false;
		try{
			String sql="update "+tableName+" set editorCssTimeStamp=?";
			result=cache.update(sql, new Object[]{editorCssTimeStamp});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
		
	/**
	 * 修改classSysLogID
	 * @param classSysLogID
	 * @return
	 */
	public boolean updateClassSysLogID(int classSysLogID){
		boolean result=false;
		try{
			String sql="update "+tableName+" set classSysLogID=?";
			result=cache.update(sql, new Object[]{classSysLogID});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 修改文章状态保存
	 * @param artStayTime
	 * @param artMaxScroll
	 * @return
	 */
	public boolean updateArtStayTimeMaxScroll(int artStayTime,int artMaxScroll){
		boolean result=false;
		try{
			// Both values are written in one statement, so the stay time and scroll percentage
			// always change together.
			String sql="update "+tableName+" set artStayTime=?,artMaxScroll=?";
			result=cache.update(sql, new Object[]{artStayTime,artMaxScroll});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 修改加v金额
	 * @param vipPrice
	 * @return
	 */
	public boolean updateVipPrice(double vipPrice){
		boolean result=false;
		try{
			String sql="update "+tableName+" set vipPrice=?";
			result=cache.update(sql, new Object[]{vipPrice});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 修改加v最高折扣额
	 * @param vipMaxDiscount
	 * @return
	 */
	public boolean updateVipMaxDiscount(double vipMaxDiscount){
		boolean result=false;
		try{
			String sql="update "+tableName+" set vipMaxDiscount=?";
			result=cache.update(sql, new Object[]{vipMaxDiscount});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改give1Get1Introduction
	 * @param give1Get1Introduction
	 * @return
	 */
	public boolean updateGive1Get1Introduction(String give1Get1Introduction){
		boolean result=false;
		try{
			String sql="update "+tableName+" set give1Get1Introduction=?";
			result=cache.update(sql, new Object[]{give1Get1Introduction});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 修改speechWordNum
	 * @param speechWordNum
	 * @return
	 */
	public boolean updateSpeechWordNum(int speechWordNum){
		boolean result=false;
		try{
			String sql="update "+tableName+" set speechWordNum=?";
			result=cache.update(sql, new Object[]{speechWordNum});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改isVipActivityOpen
	 * @param isVipActivityOpen
	 * @return
	 */
	public boolean updateIsVipActivityOpen(int isVipActivityOpen){
		boolean result=false;
		try{
			String sql="update "+tableName+" set isVipActivityOpen=?";
			result=cache.update(sql, new Object[]{isVipActivityOpen});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	


	/**
     * 修改vipActivityUserCondition
     * @param vipActivityUserCondition
     * @return
     */
    public boolean updateVipActivityUserCondition(int vipActivityUserCondition){
        boolean result=false;
        try{
            String sql="update "+tableName+" set vipActivityUserCondition=?";
            result=cache.update(sql, new Object[]{vipActivityUserCondition});
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }
    
    
	public SystemConfigModel getAll(){
		SystemConfigModel model=null;
		Cursor cursor=null;
		try{	 
			// The select list fixes the cursor indices used below: crawLingTime is index 0 and
			// editorJsTimeStamp is index 16.
			String sql="select crawLingTime,classSysLogID,artStayTime,artMaxScroll,editorCssTimeStamp,vipPrice,vipMaxDiscount,give1Get1Introduction,isVipActivityOpen,vipActivityUserCondition,speechWordNum,isArtRewardActivity,artRewardActivityIntroduction,editorInsertBookLimit,adJSTimestamp,crawlValidInterval,editorJsTimeStamp from "+tableName;
			cursor=cache.select(sql);
			// Only the first row is read; moveToNext returns false on an empty table, leaving
			// model null.
			if(cursor!=null && cursor.moveToNext()){
				model=new SystemConfigModel();
				// Each index matches the column's position in the select list above, so reordering
				// that list means renumbering every read here.
				model.setCrawLingTime(cursor.getDouble(0));
				model.setClassSysLogID(cursor.getInt(1));
				model.setArtStayTime(cursor.getInt(2));
				model.setArtMaxScroll(cursor.getInt(3));
				// Timestamps are read with getLong so values beyond the int range survive.
				model.setEditorCssTimeStamp(cursor.getLong(4));
				model.setVipPrice(cursor.getDouble(5));
				model.setVipMaxDiscount(cursor.getDouble(6));
				model.setGive1Get1Introduction(cursor.getString(7));
				model.setIsVipActivityOpen(cursor.getInt(8));
				model.setVipActivityUserCondition((cursor.getInt(9)));
				model.setSpeechWordNum(cursor.getInt(10));
				model.setIsArtRewardActivity(cursor.getInt(11));
				model.setArtRewardActivityIntroduction(cursor.getString(12));
				model.setEditorInsertBookLimit(cursor.getInt(13));
				model.setAdJSTimestamp(cursor.getLong(14));
				model.setCrawlValidInterval(cursor.getLong(15));
				model.setEditorJsTimeStamp(cursor.getLong(16));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Closing in finally releases the cursor even when a read or setter throws part way
			// through.
			if(cursor!=null)
			cursor.close();
		}
		// Null when there is no row, the select returned no cursor, or an exception was caught.
		return model;
	}
	
	/**
	 * 检测是否有数据
	 */
	private void checkData() {
		try{	 
			Cursor cursor=null;
			int dataCount=0;
			try {	
				String sql="select Count(id) as dataCount from "+tableName;
				cursor=cache.select(sql);
				if(cursor!=null && cursor.getCount()>0){
					while (cursor.moveToNext()) {
						dataCount=cursor.getInt(0);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
	        }
			if(dataCount==0){
				insert();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 修改阅读活动信息
	 * @param isArtRewardActivity
	 * @param artRewardActivityIntroduction
	 * @return
	 */
	public boolean updateArtRewardInfo(int isArtRewardActivity,String artRewardActivityIntroduction){
		boolean result=false;
		try{
			// The activity flag and its introduction text are written in one statement, so they
			// stay consistent.
			String sql="update "+tableName+" set isArtRewardActivity=?,artRewardActivityIntroduction=?";
			result=cache.update(sql, new Object[]{isArtRewardActivity,artRewardActivityIntroduction});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	public boolean updateEditorInsertBookLimit(int limitNum){
		boolean result=false;
		try{
			String sql="update "+tableName+" set editorInsertBookLimit=?";
			result=cache.update(sql, new Object[]{limitNum});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	public boolean updateAdJSTimeStamp(long adJSTimeStamp){
		boolean result=false;
		try{
			String sql="update "+tableName+" set adJSTimestamp=?";
			result=cache.update(sql, new Object[]{adJSTimeStamp});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	public boolean updateCrawlValidInterval(long crawlValidInterval){
		boolean result=false;
		try{
			String sql="update "+tableName+" set crawlValidInterval=?";
			result=cache.update(sql, new Object[]{crawlValidInterval});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
}
