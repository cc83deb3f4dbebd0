/*
 * Holds one purchase record as a mutable bean: product id, type, name, author, photo and size,
 * plus item id, purchase time, purchased mode, a favorite flag and an introduction text. The
 * setters for name, author, purchased mode and introduction pass their input through Android's
 * Uri.decode, so a value such as "a%20b" is stored and returned as "a b". The photo string and
 * every numeric field are stored exactly as given, and each getter returns the stored value
 * unchanged.
 */
package com.obvetro.client.model;

import android.net.Uri;

public class PurchaseHistoryModel {


    /**
     * Two product-type codes, 1 and 5. setProductType stores any int without comparing it to
     * these, so other values pass through unchanged.
     */
    public static final int TYPE_PRODUCT_E_BOOK = 1;
    public static final int TYPE_PRODUCT_PICTURE_STORY_BOOK = 5;

    /**
     * Held as an int rather than a boolean and defaults to 0; setIsFavorite keeps whatever int it
     * is given.
     */
    private int isFavorite;
    private String purchasedMode;
    private int productType;
    private long productID;
    private String productName;
    private String productPhoto;
    private String productAuthor;
    private long itemID;
    private long purchasedTime;
    private double productSize;
    private String appIntroduction;

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public String getPurchasedMode() {
        return purchasedMode;
    }

    public void setPurchasedMode(String purchasedMode) {
        this.purchasedMode = Uri.decode(purchasedMode);
    }

    public void setAppIntroduction(String appIntroduction) {
        this.appIntroduction = Uri.decode(appIntroduction);
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = Uri.decode(productName);
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public void setProductPhoto(String productPhoto) {
        // Stored raw, unlike the decoded text fields, so any percent escapes in the photo string
        // stay as they are.
        this.productPhoto = productPhoto;
    }

    public String getProductAuthor() {
        return productAuthor;
    }

    public void setProductAuthor(String productAuthor) {
        this.productAuthor = Uri.decode(productAuthor);
    }

    public long getPurchasedTime() {
        return purchasedTime;
    }

    public void setPurchasedTime(long purchasedTime) {
        this.purchasedTime = purchasedTime;
    }


    public int getIsFavorite() {
        return isFavorite;
    }
    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public double getProductSize() {
        return productSize;
    }

    public void setProductSize(double productSize) {
        this.productSize = productSize;
    }
}
