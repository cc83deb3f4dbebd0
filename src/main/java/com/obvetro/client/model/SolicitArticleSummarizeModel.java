package com.obvetro.client.model;

public class SolicitArticleSummarizeModel {
    private String activityname;
    private String artcount;
    private String closetime;
    private int endday;
    private String rank;
    private String reward;
    private String totalcount;

    public String getActivityname() { return activityname; }
    public void setActivityname(String activityname) { this.activityname = activityname; }
    public String getArtcount() { return artcount; }
    public void setArtcount(String artcount) { this.artcount = artcount; }
    public String getClosetime() { return closetime; }
    public void setClosetime(String closetime) { this.closetime = closetime; }
    public int getEndday() { return endday; }
    public void setEndday(int endday) { this.endday = endday; }
    public String getRank() { return rank; }
    public void setRank(String rank) { this.rank = rank; }
    public String getReward() { return reward; }
    public void setReward(String reward) { this.reward = reward; }
    public String getTotalcount() { return totalcount; }
    public void setTotalcount(String totalcount) { this.totalcount = totalcount; }
}
