package com.obvetro.client.model;

public class CirclesMemberModel {
    private String groupid;
    private String isNightMode;
    private String nickname;
    private int role;
    private String userid;
    private String userphoto;
    private boolean selected;
    private boolean isSelected;

    public CirclesMemberModel() {
    }

    public CirclesMemberModel(String userid, String groupid, String userphoto, String nickname, int role) {
        this.userid = userid;
        this.groupid = groupid;
        this.userphoto = userphoto;
        this.nickname = nickname;
        this.role = role;
    }

    public String getGroupid() { return groupid; }
    public void setGroupid(String groupid) { this.groupid = groupid; }
    public String getIsNightMode() { return isNightMode; }
    public void setIsNightMode(String isNightMode) { this.isNightMode = isNightMode; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUserphoto() { return userphoto; }
    public void setUserphoto(String userphoto) { this.userphoto = userphoto; }
    public boolean isSelected() { return selected; }
    public void setIsSelected(boolean isSelected) { this.selected = isSelected; }
}
