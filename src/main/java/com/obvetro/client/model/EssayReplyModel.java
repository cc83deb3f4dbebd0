/*
 * Holds one reply in an essay's comment thread. It stores the reply's id, the essay id, the text,
 * the replying user's id, nickname and photo, and the time. For a reply to another reply,
 * touserID, toreplyID and toNickname name the reply and user being answered. Every String field
 * starts as "", so a top-level reply can leave the "to" fields empty and the getters still return
 * non-null values. Three verification flags, a VIP flag and a VIP level are ints that default to
 * 0.
 */
package com.obvetro.client.model;

public class EssayReplyModel {

    private int isOrganizationVerify;

    private int isProfessionVerify;

    private int isInterestVerify;

    /**
     * isVIP is an int flag stored apart from vipLevel. Nothing here links the two, so a level may
     * be set while the flag is 0.
     */
    private int isVIP;

    private int vipLevel;

    private String replyid = "";

    private String essayid = "";

    private String content = "";

    private String replyuserID = "";

    private String replyNickName = "";

    private String replyUserPhoto = "";

    /**
     * touserID, toreplyID and toNickname stay "" unless this reply answers another one. Callers
     * can test for "" to tell the two cases apart.
     */
    private String touserID = "";

    private String toreplyID = "";

    private String toNickname = "";

    /**
     * The time is kept as a string with no parsing here.
     */
    private String replyTime = "";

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

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getEssayid() {
        return essayid;
    }

    public void setEssayid(String essayid) {
        this.essayid = essayid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyuserID() {
        return replyuserID;
    }

    public void setReplyuserID(String replyuserID) {
        this.replyuserID = replyuserID;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public String getReplyUserPhoto() {
        return replyUserPhoto;
    }

    public void setReplyUserPhoto(String replyUserPhoto) {
        this.replyUserPhoto = replyUserPhoto;
    }

    public String getTouserID() {
        return touserID;
    }

    public void setTouserID(String touserID) {
        this.touserID = touserID;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * This accessor pair is spelled toReplyID while the field is toreplyID. Tools that map by
     * field name and tools that map by getter or setter name will therefore see different keys for
     * this value.
     */
    public String getToReplyID() {
        return toreplyID;
    }

    public void setToReplyID(String toReplyID) {
        this.toreplyID = toReplyID;
    }

}
