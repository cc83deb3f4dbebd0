package com.obvetro.client.model;

public class SplashAdRuleModel {
    private int interval;
    private int isShow;
    private int times;

    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public int getIsShow() { return isShow; }
    public void setIsShow(int isShow) { this.isShow = isShow; }
    public int getTimes() { return times; }
    public void setTimes(int times) { this.times = times; }
}
