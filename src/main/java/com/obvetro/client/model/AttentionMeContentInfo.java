package com.obvetro.client.model;

public class AttentionMeContentInfo {
    private String fansdate;
    private String fansuserid;
    private boolean selected;
    private String degree;
    private String fansnickname;
    private String fansnum;
    private String fansuserphoto;
    private int isvip;
    private int viplevel;

    public String getFansdate() { return fansdate; }
    public void setFansdate(String fansdate) { this.fansdate = fansdate; }
    public String getFansuserid() { return fansuserid; }
    public void setFansuserid(String fansuserid) { this.fansuserid = fansuserid; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setDegree(String degree) { this.degree = degree; }
    public void setFansnickname(String fansnickname) { this.fansnickname = fansnickname; }
    public void setFansnum(String fansnum) { this.fansnum = fansnum; }
    public void setFansuserphoto(String fansuserphoto) { this.fansuserphoto = fansuserphoto; }
    public void setIsvip(int isvip) { this.isvip = isvip; }
    public void setViplevel(int viplevel) { this.viplevel = viplevel; }
}
