package com.obvetro.client.model;

public class MyArticleOfflineModel {
    private int categoryId;
    private int permission;
    private String artSourceName;
    private int artType;
    private long articleId;
    private int original;
    private int readNum;
    private long saveDate;
    private String saveFromUserId;
    private String saveFromUserName;
    private int saveNum;
    private String title;

    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public int getPermission() { return permission; }
    public void setPermission(int permission) { this.permission = permission; }
    public void setArtSourceName(String artSourceName) { this.artSourceName = artSourceName; }
    public void setArtType(int artType) { this.artType = artType; }
    public void setArticleId(long articleId) { this.articleId = articleId; }
    public void setOriginal(int original) { this.original = original; }
    public void setReadNum(int readNum) { this.readNum = readNum; }
    public void setSaveDate(long saveDate) { this.saveDate = saveDate; }
    public void setSaveFromUserId(String saveFromUserId) { this.saveFromUserId = saveFromUserId; }
    public void setSaveFromUserName(String saveFromUserName) { this.saveFromUserName = saveFromUserName; }
    public void setSaveNum(int saveNum) { this.saveNum = saveNum; }
    public void setTitle(String title) { this.title = title; }
}
