/*
 * Holds one essay's data as a Serializable bean with getters and setters: its numeric ID, text
 * content, image URLs, forward and reply counts, permission, save time and the user it was saved
 * from.
 */
package com.obvetro.client.model;

import java.io.Serializable;

/**
 * description：随笔model
 */
public class EssayModel implements Serializable {
    /**
     * An int, so an unset model reports 0. EssayController turns it into a string with + "" before
     * looking it up or updating it in the cache.
     */
    private int essayid;    //随笔id
    private String content = "";  //随笔内容
    private String thumbnail = ""; //封面图片url
    private String bigImagPath = "";  //大图回复图片url
    /**
     * Counts are kept as strings with a default of "0", and the text fields default to an empty
     * string. A fresh model therefore returns no null from its getters unless a setter stores one.
     */
    private String forWardNum = "0"; //转发数
    private String replyNum = "0";  //回复数
    private String essaypermission = "";  //随笔权限
    private String essayTime = ""; //保存随笔时间
    private String strSaverFromUserID = ""; //保存来源userID
    private String strSaverFromUsername = "";//保存来源userName

    public int getEssayid() {
        return essayid;
    }

    public void setEssayid(int essayid) {
        this.essayid = essayid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBigImagPath() {
        return bigImagPath;
    }

    public void setBigImagPath(String bigImagPath) {
        this.bigImagPath = bigImagPath;
    }

    public String getForWardNum() {
        return forWardNum;
    }

    public void setForWardNum(String forWardNum) {
        this.forWardNum = forWardNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getEssaypermission() {
        return essaypermission;
    }

    public void setEssaypermission(String essaypermission) {
        this.essaypermission = essaypermission;
    }

    public String getEssayTime() {
        return essayTime;
    }

    public void setEssayTime(String essayTime) {
        this.essayTime = essayTime;
    }

    public String getStrSaverFromUserID() {
        return strSaverFromUserID;
    }

    public void setStrSaverFromUserID(String strSaverFromUserID) {
        this.strSaverFromUserID = strSaverFromUserID;
    }

    public String getStrSaverFromUsername() {
        return strSaverFromUsername;
    }

    public void setStrSaverFromUsername(String strSaverFromUsername) {
        this.strSaverFromUsername = strSaverFromUsername;
    }
}
