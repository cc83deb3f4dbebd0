/*
 * Keeps a per-user SQLite cache of e-book entries and reads, inserts, deletes and updates its rows
 * through the SQLiteCacheStatic helper. The constructor fixes the table name from the user ID and
 * creates the table, so every other method works on that one table. Readers run select * and map
 * columns by position into MyEBookModel, so all of them rely on the column order in createTable.
 * Inserts treat isPurchased as a level: a row is skipped when the same productID at that level is
 * already cached, and lower levels for the same myProductID are deleted first. Errors are printed
 * and swallowed, leaving empty lists, null models or false.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one user's table. Both insert paths lock on the class object, so writes from
 * all instances, for any user, are serialized against each other. Reads, deletes and updates
 * called directly take no lock.
 */
public class CacheMyEBookController {

	/**
	 * This is only a prefix. The constructor appends the user ID, giving CacheMyEBook_42 for user
	 * 42, and the result is concatenated into every SQL string rather than bound.
	 */
	private String tableName = "CacheMyEBook_";
	/**
	 * All SQL goes through this helper's createTable, select, insert, delete and update calls.
	 */
	private SQLiteCacheStatic cache;
	private String userID;
	public CacheMyEBookController(String _userID){
		userID = _userID;
		tableName+=_userID;
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		// createTable must run after tableName has the user ID appended, otherwise the table would
		// be created under the bare prefix.
		createTable();
	}
	// 创建表
	private void createTable()
	{
		// Column order matters: ID is index 0, myProductID index 1 and so on through categoryName
		// at index 17, the positions every select * reader uses. IF NOT EXISTS makes constructing
		// a second controller for the same user harmless, but an existing table keeps whatever
		// schema it already has.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " " +
				"([ID] integer PRIMARY KEY autoincrement," +
				"[myProductID] integer," +
				"[productID] integer," +
				"[categoryID] integer," +
				"[productType] integer," +
				"[productName] TEXT," +
				"[productPhoto] TEXT," +
				"[productAuthor] TEXT," +
				"[price] double," +
				"[isLimitPrice] integer," +
				"[limitPrice] double," +
				"[isPurchased] integer," +
				"[productSize] double," +
				"[insertTime] integer," +
				"[readTime] integer," +
				"[parentCategoryID] integer," +
				"[orderIndex] integer," +
				"[categoryName] TEXT)";
		cache.createTable(sql);
	}

