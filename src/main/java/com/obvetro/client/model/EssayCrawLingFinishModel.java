package com.obvetro.client.model;

public class EssayCrawLingFinishModel {
    private String content;
    private double grabTime;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public double getGrabTime() { return grabTime; }
    public void setGrabTime(double grabTime) { this.grabTime = grabTime; }
}
