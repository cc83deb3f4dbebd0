/*
 * Describes one row of a ranked user list: the user's numeric id, the ranking type and position,
 * display name and photo, interest text, VIP and verification flags, and a list of that user's
 * articles. Unlike UserRankingFindModel, none of its setters decode their input, so nickName,
 * interest and article titles are returned exactly as stored. The three TOP_ constants give the
 * distinct codes 1, 2 and 3 for the ranking type.
 */
package com.obvetro.client.model;

import java.util.List;

public class UserTopListModel {
    /**
     * setTopType accepts any int and does not check it against these codes, so a default instance
     * has topType 0, which matches none of them.
     */
    public static final int TOP_WEEK = 1;//周
    public static final int TOP_NEW = 2;
    public static final int TOP_1000 = 3;

    /**
     * An int here, while UserRankingFindModel keeps userID as a String, so ids from the two models
     * must be converted before they are compared.
     */
    private int userID;
    private int topType;//榜单类型
    private String nickName;
    private String uPhoto;
    private int starRank;
    private String interest;
    /**
     * Stored as given; nothing here keeps it in step with topType or with other rows.
     */
    private int ranking;
    private List<UserTopListArticleModel> data;
    private boolean isAttentioned;  //是否关注过
    private int isVIP;    //是否是VIP 0不是，1是
    private int vipLevel;   //VIP等级
    private int isOrganizationVerify;//是否是机构认证用户 0：否 1：是
    private int isProfessionVerify;  //是否专业认证用户，0否 1是
    private int isInterestVerify;//是否兴趣认证用户，0否 1是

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

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        // Stored without Uri.decode, so an escaped name such as "Tom%20Lee" is returned with its
        // escapes intact.
        this.nickName = nickName;
    }

    public String getUPhoto() {
        return uPhoto;
    }

    public void setUPhoto(String uPhoto) {
        this.uPhoto = uPhoto;
    }

    public int getStarRank() {
        return starRank;
    }

    public void setStarRank(int starRank) {
        this.starRank = starRank;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public List<UserTopListArticleModel> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference; no copy is made and null is stored as null.
     */
    public void setData(List<UserTopListArticleModel> data) {
        this.data = data;
    }

    /**
     * Article summary for a ranking row; unlike the article in UserRankingFindModel, its id is a
     * long and imagePath is a single String rather than a list.
     */
    public static class UserTopListArticleModel {
        private long articleID;
        private int artType;
        private String articleTitle;
        private int isRecommend;
        private String imagePath;
        private long saveDate;

        public long getArticleID() {
            return articleID;
        }

        public void setArticleID(long articleID) {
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

        public void setArticleTitle(String articleTitle) {
            // Stored without decoding, unlike the article title setter in UserRankingFindModel.
            this.articleTitle = articleTitle;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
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
