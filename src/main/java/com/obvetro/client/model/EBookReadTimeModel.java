package com.obvetro.client.model;

public class EBookReadTimeModel {
    private long endReadTime;
    private long ID;
    private long productID;
    private double readProgress;
    private int readStatus;
    private long readTime;
    private long startReadTime;
    private int status;

    public long getEndReadTime() { return endReadTime; }
    public void setEndReadTime(long endReadTime) { this.endReadTime = endReadTime; }
    public long getID() { return ID; }
    public void setID(long ID) { this.ID = ID; }
    public long getProductID() { return productID; }
    public void setProductID(long productID) { this.productID = productID; }
    public double getReadProgress() { return readProgress; }
    public void setReadProgress(double readProgress) { this.readProgress = readProgress; }
    public int getReadStatus() { return readStatus; }
    public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
    public long getReadTime() { return readTime; }
    public void setReadTime(long readTime) { this.readTime = readTime; }
    public long getStartReadTime() { return startReadTime; }
    public void setStartReadTime(long startReadTime) { this.startReadTime = startReadTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
