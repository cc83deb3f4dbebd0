package com.obvetro.client.model;

public class CrawLingModel {
    private int categoryID;
    private long grabTime;
    private int isAllowReflection;
    private int isGrabTitle;
    private int permission;
    private int retryCount;
    private int saveType;
    private int status;
    private String title;
    private String url;
    private int id;

    public int getCategoryID() { return categoryID; }
    public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
    public long getGrabTime() { return grabTime; }
    public void setGrabTime(long grabTime) { this.grabTime = grabTime; }
    public int getIsAllowReflection() { return isAllowReflection; }
    public void setIsAllowReflection(int isAllowReflection) { this.isAllowReflection = isAllowReflection; }
    public int getIsGrabTitle() { return isGrabTitle; }
    public void setIsGrabTitle(int isGrabTitle) { this.isGrabTitle = isGrabTitle; }
    public int getPermission() { return permission; }
    public void setPermission(int permission) { this.permission = permission; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public int getSaveType() { return saveType; }
    public void setSaveType(int saveType) { this.saveType = saveType; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setId(int id) { this.id = id; }
}
