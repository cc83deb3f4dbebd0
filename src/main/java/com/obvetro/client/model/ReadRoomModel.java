package com.obvetro.client.model;

import java.util.List;

public class ReadRoomModel {
    private String adID;
    private Object adModel;
    private int artType;
    private long articleID;
    private int classID;
    private int cream;
    private int duration;
    private List<ReadRoomImageModel> imagePath;
    private String indexID;
    private long intoClassDate;
    private int isAd;
    private int isOffline;
    private int isRead;
    private long itemID;
    private int original;
    private int parentClassID;
    private int readNum;
    private int rewardNum;
    private long saveDate;
    private int saverNum;
    private int saverUserID;
    private String sourceName;
    private int status;
    private String title;
    private String userHead;
    private String userName;
    private String videoSize;
    private boolean loaded;
    private boolean requested;

    public String getAdID() { return adID; }
    public void setAdID(String adID) { this.adID = adID; }
    public Object getAdModel() { return adModel; }
    public void setAdModel(Object adModel) { this.adModel = adModel; }
    public int getArtType() { return artType; }
    public void setArtType(int artType) { this.artType = artType; }
    public long getArticleID() { return articleID; }
    public void setArticleID(long articleID) { this.articleID = articleID; }
    public int getClassID() { return classID; }
    public void setClassID(int classID) { this.classID = classID; }
    public int getCream() { return cream; }
    public void setCream(int cream) { this.cream = cream; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public List<ReadRoomImageModel> getImagePath() { return imagePath; }
    public void setImagePath(List<ReadRoomImageModel> imagePath) { this.imagePath = imagePath; }
    public String getIndexID() { return indexID; }
    public void setIndexID(String indexID) { this.indexID = indexID; }
    public long getIntoClassDate() { return intoClassDate; }
    public void setIntoClassDate(long intoClassDate) { this.intoClassDate = intoClassDate; }
    public int getIsAd() { return isAd; }
    public void setIsAd(int isAd) { this.isAd = isAd; }
    public int getIsOffline() { return isOffline; }
    public void setIsOffline(int isOffline) { this.isOffline = isOffline; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public long getItemID() { return itemID; }
    public void setItemID(long itemID) { this.itemID = itemID; }
    public int getOriginal() { return original; }
    public void setOriginal(int original) { this.original = original; }
    public int getParentClassID() { return parentClassID; }
    public void setParentClassID(int parentClassID) { this.parentClassID = parentClassID; }
    public int getReadNum() { return readNum; }
    public void setReadNum(int readNum) { this.readNum = readNum; }
    public int getRewardNum() { return rewardNum; }
    public void setRewardNum(int rewardNum) { this.rewardNum = rewardNum; }
    public long getSaveDate() { return saveDate; }
    public void setSaveDate(long saveDate) { this.saveDate = saveDate; }
    public int getSaverNum() { return saverNum; }
    public void setSaverNum(int saverNum) { this.saverNum = saverNum; }
    public int getSaverUserID() { return saverUserID; }
    public void setSaverUserID(int saverUserID) { this.saverUserID = saverUserID; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUserHead() { return userHead; }
    public void setUserHead(String userHead) { this.userHead = userHead; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getVideoSize() { return videoSize; }
    public void setVideoSize(String videoSize) { this.videoSize = videoSize; }
    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    public boolean isRequested() { return requested; }
    public void setRequested(boolean requested) { this.requested = requested; }
}
