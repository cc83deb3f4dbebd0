/*
 * Mutable holder for one recent-visit entry: an item id, the visiting user's id, nickname and
 * photo, and a visit time kept as a long, reached only through plain getters and setters that do
 * no checking.
 */
package com.obvetro.client.model;

/**
 * 最近来访
 */
public class MyLateVisitModel {

    private int itemID;
    private int visitUserID;
    /**
     * Nickname and photo start as empty strings rather than null, so a fresh instance can be read
     * without a null check; a setter can still store null.
     */
    private String visitNickName = "";
    private String visitUserPhoto = "";
    /**
     * visitDate stays 0 until setVisitDate is called, and no unit is enforced here.
     */
    private long visitDate;

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public int getVisitUserID() {
        return visitUserID;
    }

    public void setVisitUserID(int visitUserID) {
        this.visitUserID = visitUserID;
    }

    public String getVisitNickName() {
        return visitNickName;
    }

    public void setVisitNickName(String visitNickName) {
        this.visitNickName = visitNickName;
    }

    public String getVisitUserPhoto() {
        return visitUserPhoto;
    }

    public void setVisitUserPhoto(String visitUserPhoto) {
        this.visitUserPhoto = visitUserPhoto;
    }

    public long getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(long visitDate) {
        this.visitDate = visitDate;
    }
}
