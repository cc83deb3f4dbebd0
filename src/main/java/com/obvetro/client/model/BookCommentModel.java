package com.obvetro.client.model;

public class BookCommentModel {
    private String comment;
    private String commentid;
    private String commenttime;
    private String interestVerifyInfo;
    private int isInterestVerify;
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isvip;
    private String organizationVerifyInfo;
    private String professionVerifyInfo;
    private int star;
    private String userid;
    private String username;
    private String userphoto;
    private int viplevel;

    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getCommentid() { return commentid; }
    public void setCommentid(String commentid) { this.commentid = commentid; }
    public String getCommenttime() { return commenttime; }
    public void setCommenttime(String commenttime) { this.commenttime = commenttime; }
    public String getInterestVerifyInfo() { return interestVerifyInfo; }
    public void setInterestVerifyInfo(String interestVerifyInfo) { this.interestVerifyInfo = interestVerifyInfo; }
    public int getIsInterestVerify() { return isInterestVerify; }
    public void setIsInterestVerify(int isInterestVerify) { this.isInterestVerify = isInterestVerify; }
    public int getIsOrganizationVerify() { return isOrganizationVerify; }
    public void setIsOrganizationVerify(int isOrganizationVerify) { this.isOrganizationVerify = isOrganizationVerify; }
    public int getIsProfessionVerify() { return isProfessionVerify; }
    public void setIsProfessionVerify(int isProfessionVerify) { this.isProfessionVerify = isProfessionVerify; }
    public int getIsvip() { return isvip; }
    public void setIsvip(int isvip) { this.isvip = isvip; }
    public String getOrganizationVerifyInfo() { return organizationVerifyInfo; }
    public void setOrganizationVerifyInfo(String organizationVerifyInfo) { this.organizationVerifyInfo = organizationVerifyInfo; }
    public String getProfessionVerifyInfo() { return professionVerifyInfo; }
    public void setProfessionVerifyInfo(String professionVerifyInfo) { this.professionVerifyInfo = professionVerifyInfo; }
    public int getStar() { return star; }
    public void setStar(int star) { this.star = star; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserphoto() { return userphoto; }
    public void setUserphoto(String userphoto) { this.userphoto = userphoto; }
    public int getViplevel() { return viplevel; }
    public void setViplevel(int viplevel) { this.viplevel = viplevel; }
}
