package com.obvetro.client.model;

import java.util.List;

public class MyCircleFriendModel {
    private List<MyCircleFriendModel> friendModels;
    private String pinyin;
    private String title;
    private int type;
    private int userID;
    private String userPhoto;
    private boolean selected;
    private long groupID;

    public List<MyCircleFriendModel> getFriendModels() { return friendModels; }
    public void setFriendModels(List<MyCircleFriendModel> friendModels) { this.friendModels = friendModels; }
    public String getPinyin() { return pinyin; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getUserID() { return userID; }
    public void setUserID(int userID) { this.userID = userID; }
    public String getUserPhoto() { return userPhoto; }
    public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setGroupID(long groupID) { this.groupID = groupID; }
}
