package com.obvetro.client.model;

import java.util.List;

public class MyRewardModel {
    private String amount;
    private int artType;
    private String articleID;
    private String articleTitle;
    private String ID;
    private List<ReadRoomImageModel> imagepath;
    private int isInterestVerify;
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isVip;
    private String msg;
    private long rewardTime;
    private String userID;
    private String userName;
    private String userPhoto;
    private int vipLevel;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public int getArtType() { return artType; }
    public void setArtType(int artType) { this.artType = artType; }
    public String getArticleID() { return articleID; }
    public void setArticleID(String articleID) { this.articleID = articleID; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public List<ReadRoomImageModel> getImagepath() { return imagepath; }
    public void setImagepath(List<ReadRoomImageModel> imagepath) { this.imagepath = imagepath; }
    public int getIsInterestVerify() { return isInterestVerify; }
    public void setIsInterestVerify(int isInterestVerify) { this.isInterestVerify = isInterestVerify; }
    public int getIsOrganizationVerify() { return isOrganizationVerify; }
    public void setIsOrganizationVerify(int isOrganizationVerify) { this.isOrganizationVerify = isOrganizationVerify; }
    public int getIsProfessionVerify() { return isProfessionVerify; }
    public void setIsProfessionVerify(int isProfessionVerify) { this.isProfessionVerify = isProfessionVerify; }
    public int getIsVip() { return isVip; }
    public void setIsVip(int isVip) { this.isVip = isVip; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public long getRewardTime() { return rewardTime; }
    public void setRewardTime(long rewardTime) { this.rewardTime = rewardTime; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhoto() { return userPhoto; }
    public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
}
