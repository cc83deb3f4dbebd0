/*
 * Keeps one user's e-book bookmarks and annotations in a SQLite table whose name ends with that
 * user's ID, and maps its rows to and from Bookmark objects. The constructor builds the table name
 * and creates the table if it is absent, so every later query targets that table. Sign text,
 * annotation text, catalog name and start/end characters are URI-encoded on write and decoded on
 * read, while contentID and color are stored as given. The three readers fetch columns by
 * position, so they depend on the column order in createTable. The isSync and opType columns carry
 * sync state, and rows with opType of -1 or lower are left out of the list queries.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.net.Uri;

import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public class EBookAnnotationController {

	private String userID = "";
	private SQLiteCacheStatic cache;
	/**
	 * The user ID is appended in the constructor; for example, userID "42" gives the table
	 * EBookAnnotation_42.
	 */
	private String tableName="EBookAnnotation_";
	
	public EBookAnnotationController(String userID){
		this.userID=userID;
		// The table name must be complete before createTable runs, because the create statement
		// and every query use it.
		tableName+=this.userID;
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		createTable();
	}

	private void createTable() {
		// Column order fixes the positional indexes the readers use: ID is 0, productID 1,
		// startParagraph through startCharInElement 15–17, endParagraph through endCharInElement
		// 18–20, and color 24.
		String createTableString="create table if not exists "+tableName+" ([ID] integer PRIMARY KEY autoincrement,"
				+ "[productID] integer,"
				+ "[annotationID] integer,"
				+ "[signText] TEXT,"
				+ "[annotationText] TEXT,"
				+ "[contentID] TEXT,"
				+ "[startCatalogID] integer,"
				+ "[startCatalogName] TEXT,"
				+ "[endCatalogID] integer,"
				+ "[visible] integer,"
				+ "[startCharInCatalogAppearTimes] integer,"
				+ "[endCharInCatalogAppearTimes] integer,"
				+ "[createTime] integer,"
				+ "[isSync] integer,"
				+ "[opType] integer,"
				+ "[startParagraph] integer,"
				+ "[startElementInParagraph] integer,"
				+ "[startCharInElement] integer,"
				+ "[endParagraph] integer,"
				+ "[endElementInParagraph] integer,"
				+ "[endCharInElement] integer,"
				+ "[startChar] TEXT,"
				+ "[endChar] TEXT,"
				+ "[type] integer,"
				+ "[color] TEXT"
				+ ")";
		cache.createTable(createTableString);
	}

	/**
	 * 获得某个ebook某种类型的书签
	 */
	public List<Bookmark> getData(long productID,int type){
		// Exceptions are caught inside the helper, so on a failed query the caller gets an empty
		// or partly filled list instead of an error.
		List<Bookmark> list = new ArrayList<Bookmark>();
		getData(list,productID,type);
		return list;
	}
	
	/**
	 * 将某个ebook某种类型的书签加入list，type为0时取所有书签
	 */
	private List<Bookmark> getData(List<Bookmark> list,long productID,int type){
		Cursor cursor=null;
		try {
			// A type of 0 means no filter on type; any other value returns only bookmarks of that
			// type.
			if(type == 0){//所有书签
				// opType>-1 hides rows whose opType is -1 or lower. Results are sorted by starting
				// chapter, and newest first within each chapter.
				String sql = "select * from "+tableName+" where productID=? and opType>? order by startCatalogID asc,createTime desc";
				cursor=cache.select(sql, new String[]{String.valueOf(productID),String.valueOf(-1)});
			}else{//单个类型的书签
				String sql = "select * from "+tableName+" where productID=? and opType>? and type=? order by startCatalogID asc,createTime desc";
				cursor=cache.select(sql, new String[]{String.valueOf(productID),String.valueOf(-1),String.valueOf(type)});
			}
			
			if (cursor!=null) {
				while(cursor.moveToNext()){
					// The Bookmark's start position comes from columns 15–17 (startParagraph,
					// startElementInParagraph, startCharInElement).
					Bookmark bookmark = new Bookmark(cursor.getInt(15), cursor.getInt(16), cursor.getInt(17));
					bookmark.setID(cursor.getInt(0));
					bookmark.setProductID(cursor.getLong(1));
					bookmark.setAnnotationID(cursor.getLong(2));
					// Decoding reverses the Uri.encode applied in insert and updateAnnotationText.
					bookmark.setSignText(Uri.decode(cursor.getString(3)));
					bookmark.setAnnotationText(Uri.decode(cursor.getString(4)));
					bookmark.setContentID(cursor.getString(5));
					bookmark.setStartCatalogID(cursor.getLong(6));
					bookmark.setStartCatalogName(Uri.decode(cursor.getString(7)));
					bookmark.setEndCatalogID(cursor.getLong(8));
					bookmark.setVisible(cursor.getInt(9));
					bookmark.setStartCharInCatalogAppearTimes(cursor.getInt(10));
					bookmark.setEndCharInCatalogAppearTimes(cursor.getInt(11));
					bookmark.setCreateTime(cursor.getLong(12));
					bookmark.setIsSync(cursor.getInt(13));
					bookmark.setOpType(cursor.getInt(14));
					// The end position comes from columns 18–20 and is built separately from the
					// start position passed to the constructor.
					bookmark.setMyEnd(new ZLTextFixedPosition(cursor.getInt(18),cursor.getInt(19),cursor.getInt(20)));
					bookmark.setStartChar(Uri.decode(cursor.getString(21)));
					bookmark.setEndChar(Uri.decode(cursor.getString(22)));
					bookmark.setType(cursor.getInt(23));
					bookmark.setColor(cursor.getString(24));
					list.add(bookmark);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed on every path, including after a caught exception.
			if (cursor!=null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	public Bookmark getData(long productID,long annotationID){
		// Returns the first row matching productID and annotationID, or null when there is none or
		// the query fails. insert relies on this to detect duplicates.
		Bookmark bookmark=null;
		Cursor cursor=null;
		try {
			String sql = "select * from "+tableName+" where productID=? and annotationID=?";
			cursor=cache.select(sql, new String[]{String.valueOf(productID),String.valueOf(annotationID)});
			if (cursor!=null && cursor.moveToNext()) {
				bookmark = new Bookmark(cursor.getInt(15), cursor.getInt(16), cursor.getInt(17));
				bookmark.setID(cursor.getInt(0));
				bookmark.setProductID(cursor.getLong(1));
				bookmark.setAnnotationID(cursor.getLong(2));
				bookmark.setSignText(Uri.decode(cursor.getString(3)));
				bookmark.setAnnotationText(Uri.decode(cursor.getString(4)));
				bookmark.setContentID(cursor.getString(5));
				bookmark.setStartCatalogID(cursor.getLong(6));
				bookmark.setStartCatalogName(Uri.decode(cursor.getString(7)));
				bookmark.setEndCatalogID(cursor.getLong(8));
				bookmark.setVisible(cursor.getInt(9));
				bookmark.setStartCharInCatalogAppearTimes(cursor.getInt(10));
				bookmark.setEndCharInCatalogAppearTimes(cursor.getInt(11));
				bookmark.setCreateTime(cursor.getLong(12));
				bookmark.setIsSync(cursor.getInt(13));
				bookmark.setOpType(cursor.getInt(14));
				bookmark.setMyEnd(new ZLTextFixedPosition(cursor.getInt(18),cursor.getInt(19),cursor.getInt(20)));
				bookmark.setStartChar(Uri.decode(cursor.getString(21)));
				bookmark.setEndChar(Uri.decode(cursor.getString(22)));
				bookmark.setType(cursor.getInt(23));
				bookmark.setColor(cursor.getString(24));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return bookmark;
	}
	
	/**
	 * 获得一条未同步数据
	 */
	public Bookmark getOneUnSyncData(long productID){
		Bookmark bookmark=null;
		Cursor cursor=null;
		try {
			// isSync 0 marks a pending row, and the lowest ID comes first so the oldest change is
			// handed out first. Unlike the list query there is no opType filter, so rows with
			// opType -1 or lower are returned here too.
			String sql = "select * from "+tableName+" where isSync=?  and productID=? order by ID asc limit ?";
			cursor=cache.select(sql, new String[]{String.valueOf(0),String.valueOf(productID),String.valueOf(1)});
			if (cursor!=null && cursor.moveToNext()) {
				bookmark = new Bookmark(cursor.getInt(15), cursor.getInt(16), cursor.getInt(17));
				bookmark.setID(cursor.getInt(0));
				bookmark.setProductID(cursor.getLong(1));
				bookmark.setAnnotationID(cursor.getLong(2));
				bookmark.setSignText(Uri.decode(cursor.getString(3)));
				bookmark.setAnnotationText(Uri.decode(cursor.getString(4)));
				bookmark.setContentID(cursor.getString(5));
				bookmark.setStartCatalogID(cursor.getLong(6));
				bookmark.setStartCatalogName(Uri.decode(cursor.getString(7)));
				bookmark.setEndCatalogID(cursor.getLong(8));
				bookmark.setVisible(cursor.getInt(9));
				bookmark.setStartCharInCatalogAppearTimes(cursor.getInt(10));
				bookmark.setEndCharInCatalogAppearTimes(cursor.getInt(11));
				bookmark.setCreateTime(cursor.getLong(12));
				bookmark.setIsSync(cursor.getInt(13));
				bookmark.setOpType(cursor.getInt(14));
				bookmark.setMyEnd(new ZLTextFixedPosition(cursor.getInt(18),cursor.getInt(19),cursor.getInt(20)));
				bookmark.setStartChar(Uri.decode(cursor.getString(21)));
				bookmark.setEndChar(Uri.decode(cursor.getString(22)));
				bookmark.setType(cursor.getInt(23));
				bookmark.setColor(cursor.getString(24));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return bookmark;
	}
	
	/**
	 * 添加数据
	 */
	public void insert(Bookmark bookmark){
		// Locking on the class object makes the duplicate check, the insert and the ID read-back
		// one unit across every instance in this process.
		synchronized (EBookAnnotationController.class) {
			Bookmark data = getData(bookmark.getProductID(), bookmark.getAnnotationID());
			// A bookmark with the same productID and annotationID is already stored, so nothing is
			// written and the caller's Bookmark keeps its current ID.
			if (data != null) {
				return;
			}
			String sql="insert into "+tableName+" (productID,annotationID,signText,annotationText,contentID,startCatalogID,startCatalogName,endCatalogID,visible,startCharInCatalogAppearTimes,endCharInCatalogAppearTimes,createTime,isSync,opType,startParagraph,startElementInParagraph,startCharInElement,endParagraph,endElementInParagraph,endCharInElement,startChar,endChar,type,color) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Values must follow the column list order. The start position comes from the
			// bookmark's own paragraph, element and char indexes, and the end position from
			// getEnd().
			cache.insert(sql, new Object[]{bookmark.getProductID(),
					bookmark.getAnnotationID(),
					Uri.encode(bookmark.getSignText()),
					Uri.encode(bookmark.getAnnotationText()),
					bookmark.getContentID(),
					bookmark.getStartCatalogID(),
					Uri.encode(bookmark.getStartCatalogName()),
					bookmark.getEndCatalogID(),
					bookmark.getVisible(),
					bookmark.getStartCharInCatalogAppearTimes(),
					bookmark.getEndCharInCatalogAppearTimes(),
					bookmark.getCreateTime(),
					bookmark.getIsSync(),
					bookmark.getOpType(),
					bookmark.getParagraphIndex(),
					bookmark.getElementIndex(),
					bookmark.getCharIndex(),
					bookmark.getEnd().getParagraphIndex(),
					bookmark.getEnd().getElementIndex(),
					bookmark.getEnd().getCharIndex(),
					Uri.encode(bookmark.getStartChar()),
					Uri.encode(bookmark.getEndChar()),
					bookmark.getType(),
					bookmark.getColor()});
			
			// Reads the row back to get the autoincrement ID SQLite assigned and stores it on the
			// caller's object for the later update methods, which key on ID.
			data = getData(bookmark.getProductID(), bookmark.getAnnotationID());
			if(data != null){
				bookmark.setID(data.getID());
			}
		}
	}
	
	/**
	 * 删除某条数据
	 */
	public void delete(long productID,long annotationID){
		String sql="delete from "+tableName+" where productID=? and annotationID=?";
		// Removes every row that matches both keys. Unlike insert, this takes no lock.
		cache.delete(sql, new Object[]{productID,annotationID});
	}
	
	/**
	 * Removes all annotations of one book for this user, whatever their type or sync state.
	 */
	public void delete(long productID){
		String sql="delete from "+tableName+" where productID=?";
		cache.delete(sql, new Object[]{productID});
	}
	
	public void updateAnnotationText(int ID,String annotationText){
		String sql="update "+tableName+" set annotationText=? where ID=?";
		// Encoded the same way as insert, so the readers' Uri.decode returns the original text.
		cache.update(sql, new Object[]{Uri.encode(annotationText),ID});
	}
	
	public void updateColor(int ID,String color){
		String sql="update "+tableName+" set color=? where ID=?";
		// Color is stored raw, the same as in insert, and is read back without decoding.
		cache.update(sql, new Object[]{color,ID});
	}
	
	public void updateAnnotationID(int ID,long annotationID){
		// ID is the local autoincrement key, not the annotationID that appears in the lookups.
		String sql="update "+tableName+" set annotationID=? where ID=?";
		cache.update(sql, new Object[]{annotationID,ID});
	}
	
	public void updateCreateTime(int ID,long time){
		String sql="update "+tableName+" set createTime=? where ID=?";
		cache.update(sql, new Object[]{time,ID});
	}
	
	public void updateVisible(int ID,int visible){
		String sql="update "+tableName+" set visible=? where ID=?";
		cache.update(sql, new Object[]{visible,ID});
	}
	
	public void updateSync(int ID,int sync){
		String sql="update "+tableName+" set isSync=? where ID=?";
		cache.update(sql, new Object[]{sync,ID});
	}
	
	public void updateOpType(int ID,int opType){
		String sql="update "+tableName+" set opType=? where ID=?";
		cache.update(sql, new Object[]{opType,ID});
	}
	
	public void updateSyncStatusToUnSync(long productID) {
		// Rows with isSync 1 or -1 go back to 0, so getOneUnSyncData will return them again. Rows
		// already at 0 are unchanged.
		String sql="update "+tableName+" set isSync=? where isSync in (1,-1) and productID=?";
		cache.update(sql, new Object[]{0,productID});
	}
	
}
