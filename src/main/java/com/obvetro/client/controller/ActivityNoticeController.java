/*
 * Keeps one cached JSON string per activity type in the ActivityNotice table. The constructor gets
 * the cache helper and creates the table if it is absent, so an instance is usable at once.
 * getData reads the first row for a type, and insertOrUpdate uses that lookup to choose between
 * adding a row and rewriting the text of the existing one.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.sql.SQLiteCacheStatic;

public class ActivityNoticeController {


    private String tableName="ActivityNotice";
    private SQLiteCacheStatic cache;
    //初始化表
    public ActivityNoticeController()
    {
        cache=SQLiteCacheStatic.GetSQLiteHelper();
        createTable();

    }

    private boolean createTable()
    {
        // getData reads columns by position (index 1 is jsonContent, index 2 is type), so this
        // column order must stay in step with those reads.
        String sql="CREATE TABLE IF NOT EXISTS "+tableName+" ([ID] integer PRIMARY KEY autoincrement,[jsonContent] TEXT,[type] integer)";
        return cache.createTable(sql);
    }


    public static class Model{
        String jsonContent;
        int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getJsonContent() {
            return jsonContent;
        }

        public void setJsonContent(String jsonContent) {
            this.jsonContent = jsonContent;
        }
    }
    public Model getData(int actType)
    {
        Model model=null;
        try{
            String selectSql="select * from "+tableName+" where type=?";

            Cursor cursor=cache.select(selectSql,new String[]{Integer.toString(actType)});
            // Only the first matching row is read; with no match the model stays null, which
            // insertOrUpdate takes as "no row for this type yet".
            if(cursor!=null&&cursor.moveToNext())
            {
                model=new Model();
                model.setJsonContent(cursor.getString(1));
                model.setType(cursor.getInt(2));
            }
            if(cursor!=null) cursor.close();



        }catch (Exception e)
        {
            // Errors are printed and swallowed, so a failed query also returns null.
            e.printStackTrace();
        }

        return model;

    }

    public void insertOrUpdate(int actType,String jsonContent)
    {
        // Locking on the class object makes the lookup and the write one step across all
        // instances, so two threads cannot both see no row and each insert one for the same type.
        synchronized (ActivityNoticeController.class)
        {
            if(getData(actType)==null)
            {
                String insertSql="insert into "+tableName+"([jsonContent],[type]) values(?,?)";
                cache.insert(insertSql,new Object[]{jsonContent,actType});
            }else{
                String updateSql="update "+tableName+" set [jsonContent]=? where type=?";
                // Rewrites jsonContent on every row with this type; the type itself is left
                // unchanged.
                cache.update(updateSql,new Object[]{jsonContent,actType});
            }
        }
    }









}
