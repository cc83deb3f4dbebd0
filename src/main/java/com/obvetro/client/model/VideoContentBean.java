/*
 * Describes one video post as an outer status plus three nested parts: ArticleInfo with the post's
 * metadata and counters, VideoInfo with the playable asset, and UserInfo with the author's follow,
 * VIP and verification flags. Each part is a static nested class, and every one is Serializable,
 * so the whole tree can be written with Java serialization. The nested objects stay null until
 * their setters are called, so readers must check the part they need. Setters for display text
 * (titles, names, category, IP area, verify info) run through Uri.decode. IDs, URLs, dates and
 * numbers are stored raw. fastjson's JSONField annotation binds the JSON key "abstract" to
 * abstractStr, because abstract is a reserved Java word and cannot be a field name.
 */
package com.obvetro.client.model;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VideoContentBean implements Serializable {

    /**
     * Plain int carried next to the three parts; its values are not checked here.
     */
    private int status;
    /**
     * Null until setArticleInfo runs; the same holds for videoInfo and userInfo.
     */
    private ArticleInfo articleInfo;
    private VideoInfo videoInfo;
    private UserInfo userInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Holds the author's relationship and badge flags as ints, plus decoded verification texts.
     */
    public static class UserInfo implements Serializable {

        //关注
        private int isFollow;

        //vip等级
        private int vipLevel;

        /**
         * Kept apart from vipLevel; nothing here makes a level above 0 imply isVip, or the other
         * way round.
         */
        private int isVip;
        //专业认证
        private int isProfessionVerify;
        //兴趣认证
        private int isInterestVerify;
        //组织认证
        private int isOrganizationVerify;
        /**
         * The three verification texts are decoded on set, while the matching isXxxVerify flags
         * are plain ints.
         */
        private String professionVerifyInfo;
        private String interestVerifyInfo;
        private String organizationVerifyInfo;

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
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

        public int getIsInterestVerify() {
            return isInterestVerify;
        }

        public void setIsInterestVerify(int isInterestVerify) {
            this.isInterestVerify = isInterestVerify;
        }

        public int getIsOrganizationVerify() {
            return isOrganizationVerify;
        }

        public void setIsOrganizationVerify(int isOrganizationVerify) {
            this.isOrganizationVerify = isOrganizationVerify;
        }

        public String getProfessionVerifyInfo() {
            return professionVerifyInfo;
        }

        public void setProfessionVerifyInfo(String professionVerifyInfo) {
            // Decoded, so "a%20b" is stored as "a b".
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
    }

    /**
     * Playback data for the video, all stored without decoding; decoding a URL here would turn an
     * escape like %2F into "/" and change the address.
     */
    public static class VideoInfo implements Serializable {

        private String videoID;
        /**
         * Stored alongside videoID as a separate identifier; neither is derived from the other.
         */
        private String aliVideoID;
        private String url;
        /**
         * Width and height stay 0 when not supplied, so any ratio computed from them needs a zero
         * guard.
         */
        private int width;
        private int height;
        private String coverUrl;
        private String dynamicImgUrl;
        /**
         * Int, stored as given; no unit conversion is done here.
         */
        private int duration;
        /**
         * An int can hold at most 2147483647, so larger values cannot be represented in this
         * field.
         */
        private int size;

        public String getVideoID() {
            return videoID;
        }

        public void setVideoID(String videoID) {
            this.videoID = videoID;
        }

        public String getAliVideoID() {
            return aliVideoID;
        }

        public void setAliVideoID(String aliVideoID) {
            this.aliVideoID = aliVideoID;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            // Stored raw so percent escapes in the address are preserved.
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            // Stored raw, like url, for the same reason.
            this.coverUrl = coverUrl;
        }

        public String getDynamicImgUrl() {
            return dynamicImgUrl;
        }

        public void setDynamicImgUrl(String dynamicImgUrl) {
            this.dynamicImgUrl = dynamicImgUrl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * Post metadata and counters. Text meant for display is decoded on set, while IDs, URLs and
     * saveDate stay raw.
     */
    public static class ArticleInfo implements Serializable {

        private String saverUserID;
        private String userHead;
        private int flowerNum;
        private int readNum;
        /**
         * Kept as a string; no date parsing happens here.
         */
        private String saveDate;
        private String firstUserName;
        private int reflectionNum;
        private String articleID;
        private int permission;
        private String categoryName;
        /**
         * fastjson maps the JSON key "abstract" to this field through the annotation, since the
         * key itself cannot be used as a Java name.
         */
        @JSONField(name = "abstract")
        private String abstractStr;
        private String articleTitle;
        private String artUrl;
        private String categoryID;
        private String firstArtID;
        private String firstUserID;
        /**
         * Int flag, kept separate from reflectionNum.
         */
        private int isAllowReflection;
        private int shareNum;
        private String classID;
        /**
         * Decoded on set like the other display texts.
         */
        private String ipBelongArea;
        private int artType;
        private String saverUserName;
        private int saverNum;
        /**
         * Int flag, stored as given.
         */
        private int original;

        public String getClassID() {
            return classID;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public int getIsAllowReflection() {
            return isAllowReflection;
        }

        public void setIsAllowReflection(int isAllowReflection) {
            this.isAllowReflection = isAllowReflection;
        }

        public String getArtUrl() {
            return artUrl;
        }

        public void setArtUrl(String artUrl) {
            // Left undecoded so the link keeps its escapes.
            this.artUrl = artUrl;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            // Decoded so the title displays as text, as "My%20Video" becomes "My Video".
            this.articleTitle = Uri.decode(articleTitle);
        }

        public String getAbstractStr() {
            return abstractStr;
        }

        public void setAbstractStr(String abstractStr) {
            // Also decoded when set through this setter.
            this.abstractStr = Uri.decode(abstractStr);
        }

        public String getSaverUserName() {
            return saverUserName;
        }

        public void setSaverUserName(String saverUserName) {
            this.saverUserName = Uri.decode(saverUserName);
        }

        public String getFirstUserName() {
            return firstUserName;
        }

        public void setFirstUserName(String firstUserName) {
            this.firstUserName = Uri.decode(firstUserName);
        }

        public String getIpBelongArea() {
            return ipBelongArea;
        }

        public void setIpBelongArea(String ipBelongArea) {
            // Decoded like the name fields.
            this.ipBelongArea = Uri.decode(ipBelongArea);
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            // The category name is decoded, but categoryID is not.
            this.categoryName = Uri.decode(categoryName);
        }

        public String getArticleID() {
            return articleID;
        }

        public void setArticleID(String articleID) {
            this.articleID = articleID;
        }

        public String getSaveDate() {
            return saveDate;
        }

        public void setSaveDate(String saveDate) {
            this.saveDate = saveDate;
        }

        public String getSaverUserID() {
            return saverUserID;
        }

        public void setSaverUserID(String saverUserID) {
            this.saverUserID = saverUserID;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getFirstArtID() {
            return firstArtID;
        }

        public void setFirstArtID(String firstArtID) {
            this.firstArtID = firstArtID;
        }

        public String getFirstUserID() {
            return firstUserID;
        }

        public void setFirstUserID(String firstUserID) {
            this.firstUserID = firstUserID;
        }


        public int getReadNum() {
            return readNum;
        }

        public void setReadNum(int readNum) {
            // Counters are stored as given with no bounds check; they default to 0 when absent.
            this.readNum = readNum;
        }

        public int getSaverNum() {
            return saverNum;
        }

        public void setSaverNum(int saverNum) {
            this.saverNum = saverNum;
        }

        public int getReflectionNum() {
            return reflectionNum;
        }

        public void setReflectionNum(int reflectionNum) {
            this.reflectionNum = reflectionNum;
        }

        public int getFlowerNum() {
            return flowerNum;
        }

        public void setFlowerNum(int flowerNum) {
            this.flowerNum = flowerNum;
        }


        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public int getArtType() {
            return artType;
        }

        public void setArtType(int artType) {
            this.artType = artType;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            // Stored as given; which values are allowed is not decided here.
            this.permission = permission;
        }

        public String getCategoryID() {
            return categoryID;
        }

        public void setCategoryID(String categoryID) {
            this.categoryID = categoryID;
        }

        public int getOriginal() {
            return original;
        }

        public void setOriginal(int original) {
            this.original = original;
        }
    }
}
