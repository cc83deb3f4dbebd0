/*
 * Holds one interaction entry for an article: the article, the last interacting user, a time,
 * reward and comment details, flag fields and a list of image models. Most setters copy their
 * argument, but setTitle, setInteractiveNickname and setCommentContent pass it through Uri.decode
 * first. Those three getters therefore return decoded text, while every other field is returned
 * exactly as stored.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.util.List;

public class MyInteractionModel {
    /**
     * artType and the verification and vip ints start at 0 and are stored without range checks.
     */
    private int artType; //文章类型
    private String articleId;//文章id
    private String title;//文章标题
    private String saverUserId;//采集者id
    /**
     * The list is kept by reference, so later changes a caller makes to the same list show through
     * getImagePath. It is null until setImagePath runs.
     */
    private List<ReadRoomImageModel> imagePath;//头像集合
    private String interactiveUserId;//最后一位交互用户
    private String interactiveNickname;//最后一位交互昵称
    private String interactiveUserPhoto;//最后一位交互头像
    /**
     * A long starting at 0 when unset.
     */
    private long time;//交互时间
    /**
     * Kept as text and returned unchanged, unlike the comment content, which is decoded.
     */
    private String rewardAmount;//悬赏金额 为空是打赏
    private String commentId;//可前往文章的评论id
    private String commentContent;//评论内容
    private int isVip; //是否芝麻村尚书  1 是   0  否
    private int vipLevel;  //芝麻村 尚书等级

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

    private int isProfessionVerify;//是否我的职业认证
    private int isInterestVerify;//是否我的兴趣认证
    private int isOrganizationVerify;//是否机构官方认证
    /**
     * Stored as any int; the setter does not limit it to the 0 and 1 cases named beside it.
     */
    private int msgType;//0全部消息 1未读消息

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public String getSaverUserId() {
        return saverUserId;
    }

    public void setSaverUserId(String saverUserId) {
        this.saverUserId = saverUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Percent sequences are decoded on input; for example "Hello%20World" is stored as "Hello
        // World". Pass the encoded form, since decoded text holding a '%' followed by two hex
        // digits would be changed.
        this.title = Uri.decode(title);
    }

    public List<ReadRoomImageModel> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<ReadRoomImageModel> imagePath) {
        this.imagePath = imagePath;
    }

    public String getInteractiveUserId() {
        return interactiveUserId;
    }

    public void setInteractiveUserId(String interactiveUserId) {
        this.interactiveUserId = interactiveUserId;
    }

    public String getInteractiveNickname() {
        return interactiveNickname;
    }

    public void setInteractiveNickname(String interactiveNickname) {
        // Decoded the same way as the title, while interactiveUserId and interactiveUserPhoto are
        // stored without decoding.
        this.interactiveNickname = Uri.decode(interactiveNickname);
    }

    public String getInteractiveUserPhoto() {
        return interactiveUserPhoto;
    }

    public void setInteractiveUserPhoto(String interactiveUserPhoto) {
        this.interactiveUserPhoto = interactiveUserPhoto;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        // Decoded on input, while commentId is stored raw, so the id keeps any percent sequences
        // it arrives with.
        this.commentContent = Uri.decode(commentContent);
    }
}
