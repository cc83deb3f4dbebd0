/*
 * Holds one followed-user entry in plain fields with getters and setters and no other logic.
 */
package com.obvetro.client.model;

public class MyFollowModel {
    private int itemID;
    /**
     * This id is an int, so a user id that contains non-digit text cannot be stored in this model.
     */
    private int followUserID;
    /**
     * Nickname and photo start as "" rather than null, while the int and long fields start at 0.
     */
    private String followNickName="";
    private String followUserPhoto="";
    /**
     * The field is named degress, so its accessors are getDegress and setDegress.
     */
    private int degress;//关注度数
    private int fansnum;//粉丝数
    /**
     * A long starting at 0, stored exactly as passed to setFollowDate.
     */
    private long followDate;//关注日期

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public int getFollowUserID() {
        return followUserID;
    }

    public void setFollowUserID(int followUserID) {
        this.followUserID = followUserID;
    }

    public String getFollowNickName() {
        return followNickName;
    }

    public void setFollowNickName(String followNickName) {
        this.followNickName = followNickName;
    }

    public String getFollowUserPhoto() {
        return followUserPhoto;
    }

    public void setFollowUserPhoto(String followUserPhoto) {
        this.followUserPhoto = followUserPhoto;
    }

    public int getDegress() {
        return degress;
    }

    public void setDegress(int degress) {
        this.degress = degress;
    }

    public int getFansnum() {
        return fansnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public long getFollowDate() {
        return followDate;
    }

    public void setFollowDate(long followDate) {
        this.followDate = followDate;
    }
}
