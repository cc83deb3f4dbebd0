/*
 * Keeps pushed articles in one shared PushArticle table and adds each articleID at most once
 * through insertIfNotExist. The check in has and the following insert run inside a block
 * synchronized on the static mLock, so two controller instances in the same process cannot both
 * pass the check for the same article. getMaxItemID reads the largest stored itemID, or -1 when
 * there is none.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.PushArticleModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

public class PushArticleController {

    /**
     * Static so every instance shares one lock; a per-instance lock would let separate controllers
     * interleave the check and the insert.
     */
    private static Object mLock=new Object();
    private String tableName = "PushArticle";
    private SQLiteCacheStatic cache;

    public PushArticleController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private boolean has(long articleID) {
        Cursor cursor = null;
        try {
            String sql = "select id from " + tableName + " where articleID=?";
            // The long articleID is bound as text through concatenation with an empty string.
            cursor = cache.select(sql, new String[]{articleID + ""});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    private boolean insert(PushArticleModel pushArticleModel) {
        String sql = "insert into " + tableName
                + "([articleID],[title],[description],[pushDate],[pushTime],[msgTime],[itemID]) " +
                "values(?,?,?,?,?,?,?)";
        return cache.insert(sql, new Object[]
                {
                        pushArticleModel.getArticleID(),
                        pushArticleModel.getTitle(),
                        pushArticleModel.getDescription(),
                        pushArticleModel.getPushDate(),
                        pushArticleModel.getPushTime(),
                        pushArticleModel.getMsgTime(),
                        pushArticleModel.getItemID()
                });

    }

    /**
     * callBackJob runs only when has finds no match, after insert returns, whatever insert
     * reports, and it runs while mLock is still held. Exceptions from it, or a null callBackJob,
     * are caught and printed.
     */
    public void insertIfNotExist(PushArticleModel pushArticleModel, Runnable callBackJob){
        try
        {
            synchronized (mLock)
            {
                if (!has(pushArticleModel.getArticleID()))
                {
                    this.insert(pushArticleModel);
                    callBackJob.run();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private boolean createTable() {

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "[id] integer PRIMARY KEY autoincrement," +
                "[articleID] integer," +
                "[title] TEXT," +
                "[description] TEXT," +
                "[pushDate] TEXT," +
                "[pushTime] TEXT," +
                "[msgTime] integer," +
                "[itemID] integer" +
                ")";
        boolean ok = cache.createTable(sql);
        return ok;
    }

    public int getMaxItemID(){

        // -1 is returned for an empty table or a failed query.
        int itemID = -1;
        Cursor cursor = null;
        try
        {
            // Descending order with limit 1 yields the maximum; on an empty result moveToNext is
            // false and -1 is kept.
            String sql = "select itemID from " + tableName + " order by itemID desc limit 1";
            cursor = cache.select(sql);
            if((cursor != null) && (cursor.moveToNext()))
            {
                itemID = cursor.getInt(0);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(cursor!=null)
            {
                cursor.close();
            }
        }
        return itemID;
    }

}
