/*
 * Refreshes the locally stored festival skin data from the server in the background. sync() builds
 * an instance and calls syncData, which returns at once when there is no connection and otherwise
 * sends the saved "festival" timestamp on a pool thread. A response with status 1 and a non-empty
 * skin list replaces the festival table, the image table and the downloaded image folder, then
 * triggers an image download check. The new timestamp is saved whenever the status is 1, and any
 * exception skips that save, so the next sync resends the old timestamp.
 */
package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FestivalController;
import com.obvetro.client.controller.FestivalSkinImageController;
import com.obvetro.client.model.FestivalModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SyncFestivalUtil {

    public static void sync() {

        SyncFestivalUtil cc = new SyncFestivalUtil();

        cc.syncData();
    }


    private void syncData() {

        if (!NetworkManager.isConnection()) {
            return;
        }


        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {


                    // An empty or missing timestamp is sent as "-1".
                    String timestamp = SettingHelper.getInstance().ReadItem("festival");

                    if (TextUtils.isEmpty(timestamp)) {
                        timestamp = "-1";
                    }


                    String urlStr = "/ajax/festival.ashx?"+CommClass.urlparam+"&op=getfestivaltheme&timestamp=" + timestamp;

                    String content = RequestServerUtil.GetDataString(urlStr, false);

                    // An empty body or the string "-2000" is taken as a failed request, and the
                    // stored timestamp is left as it was.
                    if (TextUtils.isEmpty(content) || content.equals("-2000")) {
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(content);

                    int status = jsonObject.getInt("status");
                    if (status != 1) {
                        return;
                    }


                    timestamp = jsonObject.getString("timestamp");


                    String str = jsonObject.getString("festivalskinlist");

                    List<FestivalModel> list = JSON.parseArray(str, FestivalModel.class);
                    // A null or empty list keeps the existing tables and images; otherwise the
                    // data is replaced in full and never merged.
                    if (list != null && list.size() > 0) {

                        //清空重建主表
                        FestivalController controller = new FestivalController();
                        controller.deleteTableAndCreateNew();

                        //清空重建图片表
                        FestivalSkinImageController imageController = new FestivalSkinImageController();
                        imageController.deleteTableAndCreateNew();

                        //删除下载的图片
                        MyApplication myApplication = MyApplication.getMyApplication();
                        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the folder if it is
                        // missing, so the exists() check guards the delete.
                        File filesDir = myApplication.getDir("festivalImage", 0);
                        if (filesDir != null && filesDir.exists()) {
                            FileUtil.deleteFile(filesDir);
                        }

                        for (int i=0;i<list.size();i++) {

                            controller.insert(list.get(i));

                            // Each festival's images are stored under that festival's ID, so the
                            // two tables stay linked.
                            imageController.insert(list.get(i).getImageList(),list.get(i).getFestivalID());

                        }

                        // Runs only after all inserts, so the download check sees the new image
                        // rows.
                        DownloadFestivalImageUtil.check();
                    }

                    //写新时间戳
                    SettingHelper.getInstance().WriteItem("festival", timestamp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

    }

}
