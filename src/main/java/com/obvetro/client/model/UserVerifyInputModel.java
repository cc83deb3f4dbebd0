/*
 * Holds the input for a user verification request, built in one of two shapes.
 * generateInterestModel fills only the area class ID, area info and additional info, and fixes
 * verifyType at 2. generateProfessionModel also fills company, position, show type and additional
 * image, and fixes verifyType at 1. verifyType has no setter, so only the constructor that ran
 * decides it. The factories store their arguments as given, while the text setters other than
 * setAreaClassID pass values through Uri.decode first.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

public class UserVerifyInputModel implements Serializable {

    /**
     * 2 for the interest shape, 1 for the profession shape, 0 after the no-arg constructor; no
     * setter can change it later.
     */
    private int verifyType;
    private String areaClassID;
    private String areaInfo;
    private String companyInfo;
    private String position;
    private int showType;
    private String additionalInfo;
    private String additionalImg;

    /**
     * 生成兴趣认证实体
     * @param additionalInfo 补充信息
     */
    private UserVerifyInputModel(String areaClassID, String areaInfo, String additionalInfo) {
        this.areaClassID = areaClassID;
        this.areaInfo = areaInfo;
        this.additionalInfo = additionalInfo;
        // Company info, position and additional image stay null and showType stays 0 in this
        // shape.
        this.verifyType = 2;
    }

    /**
     * Values pass straight to the constructor without Uri.decode, so an argument like "a%20b" is
     * kept as "a%20b", whereas setAreaInfo("a%20b") would store "a b".
     */
    public static UserVerifyInputModel generateInterestModel(String areaClassID, String areaInfo, String additionalInfo){
        return new UserVerifyInputModel(areaClassID,areaInfo,additionalInfo);
    }

    /**
     * 生成专业认证实体
     * @param additionalInfo 补充信息
     */
    private UserVerifyInputModel(String areaClassID, String areaInfo, String additionalInfo, String companyInfo, String position, int showType,String additionalImg) {
        this.areaClassID = areaClassID;
        this.areaInfo = areaInfo;
        this.additionalInfo = additionalInfo;
        this.companyInfo = companyInfo;
        this.position = position;
        this.showType = showType;
        this.additionalImg = additionalImg;
        // Every field is written here, so none of them is left at its default in the profession
        // shape.
        this.verifyType = 1;
    }

    public static UserVerifyInputModel generateProfessionModel(String areaClassID, String areaInfo, String additionalInfo, String companyInfo, String position, int showType,String additionalImg){
        return new UserVerifyInputModel(areaClassID,areaInfo,additionalInfo,companyInfo,position,showType,additionalImg) ;
    }



    /**
     * Leaves every field null or 0, including verifyType; because verifyType has no setter, an
     * instance made this way reports 0 and matches neither factory shape.
     */
    public UserVerifyInputModel() {
    }

    public int getVerifyType() {
        return verifyType;
    }

    public String getAreaClassID() {
        return areaClassID;
    }

    /**
     * Unlike the other text setters, this one stores the ID without decoding.
     */
    public void setAreaClassID(String areaClassID) {
        this.areaClassID = areaClassID;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        // Percent escapes are decoded on the way in, so "a%20b" is stored and later returned as "a
        // b".
        this.areaInfo = Uri.decode(areaInfo);
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = Uri.decode(additionalInfo);
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = Uri.decode(companyInfo);
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = Uri.decode(position);
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        // Stored as given; no range of values is checked.
        this.showType = showType;
    }

    public String getAdditionalImg() {
        return additionalImg;
    }

    public void setAdditionalImg(String additionalImg) {
        // Decoded like the other text fields, even though the profession factory stores its image
        // argument raw.
        this.additionalImg = Uri.decode(additionalImg);
    }
}
