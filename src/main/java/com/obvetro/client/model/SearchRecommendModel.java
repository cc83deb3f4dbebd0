/*
 * Holds one recommended article, or an ad slot, from a list feed. It keeps ids, class ids, the
 * title, saver info, dates, counters, an image list, state flags and video data. It inherits the
 * ad flag from AdInListModel and returns it as the list view type. Three text setters, for the
 * title, user name and source name, percent-decode their input as they store it, so those getters
 * hand back readable text; every other field is stored as given.
 */
package com.obvetro.client.model;

import android.net.Uri;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvetro.client.util.ttad.AdInListModel;

import java.util.List;

/**
 * 推荐文章
 */
public class SearchRecommendModel extends AdInListModel implements MultiItemEntity {

    /**
     * indexID is kept as a string while the other ids are numeric: itemID and articleID as long,
     * and classID, parentClassID and saverUserID as int.
     */
    private String indexID;
    private int rewardNum;
    private int original;
    private int cream;
    private int artType;
    private long itemID;
    private int classID;
    private int parentClassID;
    private long articleID;
    private String title;
    private int saverUserID;
    private String userName;
    private String userHead;
    /**
     * saveDate and intoClassDate are longs stored exactly as received; no unit or time zone
     * conversion is done here.
     */
    private long saveDate;
    private long intoClassDate;
    private List<ReadRoomImageModel> imagePath;
    private int readNum;
    private int saverNum;
    private String sourceName;
    private int isRead;
    private int isOffline;
    private int status;
    /**
     * videoSize is kept as text while duration and height are ints; all three keep their defaults,
     * null or 0, unless set.
     */
    private String videoSize;
    private int duration;
    private int height;

    public String getIndexID() {
        return indexID;
    }

    public void setIndexID(String indexID) {
        this.indexID = indexID;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public int getCream() {
        return cream;
    }

    /**
     * 相当于置顶
     */
    public void setCream(int cream) {
        this.cream = cream;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getParentClassID() {
        return parentClassID;
    }

    public void setParentClassID(int parentClassID) {
        this.parentClassID = parentClassID;
    }

    public long getArticleID() {
        return articleID;
    }

    public void setArticleID(long articleID) {
        this.articleID = articleID;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        // Uri.decode restores percent escapes, e.g. "News%20Today" becomes "News Today". Decoding
        // happens on store, so passing text that has already been decoded would decode it a second
        // time.
        this.title = Uri.decode(title);
    }

    public int getSaverUserID() {
        return saverUserID;
    }

    public void setSaverUserID(int saverUserID) {
        this.saverUserID = saverUserID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // Decoded the same way as the title; userHead, by contrast, is stored raw.
        this.userName = Uri.decode(userName);
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    public long getIntoClassDate() {
        return intoClassDate;
    }

    public void setIntoClassDate(long intoClassDate) {
        this.intoClassDate = intoClassDate;
    }

    public List<ReadRoomImageModel> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<ReadRoomImageModel> imagePath) {
        this.imagePath = imagePath;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getSaverNum() {
        return saverNum;
    }

    public void setSaverNum(int saverNum) {
        this.saverNum = saverNum;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        // Decoded like the title and the user name.
        this.sourceName = Uri.decode(sourceName);
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        return getIsAd();
    }
}
