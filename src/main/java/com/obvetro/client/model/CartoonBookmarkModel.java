package com.obvetro.client.model;

public class CartoonBookmarkModel {
    private long ID;
    private int catalogID;
    private String catalogName;
    private int pageNumber;
    private long productID;
    private long time;
    public boolean showCatalogName;

    public long getID() { return ID; }
    public void setID(long ID) { this.ID = ID; }
    public int getCatalogID() { return catalogID; }
    public void setCatalogID(int catalogID) { this.catalogID = catalogID; }
    public String getCatalogName() { return catalogName; }
    public void setCatalogName(String catalogName) { this.catalogName = catalogName; }
    public int getPageNumber() { return pageNumber; }
    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }
    public long getProductID() { return productID; }
    public void setProductID(long productID) { this.productID = productID; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    public boolean isShowCatalogName() {
        return showCatalogName;
    }
}
