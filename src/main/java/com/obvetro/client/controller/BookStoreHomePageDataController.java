package com.obvetro.client.controller;

import com.obvetro.client.sql.SQLiteCacheStatic;

//书城首页数据数据库操作
public class BookStoreHomePageDataController {
    /**
     * BookStoreDataController uses the same table name and creates it with the same columns, so
     * whichever controller creates the table first, its schema serves both.
     */
    private String tableName = "BookStoreHomePageData";//表名
    private SQLiteCacheStatic cache;//数据处理

    //构造方法
    public BookStoreHomePageDataController() {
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
                "[classID] integer," +
                "[productID] integer," +
                "[productType] integer," +
                "[productName] text," +
                "[productPhotoList] text," +
                "[productAuthor] text," +
                "[price] double," +
                "[isLimitPrice] integer," +
                "[limitPrice] double," +
                "[introduction] text," +
                "[isVipBook] integer," +
                "[className] text," +
                "[productParagraph] text)";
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
