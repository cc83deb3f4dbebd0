package com.obvetro.client.model;

import java.util.List;

public class FestivalModel {
    private long endTime;
    private int festivalID;
    private List<FestivalImageModel> imageList;
    private long startTime;

    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getFestivalID() { return festivalID; }
    public void setFestivalID(int festivalID) { this.festivalID = festivalID; }
    public List<FestivalImageModel> getImageList() { return imageList; }
    public void setImageList(List<FestivalImageModel> imageList) { this.imageList = imageList; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
}
