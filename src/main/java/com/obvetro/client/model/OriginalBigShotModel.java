/*
 * Data model for one user entry in an original-content listing: identity, article count,
 * membership, three verification flags with their texts, and a list of ArticleModel items. It is
 * annotated for fastjson, which fills it through the setters, so the user name and the three
 * verification texts are URL-decoded with Uri.decode as they are parsed. The photo and every
 * numeric field are stored as received.
 */
package com.obvetro.client.model;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OriginalBigShotModel {

    /**
     * 数据ID
     */
    @JSONField(name = "id")
    private int serverID;
    /**
     * 用户UserID
     */
    private String userID;
    /**
     * 用户显示名字
     */
    private String userName;
    /**
     * 用户头像
     */
    private String userPhoto;
    /**
     * 原创文章数量
     */
    private int originalArtNum;
    /**
     * 是否是会员
     */
    private int isVip;
    /**
     * 会员等级
     */
    private int vipLevel;
    /**
     * 是否 职业认证
     */
    private int isProfessionVerify;
    /**
     * 职业认证信息
     */
    private String professionVerifyInfo;
    /**
     * 是否 兴趣认证
     */
    private int isInterestVerify;
    /**
     * 兴趣认证信息
     */
    private String interestVerifyInfo;
    /**
     * 是否 组织认证
     */
    private int isOrganizationVerify;
    /**
     * 组织认证信息
     */
    private String organizationVerifyInfo;

    private List<ArticleModel> artList;

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The name is decoded as it is set, so "a%20b" becomes "a b". Setting an already decoded name
     * that contains '%' decodes it again.
     */
    public void setUserName(String userName) {
        this.userName = Uri.decode(userName);
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * The photo value is kept verbatim, so any %-escapes in it survive, unlike the name and the
     * verification texts.
     */
    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getOriginalArtNum() {
        return originalArtNum;
    }

    public void setOriginalArtNum(int originalArtNum) {
        this.originalArtNum = originalArtNum;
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

    public int getIsProfessionVerify() {
        return isProfessionVerify;
    }

    public void setIsProfessionVerify(int isProfessionVerify) {
        this.isProfessionVerify = isProfessionVerify;
    }

    public String getProfessionVerifyInfo() {
        return professionVerifyInfo;
    }

    public void setProfessionVerifyInfo(String professionVerifyInfo) {
        this.professionVerifyInfo = Uri.decode(professionVerifyInfo);
    }

    public int getIsInterestVerify() {
        return isInterestVerify;
    }

    public void setIsInterestVerify(int isInterestVerify) {
        this.isInterestVerify = isInterestVerify;
    }

    public String getInterestVerifyInfo() {
        return interestVerifyInfo;
    }

    public void setInterestVerifyInfo(String interestVerifyInfo) {
        this.interestVerifyInfo = Uri.decode(interestVerifyInfo);
    }

    public String getOrganizationVerifyInfo() {
        return organizationVerifyInfo;
    }

    public void setOrganizationVerifyInfo(String organizationVerifyInfo) {
        this.organizationVerifyInfo = Uri.decode(organizationVerifyInfo);
    }

    public int getIsOrganizationVerify() {
        return isOrganizationVerify;
    }

    public void setIsOrganizationVerify(int isOrganizationVerify) {
        this.isOrganizationVerify = isOrganizationVerify;
    }

    public List<ArticleModel> getArtList() {
        return artList;
    }

    /**
     * The given list itself is stored, so later changes to it show through getArtList; the list is
     * null until set.
     */
    public void setArtList(List<ArticleModel> artList) {
        this.artList = artList;
    }
}
