/*
 * Caches banner JSON grouped by an integer type in the Banner table. The constructor gets the
 * cache helper and creates the table if it is missing. insertOrUpdateByType reads the rows for the
 * model's type and either inserts a new row or rewrites the single existing row by its ID, so
 * calls made through it keep at most one row per type. deleteAll clears the table.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.BannerModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * banner控制站
 */
public class BannerController {
    private String tableName="Banner";
    private SQLiteCacheStatic cache;
    //初始化表
    public BannerController()
    {
        cache=SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private boolean createTable()
    {
        // getBannerListByType reads these columns by position: 0 is ID, 1 is jsonContent, 2 is
        // type.
        String sql="CREATE TABLE IF NOT EXISTS "+tableName+" ([ID] integer PRIMARY KEY autoincrement," +
                "[jsonContent] text," +
                "[type] integer)";
        return cache.createTable(sql);
    }

    /**
     * 插入banner数据
     * @param model
     * @return
     */
    public Boolean insert(BannerModel model) {
        Boolean bResult = false;

        try {
            String strSql = "insert into " + tableName + " ([jsonContent],[type]) values(?,?)";

            Object[] params = new Object[]{model.getJsonContent(),model.getType()};

            bResult = cache.insert(strSql, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bResult;
    }

    /**
     * 通过ID更新数据
     * @param id
     * @param model
     */
    public void update(int id,BannerModel model) {
        try {
            // Overwrites both jsonContent and type on the row with the given ID; errors are
            // printed and not reported to the caller.
            String strSql = "update " + tableName + " set [jsonContent]=?,[type]=? where ID=?";

            Object[] params = new Object[]{model.getJsonContent(),model.getType(),id};

            cache.update(strSql, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 根据type获取bannerList
     * @param type
     * @return
     */
    public List<BannerModel> getBannerListByType(Integer type) {
        List<BannerModel> bannerList = new ArrayList<BannerModel>();

        Cursor cursor = null;
        try {
            String strSql = "select * from " + tableName + " where type=?";

            // The type is bound as its decimal string, e.g. 3 becomes "3".
            cursor = cache.select(strSql, new String[]{"" + type});

            // The result is an empty list, never null, when no row matches or the query fails.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BannerModel model = new BannerModel();

                    model.setId(cursor.getInt(0));
                    model.setJsonContent(cursor.getString(1));
                    model.setType(cursor.getInt(2));

                    bannerList.add(model);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bannerList;
    }

    /**
     * 通过type插入或者更新数据
     * @param model
     * @return
     */
    public Boolean insertOrUpdateByType(BannerModel model) {
        Boolean bResult = false;

        try {
            List<BannerModel> bannerList = getBannerListByType(model.getType());

            // With zero rows the model is inserted, and with one row that row is updated in place,
            // keeping its ID. With two or more rows nothing is written and false is returned.
            if (bannerList.size() == 0) {
                insert(model);
                bResult = true;
            } else if (bannerList.size() == 1) {
                BannerModel bannerModel = bannerList.get(0);

                update(bannerModel.getId(),model);

                bResult = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bResult;
    }

    /**
     * 删除表所有数据
     * @return
     */
    public Boolean deleteAll() {
        Boolean bResult = false;

        try {
            String strSql = "delete from " + tableName;

            // Returns the cache's delete result; an exception gives false.
            bResult = cache.delete(strSql);
        } catch (Exception ex) {
            ex.printStackTrace();
            bResult = false;
        }

        return bResult;
    }
}
