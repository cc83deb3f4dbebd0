/*
 * Holds one follower entry: nickname, photo, numeric user id, follower count, a degree value and
 * the follow time. It uses plain getters and setters with no checks. The two strings start as ""
 * and the numbers as 0.
 */
package com.obvetro.client.model;

public class MsgMyFansModel {
    private String fansNickName="";  //用户昵称
    private String fansUserPhoto="";  //用户头像
    /**
     * Stored as an int, unlike the String user ids in the article message models, so callers must
     * convert when moving an id between them.
     */
    private int fansUserID;  //用户id
    private int fansNum;  //粉丝数
    private int degree;  //认证
    private long fansDate;   //关注时间

    public int getFansUserID() {
        return fansUserID;
    }

    public void setFansUserID(int fansUserID) {
        this.fansUserID = fansUserID;
    }

    public String getFansNickName() {
        return fansNickName;
    }

    public void setFansNickName(String fansNickName) {
        this.fansNickName = fansNickName;
    }

    public String getFansUserPhoto() {
        return fansUserPhoto;
    }

    public void setFansUserPhoto(String fansUserPhoto) {
        this.fansUserPhoto = fansUserPhoto;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public long getFansDate() {
        return fansDate;
    }

    public void setFansDate(long fansDate) {
        this.fansDate = fansDate;
    }
}
