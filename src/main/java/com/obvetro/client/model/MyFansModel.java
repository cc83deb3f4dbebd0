/*
 * Holds one fan entry with ids, display text, counts, a follow date and flag fields. Each sits
 * behind a getter and setter that store the value unchanged. There is no method with logic, so any
 * field can be set in any order.
 */
package com.obvetro.client.model;

/**
 * 粉丝实体类
 */
public class MyFansModel {
    /**
     * Defaults to 0 until setItemID is called.
     */
    private int itemID;//数据库主键
    /**
     * Unlike the nickname and photo below, fansUserID has no initial value, so getFansUserID
     * returns null until it is set.
     */
    private String fansUserID;//粉丝用户ID
    /**
     * Starts as "", so an unset nickname reads as empty text rather than null.
     */
    private String fansNickName = "";//粉丝昵称
    private String fansUserPhoto = "";//粉丝头像url
    private int fansNum;//粉丝数
    private int degree;//粉丝间的度数
    /**
     * Setters take any int, so values other than 0 or 1 in isFollow and the other int flags are
     * kept as given.
     */
    private int isFollow;//是否关注
    /**
     * A long that defaults to 0, so an entry whose date was never set reads as 0.
     */
    private long fansDate;//关注时间
    private int isVip;  //是否乡村尚书
    private int vipLevel;  //尚书等级
    private int isProfessionVerify;//是否我的职业认证
    private int isInterestVerify;//是否我的兴趣认证
    private int isOrganizationVerify;//是否机构官方认证

    public int getIsOrganizationVerify() {
        return isOrganizationVerify;
    }

    public void setIsOrganizationVerify(int isOrganizationVerify) {
        this.isOrganizationVerify = isOrganizationVerify;
    }

    public int getIsProfessionVerify() {
        return isProfessionVerify;
    }

    public void setIsProfessionVerify(int isProfessionVerify) {
        this.isProfessionVerify = isProfessionVerify;
    }

    public int getIsInterestVerify() {
        return isInterestVerify;
    }

    public void setIsInterestVerify(int isInterestVerify) {
        this.isInterestVerify = isInterestVerify;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }


    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getFansUserID() {
        return fansUserID;
    }

    public void setFansUserID(String fansUserID) {
        this.fansUserID = fansUserID;
    }

    public String getFansNickName() {
        return fansNickName;
    }

    public void setFansNickName(String fansNickName) {
        this.fansNickName = fansNickName;
    }

    public String getFansUserPhoto() {
        return fansUserPhoto;
    }

    public void setFansUserPhoto(String fansUserPhoto) {
        this.fansUserPhoto = fansUserPhoto;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public long getFansDate() {
        return fansDate;
    }

    public void setFansDate(long fansDate) {
        this.fansDate = fansDate;
    }
}
