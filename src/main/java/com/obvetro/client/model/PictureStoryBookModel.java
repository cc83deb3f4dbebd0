package com.obvetro.client.model;

import java.util.List;

public class PictureStoryBookModel {
    private String bookName;
    private List<CatalogItem> catalogItem;
    private String drawing;
    private int height;
    private int width;
    private String message;
    private int pageTotal;
    private long productID;
    private String productPhoto;
    private int status;
    private int trialType;

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public List<CatalogItem> getCatalogItem() { return catalogItem; }
    public void setCatalogItem(List<CatalogItem> catalogItem) { this.catalogItem = catalogItem; }
    public String getDrawing() { return drawing; }
    public void setDrawing(String drawing) { this.drawing = drawing; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getPageTotal() { return pageTotal; }
    public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }
    public long getProductID() { return productID; }
    public void setProductID(long productID) { this.productID = productID; }
    public String getProductPhoto() { return productPhoto; }
    public void setProductPhoto(String productPhoto) { this.productPhoto = productPhoto; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getTrialType() { return trialType; }
    public void setTrialType(int trialType) { this.trialType = trialType; }

    public static class CatalogItem extends CartoonModel.CatalogItem {
    }
}
