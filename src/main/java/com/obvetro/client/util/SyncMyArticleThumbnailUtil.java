package com.obvetro.client.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.model.ReadRoomImageModel;

import org.json.JSONObject;

import java.util.List;

/**
 * Fills in the pictures (and video length and size) of saved articles whose isExtractImage is
 * still 0, 100 at a time, from MyFiles.ashx op=getartimageinfo. Local articles (negative ids) are
 * left alone. Stops when the user changes or the network goes.
 */
public class SyncMyArticleThumbnailUtil {
    private static volatile boolean isSync = false;

    public static synchronized void sync(boolean isRunningNow) {
        if (isSync || !NetworkManager.isConnection()) {
            return;
        }
        final String userID = SettingHelper.getUserID();
        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
            return;
        }
        isSync = true;
        Runnable runnable = () -> {
            try {
                syncThumbnails(userID);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isSync = false;
            }
        };
        if (isRunningNow) {
            runnable.run();
        } else {
            MyApplication.executeInThreadPool(runnable);
        }
    }

    private static void syncThumbnails(String userID) throws Exception {
        CacheMylibraryController controller = new CacheMylibraryController();
        int lastID = 0;
        while (userID.equals(SettingHelper.getUserID()) && NetworkManager.isConnection()) {
            List<int[]> rows = controller.getArticleIsExtractImage(lastID);
            if (rows.isEmpty()) {
                break;
            }
            lastID = rows.get(rows.size() - 1)[0];
            StringBuilder artIDs = new StringBuilder();
            for (int[] row : rows) {
                if (row[1] > 0) {
                    artIDs.append(artIDs.length() > 0 ? "," : "").append(row[1]);
                }
            }
            if (artIDs.length() == 0) {
                continue;
            }
            String result = RequestServerUtil.GetDataString("/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=getartimageinfo&artid=" + artIDs, true);
            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                break;
            }
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") != 1) {
                break;
            }
            List<Model> models = JSON.parseArray(json.getString("item"), Model.class);
            if (!CommClass.isEmptyList(models)) {
                for (Model model : models) {
                    model.setIsExtractImage(1);
                }
                controller.updateIsExtractImage(models);
            }
        }
    }

    /** One article's pictures as the server reports them ("item" array, fields by name). */
    public static class Model {
        private String artID;
        private int isExtractImage;
        private List<ReadRoomImageModel> imagePath;
        private int duration;
        private String videoSize;

        public String getArtID() { return artID; }
        public void setArtID(String artID) { this.artID = artID; }
        public int getIsExtractImage() { return isExtractImage; }
        public void setIsExtractImage(int isExtractImage) { this.isExtractImage = isExtractImage; }
        public List<ReadRoomImageModel> getImagePath() { return imagePath; }
        public void setImagePath(List<ReadRoomImageModel> imagePath) { this.imagePath = imagePath; }
        public int getDuration() { return duration; }
        public void setDuration(int duration) { this.duration = duration; }
        public String getVideoSize() { return videoSize; }
        public void setVideoSize(String videoSize) { this.videoSize = videoSize; }
    }
}
