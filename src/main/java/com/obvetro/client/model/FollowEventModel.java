package com.obvetro.client.model;

import java.util.ArrayList;

public class FollowEventModel {
    private String dataJson;
    private String dataNum;
    private String eventID;
    private String eventRealTime;
    private double eventTimeDouble;
    private String eventType;
    private String isFillEventInfo;
    private int isInterestVerify;
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isVip;
    private ArrayList listDetail;
    private String num;
    private String realTime;
    private String time;
    private String type;
    private String userID;
    private String userName;
    private String userPhoto;
    private int vipLevel;
    private boolean mine;

    public FollowEventModel() {
    }

    public FollowEventModel(String eventID, String isFillEventInfo, String time, double eventTimeDouble) {
        this.eventID = eventID;
        this.isFillEventInfo = isFillEventInfo;
        this.time = time;
        this.eventTimeDouble = eventTimeDouble;
    }

    public FollowEventModel(String eventID, String realTime, double eventTimeDouble, String isFillEventInfo, String dataJson, String userPhoto, String num, String userName, String userID, String time, String type) {
        this.eventID = eventID;
        this.realTime = realTime;
        this.eventTimeDouble = eventTimeDouble;
        this.isFillEventInfo = isFillEventInfo;
        this.dataJson = dataJson;
        this.userPhoto = userPhoto;
        this.num = num;
        this.userName = userName;
        this.userID = userID;
        this.time = time;
        this.type = type;
    }

    public String getDataJson() { return dataJson; }
    public void setDataJson(String dataJson) { this.dataJson = dataJson; }
    public String getDataNum() { return dataNum; }
    public void setDataNum(String dataNum) { this.dataNum = dataNum; }
    public String getEventID() { return eventID; }
    public void setEventID(String eventID) { this.eventID = eventID; }
    public String getEventRealTime() { return eventRealTime; }
    public void setEventRealTime(String eventRealTime) { this.eventRealTime = eventRealTime; }
    public double getEventTimeDouble() { return eventTimeDouble; }
    public void setEventTimeDouble(double eventTimeDouble) { this.eventTimeDouble = eventTimeDouble; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getIsFillEventInfo() { return isFillEventInfo; }
    public void setIsFillEventInfo(String isFillEventInfo) { this.isFillEventInfo = isFillEventInfo; }
    public int getIsInterestVerify() { return isInterestVerify; }
    public void setIsInterestVerify(int isInterestVerify) { this.isInterestVerify = isInterestVerify; }
    public int getIsOrganizationVerify() { return isOrganizationVerify; }
    public void setIsOrganizationVerify(int isOrganizationVerify) { this.isOrganizationVerify = isOrganizationVerify; }
    public int getIsProfessionVerify() { return isProfessionVerify; }
    public void setIsProfessionVerify(int isProfessionVerify) { this.isProfessionVerify = isProfessionVerify; }
    public int getIsVip() { return isVip; }
    public void setIsVip(int isVip) { this.isVip = isVip; }
    public ArrayList getListDetail() { return listDetail; }
    public void setListDetail(ArrayList listDetail) { this.listDetail = listDetail; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public String getRealTime() { return realTime; }
    public void setRealTime(String realTime) { this.realTime = realTime; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhoto() { return userPhoto; }
    public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public boolean isMine() { return mine; }
    public void setMine(boolean mine) { this.mine = mine; }
}
