package com.obvetro.client.model;

public class AddressModel {
    private String desc;
    private int drawable;
    private int num;
    private long time;
    private String title;
    private int type;

    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getDrawable() { return drawable; }
    public void setDrawable(int drawable) { this.drawable = drawable; }
    public int getNum() { return num; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
