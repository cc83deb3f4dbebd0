/*
 * Fetches the bookstore class list from the product API, sending the timestamp stored under key 6.
 * A non-empty list replaces the class table and stores the new timestamp. It also clears the data
 * and banner tables and resets the key 7 timestamp to -1. It runs synchronously on the calling
 * thread.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.BookStoreBannerController;
import com.obvetro.client.controller.BookStoreClassController;
import com.obvetro.client.controller.BookStoreDataController;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.model.ConfigTimeStampModel;

import java.util.List;

import org.json.JSONObject;

public class SyncBookStoreClassUtil {
    public static void SyncClass(){
        try{
            ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
            // Key 6 holds the timestamp of the last class list stored.
            long timeStamp = configTimeStampController.getTimeStamp(6);
            String url = MyApplication.getMyApplication().getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getbookstoreclass&timestamp=" + timeStamp;
            String jsonString = RequestServerUtil.GetDataStringWithHost(url, false);
            // Empty text or "-2000" means no usable response, and nothing local is touched.
            if (!(TextUtils.isEmpty(jsonString) || jsonString.equals("-2000"))) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if(jsonObject.getInt("status") == 1) {
                    String classItem = jsonObject.getString("classitem");
                    List<BookStoreClassModel> bookStoreClassModelList = JSON.parseArray(classItem, BookStoreClassModel.class);
                    // A null or empty list leaves every table and both timestamps as they were.
                    if (bookStoreClassModelList != null && bookStoreClassModelList.size() > 0) {
                        // The timestamp is read before any write, so if the key is missing, the
                        // exception is thrown while the tables are still intact.
                        long timestamp = jsonObject.getLong("timestamp");
                        //清空表数据并插入数据到书城分类表
                        configTimeStampController.insert(new ConfigTimeStampModel(6, timestamp));
                        BookStoreClassController bookStoreClassController = new BookStoreClassController();
                        bookStoreClassController.deleteAll();
                        bookStoreClassController.insert(bookStoreClassModelList);
                        //清空下面区域的数据表
                        BookStoreDataController bookStoreDataController = new BookStoreDataController();
                        bookStoreDataController.deleteAll();
                        //同步下面区域的时间戳,初始化的时间戳为-1
                        configTimeStampController.insert(new ConfigTimeStampModel(7, -1L));
                        //清空书城横幅表数据
                        BookStoreBannerController bookStoreBannerController = new BookStoreBannerController();
                        bookStoreBannerController.deleteAll();
                    }
                }
            }
        }catch (Exception e){
            // Exceptions are printed and swallowed, so the caller cannot tell a failed sync from
            // one that changed nothing.
            e.printStackTrace();
        }
    }
}
