package com.obvetro.client.model;

import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.util.SettingHelper;

/**
 * One row of the UserInfo table: a signed-in user's profile, VIP state, verification state,
 * counters and the sync log IDs. Each field is a column of the same name (see UserInfoController),
 * and the server's user JSON carries it under the lower-cased name.
 */
public class UserInfoModel {
    private int userID;
    private String userCode = "";
    private String nickName = "";
    private String userHead = "";
    private String realName = "";
    private int sex;
    private int age;
    private String mobile = "";
    private String mobileAreaCode = "";
    private String verifyMobile = "";
    private String verifyMobileAreaCode = "";
    private String email = "";
    private int isVerifyEmail;
    private int isModifyEmail;
    private int isThird;
    private int isLastUser;
    private int isValid;
    private String description = "";
    private String signature = "";
    private String interest = "";
    private String address = "";
    private String background = "";
    private String ipBelongArea = "";
    private long createTime;
    private int vipLevel;
    private int vipIsExpired;
    private long vipExpireTime;
    private int vipExperience;
    private int vipUpgradeNeedExperience;
    private int vipContinuousBuyMonthly;
    private int isHaveContinuousCard;
    private double vipDiscount;
    private int taskStatus;
    private int originalUserType;
    private int creamStatus;
    private int waterMarkStatus;
    private int personalRecommendSwitch;
    private int realnameAuthenticationStatus;
    private int realnameVerifyStatus;
    private int organizationVerifyStatus;
    private String organizationVerifyInfo = "";
    private int isProfessionVerify;
    private int professionVerifyStatus;
    private String professionVerifyInfo = "";
    private int isInterestVerify;
    private int interestVerifyStatus;
    private String interestVerifyInfo = "";
    private int followNum;
    private int fanNum;
    private int visitNum;
    private int visitorNum;
    private int circleMemberNum;
    private int invitedNum;
    private int articleNum;
    private int essayNum;
    private int eBookNum;
    private int isPurchasedEBook;
    private int unreadFollowEventNum;
    private int starRank;
    private int degreeValue;
    private int bufferSize;
    private int bufferRefreshStatus;
    private int myArtLogID;
    private int myClassLogID;
    private int myCategoryLogID;
    private int myEssayLogID;
    private int myEssayCategoryLogID;
    private int myEbookLogID;
    private int myEBookCategoryLogID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileAreaCode() {
        return mobileAreaCode;
    }

    public void setMobileAreaCode(String mobileAreaCode) {
        this.mobileAreaCode = mobileAreaCode;
    }

    public String getVerifyMobile() {
        return verifyMobile;
    }

    public void setVerifyMobile(String verifyMobile) {
        this.verifyMobile = verifyMobile;
    }

    public String getVerifyMobileAreaCode() {
        return verifyMobileAreaCode;
    }

