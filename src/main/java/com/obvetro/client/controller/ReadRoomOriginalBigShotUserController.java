/*
 * Keeps a local SQLite copy of user profile rows, keyed by serverID, with each row's article list
 * stored as JSON text. The constructor obtains the shared cache helper and creates the table.
 * insert replaces stored rows that share a serverID with the incoming ones: it deletes them in one
 * transaction, then bulk-inserts the batch. getData pages through the table in ascending serverID
 * order. Failures are printed and swallowed rather than thrown.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.model.ArticleModel;
import com.obvetro.client.model.OriginalBigShotModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class ReadRoomOriginalBigShotUserController {
    final String tableName = "ReadRoom_Original_BigShotUser";

    private SQLiteCacheStatic cache;

    /**
     * Any exception from getting the helper or creating the table is only printed, so cache can
     * stay null. Later getData and insert calls then fail inside their own try blocks and return
     * an empty list or do nothing.
     */
    public ReadRoomOriginalBigShotUserController() {
        try {
            cache = SQLiteCacheStatic.GetSQLiteHelper();
            creatable();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean creatable() {
        // IF NOT EXISTS lets every construction run this safely. The column order here fixes the
        // cursor indexes in getData: index 0 is the autoincrement ID, which is never read, and 1
        // to 14 follow this list.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "  [ID] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  [userID] TEXT," +
                "  [userName] TEXT," +
                "  [userPhoto] TEXT," +
                "  [originalArtNum] INTEGER," +
                "  [isProfessionVerify] INTEGER," +
                "  [isInterestVerify] INTEGER," +
                "  [isOrganizationVerify] INTEGER," +
                "  [professionVerifyInfo] TEXT," +
                "  [interestVerifyInfo] TEXT," +
                "  [organizationVerifyInfo] TEXT," +
                "  [artInfo] TEXT," +
                "  [isVip] INTEGER," +
                "  [vipLevel] INTEGER," +
                "  [serverID] INTEGER);";
        return cache.createTable(sql);
    }

    /**
     * 获取
     * */
    public List<OriginalBigShotModel> getData(int serverID, int getCount) {
        List<OriginalBigShotModel> modelList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A non-negative serverID pages after that id. getData(40, 20) binds "40" and "20" and
            // returns up to 20 rows with serverID above 40, lowest first. A negative value such as
            // -1 drops the where clause and starts from the lowest serverID.
            String querySQL = "select * from " + tableName + " where serverID>? order by serverID asc limit ?";
            if (serverID < 0) {
                querySQL = "select * from " + tableName + " order by serverID asc limit ?";
                cursor =cache.select(querySQL,new String[]{String.valueOf(getCount)});
            }else {
                cursor =cache.select(querySQL,new String[]{String.valueOf(serverID), String.valueOf(getCount)});
            }
            while (cursor != null && cursor.moveToNext()) {
                OriginalBigShotModel model = new OriginalBigShotModel();
                model.setUserID(cursor.getString(1));
                model.setUserName(cursor.getString(2));
                model.setUserPhoto(cursor.getString(3));
                model.setOriginalArtNum(cursor.getInt(4));
                model.setIsProfessionVerify(cursor.getInt(5));
                model.setIsInterestVerify(cursor.getInt(6));
                model.setIsOrganizationVerify(cursor.getInt(7));
                model.setProfessionVerifyInfo(cursor.getString(8));
                model.setInterestVerifyInfo(cursor.getString(9));
                model.setOrganizationVerifyInfo(cursor.getString(10));
                // artInfo holds the text that insert wrote with JSON.toJSONString, parsed back
                // into ArticleModel objects. If any read in the loop throws, the rows mapped so
                // far are still returned.
                model.setArtList(JSON.parseArray(cursor.getString(11), ArticleModel.class));
                model.setIsVip(cursor.getInt(12));
                model.setVipLevel(cursor.getInt(13));
                model.setServerID(cursor.getInt(14));
                modelList.add(model);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            // Closing in finally releases the cursor even when mapping a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return modelList;
    }

    /**
     * 插入
     * */
    public void insert(List<OriginalBigShotModel> modelList) {

        try {
            //批量删除
            List<Object[]> deleteList = new ArrayList<>();
            // One delete statement per model, each bound to that model's serverID. Rows already
            // stored for an incoming serverID are removed first, so repeated inserts replace
            // rather than duplicate.
            List<String> deleteSQL = new ArrayList<>();
            for (int i = 0; i < modelList.size(); i++) {
                deleteList.add(new Object[]{modelList.get(i).getServerID()});
                deleteSQL.add("delete from " + tableName + " where serverID=?");
            }
            cache.execSqlsInTransaction(deleteSQL, deleteList);

            List<Object[]> arrayList = new ArrayList<>();
            for (int i = 0; i < modelList.size(); i++) {
                // The values must follow the column order of rawInsert exactly, with the article
                // list stored as JSON text in artInfo. A null list or element throws and is only
                // printed.
                arrayList.add(new Object[]{modelList.get(i).getUserID(), modelList.get(i).getUserName(), modelList.get(i).getUserPhoto(), modelList.get(i).getOriginalArtNum(), modelList.get(i).getIsProfessionVerify(), modelList.get(i).getIsInterestVerify(), modelList.get(i).getIsOrganizationVerify(), modelList.get(i).getProfessionVerifyInfo(), modelList.get(i).getInterestVerifyInfo(), modelList.get(i).getOrganizationVerifyInfo(), JSON.toJSONString(modelList.get(i).getArtList()), modelList.get(i).getIsVip(), modelList.get(i).getVipLevel(), modelList.get(i).getServerID()});
            }
            String rawInsert = "insert into " + tableName + " (userID,userName,userPhoto,originalArtNum,isProfessionVerify,isInterestVerify,isOrganizationVerify,professionVerifyInfo,interestVerifyInfo,organizationVerifyInfo,artInfo,isVip,vipLevel,serverID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            cache.insert(rawInsert, arrayList);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
