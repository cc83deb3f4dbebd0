/*
 * Holds one article row in a user's saved-article list. It carries identity (row id, item id,
 * article id) and classification (class id, category id, article type). It carries display data
 * (title, title initial, summary, two image strings, source, read and save counts) and ordering
 * inputs (rank value, top flag, initial-order flag, update time). It also carries offline and
 * cache status with their addresses, plus video size and duration. Every member is a plain getter
 * and setter pair, so the class computes nothing from these values itself.
 */
package com.obvetro.client.model;

public class MyArticleListModel {

    /**
     * The long row id, itemID and artID are independent fields; no setter keeps them in step.
     */
    private long id;


    private long updateTime;
    private String titleInitial;


    /**
     * No field in this class has an initializer, so every String reads null and every number reads
     * 0 until set.
     */
    private String itemID;
       /**
     * 文章ID.*/
    private String artID;

       /**
     * 隶属的分类.*/
    private int classID;

       /**
     * 文章摘要*/
    private String content;

    /**
     * 排序值*/
    private long rankValue;

    /**
     * 是否已经阅读*/
    private int isRead;
    /**
     *
     * 是否置顶*/
    private int isTop;

    /**
     *
     * 是否按首字母排序*/
    private int isInitialOrder;

    /**
     * 文章图片*/
    private String imgURL;
    
        /**
     * 文章离线状态*/
    private int offlineStatus;
    
        /**
     * 文章缓存状态*/
    private int cacheStatus;
    
        /**
     * 文章离线地址*/
    private String offlineAddress;
        /**
     * 文章缓存地址*/
    private String cacheAddress;

 /**
     * 分类ID*/
    private int categoryID;

       /**
     * 文章标题*/
    private String title;
    
        /**
     * 阅文保存的时间*/
    private long saveDate;
    
        /**
     * 阅文下载时间*/
    private String downloadDate;

       /**
     * 用于区分文章查看的权限*/
    private int permission;

       /**
     * 来源名称*/
    private String sourceName;

       /**
     * 阅读量*/
    private int readNum;

       /**
     * 保存数量*/
    private int saverNum;

       /**
     * 是否原创*/
    private int original;

        /**
     *是否离线*/
    private int isOffline;

        /**
     *阅文类型*/
    private int artType;

        /**
     *文章图片*/
    private String imagePath;

        /**
     *是否提取图片*/
    private int isExtractImage;
    /**
     * videoSize is kept as a String while duration is an int; this class fixes no unit for either.
     */
    private String videoSize;  //视频大小
    private int duration;  //视频时长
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


    /**
     * isTop, isRead, isOffline, original and the other int flags are stored without a range check,
     * so any int set is returned unchanged.
     */
    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }



    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getArtID() {
        return artID;
    }

    public void setArtID(String artID) {
        this.artID = artID;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * imgURL and imagePath are two separate strings; setting one leaves the other as it was.
     */
    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    /**
     * offlineStatus and isOffline are separate ints, and cacheStatus is another; changing one
     * never updates the others.
     */
    public int getOfflineStatus() {
        return offlineStatus;
    }

    public void setOfflineStatus(int offlineStatus) {
        this.offlineStatus = offlineStatus;
    }

    public int getCacheStatus() {
        return cacheStatus;
    }

    public void setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    public String getOfflineAddress() {
        return offlineAddress;
    }

    public void setOfflineAddress(String offlineAddress) {
        this.offlineAddress = offlineAddress;
    }

    public String getCacheAddress() {
        return cacheAddress;
    }

    public void setCacheAddress(String cacheAddress) {
        this.cacheAddress = cacheAddress;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    /**
     * downloadDate is a String while saveDate is a long, so comparing the two needs parsing by the
     * caller.
     */
    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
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

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getIsExtractImage() {
        return isExtractImage;
    }

    public void setIsExtractImage(int isExtractImage) {
        this.isExtractImage = isExtractImage;
    }

    /**
     * The rank value, update time, title initial and initial-order flag are all stored here only,
     * as inputs for whatever sorting a list applies.
     */
    public long getRankValue() {
        return rankValue;
    }

    public void setRankValue(long rankValue) {
        this.rankValue = rankValue;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitleInitial() {
        return titleInitial;
    }

    public void setTitleInitial(String titleInitial) {
        this.titleInitial = titleInitial;
    }

    public int getIsInitialOrder() {
        return isInitialOrder;
    }

    public void setIsInitialOrder(int isInitialOrder) {
        this.isInitialOrder = isInitialOrder;
    }
}
