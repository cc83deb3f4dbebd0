package com.obvetro.client.model;

public class MsgArtSystemModel {
    private String articleID;
    private String channel;
    private String classname;
    private String desc;
    private int itemID;
    private String reason;
    private long sysdate;
    private String title;
    private int type;

    public String getArticleID() { return articleID; }
    public void setArticleID(String articleID) { this.articleID = articleID; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getClassname() { return classname; }
    public void setClassname(String classname) { this.classname = classname; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getItemID() { return itemID; }
    public void setItemID(int itemID) { this.itemID = itemID; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public long getSysdate() { return sysdate; }
    public void setSysdate(long sysdate) { this.sysdate = sysdate; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
