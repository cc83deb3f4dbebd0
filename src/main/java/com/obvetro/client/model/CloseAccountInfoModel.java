package com.obvetro.client.model;

public class CloseAccountInfoModel {
    private int status;
    private String message;
    private String email;
    private String mobile;
    private String mobileAreaCode;
    private String msgID;
    private int isSetPassword;
    private double amount;
    private double docMoney;
    private int purchasedEBookNum;
    private int myLevel;
    private int isExpired;
    private long expireTime;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getMobileAreaCode() { return mobileAreaCode; }
    public void setMobileAreaCode(String mobileAreaCode) { this.mobileAreaCode = mobileAreaCode; }
    public String getMsgID() { return msgID; }
    public void setMsgID(String msgID) { this.msgID = msgID; }
    public int getIsSetPassword() { return isSetPassword; }
    public void setIsSetPassword(int isSetPassword) { this.isSetPassword = isSetPassword; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public double getDocMoney() { return docMoney; }
    public void setDocMoney(double docMoney) { this.docMoney = docMoney; }
    public int getPurchasedEBookNum() { return purchasedEBookNum; }
    public void setPurchasedEBookNum(int purchasedEBookNum) { this.purchasedEBookNum = purchasedEBookNum; }
    public int getMyLevel() { return myLevel; }
    public void setMyLevel(int myLevel) { this.myLevel = myLevel; }
    public int getIsExpired() { return isExpired; }
    public void setIsExpired(int isExpired) { this.isExpired = isExpired; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
}
