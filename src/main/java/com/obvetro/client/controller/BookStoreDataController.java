/*
 * Caches book store home page products in the BookStoreHomePageData table, grouped by a classID
 * column, through the shared SQLiteCacheStatic helper. The constructor creates the table if it is
 * absent. Inserts Uri-decode the text fields before storing them, and reads map select * columns
 * back by index into BookStoreDataModel or BookListModel. Reads filter by classID, and the rows
 * stored under classID -1 are read out as the recommend list. Errors are printed and turned into
 * false, an empty list or zero.
 */
package com.obvetro.client.controller;

import android.database.Cursor;
import android.net.Uri;

import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

//书城首页数据数据库操作
public class BookStoreDataController {
    /**
     * The table name is shared with BookStoreHomePageDataController, which declares the same
     * columns, so whichever controller creates the table first, its schema serves both.
     */
    private String tableName = "BookStoreHomePageData";//表名
    private SQLiteCacheStatic cache;//数据处理

    //构造方法
    public BookStoreDataController() {
        // The helper must be set before createTable uses it.
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 创建表
     *
     * @return
     */
    private boolean createTable() {
        // With ID at index 0, select * puts classID at 1 and productParagraph at 13. The readers
        // below use those fixed indexes.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement," +
                "[classID] integer," +
                "[productID] integer," +
                "[productType] integer," +
                "[productName] text," +
                "[productPhotoList] text," +
                "[productAuthor] text," +
                "[price] double," +
                "[isLimitPrice] integer," +
                "[limitPrice] double," +
                "[introduction] text," +
                "[isVipBook] integer," +
                "[className] text," +
                "[productParagraph] text)";
        return cache.createTable(sql);
    }

    public Boolean insert(BookStoreDataModel model) {
        List<BookStoreDataModel> list = new ArrayList<>();
        list.add(model);
        // Wraps the single model in a list and stores it under its own classID through the batch
        // overload.
        return insert(model.getClassID(), list);
    }

    /**
     * 插入数据
     *
     * @param list
     * @return
     */
    public Boolean insert(int classID, List<BookStoreDataModel> list) {
        boolean flag = false;
        try {
            // All models of a call share this statement. One 13-element array is built per model
            // and the whole list goes to the helper in a single call, whose result becomes the
            // return value.
            String sql = "insert into " + tableName + " ([classID]" +
                    ",[productID]" +
                    ",[productType]" +
                    ",[productName]" +
                    ",[productPhotoList]" +
                    ",[productAuthor]" +
                    ",[price]" +
                    ",[isLimitPrice]" +
                    ",[limitPrice]" +
                    ",[introduction]" +
                    ",[isVipBook]" +
                    ",[className]" +
                    ",[productParagraph]" +
                    ") values(?,?,?,?,?,?,?,?,?,?,?,?,?" +
                    ")";
            List data = new ArrayList();
            // A null list throws here and the method returns false.
            for (int i = 0; i < list.size(); i++) {
                BookStoreDataModel model = list.get(i);
                Object[] objectarray = new Object[13];
                // The classID argument overrides any classID in the models, so every row of one
                // call lands in the same class.
                objectarray[0] = classID;
                objectarray[1] = model.getProductID();
                objectarray[2] = model.getProductType();
                // Name, author, introduction, class name and paragraph are Uri-decoded before
                // storage, so the stored text is already decoded.
                objectarray[3] = Uri.decode(model.getProductName());
                // getProductPhoto fills the productPhotoList column and is stored without
                // decoding.
                objectarray[4] = model.getProductPhoto();
                objectarray[5] = Uri.decode(model.getProductAuthor());
                objectarray[6] = model.getPrice();
                objectarray[7] = model.getIsLimitPrice();
                objectarray[8] = model.getLimitPrice();
                objectarray[9] = Uri.decode(model.getAppIntroduction());
                objectarray[10] = model.getIsVipBook();
                objectarray[11] = Uri.decode(model.getClassName());
                objectarray[12] = Uri.decode(model.getProductParagraph());
                data.add(objectarray);
            }
            flag = cache.insert(sql, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public List<BookStoreDataModel> getDataByClassID(int classID) {
        Cursor cursor = null;
        List<BookStoreDataModel> list = new ArrayList<>();
        try {
            String sql = "select * from " + tableName + " where classID=?";
            cursor = cache.select(sql, new String[]{classID + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookStoreDataModel model = new BookStoreDataModel();
                    // The indexes follow the CREATE order, skipping ID at 0.
                    model.setClassID(cursor.getInt(1));
                    model.setProductID(cursor.getLong(2));
                    model.setProductType(cursor.getInt(3));
                    model.setProductName(cursor.getString(4));
                    model.setProductPhoto(cursor.getString(5));
                    model.setProductAuthor(cursor.getString(6));
                    model.setPrice(cursor.getDouble(7));
                    model.setIsLimitPrice(cursor.getInt(8));
                    model.setLimitPrice(cursor.getDouble(9));
                    model.setAppIntroduction(cursor.getString(10));
                    model.setIsVipBook(cursor.getInt(11));
                    model.setClassName(cursor.getString(12));
                    model.setProductParagraph(cursor.getString(13));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<BookListModel> getRecommendList() {
        Cursor cursor = null;
        List<BookListModel> list = new ArrayList<>();
        try {
            String sql = "select * from " + tableName + " where classID=?";
            // Only the rows stored with classID -1 are read for this list.
            cursor = cache.select(sql, new String[]{"-1"});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookListModel model = new BookListModel();
                    // The classID and the price columns 7 to 9 are not read here. Text fields go
                    // through the NoDecode setters, since they were already Uri-decoded on insert.
                    model.setProductID(cursor.getLong(2));
                    model.setProductType(cursor.getInt(3));
                    model.setProductNameNoDecode(cursor.getString(4));
                    model.setProductPhoto(cursor.getString(5));
                    model.setProductAuthorNoDecode(cursor.getString(6));
                    model.setAppIntroduction(cursor.getString(10));
                    model.setIsVipBook(cursor.getInt(11));
                    model.setClassNameNoDecode(cursor.getString(12));
                    model.setProductParagraphNoDecode(cursor.getString(13));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public int getDataCount() {
        Cursor cursor = null;
        int count=0;
        try {
            // count(id) matches the ID column because SQLite column names are case-insensitive. It
            // counts the rows of every classID, not of one class.
            String sql = "select count(id) from " + tableName + "  ";
            cursor = cache.select(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The aggregate yields one row, so count is set once. It stays 0 if the query
                    // throws.
                    count=cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
       return count;
    }

    /**
     * 删除全部数据
     *
     * @return
     */
    public Boolean deleteAll() {
        try {
            // Clears the rows of every classID, the recommend rows included. The table is shared
            // with BookStoreHomePageDataController, so what that class works on is cleared too.
            String sql = "delete from " + tableName;
            return cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
