package com.obvetro.client.model;

public class FestivalImageModel {
    private int height;
    private int ID;
    private String localUrl;
    private int type;
    private String url;
    private int width;
    private int festivalID;

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public void setFestivalID(int festivalID) { this.festivalID = festivalID; }
}
