package com.obvetro.client.model;

public class EBookRecentReadModel {
    private long lastReadDate;
    private String productAuthor;
    private long productID;
    private String productName;
    private String productPhoto;
    private int productType;
    private double readProgress;
    private int type;
    private String imagePath;
    private long readTime;

    public long getLastReadDate() { return lastReadDate; }
    public void setLastReadDate(long lastReadDate) { this.lastReadDate = lastReadDate; }
    public String getProductAuthor() { return productAuthor; }
    public void setProductAuthor(String productAuthor) { this.productAuthor = productAuthor; }
    public long getProductID() { return productID; }
    public void setProductID(long productID) { this.productID = productID; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductPhoto() { return productPhoto; }
    public void setProductPhoto(String productPhoto) { this.productPhoto = productPhoto; }
    public int getProductType() { return productType; }
    public void setProductType(int productType) { this.productType = productType; }
    public double getReadProgress() { return readProgress; }
    public void setReadProgress(double readProgress) { this.readProgress = readProgress; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setReadTime(long readTime) { this.readTime = readTime; }
}
