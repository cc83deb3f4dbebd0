package com.obvetro.client.model;

public class PushArticleModel {
    private long articleID;
    private String description;
    private String itemID;
    private String msgTime;
    private String pushDate;
    private String pushTime;
    private String title;

    public long getArticleID() { return articleID; }
    public String getDescription() { return description; }
    public String getItemID() { return itemID; }
    public String getMsgTime() { return msgTime; }
    public String getPushDate() { return pushDate; }
    public String getPushTime() { return pushTime; }
    public String getTitle() { return title; }
}
