/*
 * Holds the annotation summary for one product: highlight, sticky-note and total annotation
 * counts, and the product's id, type, name, cover photo and author. It also holds the last change
 * time. It implements Serializable so instances can go through Java serialization. Accessors store
 * and return values as given, except setProductName, which URL-decodes its input first.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

public class MyAnnotationModel implements Serializable {


    /**
     * 标注高亮数
     */
    private int highlightNum;

    /**
     * 标注便利贴数
     */
    private int stickyNum;

    /**
     * 产品ID
     */
    private long productID;

    /**
     * 产品类型
     */
    private int productType;

    /**
     * 产品名称
     */
    private String productName;

    /**
     * 产品封面照片
     */
    private String productPhoto;

    /**
     * 	作者
     */
    private String productAuthor;

    /**
     * 标注数量
     */
    private int annotationNum;

    /**
     * 最后更新时间
     */
    private long lastChangeTime;

    /**
     * highlightNum, stickyNum and annotationNum are three independent ints; none is computed from
     * the others.
     */
    public int getHighlightNum() {
        return highlightNum;
    }

    public void setHighlightNum(int highlightNum) {
        this.highlightNum = highlightNum;
    }

    public int getStickyNum() {
        return stickyNum;
    }

    public void setStickyNum(int stickyNum) {
        this.stickyNum = stickyNum;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        // Uri.decode turns percent escapes back into characters, so "My%20Book" is stored as "My
        // Book". getProductName returns the decoded text, and decoding it again would also change
        // any literal "%" sequences left in the name.
        this.productName = Uri.decode(productName);
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public void setProductPhoto(String productPhoto) {
        this.productPhoto = productPhoto;
    }

    public String getProductAuthor() {
        return productAuthor;
    }

    public void setProductAuthor(String productAuthor) {
        this.productAuthor = productAuthor;
    }

    public int getAnnotationNum() {
        return annotationNum;
    }

    public void setAnnotationNum(int annotationNum) {
        this.annotationNum = annotationNum;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }
}
