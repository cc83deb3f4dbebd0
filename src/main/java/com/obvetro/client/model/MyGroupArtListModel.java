/*
 * Holds one article entry in a group list: the group, user, article and category ids, title, share
 * source, saver details, counters and flags, plus a selection flag for display. Each field has a
 * getter and setter that only copy the value. No rule here ties any two fields together.
 */
package com.obvetro.client.model;

public class MyGroupArtListModel {
    /**
     * groupID, artID and categoryID are longs, while userID and saverUserID are ints. Passing a
     * long id to an int setter needs a cast, which drops the high bits.
     */
    private long groupID;
    private int userID;
    private long artID;
    private String title;

    /**
     * shareFromType, shareFromID and shareFromName are stored separately, and nothing checks that
     * they describe the same source.
     */
    private int shareFromType;//分享来源类型
    private int shareFromID;//分享来源ID
    private String shareFromName;//分享来源名字


    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    private int artType;

    public int getShareFromType() {
        return shareFromType;
    }

    public void setShareFromType(int shareFromType) {
        this.shareFromType = shareFromType;
    }

    public int getShareFromID() {
        return shareFromID;
    }

    public void setShareFromID(int shareFromID) {
        this.shareFromID = shareFromID;
    }

    public String getShareFromName() {
        return shareFromName;
    }

    public void setShareFromName(String shareFromName) {
        this.shareFromName = shareFromName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The field is named isSelected and the parameter is named selected, so the plain assignment
     * reaches the field without this.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts false for every new instance.
     */
    private boolean isSelected;//是否选中
    /**
     * saveDate is a long that defaults to 0 when unset.
     */
    private long saveDate;
    private int saverUserID;//采集者ID
    private String saverNickname;//采集者姓名
    /**
     * permission and isRecommend are ints stored as given, with a default of 0.
     */
    private int permission;//是否隐藏我的名字
    private int isRecommend;//是否加精
    private long categoryID;

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public long getArtID() {
        return artID;
    }

    public void setArtID(long artID) {
        this.artID = artID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSaverUserID() {
        return saverUserID;
    }

    public void setSaverUserID(int saverUserID) {
        this.saverUserID = saverUserID;
    }

    public String getSaverNickname() {
        return saverNickname;
    }

    public void setSaverNickname(String saverNickname) {
        this.saverNickname = saverNickname;
    }

    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }


    /**
     * The four counters and artArtr start at 0. No method here increments them, so any change
     * arrives through the setters.
     */
    private int refNum;
    private int saveNum;
    private int readNum;
    private int isRead;
    private int artAttr;

    public int getRefNum() {
        return refNum;
    }

    public void setRefNum(int refNum) {
        this.refNum = refNum;
    }

    public int getSaveNum() {
        return saveNum;
    }

    public void setSaveNum(int saveNum) {
        this.saveNum = saveNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getArtAttr() {
        return artAttr;
    }

    public void setArtAttr(int artAttr) {
        this.artAttr = artAttr;
    }
}
