/*
 * Keeps each user's search keywords in one SQLite table, reached through the shared
 * SQLiteCacheStatic helper; the constructor creates the table when it is missing, so an instance
 * can be used at once. Words are added one at a time, skipped when isCacheData already finds them,
 * replaced with a fresh row by insertOrUpdate, or added in bulk. The deleteSearchLimit overloads
 * trim the oldest rows by searchDate down to SEARCH_MAX_COUNT, and mergeDataFromOldDb copies rows
 * from the legacy search tables and empties those tables in one transaction call. Every typeIds
 * argument is placed right after "in", so it must be a parenthesised SQL list such as "(0,1)".
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.SearchHistoryModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;

public class SearchHistoryController {

    /**
     * Table name shared by every statement in this class.
     */
    final String tablename = "SearchHistory";
    /**
     * Cap used by both deleteSearchLimit overloads: with 13 matching rows, 13 - 10 = 3 of the
     * oldest are deleted.
     */
    private final int SEARCH_MAX_COUNT = 10; //查询历史最大记录

    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();

    public SearchHistoryController()
    {
        // Checked here even though creatable also uses IF NOT EXISTS, so an existing table is left
        // alone.
        if (!cache.ExistTable(tablename))
        {
            creatable();
        }
    }

    //单个插入
    public boolean insert(SearchHistoryModel shModel)
    {
        boolean isSuccess = true;
        try {
            // A null model counts as nothing to do and reports success.
            if (shModel == null)
                return true;
            // Inserts only when no matching row exists; a duplicate leaves the table unchanged and
            // still returns true.
            if(isCacheData(shModel) == 0) {
                String sql = "INSERT INTO " + tablename + " ([userID],[word],[type],[searchDate]) VALUES(?,?,?,?)";
                Object[] param = {shModel.getUserId(), shModel.getWord(), shModel.getType(), shModel.getSearchDate()};
                isSuccess = cache.insert(sql, param);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * Deletes the old row, then inserts a new one, so a repeated word gets a new, higher
     * autoincrement ID and a fresh searchDate, which puts it first in getAll's ID-descending
     * order.
     */
    public boolean insertOrUpdate(int searchType,String word,String userID,long searchDate)
    {
        boolean isSuccess = true;
        try {
            // Matches type, word and userID together, so the same word under another type or user
            // stays.
            String deleteSql = "delete from "+tablename+" where type=? and word=? and userID=?";
            Object[] param2 = {searchType, word, userID};
            cache.delete(deleteSql, param2);

            String sql = "INSERT INTO " + tablename + " ([userID],[word],[type],[searchDate]) VALUES(?,?,?,?)";
            Object[] param = {userID, word, searchType, searchDate};
            isSuccess = cache.insert(sql, param);
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    //批量插入
    public boolean insert(ArrayList<SearchHistoryModel> shModelList)
    {
        boolean isSuccess = true;
        try {
            ArrayList<Object[]> paramSearchHisList = new ArrayList<>();
            for (int i = 0; i < shModelList.size(); i++)
            {
                SearchHistoryModel shModel = shModelList.get(i);
                Object[] param = {shModel.getUserId(), shModel.getWord(), shModel.getType(), shModel.getSearchDate()};
                paramSearchHisList.add(param);
            }
            if (paramSearchHisList.size() > 0) {
                String sql = "INSERT INTO " + tablename + " ([userID],[word],[type],[searchDate]) VALUES(?,?,?,?)";
                isSuccess = cache.insert(sql, paramSearchHisList);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    //事务处理批量插入+删除旧表中的数据
    public boolean mergeOldDataAndDelete(ArrayList<SearchHistoryModel> shModelList)
    {
        boolean isSuccess = true;
        try {
            ArrayList<String> sqlList = new ArrayList<>();
            ArrayList<Object[]> paraList = new ArrayList<>();
            String sql = "";
            for (int i = 0; i < shModelList.size(); i++) {
                SearchHistoryModel shModel = shModelList.get(i);
                Object[] param = {shModel.getUserId(), shModel.getWord(), shModel.getType(), shModel.getSearchDate()};
                paraList.add(param);
                sql = "INSERT INTO " + tablename + " ([userID],[word],[type],[searchDate]) VALUES(?,?,?,?)";
                sqlList.add(sql);
            }
            //迁移完毕,删除所有旧表
            sqlList.add("delete from SearchFriend");
            // A null parameter entry keeps the two lists aligned for a statement that has no
            // placeholders.
            paraList.add(null);
            sqlList.add("delete from Search");
            paraList.add(null);
            sqlList.add("delete from SearchArt");
            paraList.add(null);
            if (paraList.size() > 0) {
                isSuccess = cache.execSqlsInTransaction(sqlList, paraList);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }


    //获取所有本地查询记录
    public ArrayList<SearchHistoryModel> getAll(String userID,int type)
    {
        ArrayList<SearchHistoryModel> shModelList = new ArrayList<>();
        Cursor c = null;
        try {
            String sql = "Select [userID],[word],[type],[searchDate] from "+tablename + " where userID=? and type=? order by ID desc";
            c = cache.select(sql, new String[]{userID, String.valueOf(type)});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    SearchHistoryModel shModel = new SearchHistoryModel(c.getInt(0), c.getString(1), c.getInt(2),c.getDouble(3));
                    shModelList.add(shModel);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (c != null)
                c.close();
        }
        return shModelList;
    }

    /**
     * Returns only distinct word strings across several types; typeIds "(0,1)" gives "type
     * in(0,1)".
     */
    public ArrayList<String> getAll(String userID,String typeIds)
    {
        ArrayList<String> shModelList = new ArrayList<>();
        Cursor c = null;
        try {
            String sql = "Select distinct word from "+tablename + " where userID=? and type in"+typeIds+" order by ID desc";
            c = cache.select(sql, new String[]{userID});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    shModelList.add(c.getString(0));
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (c != null)
                c.close();
        }
        return shModelList;
    }

    //控制某个类型条数，10条
    public boolean deleteSearchLimit(String userID,int type)
    {
        boolean isSuccess = true;
        Cursor c=null;
        try {
            int count = 0;
            String sql = "Select Count(id) as dataCount from "+tablename + " where userID=? and type=?";
            c = cache.select(sql, new String[]{userID, String.valueOf(type)});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // The count query yields a single row, so this loop only reads that one value.
                    count = c.getInt(0);
                }
            }
            if ((count-SEARCH_MAX_COUNT)>0) {
                // The surplus is computed in Java and concatenated into LIMIT rather than bound as
                // a parameter.
                String sql2 = "delete from "+tablename + " where ID in (select ID from "+tablename+" where userID=? and type=? order by searchDate asc limit "+(count-SEARCH_MAX_COUNT)+")";
                isSuccess = cache.delete(sql2, new String[]{userID, String.valueOf(type)});
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        finally {
            if (c != null)
                c.close();
        }
        return isSuccess;
    }

    //控制某些类型的总条数，10条
    public boolean deleteSearchLimit(String userID,String typeIds)
    {
        boolean isSuccess = true;
        Cursor c=null;
        try {
            int count = 0;
            String sql = "Select Count(id) as dataCount from "+tablename + " where userID=? and type in"+typeIds;
            c = cache.select(sql, new String[]{userID});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    count = c.getInt(0);
                }
            }
            if ((count-SEARCH_MAX_COUNT)>0) {
                String sql2 = "delete from "+tablename + " where ID in (select ID from "+tablename+" where userID=? and type in"+typeIds+" order by searchDate asc limit "+(count-SEARCH_MAX_COUNT)+")";
                isSuccess = cache.delete(sql2, new String[]{userID});
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        finally {
            if (c != null)
                c.close();
        }
        return isSuccess;
    }

    //清空某种类型的查询记录
    public boolean deleteSearchAll(String userId,int type)
    {
        boolean isSuccess = true;
        try {
            // Only type is matched; userId is not part of the statement, so rows of every user
            // with this type are removed.
            String sql = "delete from "+tablename + " where type=?";
            isSuccess = cache.delete(sql, new Object[]{type});
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    //查询该关键词在对应类型下已有的记录数
    public int isCacheData(SearchHistoryModel shModel)
    {
        int counts=0;
        Cursor c = null;
        try {
            String sql = "Select Count(ID) as idCount from "+tablename + " where  word=? and type=?";
            if(shModel.getType() == 7 || shModel.getType() == 8){
                sql = "Select Count(ID) as idCount from "+tablename + " where  word=? and userID=? and type=?";
                c = cache.select(sql, new String[]{shModel.getWord(),String.valueOf(shModel.getUserId()),String.valueOf(shModel.getType())});
            }else{
                c = cache.select(sql, new String[]{shModel.getWord(),String.valueOf(shModel.getType())});
            }
            if (c!=null){
                if (c.getCount() > 0){
                    while (c.moveToNext())
                    {
                        counts = c.getInt(0);
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            if (c!=null) {
                c.close();
            }
        }
        return counts;
    }

    //创建表
    public boolean creatable()
    {
        // The autoincrement ID gives the insertion order that getAll sorts on; searchDate is
        // declared double to match the getDouble reads.
        String sql = "CREATE TABLE IF NOT EXISTS "+tablename+" ([ID] integer PRIMARY KEY autoincrement,[userID] integer,[word] TEXT,[type] integer,[searchDate] double)";
        return cache.createTable(sql);
    }

    //迁移老版本表中的查询记录+删除老版本的表
    public boolean mergeDataFromOldDb()
    {
        boolean isMergeSuc = false;
        Cursor c = null;
        try {
            ArrayList<SearchHistoryModel> shModelList = new ArrayList<>();
            String userID = SettingHelper.getInstance().ReadItem("userid");
            // An empty stored id becomes "0" so Integer.parseInt for the type 1 rows does not
            // fail; a non-numeric id would throw and make the merge return false.
            if (userID.equals("")) {
                userID = "0";
            }
            //迁移联系人,最多10条
            c = cache.GetSearchFriend();
            if (c != null && c.getCount() > 0) {
                int index = 0;
                while (c.moveToNext() && index < 10) {
                    // Column 1 of the legacy cursor supplies the word.
                    String uid = c.getString(1);
                    // Type 2 and type 0 rows get userID 0, and every migrated row gets the current
                    // time as its searchDate.
                    SearchHistoryModel shm = new SearchHistoryModel(0,uid,2,new Long(System.currentTimeMillis()).doubleValue());
                    shModelList.add(0, shm);
                    index++;
                }
            }
            //迁移文章,每类最多10条
            //文章我的
            if (c != null) {
                // Each cursor is closed before c is reassigned, because the finally block only
                // closes the last one.
                c.close();
            }
            c = cache.GetSearchKeyWord("0");
            if (c != null && c.getCount() > 0) {
                int index = 0;
                while (c.moveToNext() && index < 10) {
                    String title = c.getString(1);
                    SearchHistoryModel shm = new SearchHistoryModel(0,title,0,new Long(System.currentTimeMillis()).doubleValue());
                    shModelList.add(0, shm);
                    index++;
                }
            }
            //文章外部
            if (c != null) {
                c.close();
            }
            c = cache.GetSearchKeyWord("1");
            if (c != null && c.getCount() > 0) {
                int index = 0;
                while (c.moveToNext() && index < 10) {
                    String title = c.getString(1);
                    // Only type 1 rows carry the parsed user id.
                    SearchHistoryModel shm = new SearchHistoryModel(Integer.parseInt(userID),title,1,new Long(System.currentTimeMillis()).doubleValue());
                    shModelList.add(0, shm);
                    index++;
                }
            }
            //批量插入在事务中
            isMergeSuc = mergeOldDataAndDelete(shModelList);
        } catch (Exception e)
        {
            e.printStackTrace();
            isMergeSuc = false;
        }finally {
            if (c != null){
                c.close();
            }
        }
        return isMergeSuc;
    }

    //根据类型删除
    public boolean deleteWordByType(String userID,String word,int type)
    {
        boolean isSuccess = true;
        try {
            // Removes one word of one type for one user.
            String sql = "delete from "+tablename + " where word=? and userID=? and type=?";
            isSuccess = cache.delete(sql, new String[]{word, userID, String.valueOf(type)});
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    //根据类型删除
    public boolean deleteWordByType(String userID,String typeIds)
    {
        boolean isSuccess = true;
        try {
            // Removes all of the user's words whose type is in the typeIds list.
            String sql = "delete from "+tablename + " where userID=? and type in"+typeIds;
            isSuccess = cache.delete(sql, new String[]{userID});
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    //根据类型删除
    public boolean deleteWordByType(String userID,String word,String typeIds)
    {
        boolean isSuccess = true;
        try {
            // Removes one word for the user across every type in typeIds.
            String sql = "delete from "+tablename + " where word=? and userID=? and type in"+typeIds;
            isSuccess = cache.delete(sql, new String[]{word,userID});
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    //删除所有查询记录
    public boolean deleteSearchAllData()
    {
        boolean isSuccess = true;
        try {
            // Clears the table for every user and type.
            String sql = "delete from "+tablename;
            isSuccess = cache.delete(sql);
        }catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
}