	// 分页获取数据
	public List<MyEBookModel> getData(long orderIndex,int pageSize,int selectCategoryID,int isPurchased){
		// Returns one page, highest myProductID first. A positive orderIndex acts as a cursor
		// compared against myProductID, so passing the smallest myProductID of the previous page
		// yields the next page. A positive selectCategoryID matches either categoryID or
		// parentCategoryID. isPurchased picks the filter: 0 means all rows, 1 means isPurchased 1
		// or 2, and 2 means isPurchased 0.
		Cursor cursor = null;
		List<MyEBookModel> result = new ArrayList<MyEBookModel>();
		try
		{	
			StringBuffer sb = new StringBuffer("select * from "+ tableName);
			// The cursor and the category are combined only when both are positive. The else
			// branch runs when at most one of them is positive and uses that one, or neither.
			if(orderIndex>0 && selectCategoryID>0)
			{
				if(isPurchased==0)//全部
				{
					sb = sb.append(" where myProductID<? and (categoryID=? OR parentCategoryID=?) order by myProductID desc limit ?");
					cursor = cache.select(sb.toString(), new String[]{String.valueOf(orderIndex),String.valueOf(selectCategoryID),String.valueOf(selectCategoryID),String.valueOf(pageSize)});	
				}
				else if(isPurchased==1)
				{
					// Example: orderIndex=500, selectCategoryID=7, pageSize=20 gives where
					// myProductID<500 and (categoryID=7 OR parentCategoryID=7) and isPurchased
					// in(1,2) order by myProductID desc limit 20. The literals "1" and "2" are
					// bound like the other arguments.
					sb = sb.append(" where myProductID<? and (categoryID=? OR parentCategoryID=?) and isPurchased in(?,?) order by myProductID desc limit ?");
					cursor = cache.select(sb.toString(), new String[]{String.valueOf(orderIndex),String.valueOf(selectCategoryID),String.valueOf(selectCategoryID),"1","2",String.valueOf(pageSize)});	
				}
				else if(isPurchased==2)
				{
					sb = sb.append(" where myProductID<? and (categoryID=? OR parentCategoryID=?) and isPurchased=? order by myProductID desc limit ?");
					// Filter 2 selects isPurchased=0, the complement of filter 1 among levels 0 to
					// 2. Levels 3 and 4 come back only under filter 0.
					cursor = cache.select(sb.toString(), new String[]{String.valueOf(orderIndex),String.valueOf(selectCategoryID),String.valueOf(selectCategoryID),"0",String.valueOf(pageSize)});	
				}
			}
			else
			{
				if(isPurchased==0)//全部
				{
					if(orderIndex>0)
					{
						sb = sb.append(" where myProductID<? order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{String.valueOf(orderIndex),String.valueOf(pageSize)});	
					}
					else if(selectCategoryID>0)
					{
						sb = sb.append(" where (categoryID=? OR parentCategoryID=?) order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{String.valueOf(selectCategoryID),String.valueOf(selectCategoryID),String.valueOf(pageSize)});	
					}
					else
					{
						// With no cursor and no category, this is the first page of everything.
						sb = sb.append(" order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{String.valueOf(pageSize)});	
					}
				}
				else if(isPurchased==1)
				{
					if(orderIndex>0)
					{
						sb = sb.append(" where myProductID<?  and isPurchased in(?,?) order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{String.valueOf(orderIndex),"1","2",String.valueOf(pageSize)});	
					}
					else if(selectCategoryID>0)
					{
						sb = sb.append(" where (categoryID=? OR parentCategoryID=?)  and isPurchased in(?,?) order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{String.valueOf(selectCategoryID),String.valueOf(selectCategoryID) ,"1","2",String.valueOf(pageSize)});	
					}
					else
					{
						sb = sb.append(" where isPurchased in(?,?) order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{"1","2",String.valueOf(pageSize)});	
					}
				}
				else if(isPurchased==2)
				{
					if(orderIndex>0)
					{
						sb = sb.append(" where myProductID<?  and isPurchased=? order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{String.valueOf(orderIndex),"0",String.valueOf(pageSize)});	
					}
					else if(selectCategoryID>0)
					{
						sb = sb.append(" where (categoryID=? OR parentCategoryID=?)  and isPurchased=? order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{String.valueOf(selectCategoryID),String.valueOf(selectCategoryID),"0",String.valueOf(pageSize)});	
					}
					else
					{
						sb = sb.append(" where isPurchased=? order by myProductID desc limit ?");
						cursor = cache.select(sb.toString(), new String[]{"0",String.valueOf(pageSize)});	
					}
				}
			}
				
			// cursor stays null when isPurchased is not 0, 1 or 2, so such calls return an empty
			// list without running a query.
			while(cursor!=null && cursor.moveToNext())
			{
				MyEBookModel model = new MyEBookModel();
				// Column 0 (ID) is skipped here, so these models leave ID unset. Only
				// getDataToSyncPurchaseStatus copies it.
				model.setMyProductID(cursor.getLong(1));
				model.setProductID(cursor.getLong(2));
				model.setCategoryID(cursor.getInt(3));
				model.setProductType(cursor.getInt(4));
				model.setProductName(cursor.getString(5));
				model.setProductPhoto(cursor.getString(6));
				
				model.setProductAuthor(cursor.getString(7));
				// The price column feeds pcPrice, and limitPrice at index 10 feeds limitPcPrice.
				model.setPcPrice(cursor.getDouble(8));
				model.setIsLimitPrice(cursor.getInt(9));
				model.setLimitPcPrice(cursor.getDouble(10));
				model.setIsPurchased(cursor.getInt(11));
				model.setProductSize(cursor.getDouble(12));
				model.setInsertTime(cursor.getLong(13));
				model.setReadTime(cursor.getLong(14));
				model.setParentCategoryID(cursor.getInt(15));
				model.setOrderIndex(cursor.getLong(16));
				model.setCategoryName(cursor.getString(17));
				result.add(model);
			}
		}
		catch (Exception e) 
		{
			// A failure partway through reading returns the rows mapped so far instead of
			// throwing.
			e.printStackTrace();
		} 
		finally 
		{
			// The finally block closes the cursor on both the normal path and the exception path.
			if(cursor!=null)
				cursor.close();
		}
		return result;
	}
	// 获取所有数据
	public List<MyEBookModel> getData(){
		// Returns every cached row with no ORDER BY, so row order is whatever SQLite yields. The
		// column mapping is the same as in the paged query.
		Cursor cursor = null;
		List<MyEBookModel> result = new ArrayList<MyEBookModel>();
		try
		{	
				String sql = "select * from "+ tableName;
				cursor = cache.select(sql);	
			while(cursor!=null && cursor.moveToNext()){
				MyEBookModel model = new MyEBookModel();
				model.setMyProductID(cursor.getLong(1));
				model.setProductID(cursor.getLong(2));
				model.setCategoryID(cursor.getInt(3));
				model.setProductType(cursor.getInt(4));
				model.setProductName(cursor.getString(5));
				model.setProductPhoto(cursor.getString(6));
				
				model.setProductAuthor(cursor.getString(7));
				model.setPcPrice(cursor.getDouble(8));
				model.setIsLimitPrice(cursor.getInt(9));
				model.setLimitPcPrice(cursor.getDouble(10));
				model.setIsPurchased(cursor.getInt(11));
				model.setProductSize(cursor.getDouble(12));
				model.setInsertTime(cursor.getLong(13));
				model.setReadTime(cursor.getLong(14));
				model.setParentCategoryID(cursor.getInt(15));
				model.setOrderIndex(cursor.getLong(16));
				model.setCategoryName(cursor.getString(17));
				result.add(model);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null)
				cursor.close();
		}
		return result;
	}
	// 获取所有纯分类数据
	public List<MyEBookModel> getCategoryList(){
		// Builds one model per distinct categoryID above 1, highest first. MAX(categoryName) picks
		// one name when rows of a category disagree; for example, "A" and "B" give "B". Only
		// categoryID and categoryName are set, and IDs that appear only as parentCategoryID are
		// not listed.
		Cursor cursor = null;
		List<MyEBookModel> result = new ArrayList<MyEBookModel>();
		try
		{	
			String sql = "select categoryID,MAX(categoryName) as categoryName from "+ tableName +" where categoryID>1 group by categoryID order by categoryID desc";
			cursor = cache.select(sql);	
			while(cursor!=null && cursor.moveToNext()){
				MyEBookModel model = new MyEBookModel();
				// This query's own column list starts at index 0, unlike select *.
				model.setCategoryID(cursor.getInt(0));
				model.setCategoryName(cursor.getString(1));
				result.add(model);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null)
				cursor.close();
		}
		return result;
	}
	// 根据ID获取数据
	public MyEBookModel getData(long productID){
		// Returns the first row with this productID, or null when none matches or the query fails.
		// Rows at different isPurchased levels can share a productID, and with no ORDER BY it is
		// not fixed which one comes first.
		Cursor cursor = null;
		MyEBookModel model = null;
		try{
			String sql = "select * from "+ tableName +" where productID=?";
			cursor = cache.select(sql.toString(), new String[]{String.valueOf(productID)});
			if (cursor!=null && cursor.moveToNext()){	
				model = new MyEBookModel();
				model.setMyProductID(cursor.getLong(1));
				model.setProductID(cursor.getLong(2));
				model.setCategoryID(cursor.getInt(3));
				model.setProductType(cursor.getInt(4));
				model.setProductName(cursor.getString(5));
				model.setProductPhoto(cursor.getString(6));
				
				model.setProductAuthor(cursor.getString(7));
				model.setPcPrice(cursor.getDouble(8));
				model.setIsLimitPrice(cursor.getInt(9));
				model.setLimitPcPrice(cursor.getDouble(10));
				model.setIsPurchased(cursor.getInt(11));
				model.setProductSize(cursor.getDouble(12));
				model.setInsertTime(cursor.getLong(13));
				model.setReadTime(cursor.getLong(14));
				model.setParentCategoryID(cursor.getInt(15));
				model.setOrderIndex(cursor.getLong(16));
				model.setCategoryName(cursor.getString(17));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return model;
	}

	public MyEBookModel getDataByMyProductID(long myProductID){
		// Works the same as the productID lookup but is keyed by myProductID.
		Cursor cursor = null;
		MyEBookModel model = null;
		try{
			String sql = "select * from "+ tableName +" where myProductID=?";
			cursor = cache.select(sql.toString(), new String[]{String.valueOf(myProductID)});
			if (cursor!=null && cursor.moveToNext()){
				model = new MyEBookModel();
				model.setMyProductID(cursor.getLong(1));
				model.setProductID(cursor.getLong(2));
				model.setCategoryID(cursor.getInt(3));
				model.setProductType(cursor.getInt(4));
				model.setProductName(cursor.getString(5));
				model.setProductPhoto(cursor.getString(6));

				model.setProductAuthor(cursor.getString(7));
				model.setPcPrice(cursor.getDouble(8));
				model.setIsLimitPrice(cursor.getInt(9));
				model.setLimitPcPrice(cursor.getDouble(10));
				model.setIsPurchased(cursor.getInt(11));
				model.setProductSize(cursor.getDouble(12));
				model.setInsertTime(cursor.getLong(13));
				model.setReadTime(cursor.getLong(14));
				model.setParentCategoryID(cursor.getInt(15));
				model.setOrderIndex(cursor.getLong(16));
				model.setCategoryName(cursor.getString(17));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return model;
	}
	// 根据ID获取数据
	public MyEBookModel getData(long productID,int isPurchased){
		// Both insert methods use this as their existence check: a non-null result means a row
		// with this productID at this isPurchased level is already cached.
		Cursor cursor = null;
		MyEBookModel model = null;
		try{
			String sql = "select * from "+ tableName +" where productID=? and isPurchased=?";
			cursor = cache.select(sql.toString(), new String[]{String.valueOf(productID),String.valueOf(isPurchased)});
			if (cursor!=null && cursor.moveToNext()){	
				model = new MyEBookModel();
				model.setMyProductID(cursor.getLong(1));
				model.setProductID(cursor.getLong(2));
				model.setCategoryID(cursor.getInt(3));
				model.setProductType(cursor.getInt(4));
				model.setProductName(cursor.getString(5));
				model.setProductPhoto(cursor.getString(6));
				
				model.setProductAuthor(cursor.getString(7));
				model.setPcPrice(cursor.getDouble(8));
				model.setIsLimitPrice(cursor.getInt(9));
				model.setLimitPcPrice(cursor.getDouble(10));
				model.setIsPurchased(cursor.getInt(11));
				model.setProductSize(cursor.getDouble(12));
				model.setInsertTime(cursor.getLong(13));
				model.setReadTime(cursor.getLong(14));
				model.setParentCategoryID(cursor.getInt(15));
				model.setOrderIndex(cursor.getLong(16));
				model.setCategoryName(cursor.getString(17));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return model;
	}
	// 批量插入
	public  void insert(List<MyEBookModel> models){
		// Each model is checked and its lower levels are deleted one at a time, but all new rows
		// are written in a single cache.insert call at the end. The existence check reads the
		// table, not the pending list, so two models in one list with equal productID and
		// isPurchased are both queued.
		try{
			// This lock is shared with the single-model insert, so one call's check, delete and
			// insert steps do not interleave with another insert call.
			synchronized (CacheMyEBookController.class) {
				String sql = "insert into " + tableName + " (" +
						"[myProductID]," +
						"[productID]," +
						"[categoryID]," +
						"[productType]," +
						"[productName]," +
						"[productPhoto]," +
						"[productAuthor]," +
						"[price]," +
						"[isLimitPrice]," +
						"[limitPrice]," +
						"[isPurchased]," +
						"[productSize]," +
						"[insertTime]," +
						"[readTime]," +
						"[parentCategoryID]," +
						"[orderIndex]," +
						"[categoryName]"
						+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				List<Object[]> list = new ArrayList<Object[]>();
				for (int i = 0; i < models.size(); i++) {
					MyEBookModel model = models.get(i);
					//保存数据不存在的数据，避免冲突
					if(getData(model.getProductID(),model.getIsPurchased())!=null)
						continue;
					else
					{
						//如果本身有1或2或3，先把低级的数据全部删除掉
						if(model.getIsPurchased()==1)
						{
							// Levels are ordered: level 1 replaces level 0, level 2 replaces 0 and
							// 1, and level 3 replaces 0 to 2. These deletes match on myProductID,
							// not productID, and levels 0 and 4 delete nothing.
							delete(model.getMyProductID(),0);
						}
						else if(model.getIsPurchased()==2)
						{
							delete(model.getMyProductID(),0);
							delete(model.getMyProductID(),1);
						}
						else if(model.getIsPurchased()==3)
						{
							delete(model.getMyProductID(),0);
							delete(model.getMyProductID(),1);
							delete(model.getMyProductID(),2);
						}
						// The argument order must match the column list in sql; for example, price
						// is the 8th value and isPurchased the 11th.
						list.add(new Object[]{model.getMyProductID(), model.getProductID(),
								model.getCategoryID(), model.getProductType(), model.getProductName(),
								model.getProductPhoto(),model.getProductAuthor(),
								model.getPcPrice(),model.getIsLimitPrice(),model.getLimitPcPrice(),
								model.getIsPurchased(),
								model.getProductSize(),model.getInsertTime(),model.getReadTime(),
								model.getParentCategoryID(),model.getOrderIndex(),
								model.getCategoryName()
						});
					}
				}
				// This call is made even when every model was skipped, in which case list is
				// empty.
				cache.insert(sql, list);
			}
		}catch (Exception e) {
			e.printStackTrace();
		} 
	}
	// 插入
	public  boolean insert(MyEBookModel model){
		boolean b = false;
		try
		{
			synchronized (CacheMyEBookController.class) {
				String sql = "insert into " + tableName + " (" +
						"[myProductID]," +
						"[productID]," +
						"[categoryID]," +
						"[productType]," +
						"[productName]," +
						"[productPhoto]," +
						"[productAuthor]," +
						"[price]," +
						"[isLimitPrice]," +
						"[limitPrice]," +
						"[isPurchased]," +
						"[productSize]," +
						"[insertTime]," +
						"[readTime]," +
						"[parentCategoryID]," +
						"[orderIndex]," +
						"[categoryName]"
						+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";	

				//保存数据不存在的数据，避免冲突
				if(getData(model.getProductID(),model.getIsPurchased())!=null)
					return false;
				else
				{
					//如果本身有1或2或3，先把低级的数据全部删除掉
					if(model.getIsPurchased()==1)
					{
						// These deletes are issued as separate calls before the insert below.
						delete(model.getMyProductID(),0);
					}
					else if(model.getIsPurchased()==2)
					{
						delete(model.getMyProductID(),0);
						delete(model.getMyProductID(),1);
					}
					else if(model.getIsPurchased()==3)
					{
						delete(model.getMyProductID(),0);
						delete(model.getMyProductID(),1);
						delete(model.getMyProductID(),2);
					}
					
					// Returns cache.insert's result. The method also returns false when the row
					// already exists or an exception is caught.
					b = cache.insert(sql, new Object[]{model.getMyProductID(), model.getProductID(),
							model.getCategoryID(), model.getProductType(), model.getProductName(),
							model.getProductPhoto(),model.getProductAuthor(),
							model.getPcPrice(),model.getIsLimitPrice(),model.getLimitPcPrice(),
							model.getIsPurchased(),
							model.getProductSize(),model.getInsertTime(),model.getReadTime(),
							model.getParentCategoryID(),model.getOrderIndex(),
							model.getCategoryName()
					});
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return b;
	}
	// 删除指定条件的数据
	public void delete(long myProductID,int isPurchased){
		// Drops one level for a myProductID. Both insert methods use it, and it takes no lock
		// itself.
		String sql = "delete from "+tableName+" where myProductID=? and isPurchased=?";
		cache.delete(sql,  new Object[]{myProductID,isPurchased});		
	}
	// 删除指定ID的数据
	public void delete(long myProductID){
		// Removes every level cached for this myProductID.
		String sql = "delete from "+tableName+" where myProductID=?";
		cache.delete(sql,  new Object[]{myProductID});		
	}
	// 更新数据
	public boolean update(long productID,KeyValueModel... kvs){
		boolean b = false;	
		try
		{
			// A null or empty kvs returns false without touching the table.
			if(kvs==null || kvs.length==0)
				return false;
			StringBuffer sb = new StringBuffer(" set ");
				// values holds one slot per key plus a trailing slot for productID in the WHERE
				// clause.
				Object[] values = new Object[kvs.length+1];
				for(int i=0;i<kvs.length;i++){
					values[i]  = kvs[i].getValue();
					sb.append("[");
					// Keys are written into the SQL text inside brackets rather than bound, so
					// each must be a column name. Only the values are bound.
					sb.append(kvs[i].getKey());
					sb.append("]=?");
						if(i!=kvs.length-1)
							sb.append(",");
				}
				values[values.length-1] = productID;
				// With keys isPurchased and readTime this builds update CacheMyEBook_42 set
				// [isPurchased]=?,[readTime]=? where productID=? with values {v1, v2, productID}.
				// Every row with that productID is updated, whatever its level.
				String sql = "update " + tableName + sb + " where productID=?";
				b = cache.update(sql, values);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		return b;
	}
	// 更新数据
	public boolean updateByMyProductID(long myProductID,KeyValueModel... kvs){
		boolean b = false;	
		try
		{
			// Builds the statement the same way as update but matches on myProductID.
			if(kvs==null || kvs.length==0)
				return false;
			StringBuffer sb = new StringBuffer(" set ");
			Object[] values = new Object[kvs.length+1];
			for(int i=0;i<kvs.length;i++){
				values[i]  = kvs[i].getValue();
				sb.append("[");
				sb.append(kvs[i].getKey());
				sb.append("]=?");
				if(i!=kvs.length-1)
					sb.append(",");
			}
			values[values.length-1] = myProductID;
			String sql = "update " + tableName + sb + " where myProductID=?";
			b = cache.update(sql, values);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		return b;
	}
	// 更新分类名称
	public boolean updateCategoryName(int categoryID,String categoryName){
		boolean b = false;	
		try
		{
			// Renames the category on every row with this categoryID, which is the name
			// getCategoryList reads back.
			String sql = "update " + tableName + " set [categoryName]=? where categoryID=?";
			b = cache.update(sql, new Object[]{categoryName,categoryID});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		return b;
	}
	//获取应该同步的购买情况数据
	public List<MyEBookModel> getDataToSyncPurchaseStatus(long ID,int pageSize){
		Cursor cursor = null;
		List<MyEBookModel> result = new ArrayList<MyEBookModel>();
		try
		{
			// pageSize 0 means no limit; any other value is passed to LIMIT.
			if(pageSize==0)
			{
				//状态为0、2、3、4时，需要同步
				String sql = "select * from "+ tableName+" where ID>? and isPurchased in(?,?,?,?) order by ID asc";
				cursor = cache.select(sql.toString(), new String[]{String.valueOf(ID),"0","2","3","4"});
			}
			else
			{
				//状态为0、2、3、4时，需要同步
				String sql = "select * from "+ tableName+" where ID>? and isPurchased in(?,?,?,?) order by ID asc limit ?";
				cursor = cache.select(sql.toString(), new String[]{String.valueOf(ID),"0","2","3","4",String.valueOf(pageSize)});
			}
			while(cursor!=null && cursor.moveToNext()){
				MyEBookModel model = new MyEBookModel();
				// Only this reader copies column 0, so the returned ID can serve as the next ID
				// argument.
				model.setID(cursor.getInt(0));
				model.setMyProductID(cursor.getLong(1));
				model.setProductID(cursor.getLong(2));
				model.setCategoryID(cursor.getInt(3));
				model.setProductType(cursor.getInt(4));
				model.setProductName(cursor.getString(5));
				model.setProductPhoto(cursor.getString(6));
				
				model.setProductAuthor(cursor.getString(7));
				model.setPcPrice(cursor.getDouble(8));
				model.setIsLimitPrice(cursor.getInt(9));
				model.setLimitPcPrice(cursor.getDouble(10));
				model.setIsPurchased(cursor.getInt(11));
				model.setProductSize(cursor.getDouble(12));
				model.setInsertTime(cursor.getLong(13));
				model.setReadTime(cursor.getLong(14));
				model.setParentCategoryID(cursor.getInt(15));
				model.setOrderIndex(cursor.getLong(16));
				model.setCategoryName(cursor.getString(17));
				
					result.add(model);
			}
		}
		catch (Exception e) 
		{
			// On failure, the rows collected so far are still returned.
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null)
				cursor.close();
		}
		return result;
}

}
