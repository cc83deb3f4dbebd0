package com.obvetro.client.model;

public class CrawLingFinishModel {
    private int articleID;
    private int categoryID;
    private double grabTime;
    private String url;

    public int getArticleID() { return articleID; }
    public void setArticleID(int articleID) { this.articleID = articleID; }
    public int getCategoryID() { return categoryID; }
    public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
    public double getGrabTime() { return grabTime; }
    public void setGrabTime(double grabTime) { this.grabTime = grabTime; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
