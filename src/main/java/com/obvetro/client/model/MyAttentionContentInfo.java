/*
 * Holds one followed user's entry as plain mutable state: six text fields, three verification
 * flags, a selection flag and two more ints. Each field is read and written through its own getter
 * and setter, with no checks or conversion. No method depends on another, so calls can come in any
 * order.
 */
package com.obvetro.client.model;

/**
 * 自定义数据模型
 */
public class MyAttentionContentInfo {
    /**
     * The six text fields start as the empty string, so their getters return "" rather than null
     * until a setter stores null. Callers reading an unset entry can append or compare without a
     * null check.
     */
    private String followuserid = "";
    private String follownickname = "";
    private String followuserphoto = "";
    private String fansnum = "";
    private String degree = "";
    private String followdate = "";

    /**
     * These three int flags start at 0 as Java defaults. The setters accept any int, so values
     * other than 0 and 1 are stored unchanged.
     */
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isInterestVerify;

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
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Declared below its accessors but still a field of every instance. It starts false, and only
     * setSelected changes it.
     */
    private boolean selected;//是否选中
    public void setFollowuserid(String followuserid)
    {
        this.followuserid=followuserid;
    }
    public String getFollowuserid()
    {
        return followuserid;
    }
    public void setFollownickname(String follownickname)
    {
        this.follownickname=follownickname;
    }
    public String getFollownickname()
    {
        return follownickname;
    }
    public void setFollowuserphoto(String followuserphoto)
    {
        this.followuserphoto=followuserphoto;
    }
    public String getFollowuserphoto()
    {
        return followuserphoto;
    }
    public void setFansnum(String fansnum)
    {
        this.fansnum=fansnum;
    }
    public String getFansnum()
    {
        return fansnum;
    }
    public void setDegree(String degree)
    {
        this.degree=degree;
    }
    public String getDegree()
    {
        return degree;
    }
    public void setFollowdate(String followdate)
    {
        this.followdate=followdate;
    }
    public String getFollowdate()
    {
        return followdate;
    }
    /**
     * isvip and viplevel start at 0 and are stored as given; nothing here links one to the other.
     */
    private int isvip;
    private int viplevel;

    public int getIsvip()
    {
        return isvip;
    }
    public void setIsvip(int value)
    {
        this.isvip=value;
    }
    public int getViplevel()
    {
        return viplevel;
    }
    public void setViplevel(int value)
    {
        this.viplevel=value;
    }
}
