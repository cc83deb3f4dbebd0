/*
 * Holds one comment left on an article, as a plain mutable bean. It carries the article's id,
 * title and image, and the commenting user's id, nickname, photo, VIP flag and level and three
 * verification flags. It also carries the comment's text, time, id, attached images and an
 * ownership flag. Every getter returns its stored field and every setter overwrites it without
 * checks, so a caller fills the object field by field and reads it back later.
 */
package com.obvetro.client.model;

import java.util.List;

public class MsgArtCommentModel {
    /**
     * The three article strings start as "", so reading them before any setter runs gives an empty
     * string rather than null.
     */
    private String articleID="";  //文章id
    private String title="";    //文章标题
    private String artImagePath="";  //文章图片
    private String comUserID;   //评论用户ID
    /**
     * Until a setter runs, both nickname and content read back as the one-character string "0",
     * not as empty. comUserID, comid, userPhoto and imagepath have no initializer and read back
     * null.
     */
    private String comNickName="0";  //评论用户昵称
    private String comCnt="0";    //评论内容
    private long comDate;  //评论时间
    /**
     * Starts at -1, so an instance whose type was never set reports -1 here, while every other int
     * field reports 0.
     */
    private int arttype = -1;  //文章类型
    private int isVip;//是否是vip会员
    private int isOwner;//是否是自己添加的评论
    private String comid;    //评论id
    private String userPhoto;  //用户头像
    private int isOrganizationVerify;  //是否机构认证
    private int isProfessionVerify;    //是否职业认证
    private int isInterestVerify;      //是否兴趣认证
    private List<ReadRoomImageModel>  imagepath; //评论的图片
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
     * Returns the stored list itself, so changes a caller makes to it show up in this object. It
     * is null until setImagepath runs.
     */
    public List<ReadRoomImageModel> getImagepath() {
        return imagepath;
    }

    /**
     * Keeps the caller's list reference as given, including null.
     */
    public void setImagepath(List<ReadRoomImageModel> imagepath) {
        this.imagepath = imagepath;
    }


    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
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

    public String getComUserID() {
        return comUserID;
    }

    public void setComUserID(String comUserID) {
        this.comUserID = comUserID;
    }

    public String getComNickName() {
        return comNickName;
    }

    public void setComNickName(String comNickName) {
        this.comNickName = comNickName;
    }

    public String getComCnt() {
        return comCnt;
    }

    public void setComCnt(String comCnt) {
        this.comCnt = comCnt;
    }

    public long getComDate() {
        return comDate;
    }

    public void setComDate(long comDate) {
        this.comDate = comDate;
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
