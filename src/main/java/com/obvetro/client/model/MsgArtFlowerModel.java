/*
 * Holds one like event on an article as a plain mutable bean. It carries the article's id, title
 * and image, the liking user's id, nickname, photo, VIP flag and level, follow flag and three
 * verification flags, and the like time and attached images. Every getter returns its field and
 * every setter overwrites it without checks. The article strings and the nickname start as "", and
 * all other references stay null until set.
 */
package com.obvetro.client.model;

import java.util.List;

public class MsgArtFlowerModel {
    private String articleID="";  //文章id
    private String title="";    //文章标题
    private String artImagePath="";  //文章图片
    /**
     * Unlike the nickname and article strings, flUserID and userPhoto have no initializer and read
     * null until set.
     */
    private String flUserID;   //点赞用户ID
    private String flNickName="";  //点赞用户昵称
    private long flDate;  //点赞时间
    /**
     * Has no initializer, so an unset type reads 0 here, unlike the comment model, whose type
     * starts at -1.
     */
    private int arttype;  //文章类型
    private int isVip;//是否是vip会员
    private int isFollow;//是否关注
    private String  userPhoto;
    private int isOrganizationVerify;  //是否机构认证
    private int isProfessionVerify;    //是否职业认证
    private int isInterestVerify;      //是否兴趣认证
    private List<ReadRoomImageModel>  imagepath;
    private int vipLevel;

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

    /**
     * Returns the stored list reference, so edits through it change this object. It is null until
     * setImagepath runs.
     */
    public List<ReadRoomImageModel> getImagepath() {
        return imagepath;
    }

    public void setImagepath(List<ReadRoomImageModel> imagepath) {
        this.imagepath = imagepath;
    }

    /**
     * The follow flag is an int returned exactly as stored; no range is enforced, so any int a
     * caller sets comes back unchanged.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtImagePath() {
        return artImagePath;
    }

    public void setArtImagePath(String artImagePath) {
        this.artImagePath = artImagePath;
    }

    public String getFlUserID() {
        return flUserID;
    }

    public void setFlUserID(String flUserID) {
        this.flUserID = flUserID;
    }

    public String getFlNickName() {
        return flNickName;
    }

    public void setFlNickName(String flNickName) {
        this.flNickName = flNickName;
    }

    public long getFlDate() {
        return flDate;
    }

    public void setFlDate(long flDate) {
        this.flDate = flDate;
    }

    public int getArttype() {
        return arttype;
    }

    public void setArttype(int arttype) {
        this.arttype = arttype;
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

}
