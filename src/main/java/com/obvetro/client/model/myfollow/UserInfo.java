package com.obvetro.client.model.myfollow;

public class UserInfo {
    private String userid;
    private String username;
    private String userphoto;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserphoto() { return userphoto; }
    public void setUserphoto(String userphoto) { this.userphoto = userphoto; }
}
