/*
 * Serializable record for one electronic book entry: ids, category ids, times, price and purchase
 * data, plus read and download progress, all held in plain fields behind getters and setters. Two
 * methods do more than copy a field: getTrialType derives its result from isPurchased, and
 * setDownloadStatus also writes a log line on each call. The class implements Serializable and
 * marks no field transient, so every field, including selected and the progress values, travels
 * with a serialized copy.
 */
package com.obvetro.client.model;

import com.obvetro.client.util.MLog;

import java.io.Serializable;

/**
 * 电子书book模型
 */
public class MyEBookModel implements Serializable {
    private long myProductID;
    private long productID;
    private long orderIndex;
    private int categoryID;
    private int parentCategoryID;
    private long insertTime; //加入学习桌的时间
    private long readTime; //最后阅读时间
    private int productType;
    private String productName;
    private String productPhoto;
    private String productAuthor;
    /**
     * Prices and size are doubles, so amounts may carry binary rounding; for example 0.1 + 0.2 is
     * not exactly 0.3. Format them before showing.
     */
    private double pcPrice;
    private int isLimitPrice;
    private double limitPcPrice;
    private int isPurchased;
    private double productSize;
    private String appIntroduction;
    private double readProgress;//阅读进度

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public void setAppIntroduction(String appIntroduction) {
        this.appIntroduction = appIntroduction;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private String categoryName;

    public long getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * ID is an int kept apart from myProductID and productID, which are longs. All three are
     * stored independently.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    private int ID;

    /**
     * Derived, not stored: 0 in isPurchased gives 1, and any other value gives 2. For example
     * isPurchased 1 returns 2, and -1 also returns 2. There is no setter for it, so changing the
     * trial type means calling setIsPurchased.
     */
    public int getTrialType() {
        return isPurchased==0?1:2;
    }


    public int getParentCategoryID() {
        return parentCategoryID;
    }

    public void setParentCategoryID(int parentCategoryID) {
        this.parentCategoryID = parentCategoryID;
    }

    public double getReadProgress() {
        return readProgress;
    }

    public void setReadProgress(double readProgress) {
        this.readProgress = readProgress;
    }

    public double getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(double downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Stores the new status and then logs it through MLog.i with the status number appended. Every
     * call leaves a log line, including one that sets the same value again.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
        MLog.i("DownloadEpubManager","setDownloadStatus-"+downloadStatus);
}

    /**
     * Both progress values are doubles starting at 0.0 and are stored without a range check. Their
     * scale is whatever the callers pass in.
     */
    private double downloadProgress;

    private int downloadStatus;
    /**
     * Defaults to false, and no other setter touches it.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getMyProductID() {
        return myProductID;
    }

    public void setMyProductID(long myProductID) {
        this.myProductID = myProductID;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public void setProductPhoto(String productPhoto) {
        this.productPhoto = productPhoto;
    }

    public String getProductAuthor() {
        return productAuthor;
    }

    public void setProductAuthor(String productAuthor) {
        this.productAuthor = productAuthor;
    }

    public double getPcPrice() {
        return pcPrice;
    }

    public void setPcPrice(double pcPrice) {
        this.pcPrice = pcPrice;
    }

    public int getIsLimitPrice() {
        return isLimitPrice;
    }

    public void setIsLimitPrice(int isLimitPrice) {
        this.isLimitPrice = isLimitPrice;
    }

    public double getLimitPcPrice() {
        return limitPcPrice;
    }

    public void setLimitPcPrice(double limitPcPrice) {
        this.limitPcPrice = limitPcPrice;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }

    public double getProductSize() {
        return productSize;
    }

    public void setProductSize(double productSize) {
        this.productSize = productSize;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
}
