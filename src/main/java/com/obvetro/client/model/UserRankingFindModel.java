/*
 * Carries one entry of a user list together with some of that user's articles: identity, avatar,
 * article count, interest text, VIP and verification flags, and a nested list of article
 * summaries. Both the outer and the nested class are plain mutable beans with no logic beyond
 * their setters. The setters for the user name, interest, the three verification info texts and
 * the article title run their input through Uri.decode, while the rest store values as given.
 * getUPhoto and setUPhoto read and write the same userHead field as getUserHead and setUserHead.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.util.List;

public class UserRankingFindModel {
    private String userID;
    private String userName;
    private String userHead;
    private int artNum;
    private String interest;
    private int isSameCity;
    private List<UserRankingFindArticleModel> artList;
    /**
     * A boolean kept apart from the int isFollow; neither setter touches the other, so the two can
     * disagree unless both are set.
     */
    private boolean isAttentioned;  //是否关注过
    private int isVIP;    //是否是VIP 0不是，1是
    private int vipLevel;   //VIP等级
    private int isFollow;
    private int isOrganizationVerify;//是否是机构认证用户 0：否 1：是
    private String organizationVerifyInfo;//机构认证信息
    private int isProfessionVerify;  //是否专业认证用户，0否 1是
    private String professionVerifyInfo;  //专业认证信息
    private int isInterestVerify;//是否兴趣认证用户，0否 1是
    private String interestVerifyInfo;  //兴趣认证信息

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getProfessionVerifyInfo() {
        return professionVerifyInfo;
    }

    public void setProfessionVerifyInfo(String professionVerifyInfo) {
        this.professionVerifyInfo = Uri.decode(professionVerifyInfo);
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

    public int getIsVIP() {
        return isVIP;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isAttentioned() {
        return isAttentioned;
    }

    public void setAttentioned(boolean attentioned) {
        isAttentioned = attentioned;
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

    //昵称解码
    public void setUserName(String userName) {
        // A name arriving as "Tom%20Lee" is stored as "Tom Lee", and getUserName returns that
        // decoded text.
        this.userName = Uri.decode(userName);
    }

    /**
     * An alias for userHead: setUserHead("a") followed by setUPhoto("b") leaves both getters
     * returning "b".
     */
    public String getUPhoto() {
        return userHead;
    }

    public void setUPhoto(String uPhoto) {
        this.userHead = uPhoto;
    }

    public int getArtNum() {
        return artNum;
    }

    public void setArtNum(int artNum) {
        this.artNum = artNum;
    }

    public String getInterest() {

        return interest;
    }

    public void setInterest(String interest) {

        // Decoded on the way in, so getInterest returns plain text; input without escapes is kept
        // as is.
        this.interest = Uri.decode(interest);
    }

    public int getIsSameCity() {
        return isSameCity;
    }

    public void setIsSameCity(int isSameCity) {
        this.isSameCity = isSameCity;
    }

    public List<UserRankingFindArticleModel> getArtList() {
        return artList;
    }

    /**
     * Keeps the caller's list reference as is; it is neither copied nor replaced with an empty
     * list when null.
     */
    public void setArtList(List<UserRankingFindArticleModel> artList) {
        this.artList = artList;
    }

    /**
     * One article summary inside artList; only its title setter decodes, while articleID (a String
     * here), artType, imagePath and saveDate are stored as given.
     */
    public static class UserRankingFindArticleModel {
        private String articleID;
        private int artType;
        private String articleTitle;
        private List<ReadRoomImageModel> imagePath;
        private long saveDate;

        public String getArticleID() {
            return articleID;
        }

        public void setArticleID(String articleID) {
            this.articleID = articleID;
        }

        public int getArtType() {
            return artType;
        }

        public void setArtType(int artType) {
            this.artType = artType;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        //文章标题解码
        public void setArticleTitle(String articleTitle) {
            // For example "a%20b" becomes "a b"; a title that was already decoded is decoded again
            // on a second call.
            this.articleTitle = Uri.decode(articleTitle);
        }

        public List<ReadRoomImageModel> getImagePath() {
            return imagePath;
        }

        public void setImagePath(List<ReadRoomImageModel> imagePath) {
            this.imagePath = imagePath;
        }

        public long getSaveDate() {
            return saveDate;
        }

        public void setSaveDate(long saveDate) {
            this.saveDate = saveDate;
        }
    }
}
