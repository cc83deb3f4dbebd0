package com.obvetro.client.model;

public class ConfigTimeStampModel {
    private long timeStamp;
    private int type;

    public ConfigTimeStampModel() {
    }

    public ConfigTimeStampModel(int type, long timeStamp) {
        this.type = type;
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
