/*
 * Caches catalog entries in the BookCatelog table. Each entry holds its own number, a parent
 * number, a name, a read flag and a level. The constructor gets the cache helper and creates the
 * table if it is missing. insert replaces the whole table with the given list by first calling the
 * private delete. getData pages through rows by ascending autoincrement ID, and getAll returns
 * every row.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.BookCatelogModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class BookCatalogController {

    private String tableName="BookCatelog";
    private SQLiteCacheStatic cache;

    public BookCatalogController(){
        cache = SQLiteCacheStatic.GetSQLiteHelper();

        createTable();
    }

    /**
     自增ID，编号catelogID，父编号parentcatelogID，名称catelogName，是否已读isread，层级level
     * @return
     */
    private boolean createTable() {
        // Readers map these columns by position: 0 is ID, then catelogID, parentcatelogID,
        // catelogName, isread and level at 1 to 5.
        String createSql = "CREATE TABLE IF NOT EXISTS "+tableName+" ([ID] integer PRIMARY KEY autoincrement," +
                "[catelogID] integer," +
                "[parentcatelogID] integer," +
                "[catelogName] text," +
                "[isread] integer," +
                "[level] integer)";

        return cache.createTable(createSql);
    }

    public Boolean insert(List<BookCatelogModel> arraylist)
    {
        Boolean result=false;

        // A null or empty list counts as success and leaves the stored rows untouched.
        if(arraylist!=null)
        {
            if(arraylist.size()>0)
            {
                // Clearing first makes insert a full replacement rather than an append; this runs
                // before the try, so its own failure only prints and does not stop the inserts.
                delete();
                BookCatelogModel model;
                String strSql;
                Object[] params;
                result = true;
                try
                {
                for (int i = 0; i < arraylist.size(); i++)
                {
                    model = arraylist.get(i);

                    strSql = "insert into " + tableName + " ([catelogID],[parentcatelogID],[catelogName],[isread],[level]) values(?,?,?,?,?)";
                    params = new Object[]{model.getCatelogID(), model.getParentcatelogID(), model.getCatelogName(),model.getIsread(),model.getLevel()};

                    result = cache.insert(strSql, params);
                }

                }
                catch (Exception ex)
                {
                    // An exception on any row ends the loop and returns false; rows inserted
                    // before it remain.
                    ex.printStackTrace();
                    result = false;
                }
            }else{
                result=true;
            }
        }else{
            result=true;
        }

        return result;

    }

    public ArrayList<BookCatelogModel> getData(int dn,int itemID)
    {
        ArrayList<BookCatelogModel> bookCatelogsList = new ArrayList<BookCatelogModel>();
        Cursor cursor = null;
        BookCatelogModel model;
        try

                {
                // itemID is the last ID already loaded. Rows with larger IDs come back in
                // ascending order, at most dn of them. Example: itemID 0 with dn 30 returns the
                // first 30 rows, and passing the thirtieth row's ID next returns the following 30.
                String sql = "select * from " + tableName + " where id>? order by ID asc limit ?";

                cursor = cache.select(sql,new String[]{(itemID + ""),(dn+"")});

                if (cursor != null && cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        model=new BookCatelogModel();

                        // The row ID goes into itemID so a caller can hand the last one back as
                        // the next page's start.
                        model.setItemID(cursor.getInt(0));
                        model.setCatelogID(cursor.getInt(1));
                        model.setParentcatelogID(cursor.getInt(2));
                        model.setCatelogName(cursor.getString(3));
                        model.setIsread(cursor.getInt(4));
                        model.setLevel(cursor.getInt(5));


                        bookCatelogsList.add(model);
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    return bookCatelogsList;
}
    public ArrayList<BookCatelogModel> getAll()
    {
        ArrayList<BookCatelogModel> bookCatelogsList = new ArrayList<BookCatelogModel>();
        Cursor cursor = null;
        BookCatelogModel model;
        try {
            // No order or limit is given, so rows come in SQLite's default scan order.
            String sql = "select * from " + tableName;

            cursor = cache.select(sql);

            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    model=new BookCatelogModel();

                    model.setCatelogID(cursor.getInt(1));
                    model.setParentcatelogID(cursor.getInt(2));
                    model.setCatelogName(cursor.getString(3));
                    model.setIsread(cursor.getInt(4));
                    model.setLevel(cursor.getInt(5));

                    bookCatelogsList.add(model);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookCatelogsList;
    }
    /**
     * Used only by insert; returns the cache's delete result, or false on exception.
     */
    private boolean delete() {
        Boolean result = false;

        try {
            String strSql = "delete from " + tableName;

            result = cache.delete(strSql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

}
