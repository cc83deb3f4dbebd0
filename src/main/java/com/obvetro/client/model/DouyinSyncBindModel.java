package com.obvetro.client.model;

public class DouyinSyncBindModel {
    private String dyUserId;
    private String headImage;
    private String nickname;
    private String openid;

    public String getDyUserId() { return dyUserId; }
    public void setDyUserId(String dyUserId) { this.dyUserId = dyUserId; }
    public String getHeadImage() { return headImage; }
    public void setHeadImage(String headImage) { this.headImage = headImage; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
}
