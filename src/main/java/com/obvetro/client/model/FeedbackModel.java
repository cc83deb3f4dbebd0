package com.obvetro.client.model;

public class FeedbackModel {
    public int itemID;
    public long createTime;
    public int dataType;
    public int width;
    public int height;
    public String text;
    public String imagePath;
    public int isOfficial;
}
