package com.obvetro.client.model;

import java.util.List;

public class RewardModel {
    private int count;
    private int degree;
    private String desc;
    private String interestVerifyInfo;
    private int isInterestVerify;
    private int isProfessionVerify;
    private String organizationVerifyInfo;
    private int organizationVerifyStatus;
    private int originalnum;
    private String professionVerifyInfo;
    private String userID;
    private List<RewardUserModel> userModels;
    private String userPhoto;
    private String username;
    private String weixinpubliccode;
    private String weixinpublicnickname;
    private boolean followed;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getDegree() { return degree; }
    public void setDegree(int degree) { this.degree = degree; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getInterestVerifyInfo() { return interestVerifyInfo; }
    public void setInterestVerifyInfo(String interestVerifyInfo) { this.interestVerifyInfo = interestVerifyInfo; }
    public int getIsInterestVerify() { return isInterestVerify; }
    public void setIsInterestVerify(int isInterestVerify) { this.isInterestVerify = isInterestVerify; }
    public int getIsProfessionVerify() { return isProfessionVerify; }
    public void setIsProfessionVerify(int isProfessionVerify) { this.isProfessionVerify = isProfessionVerify; }
    public String getOrganizationVerifyInfo() { return organizationVerifyInfo; }
    public void setOrganizationVerifyInfo(String organizationVerifyInfo) { this.organizationVerifyInfo = organizationVerifyInfo; }
    public int getOrganizationVerifyStatus() { return organizationVerifyStatus; }
    public void setOrganizationVerifyStatus(int organizationVerifyStatus) { this.organizationVerifyStatus = organizationVerifyStatus; }
    public int getOriginalnum() { return originalnum; }
    public void setOriginalnum(int originalnum) { this.originalnum = originalnum; }
    public String getProfessionVerifyInfo() { return professionVerifyInfo; }
    public void setProfessionVerifyInfo(String professionVerifyInfo) { this.professionVerifyInfo = professionVerifyInfo; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public List<RewardUserModel> getUserModels() { return userModels; }
    public void setUserModels(List<RewardUserModel> userModels) { this.userModels = userModels; }
    public String getUserPhoto() { return userPhoto; }
    public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getWeixinpubliccode() { return weixinpubliccode; }
    public void setWeixinpubliccode(String weixinpubliccode) { this.weixinpubliccode = weixinpubliccode; }
    public String getWeixinpublicnickname() { return weixinpublicnickname; }
    public void setWeixinpublicnickname(String weixinpublicnickname) { this.weixinpublicnickname = weixinpublicnickname; }
    public boolean isFollowed() { return followed; }
    public void setFollowed(boolean followed) { this.followed = followed; }

    public static class RewardUserModel {
        private String ID;
        private String nickName;
        private int payType;
        private String photo;
        private String userID;

        public String getID() { return ID; }
        public void setID(String ID) { this.ID = ID; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public int getPayType() { return payType; }
        public void setPayType(int payType) { this.payType = payType; }
        public String getPhoto() { return photo; }
        public void setPhoto(String photo) { this.photo = photo; }
        public String getUserID() { return userID; }
        public void setUserID(String userID) { this.userID = userID; }
    }
}
