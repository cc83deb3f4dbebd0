package com.obvetro.client.model;

public class RecentVisitorsContentInfo {
    private int isInterestVerify;
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isvip;
    private String nickname;
    private String userid;
    private String userphoto;
    private int viplevel;
    private String visitdate;
    private boolean selected;

    public int getIsInterestVerify() { return isInterestVerify; }
    public void setIsInterestVerify(int isInterestVerify) { this.isInterestVerify = isInterestVerify; }
    public int getIsOrganizationVerify() { return isOrganizationVerify; }
    public void setIsOrganizationVerify(int isOrganizationVerify) { this.isOrganizationVerify = isOrganizationVerify; }
    public int getIsProfessionVerify() { return isProfessionVerify; }
    public void setIsProfessionVerify(int isProfessionVerify) { this.isProfessionVerify = isProfessionVerify; }
    public int getIsvip() { return isvip; }
    public void setIsvip(int isvip) { this.isvip = isvip; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUserphoto() { return userphoto; }
    public void setUserphoto(String userphoto) { this.userphoto = userphoto; }
    public int getViplevel() { return viplevel; }
    public void setViplevel(int viplevel) { this.viplevel = viplevel; }
    public String getVisitdate() { return visitdate; }
    public void setVisitdate(String visitdate) { this.visitdate = visitdate; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
