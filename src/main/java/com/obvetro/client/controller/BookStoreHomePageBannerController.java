/*
 * Creates and empties the BookStoreHomePageBanner table of image paths and URLs through the shared
 * SQLiteCacheStatic helper. The table is created when an instance is built. deleteAll clears every
 * row while keeping the schema, and it prints any exception and returns false.
 */
package com.obvetro.client.controller;

import com.obvetro.client.sql.SQLiteCacheStatic;

//书城首页横幅数据库操作
public class BookStoreHomePageBannerController {
    private String tableName = "BookStoreHomePageBanner";//表名
    private SQLiteCacheStatic cache;//数据处理

    //构造方法
    public BookStoreHomePageBannerController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 创建表
     *
     * @return
     */
    private boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement," +
                "[imagePath] text," +
                "[url] text)";
        return cache.createTable(sql);
    }

    /**
     * 删除全部数据
     *
     * @return
     */
    public Boolean deleteAll() {
        try {
            String sql = "delete from " + tableName;
            return cache.delete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
