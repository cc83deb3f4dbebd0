package com.obvetro.client.model;

public class CircleListModel {
    private int atMeNum;
    private String groupID;
    private int groupType;
    private String headUrl;
    private int isShowRed;
    private String lastInfo;
    private String lastInfoUserID;
    private int memberNum;
    private String name;
    private int redNum;
    private String role;
    private int taskNum;
    private long time;
    private int type;

    public int getAtMeNum() { return atMeNum; }
    public void setAtMeNum(int atMeNum) { this.atMeNum = atMeNum; }
    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public int getGroupType() { return groupType; }
    public void setGroupType(int groupType) { this.groupType = groupType; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public int getIsShowRed() { return isShowRed; }
    public void setIsShowRed(int isShowRed) { this.isShowRed = isShowRed; }
    public String getLastInfo() { return lastInfo; }
    public void setLastInfo(String lastInfo) { this.lastInfo = lastInfo; }
    public String getLastInfoUserID() { return lastInfoUserID; }
    public void setLastInfoUserID(String lastInfoUserID) { this.lastInfoUserID = lastInfoUserID; }
    public int getMemberNum() { return memberNum; }
    public void setMemberNum(int memberNum) { this.memberNum = memberNum; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getRedNum() { return redNum; }
    public void setRedNum(int redNum) { this.redNum = redNum; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public int getTaskNum() { return taskNum; }
    public void setTaskNum(int taskNum) { this.taskNum = taskNum; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
