package com.obvetro.client.model;

public class FindPasswordInfoModel {
    private int status;
    private String message;
    private String userID;
    private String code;
    private String email;
    private String mobile;
    private String mobileMsgID;
    private int matchType;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getMobileMsgID() { return mobileMsgID; }
    public void setMobileMsgID(String mobileMsgID) { this.mobileMsgID = mobileMsgID; }
    public int getMatchType() { return matchType; }
    public void setMatchType(int matchType) { this.matchType = matchType; }
}
