package com.obvetro.client.model;

public class WxSyncBindModel {
    private String headImage;
    private int isBindVideo;
    private String nickname;
    private String permissionId;
    private String type;
    private String username;
    private String videoName;

    public String getHeadImage() { return headImage; }
    public void setHeadImage(String headImage) { this.headImage = headImage; }
    public int getIsBindVideo() { return isBindVideo; }
    public void setIsBindVideo(int isBindVideo) { this.isBindVideo = isBindVideo; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getPermissionId() { return permissionId; }
    public void setPermissionId(String permissionId) { this.permissionId = permissionId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
}
