/*
 * Row data for a one-to-one chat list entry: room, the other user's ID, nickname, photo, time
 * text, last message, unread count and relation, plus a VIP flag and level. The constructor fills
 * everything except the VIP pair, and every field also has a setter, so a row can be updated in
 * place.
 */
package com.obvetro.client.model;

/**
 * 聊天列表一对一
 */
public class ChatOneListModel {

    /**
     * Overwrites the "" defaults with the arguments as given, so a null argument leaves that field
     * null; isVIP and vipLevel stay 0 until their setters run.
     */
    public ChatOneListModel(String roomID, String chatUserID, String chatNickName, String chatUserPhoto, String time, String lastInfo, int redNum, int relation) {
        this.roomID = roomID;
        this.chatUserID = chatUserID;
        this.chatNickName = chatNickName;
        this.chatUserPhoto = chatUserPhoto;
        this.time = time;
        this.lastInfo = lastInfo;
        this.redNum = redNum;
        this.relation = relation;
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

    /**
     * These "" initial values are always replaced, because the only constructor assigns every
     * String field.
     */
    private String roomID = "";
    private String chatUserID = "";

    private String chatNickName = "";

    public String getChatUserPhoto() {return chatUserPhoto;}

    public void setChatUserPhoto(String chatUserPhoto) {this.chatUserPhoto = chatUserPhoto;}

    private String chatUserPhoto = "";
    private String time = "";
    private String lastInfo = "";
    /**
     * isVIP and vipLevel are the only fields the constructor leaves at their initial 0.
     */
    private int isVIP;
    private int relation = 0;
    /**
     * Stored as given with no range check, so a negative count is kept unchanged.
     */
    private int redNum;
    private int vipLevel;

    public String getRoomID() {
        return roomID;
    }

    public String getChatUserID() {
        return chatUserID;
    }

    public String getChatNickName() {
        return chatNickName;
    }

    public String getTime() {
        return time;
    }

    public String getLastInfo() {
        return lastInfo;
    }

    public int getRedNum() {
        return redNum;
    }
    public int getRelation() {
        return relation;
    }

        public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public void setChatUserID(String chatUserID) {
        this.chatUserID = chatUserID;
    }

    public void setChatNickName(String chatNickName) {
        this.chatNickName = chatNickName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLastInfo(String lastInfo) {
        this.lastInfo = lastInfo;
    }

    public void setRedNum(int redNum) {
        this.redNum = redNum;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

}
