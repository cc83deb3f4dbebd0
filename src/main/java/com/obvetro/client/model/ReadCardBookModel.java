package com.obvetro.client.model;

public class ReadCardBookModel {
    private String productAuthor;
    private long productID;
    private String productName;
    private String productPhoto;
    private int productType;

    public String getProductAuthor() { return productAuthor; }
    public long getProductID() { return productID; }
    public String getProductName() { return productName; }
    public String getProductPhoto() { return productPhoto; }
    public int getProductType() { return productType; }
}
