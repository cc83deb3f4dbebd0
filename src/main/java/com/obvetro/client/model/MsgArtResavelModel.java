package com.obvetro.client.model;

import java.util.List;

public class MsgArtResavelModel {
    private String artImagePath;
    private String articleID;
    private int arttype;
    private List<ReadRoomImageModel> imagepath;
    private int isFollow;
    private int isInterestVerify;
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isVip;
    private long reDate;
    private String reNickName;
    private String reUserID;
    private String title;
    private String userPhoto;
    private int vipLevel;

    public String getArtImagePath() { return artImagePath; }
    public void setArtImagePath(String artImagePath) { this.artImagePath = artImagePath; }
    public String getArticleID() { return articleID; }
    public void setArticleID(String articleID) { this.articleID = articleID; }
    public int getArttype() { return arttype; }
    public void setArttype(int arttype) { this.arttype = arttype; }
    public List<ReadRoomImageModel> getImagepath() { return imagepath; }
    public void setImagepath(List<ReadRoomImageModel> imagepath) { this.imagepath = imagepath; }
    public int getIsFollow() { return isFollow; }
    public void setIsFollow(int isFollow) { this.isFollow = isFollow; }
    public int getIsInterestVerify() { return isInterestVerify; }
    public void setIsInterestVerify(int isInterestVerify) { this.isInterestVerify = isInterestVerify; }
    public int getIsOrganizationVerify() { return isOrganizationVerify; }
    public void setIsOrganizationVerify(int isOrganizationVerify) { this.isOrganizationVerify = isOrganizationVerify; }
    public int getIsProfessionVerify() { return isProfessionVerify; }
    public void setIsProfessionVerify(int isProfessionVerify) { this.isProfessionVerify = isProfessionVerify; }
    public int getIsVip() { return isVip; }
    public void setIsVip(int isVip) { this.isVip = isVip; }
    public long getReDate() { return reDate; }
    public void setReDate(long reDate) { this.reDate = reDate; }
    public String getReNickName() { return reNickName; }
    public void setReNickName(String reNickName) { this.reNickName = reNickName; }
    public String getReUserID() { return reUserID; }
    public void setReUserID(String reUserID) { this.reUserID = reUserID; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUserPhoto() { return userPhoto; }
    public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
}
