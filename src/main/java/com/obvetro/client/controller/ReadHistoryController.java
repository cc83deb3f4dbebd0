/*
 * Keeps per-user reading history in SQLite through the shared SQLiteCacheStatic helper. Each
 * account has its own table, named by the ReadHistory_ prefix plus the user id that SettingHelper
 * returns at the moment of each call, and ReadHistory_0 serves guest mode. Construction creates
 * the current user's table. insert replaces any earlier row for the same article, the getData
 * overloads return pages newest first by readDate, and the update methods change one column for a
 * given articleID. clearReadHistory links this history to the article content cache: it removes
 * old rows for several users, lowers reference counts for rows whose isAddRefCount flag is not 1,
 * posts an EventBus event and deletes those caches on a pool thread. Most methods catch exceptions
 * and then report false, zero or an empty list.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReadHistoryModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReadHistoryController
{
    /**
     * Row cap for each getData page: both overloads add "limit 100" after sorting by readDate in
     * descending order.
     */
    static final int MXA_DATA = 100;
    /**
     * Table name prefix that callers complete with a user id, so user id 42 gives ReadHistory_42
     * and id 0 gives the guest table that creatableOfGuest builds.
     */
    final String tablename = "ReadHistory_";
    private SQLiteCacheStatic cache;

    public ReadHistoryController()
    {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        // Creates the table for the user id stored when the object is built; because the statement
        // uses IF NOT EXISTS, building the object again leaves existing rows untouched.
        creatable();
    }

    /**
     * 创建阅读历史表
     */
    public boolean creatable()
    {
        // The user id string is joined directly into the table name; the artType column is
        // declared with a default of -1.
        String strSql = "CREATE TABLE IF NOT EXISTS " + tablename + SettingHelper.getInstance().ReadItem("userid")
                + " ([ID] integer PRIMARY KEY autoincrement,[articleID] integer,[title] TEXT,[saverUserID] integer,"
                + "[userName] TEXT,[saveDate] double,[readDate] double,[isRead] integer,[readFrom] TEXT,[isAddRefCount] integer,[artType] artType default -1,[groupID] TEXT,[taskID] TEXT,[chatQuoteID] TEXT)";

        // Unlike creatableOfGuest, this method catches nothing, so any exception from createTable
        // reaches the caller and the constructor.
        return cache.createTable(strSql);
    }

    /**
     * 创建游客模式下的阅读历史表
     */
    public boolean creatableOfGuest()
    {
        try
        {
            // Same schema as creatable, but with the fixed guest table name, so the result does
            // not depend on the stored user id.
            String strSql = "CREATE TABLE IF NOT EXISTS ReadHistory_0" + " ([ID] integer PRIMARY KEY autoincrement,[articleID] integer,[title] TEXT,[saverUserID] integer,"
                    + "[userName] TEXT,[saveDate] double,[readDate] double,[isRead] integer,[readFrom] TEXT,[isAddRefCount] integer,[artType] artType default -1,[groupID] TEXT,[taskID] TEXT,[chatQuoteID] TEXT)";

            boolean result = cache.createTable(strSql);
            return result;
        }
        catch(Exception e)
        {
            // Any exception thrown while creating the table is reported as false.
            return false;
        }
    }

    /**
     * 插入数据
     */
    public boolean insert(ReadHistoryModel artmodel)
    {
        try
        {
            String userid = SettingHelper.getInstance().ReadItem("userid");

            ArrayList<String> sqlArr = new ArrayList();
            ArrayList<Object[]> valueArrays = new ArrayList();

            // Deleting every row with this articleID before the insert keeps one history row per
            // article, so reading an article again replaces its old row with the model's current
            // values.
            String sqlDelete = "delete from " + tablename + userid + " where articleID=?";
            String sqlInsertReadArticle = "INSERT INTO " + tablename + userid + " ([articleID],[title],[saverUserID],[userName],[saveDate],[readDate],[isRead],[readFrom],[isAddRefCount],[artType],[groupID],[taskID],[chatQuoteID]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            sqlArr.add(sqlDelete);
            sqlArr.add(sqlInsertReadArticle);

            // Each parameter array matches the statement at the same index in sqlArr: the first
            // binds the delete's articleID, and the second binds the 13 insert columns in the
            // order they are listed.
            valueArrays.add(new Object[]{artmodel.getArticleID()});
            valueArrays.add(new Object[]{artmodel.getArticleID(), artmodel.getTitle(), artmodel.getSaverUserID(), artmodel.getUserName(), artmodel.getSaveDate(), artmodel.getReadDate(), artmodel.getIsRead(), artmodel.getReadFrom(), artmodel.getIsAddRefCount(), artmodel.getArtType(), artmodel.getGroupID(), artmodel.getTaskID(), artmodel.getChatQuoteID()});

            // Both statements go to execSqlsInTransaction together, and its boolean result is
            // returned unchanged.
            boolean insertSuccess = cache.execSqlsInTransaction(sqlArr, valueArrays);
            return insertSuccess;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 查询历史阅读记录
     */
    public ArrayList<ReadHistoryModel> getData(double lastReadHistoryArtReadDate, double afterReadHistoryArtReadDate)
    {
        ArrayList<ReadHistoryModel> range = new ArrayList<>();
        Cursor c = null;
        try
        {

            String strsql = "Select [articleID],[readDate],[saveDate],[userName],[title],[isRead],[saverUserID],[readFrom]," +
                    "[isAddRefCount],[artType],[groupID],[taskID],[chatQuoteID] from " + tablename + SettingHelper.getInstance().ReadItem("userid");

            // A value of -1 on either side means that side has no bound. For example, last = -1
            // and after = 500 gives "where readDate < 500.0", and last = 100 with after = 500
            // gives both bounds. The first branch is checked first, so when both are -1 the filter
            // becomes readDate < -1.0.
            if(lastReadHistoryArtReadDate == -1)
            {
                strsql += " where readDate < " + afterReadHistoryArtReadDate + " ";
            }
            else if(afterReadHistoryArtReadDate == -1)
            {
                strsql += " where readDate > " + lastReadHistoryArtReadDate + " ";
            }
            else
            {
                strsql += " where readDate > " + lastReadHistoryArtReadDate + " and readDate < " + afterReadHistoryArtReadDate + " ";
            }

            // The newest rows inside the range come first, and at most MXA_DATA rows are returned.
            strsql += " order by readDate desc limit "+MXA_DATA;

            c = cache.select(strsql);
            if (c != null && c.getCount() > 0)
            {
                while (c.moveToNext())
                {
                    // The cursor indices follow the SELECT list, so reordering those columns
                    // requires the same change to these getters and to the ReadHistoryModel
                    // constructor order.
                    ReadHistoryModel readHistoryModel = new ReadHistoryModel(c.getInt(0), c.getDouble(1),
                            c.getDouble(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6),
                            c.getString(7), c.getInt(8), c.getInt(9),c.getString(10),c.getString(11),
                            c.getString(12));
                    range.add(readHistoryModel);
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed in finally, so it is released even when reading a row throws;
            // the rows collected before the failure are still returned.
            if (c != null)
            {
                c.close();
            }
        }

        return range;
    }

    /**
     * 查询历史阅读记录
     */
    public ArrayList<ReadHistoryModel> getData(double lastReadHistoryArtReadDate)
    {
        ArrayList<ReadHistoryModel> range = new ArrayList<>();
        Cursor c = null;
        try
        {
            String strsql = "Select [articleID],[readDate],[saveDate],[userName],[title],[isRead],[saverUserID]," +
                    "[readFrom],[isAddRefCount],[artType],[groupID],[taskID],[chatQuoteID] from " + tablename + SettingHelper.getInstance().ReadItem("userid");

            // Any value above -1 limits the page to rows read earlier than it; for example, 1500.0
            // gives "where readDate < 1500.0". A value of -1 or less applies no filter and returns
            // the newest 100 rows.
            if(lastReadHistoryArtReadDate > -1)
            {
                strsql += " where readDate < " + lastReadHistoryArtReadDate + " ";
            }

            strsql += " order by readDate desc limit "+MXA_DATA;

            c = cache.select(strsql);
            if (c != null && c.getCount() > 0)
            {
                while (c.moveToNext())
                {
                    ReadHistoryModel readHistoryModel = new ReadHistoryModel(c.getInt(0), c.getDouble(1),
                            c.getDouble(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6),
                            c.getString(7), c.getInt(8), c.getInt(9),c.getString(10),c.getString(11),
                            c.getString(12));
                    range.add(readHistoryModel);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return range;
    }

    /**
     * 更新标题
     */
    public boolean updateTitle(String articleID, String title)
    {
        try
        {
            // Both values are bound as parameters; every row with that articleID gets the new
            // title.
            String strSql = "Update " + tablename + SettingHelper.getInstance().ReadItem("userid") + " set [title]=? where articleID=? ";
            boolean result = cache.update(strSql, new Object[]{title, articleID});
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新文章来源
     */
    public boolean updateReadFrom(String articleID, String readFrom)
    {
        try
        {
            // Only the readFrom column changes, for every row that matches articleID.
            String strSql = "Update " + tablename + SettingHelper.getInstance().ReadItem("userid") + " set [readFrom]=? where articleID=? ";
            boolean result = cache.update(strSql, new Object[]{readFrom, articleID});
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新阅读时间
     */
    public boolean updateReadDate(String articleID, long readDate)
    {
        try
        {
            String strSql = "Update " + tablename + SettingHelper.getInstance().ReadItem("userid") + " set [readDate]=? where articleID=? ";
            // The long readDate is stored in the double column declared by the schema.
            boolean result = cache.update(strSql,new Object[]{readDate,articleID});
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateIsRead(int articleID)
    {
        try
        {
            // The flag is always set to the constant 1, and nothing here clears it back to 0.
            String strSql = "Update " + tablename + SettingHelper.getInstance().ReadItem("userid") + " set [isRead]=1 where articleID=? ";
            boolean result = cache.update(strSql, new Object[]{articleID});
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除指定用户的阅读历史
     */
    public void deleteAll(ArrayList<String> arrayUserIDs)
    {
        try
        {
            // A null or empty list throws, the catch below prints the stack trace, and the method
            // then returns without doing anything.
            if (arrayUserIDs == null || arrayUserIDs.size() == 0)
            {
                throw new RuntimeException("Method deleteAll arrayUserIDs is null or size is zero");
            }
            for (String id : arrayUserIDs)
            {
                // Tables that do not exist are skipped, so user ids with no history table cause no
                // SQL error.
                if (cache.ExistTable(tablename + id))
                {
                    // Removes every row but keeps the table, so the user can keep inserting
                    // afterwards without calling creatable again.
                    String sql = "delete from " + tablename +id;
                    cache.delete(sql);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 替换articleid
     */
    public boolean updateArticleID(int oldArticleID,int newArticleID)
    {
        try
        {
            // Bound as new value first and then old value, matching the order of the SET and WHERE
            // placeholders.
            String strSql = "Update " + tablename + SettingHelper.getInstance().ReadItem("userid") + " set [articleID]=? where articleID=? ";
            boolean result = cache.update(strSql, new Object[]{newArticleID,oldArticleID});
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean checkInReadHistory(String articleID)
    {
        boolean result = false;
        try
        {
            String sql = "Select [articleID] from " + tablename + SettingHelper.getInstance().ReadItem("userid") + "  where articleID=? ";
            // Returns true when at least one row matches; the cursor is closed on the normal path
            // before returning.
            Cursor ca = cache.select(sql, new String[]{articleID});
            if (ca != null && ca.getCount() > 0)
            {
                result = true;
            }
            if (ca != null)
            {
                ca.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 游客模式下查询阅读历史
     */
    public boolean checkInReadHistoryForGuest(int articleID)
    {
        boolean result = false;
        try
        {
            // The int id is converted to a string because this select overload takes String
            // arguments; the guest table name is fixed.
            String strSql = "Select [articleID] from ReadHistory_0  where articleID=? ";
            Cursor c = cache.select(strSql, new String[]{String.valueOf(articleID)});
            if (c != null && c.getCount() > 0)
            {
                result = true;
            }
            if (c != null)
            {
                c.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 查询指定的用户的articleID，时间在指定时间之前，并删除这些记录
     */
    public ArrayList<Integer> getArticleIDsBeforeTime(long lastReadHistoryArtReadDate, String userid)
    {
        ArrayList<Integer> range = new ArrayList<>();
        try
        {
            if (cache.ExistTable(tablename + userid))
            {
                // The cutoff is written into the SQL text, so the long is formatted as an integer
                // literal.
                String strsql = "Select [articleID] from " + tablename + userid + " where readDate < " + lastReadHistoryArtReadDate + " ";
                Cursor c = cache.select(strsql);
                if (c != null && c.getCount() > 0)
                {
                    while (c.moveToNext())
                    {
                        // Each ID is collected, and then every row with that articleID is deleted
                        // while the cursor is still being iterated; the caller receives the list
                        // of removed article ids.
                        range.add(c.getInt(0));

                        String sql = "delete from " + tablename + userid + " where articleID=?";
                        cache.delete(sql,new Object[]{c.getInt(0)});
                    }
                }
                if (c != null)
                {
                    c.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return range;
    }

    private ArrayList<Integer> getFlaggedArticleIDsBeforeTime(long readDate, String userid)
    {
        ArrayList<Integer> range = new ArrayList<>();
        Cursor c = null;
        try
        {
            if (cache.ExistTable(tablename + userid))
            {
                // Selects only rows flagged with isAddRefCount = 1; the cutoff is passed as a
                // string argument rather than joined into the text.
                String strsql = "Select [articleID] from " + tablename + userid + " where readDate < ? and isAddRefCount=1 ";
                c = cache.select(strsql, new String[]{String.valueOf(readDate)});
                // Testing for a null cursor inside the loop condition avoids a separate null check
                // before the loop.
                while (c != null && c.moveToNext())
                {
                    range.add(c.getInt(0));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return range;
    }

    /**
     * 清空阅读历史
     */
    public boolean clearReadHistory(Long ReadDate,ArrayList<String> arrUserIDs)
    {
        boolean isRltSuc = false;
        // Holds only the result of the latest minusRefcount call; the return value comes from
        // isRltSuc alone.
        boolean isSuccess = true;
        try
        {
            if(arrUserIDs == null || arrUserIDs.size() == 0)
            {
                // The thrown exception is caught below, so a null or empty list produces false.
                throw new RuntimeException("clearReadHistory method arrUserIDs is null or size is 0");
            }
            ArrayList<Integer> alllist = new ArrayList<>();
            ArrayList<Integer> flaggedList = new ArrayList<>();
            for (String userid : arrUserIDs)
            {
                // The flagged ids must be read before getArticleIDsBeforeTime runs, because that
                // call deletes the rows and their isAddRefCount values along with them.
                flaggedList.addAll(getFlaggedArticleIDsBeforeTime(ReadDate, userid));
                ArrayList<Integer> list = getArticleIDsBeforeTime(ReadDate,userid);
                MLog.d("cg_readHistory","userid: " + userid + ",size: " + list.size());
                alllist.addAll(list);
                // The per-user list has already been copied into alllist, so clearing it does not
                // affect the collected ids.
                list.clear();
            }

            CacheArtContentController cc = new CacheArtContentController();
            final ArrayList<Integer> finalArrDeleteCache = new ArrayList<>();
            if(alllist.size() > 0)
            {
                //将对应的文章引用-1
                for( int artID : alllist)
                {
                    // Only an article whose row's flag read 0 before the rows were removed has its
                    // cached content's reference count lowered, once per such row.
                    if(!flaggedList.remove(Integer.valueOf(artID)))
                    {
                        MLog.d("cg_readHistory", "artID: " + artID + ",minusRefcount");
                        // For example, if user A's rows are article 5 with flag 1 and article 7
                        // with flag 0, then flaggedList is [5] and alllist is [5, 7]. Article 5 is
                        // removed from flaggedList and skipped, and only article 7 has its count
                        // lowered and is queued for deletion.
                        isSuccess = cc.minusRefcount(artID);
                        if(isSuccess)
                        {
                            finalArrDeleteCache.add(artID);
                            MLog.d("cg_readHistory","add deleteArrays artID: " + artID);
                        }
                    }
                    else
                    {
                        MLog.d("cg_readHistory", "artID: " + artID + ",IsAddRefCount is 1");
                    }
                    // Runs for every removed article, whether or not its reference count was
                    // lowered.
                    CacheUtility.updateIsReadOfClearCache(artID);
                }
                // Posts an EventModel with code 41 that carries every removed article id, and only
                // when at least one row was removed.
                EventBus.getDefault().post(new EventModel<>(41,alllist));
            }
            //删除所有引用为0的缓存
            if(finalArrDeleteCache.size() > 0)
            {
                MLog.d("cg_readHistory","delete article: " + finalArrDeleteCache.size());
                // Cache files are deleted on a pool thread, so this method returns before they are
                // gone; the final list is captured by the Runnable.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        for (int artId : finalArrDeleteCache) {
                            CacheUtility.DeleteArticleCacheByArtID(String.valueOf(artId));
                        }
                    }
                });
            }
            // Set to true even when some minusRefcount calls failed; only an exception leaves the
            // result false.
            isRltSuc = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isRltSuc;
    }



    /**
     * 删除单篇阅读历史
     */
    public boolean deleteArticleSingleByArtID(String artid)
    {
        boolean bRlt = false;
        try
        {
            String sql = "delete from " + tablename + SettingHelper.getInstance().ReadItem("userid") + " where articleID=?";
            // Every row for the current user with that articleID is removed, and the helper's
            // delete result is returned.
            bRlt = cache.delete(sql,new Object[]{artid});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bRlt;
    }

    /**
     * 删除游客模式下的单篇阅读历史
     */
    public boolean deleteArticleSingleByArtIDForGuest(int artid)
    {
        boolean bRlt = false;
        try
        {
            // Appending "0" to the prefix gives the guest table ReadHistory_0.
            String sql = "delete from " + tablename + "0" + " where articleID=?";
            bRlt = cache.delete(sql,new Object[]{artid});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bRlt;
    }

    /**
     * 将所有历史文章的isaddrefcount设置为1
     */
    public void updateAllUserIsAddRefCount(ArrayList<String> arrayUserIDs)
    {
        try
        {
            if(arrayUserIDs == null || arrayUserIDs.size() == 0)
            {
                throw new RuntimeException("Method updateAllUserIsAddRefCount arrayUserIDs is null or size is zero");
            }
            for (String userid : arrayUserIDs)
            {
                if (cache.ExistTable(tablename + userid))
                {
                    // With no WHERE clause, every row in each existing user table gets the flag
                    // set to 1.
                    String strSql = "Update " + tablename + userid + " set [isAddRefCount]=1 ";
                    cache.update(strSql);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean updateIsAddRefCount(int artID,int isAddRefCount)
    {
        try
        {
            String strSql = "Update " + tablename + SettingHelper.getInstance().ReadItem("userid") + " set [isAddRefCount]=? where articleID=? ";
            // Any int is written as given; clearReadHistory treats only the value 1 as meaning the
            // count should not be lowered.
            boolean result = cache.update(strSql, new Object[]{isAddRefCount,artID});
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据articleID将ArtType更新
     */
    public boolean updateArtTypeByArticleID(int articleID,int artType)
    {
        try
        {
            String strSql = "Update " + tablename + SettingHelper.getInstance().ReadItem("userid") + " set [artType]=? where articleID=? ";
            boolean result = cache.update(strSql, new Object[]{artType,articleID});
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public int getIsAddRefCount(int articleID)
    {
        int isaddrefcount = 0;
        Cursor c = null;
        try
        {
            String strSql = "select [isAddRefCount] from " + tablename + SettingHelper.getInstance().ReadItem("userid") + " where articleID=? ";
            c = cache.select(strSql,new String[]{String.valueOf(articleID)});
            if(c != null && c.getCount() > 0)
            {
                // If several rows match, the last row's value is kept; when no row matches or an
                // error occurs, the result stays 0.
                while (c.moveToNext())
                {
                    isaddrefcount = c.getInt(0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return isaddrefcount;
    }


    public int getRecordNum()
    {
        int num = 0;
        Cursor c = null;
        try
        {
            // Counts the rows in the current user's table, and the single result row supplies the
            // number; an empty or missing cursor yields 0.
            String sql = "Select Count(ID) as dataCount from " + tablename + SettingHelper.getInstance().ReadItem("userid");
            c = cache.select(sql, null);
            if (c == null)
            {
                return num;
            }
            if (c.getCount() <= 0)
            {
                return num;
            }
            while (c.moveToNext())
            {
                num = c.getInt(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return num;
    }

    /**
     * 刷新历史阅读表中arttype的数据
     */
    public boolean reInitArtType(String tablename)
    {
        boolean result = false;
        try
        {
            // The parameter hides the field of the same name, so the caller must pass the full
            // table name. Each row takes artType from the CacheArtContent row with the same
            // articleID, and rows with no match get NULL from the subquery.
            String sql = "UPDATE " + tablename + " set arttype=(select arttype from CacheArtContent where "+tablename+".articleID=CacheArtContent.articleID)";
            MLog.d("splashscreen_version_47","sql:"+sql);
            result = cache.update(sql);
        }
        catch(Exception e)
        {
            // a failed update is reported as result false
        }
        finally
        {
            // Logged in finally, so the outcome appears in the log whether or not the update
            // threw.
            MLog.d("splashscreen_version_47","result:"+ result);
        }
        return result;
    }
}
