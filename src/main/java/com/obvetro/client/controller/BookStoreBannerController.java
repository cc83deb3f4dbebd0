/*
 * Caches bookstore banners, each an image path and a link, in the BookStoreHomePageBanner table.
 * The constructor gets the cache helper and creates the table if it is missing. insert appends the
 * given list without clearing anything, so replacing the stored set needs deleteAll to run before
 * it. getAllData reads every row back as models, and failures are printed and returned as an empty
 * list or false.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.BookStoreBannerModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class BookStoreBannerController {
    private String tableName="BookStoreHomePageBanner";
    private SQLiteCacheStatic cache;

    public BookStoreBannerController(){
        cache = SQLiteCacheStatic.GetSQLiteHelper();

        createTable();
    }

    private boolean createTable() {
        // getAllData reads columns by position: index 1 is imagePath and index 2 is url.
        String createSql = "CREATE TABLE IF NOT EXISTS "+ tableName +" ([ID] integer PRIMARY KEY autoincrement," +
                "[imagePath] text," +
                "[url] text)";

        return cache.createTable(createSql);
    }

    public Boolean insert(List<BookStoreBannerModel> arraylist)
    {
        Boolean result=false;

        // A null or empty list returns true and writes nothing.
        if(arraylist!=null)
        {
            if(arraylist.size()>0)
            {
                BookStoreBannerModel model;
                String strSql;
                Object[] params;
                result = true;
                try
                {
                    for (int i = 0; i < arraylist.size(); i++)
                    {
                        model = arraylist.get(i);

                        strSql = "insert into " + tableName + " ([imagePath],[url]) values(?,?)";
                        // The model's image value is stored in the imagePath column.
                        params = new Object[]{model.getImage(), model.getUrl()};

                        result = cache.insert(strSql, params);
                    }

                }
                catch (Exception ex)
                {
                    // An exception on any row stops the loop and returns false; rows already
                    // inserted stay.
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

    public List<BookStoreBannerModel> getAllData(){
        List<BookStoreBannerModel> list = new ArrayList<BookStoreBannerModel>();
        Cursor cursor = null;
        try {
            String strSql = "select * from " + tableName + " ";

            cursor = cache.select(strSql);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookStoreBannerModel model = new BookStoreBannerModel();

                    // Reading starts at index 1; the ID column is not copied into the model.
                    model.setImage(cursor.getString(1));
                    model.setUrl(cursor.getString(2));

                    list.add(model);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    public Boolean deleteAll() {
        Boolean result = false;

        try {
            String strSql = "delete from " + tableName;

            // Returns the cache's delete result; an exception gives false.
            result = cache.delete(strSql);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }
}
