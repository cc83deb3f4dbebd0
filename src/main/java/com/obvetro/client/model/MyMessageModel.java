package com.obvetro.client.model;

public class MyMessageModel {
    private int num;
    private String title;
    private int type;
    private long insertTime;
    private long lastMsgID;
    private int userID;
    private String userName;

    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setInsertTime(long insertTime) { this.insertTime = insertTime; }
    public void setLastMsgID(long lastMsgID) { this.lastMsgID = lastMsgID; }
    public void setUserID(int userID) { this.userID = userID; }
    public void setUserName(String userName) { this.userName = userName; }
}
