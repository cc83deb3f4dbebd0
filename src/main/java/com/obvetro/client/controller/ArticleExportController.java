/*
 * Stores a per-user log of exported articles in its own table, named ArtExport_ followed by the
 * user ID, so each user's records stay apart. The constructor builds that name, gets the cache
 * helper and creates the table before any other call can use it. Reads map rows to ExportModel
 * objects by column position: all rows, a newest-first page below a given ID, or the first row for
 * one article. Writes insert a record, change its local document path or read flag, or delete by
 * ID, by ID list or all at once. Failures are printed and returned as an empty list, null or
 * false.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.ExportModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;

import java.util.ArrayList;
import java.util.List;

public class ArticleExportController {
    private SQLiteCacheStatic cache;
    /**
     * Completed in the constructor by appending the user ID, e.g. user 42 gives ArtExport_42;
     * every query builds its SQL from this name.
     */
    private String tableName="ArtExport_";
    private String userID;
    public ArticleExportController(String userID)
    {
        tableName+=userID;
        this.userID=userID;
        cache= SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private void createTable()
    {
        // Each reader maps columns by index, from 0 for ID through 7 for isRead, so new columns
        // belong at the end.
        String sql="CREATE TABLE IF NOT EXISTS "+tableName+" ([ID] integer PRIMARY KEY autoincrement,[articleID] TEXT," +
                "[title] TEXT,[fileSize] integer,[localDocumentUrl] TEXT,[exportDate] integer,[fileType] integer,[isRead] integer)";
        cache.createTable(sql);
    }

    //取文章导出记录
    public List<ExportModel> getData(int maxID,int dn)
    {
        Cursor cursor=null;
        List<ExportModel> list=new ArrayList<ExportModel>();
        try{

            String sql="select * from "+tableName;

            // A positive maxID keeps only rows below it, so passing the lowest ID of the last page
            // fetches the next one; 0 or less starts from the newest row. Example: maxID 50 and dn
            // 20 return at most 20 rows with IDs from 49 downward.
            if(maxID>0)
            {
                sql+=" where ID<"+maxID;
            }
            sql+=" order by ID desc limit "+dn;
            cursor=cache.select(sql);
            while(cursor!=null&&cursor.moveToNext())
            {

                ExportModel model=new ExportModel();
                model.setId(cursor.getInt(0));
                model.setArticleID(cursor.getString(1));
                model.setTitle(cursor.getString(2));
                model.setFileSize(cursor.getLong(3));
                model.setLocalDocumentUrl(cursor.getString(4));
                model.setExportDate(cursor.getLong(5));
                model.setFileType(cursor.getInt(6));
                model.setIsRead(cursor.getInt(7));
                list.add(model);
            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor even when reading a column throws partway
            // through the loop.
            if(cursor!=null)
            {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns every row in stored order, with no filter, sort or limit.
     */
    public List<ExportModel> getData()
    {
       Cursor cursor=null;
        List<ExportModel> list=new ArrayList<ExportModel>();
        try{

            String sql="select * from "+tableName;

            cursor=cache.select(sql);
            while(cursor!=null&&cursor.moveToNext())
            {

                ExportModel model=new ExportModel();
                model.setId(cursor.getInt(0));
                model.setArticleID(cursor.getString(1));
                model.setTitle(cursor.getString(2));
                model.setFileSize(cursor.getLong(3));
                model.setLocalDocumentUrl(cursor.getString(4));
                model.setExportDate(cursor.getLong(5));
                model.setFileType(cursor.getInt(6));
                model.setIsRead(cursor.getInt(7));
                list.add(model);
            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

        return list;

    }

    public ExportModel getData(long articleID)
    {
        Cursor cursor=null;
        ExportModel model=null;
        try{

            String sql="select * from "+tableName+" where articleID="+articleID;

            cursor=cache.select(sql);
            // Only the first matching row is mapped; the result is null when nothing matches or
            // the query fails.
            if(cursor!=null&&cursor.moveToNext())
            {

                model=new ExportModel();
                model.setId(cursor.getInt(0));
                model.setArticleID(cursor.getString(1));
                model.setTitle(cursor.getString(2));
                model.setFileSize(cursor.getLong(3));
                model.setLocalDocumentUrl(cursor.getString(4));
                model.setExportDate(cursor.getLong(5));
                model.setFileType(cursor.getInt(6));
                model.setIsRead(cursor.getInt(7));
            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

        return model;
    }
    public boolean updateLocalDocumentUrl(String localDocumentUrl,long articleID)
    {
        try {
            String sql="update "+tableName+" set localDocumentUrl=? where articleID=?";
            // Returns the cache's update result; every row with this articleID gets the new path,
            // and an exception gives false.
            return cache.update(sql,new Object[]{localDocumentUrl,articleID});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    public boolean updateIsRead(int isRead,int ID)
    {
        try {
            String sql="update "+tableName+" set isRead=? where ID=?";
            // Targets one row by its autoincrement ID, the value set into the model's id by the
            // readers.
            return cache.update(sql,new Object[]{isRead,ID});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    public boolean delete(int ID)
    {
        try {
            String sql="delete from "+tableName+" where ID=?";
            // Returns the cache's delete result; an exception gives false.
            return cache.delete(sql,new Object[]{ID});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean deleteAll()
    {
        try {
            String sql="delete from "+tableName;
            return cache.delete(sql);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }
    public boolean delete(List<Integer> idList)
    {
        // A null or empty list returns false without touching the table.
        if(CommClass.isEmptyList(idList))
        {
            return false;
        }
        try {
            // Joins the IDs into a comma list for IN(...), e.g. [3, 7, 9] gives "where ID
            // in(3,7,9)"; the comma is skipped after the last element.
            StringBuilder sbIdlist=new StringBuilder();
            for(int i=0;i<idList.size();i++)
            {
                sbIdlist.append(idList.get(i));
                if(i!=idList.size()-1)
                {
                    sbIdlist.append(",");
                }
            }
            String sql="delete from "+tableName+" where ID in("+sbIdlist+")";

            return cache.delete(sql);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    //插入导出记录
    public boolean insertData(ExportModel model) {
        try {
            String sql = "insert into " + tableName + "([articleID],[title],[fileSize],[localDocumentUrl],[exportDate],[fileType],[isRead]) values(?,?,?,?,?,?,?)";
            // The parameter order must match the column list in the insert statement; the table
            // assigns ID itself.
            Object[] params = new Object[]{model.getArticleID(),model.getTitle(),model.getFileSize(),model.getLocalDocumentUrl(),model.getExportDate(),model.getFileType(),model.getIsRead()};
            return  cache.insert(sql, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


}