    public void setVerifyMobileAreaCode(String verifyMobileAreaCode) {
        this.verifyMobileAreaCode = verifyMobileAreaCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsVerifyEmail() {
        return isVerifyEmail;
    }

    public void setIsVerifyEmail(int isVerifyEmail) {
        this.isVerifyEmail = isVerifyEmail;
    }

    public int getIsModifyEmail() {
        return isModifyEmail;
    }

    public void setIsModifyEmail(int isModifyEmail) {
        this.isModifyEmail = isModifyEmail;
    }

    public int getIsThird() {
        return isThird;
    }

    public void setIsThird(int isThird) {
        this.isThird = isThird;
    }

    public int getIsLastUser() {
        return isLastUser;
    }

    public void setIsLastUser(int isLastUser) {
        this.isLastUser = isLastUser;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIpBelongArea() {
        return ipBelongArea;
    }

    public void setIpBelongArea(String ipBelongArea) {
        this.ipBelongArea = ipBelongArea;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipIsExpired() {
        return vipIsExpired;
    }

    public void setVipIsExpired(int vipIsExpired) {
        this.vipIsExpired = vipIsExpired;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public int getVipExperience() {
        return vipExperience;
    }

    public void setVipExperience(int vipExperience) {
        this.vipExperience = vipExperience;
    }

    public int getVipUpgradeNeedExperience() {
        return vipUpgradeNeedExperience;
    }

    public void setVipUpgradeNeedExperience(int vipUpgradeNeedExperience) {
        this.vipUpgradeNeedExperience = vipUpgradeNeedExperience;
    }

    public int getVipContinuousBuyMonthly() {
        return vipContinuousBuyMonthly;
    }

    public void setVipContinuousBuyMonthly(int vipContinuousBuyMonthly) {
        this.vipContinuousBuyMonthly = vipContinuousBuyMonthly;
    }

    public int getIsHaveContinuousCard() {
        return isHaveContinuousCard;
    }

    public void setIsHaveContinuousCard(int isHaveContinuousCard) {
        this.isHaveContinuousCard = isHaveContinuousCard;
    }

    public double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getOriginalUserType() {
        return originalUserType;
    }

    public void setOriginalUserType(int originalUserType) {
        this.originalUserType = originalUserType;
    }

    public int getCreamStatus() {
        return creamStatus;
    }

    public void setCreamStatus(int creamStatus) {
        this.creamStatus = creamStatus;
    }

    public int getWaterMarkStatus() {
        return waterMarkStatus;
    }

    public void setWaterMarkStatus(int waterMarkStatus) {
        this.waterMarkStatus = waterMarkStatus;
    }

    public int getPersonalRecommendSwitch() {
        return personalRecommendSwitch;
    }

    public void setPersonalRecommendSwitch(int personalRecommendSwitch) {
        this.personalRecommendSwitch = personalRecommendSwitch;
    }

    public int getRealnameAuthenticationStatus() {
        return realnameAuthenticationStatus;
    }

    public void setRealnameAuthenticationStatus(int realnameAuthenticationStatus) {
        this.realnameAuthenticationStatus = realnameAuthenticationStatus;
    }

    public int getRealnameVerifyStatus() {
        return realnameVerifyStatus;
    }

    public void setRealnameVerifyStatus(int realnameVerifyStatus) {
        this.realnameVerifyStatus = realnameVerifyStatus;
    }

    public int getOrganizationVerifyStatus() {
        return organizationVerifyStatus;
    }

    public void setOrganizationVerifyStatus(int organizationVerifyStatus) {
        this.organizationVerifyStatus = organizationVerifyStatus;
    }

    public String getOrganizationVerifyInfo() {
        return organizationVerifyInfo;
    }

    public void setOrganizationVerifyInfo(String organizationVerifyInfo) {
        this.organizationVerifyInfo = organizationVerifyInfo;
    }

    public int getIsProfessionVerify() {
        return isProfessionVerify;
    }

    public void setIsProfessionVerify(int isProfessionVerify) {
        this.isProfessionVerify = isProfessionVerify;
    }

    public int getProfessionVerifyStatus() {
        return professionVerifyStatus;
    }

    public void setProfessionVerifyStatus(int professionVerifyStatus) {
        this.professionVerifyStatus = professionVerifyStatus;
    }

    public String getProfessionVerifyInfo() {
        return professionVerifyInfo;
    }

    public void setProfessionVerifyInfo(String professionVerifyInfo) {
        this.professionVerifyInfo = professionVerifyInfo;
    }

    public int getIsInterestVerify() {
        return isInterestVerify;
    }

    public void setIsInterestVerify(int isInterestVerify) {
        this.isInterestVerify = isInterestVerify;
    }

    public int getInterestVerifyStatus() {
        return interestVerifyStatus;
    }

    public void setInterestVerifyStatus(int interestVerifyStatus) {
        this.interestVerifyStatus = interestVerifyStatus;
    }

    public String getInterestVerifyInfo() {
        return interestVerifyInfo;
    }

    public void setInterestVerifyInfo(String interestVerifyInfo) {
        this.interestVerifyInfo = interestVerifyInfo;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFanNum() {
        return fanNum;
    }

    public void setFanNum(int fanNum) {
        this.fanNum = fanNum;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    public int getVisitorNum() {
        return visitorNum;
    }

    public void setVisitorNum(int visitorNum) {
        this.visitorNum = visitorNum;
    }

    public int getCircleMemberNum() {
        return circleMemberNum;
    }

    public void setCircleMemberNum(int circleMemberNum) {
        this.circleMemberNum = circleMemberNum;
    }

    public int getInvitedNum() {
        return invitedNum;
    }

    public void setInvitedNum(int invitedNum) {
        this.invitedNum = invitedNum;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public int getEssayNum() {
        return essayNum;
    }

    public void setEssayNum(int essayNum) {
        this.essayNum = essayNum;
    }

    public int getEBookNum() {
        return eBookNum;
    }

    public void setEBookNum(int eBookNum) {
        this.eBookNum = eBookNum;
    }

    public int getIsPurchasedEBook() {
        return isPurchasedEBook;
    }

    public void setIsPurchasedEBook(int isPurchasedEBook) {
        this.isPurchasedEBook = isPurchasedEBook;
    }

    public int getUnreadFollowEventNum() {
        return unreadFollowEventNum;
    }

    public void setUnreadFollowEventNum(int unreadFollowEventNum) {
        this.unreadFollowEventNum = unreadFollowEventNum;
    }

    public int getStarRank() {
        return starRank;
    }

    public void setStarRank(int starRank) {
        this.starRank = starRank;
    }

    public int getDegreeValue() {
        return degreeValue;
    }

    public void setDegreeValue(int degreeValue) {
        this.degreeValue = degreeValue;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getBufferRefreshStatus() {
        return bufferRefreshStatus;
    }

    public void setBufferRefreshStatus(int bufferRefreshStatus) {
        this.bufferRefreshStatus = bufferRefreshStatus;
    }

    public int getMyArtLogID() {
        return myArtLogID;
    }

    public void setMyArtLogID(int myArtLogID) {
        this.myArtLogID = myArtLogID;
    }

    public int getMyClassLogID() {
        return myClassLogID;
    }

    public void setMyClassLogID(int myClassLogID) {
        this.myClassLogID = myClassLogID;
    }

    public int getMyCategoryLogID() {
        return myCategoryLogID;
    }

    public void setMyCategoryLogID(int myCategoryLogID) {
        this.myCategoryLogID = myCategoryLogID;
    }

    public int getMyEssayLogID() {
        return myEssayLogID;
    }

    public void setMyEssayLogID(int myEssayLogID) {
        this.myEssayLogID = myEssayLogID;
    }

    public int getMyEssayCategoryLogID() {
        return myEssayCategoryLogID;
    }

    public void setMyEssayCategoryLogID(int myEssayCategoryLogID) {
        this.myEssayCategoryLogID = myEssayCategoryLogID;
    }

    public int getMyEbookLogID() {
        return myEbookLogID;
    }

    public void setMyEbookLogID(int myEbookLogID) {
        this.myEbookLogID = myEbookLogID;
    }

    public int getMyEBookCategoryLogID() {
        return myEBookCategoryLogID;
    }

    public void setMyEBookCategoryLogID(int myEBookCategoryLogID) {
        this.myEBookCategoryLogID = myEBookCategoryLogID;
    }

    /**
     * The stored row of the signed-in user, or null for a guest or a user not stored yet.
     */
    public static UserInfoModel getCurrentUserInfoModel() {
        return new UserInfoController().getDataByUserID(SettingHelper.getUserID());
    }
}
