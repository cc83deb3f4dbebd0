/*
 * Holds one diary entry for display: an id, a label, text, a single image string, an image list
 * and a timestamp, kept in plain fields with getters and setters.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.util.List;

public class MyDiaryModel {
    //标签名字
    private String label;

    private String diaryID;//日记id

    private String content;//内容
    private String image;//图片地址
    private long diaryTime;

    public List<EssayImageModel> getImageList() {
        return imageList;
    }

    public void setImageList(List<EssayImageModel> imageList) {
        this.imageList = imageList;
    }

    private List<EssayImageModel>imageList;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDiaryID() {
        return diaryID;
    }

    public void setDiaryID(String diaryID) {
        this.diaryID = diaryID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Content is percent-decoded on the way in, so getContent returns decoded text. For
        // example "a%20b" is stored as "a b". Input must be in the encoded form, or it is decoded
        // twice.
        this.content = Uri.decode(content);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getDiaryTime() {
        return diaryTime;
    }

    public void setDiaryTime(long diaryTime) {
        this.diaryTime = diaryTime;
    }
}
