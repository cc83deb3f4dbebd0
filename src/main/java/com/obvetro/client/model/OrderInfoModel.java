package com.obvetro.client.model;

public class OrderInfoModel {
    private String actualAmount;
    private String amount;
    private String articleID;
    private String articleTitle;
    private String bankAccount;
    private String bankAccountCardID;
    private String cardName;
    private String checkTime;
    private String commissionAmount;
    private double commissionRatio;
    private String displayTitle;
    private String feeAmount;
    private String memo;
    private String orgName;
    private int orgOrderType;
    private String preferentialAmount;
    private String price;
    private String productName;
    private String realAmount;
    private String remittanceAmount;
    private String remittanceTime;
    private String tradeAccount;
    private String tradeID;
    private int tradeStatus;
    private int tradeType;
    private String userID;
    private String userName;

    public String getActualAmount() { return actualAmount; }
    public void setActualAmount(String actualAmount) { this.actualAmount = actualAmount; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getArticleID() { return articleID; }
    public void setArticleID(String articleID) { this.articleID = articleID; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
    public String getBankAccount() { return bankAccount; }
    public void setBankAccount(String bankAccount) { this.bankAccount = bankAccount; }
    public String getBankAccountCardID() { return bankAccountCardID; }
    public void setBankAccountCardID(String bankAccountCardID) { this.bankAccountCardID = bankAccountCardID; }
    public String getCardName() { return cardName; }
    public void setCardName(String cardName) { this.cardName = cardName; }
    public String getCheckTime() { return checkTime; }
    public void setCheckTime(String checkTime) { this.checkTime = checkTime; }
    public String getCommissionAmount() { return commissionAmount; }
    public void setCommissionAmount(String commissionAmount) { this.commissionAmount = commissionAmount; }
    public double getCommissionRatio() { return commissionRatio; }
    public void setCommissionRatio(double commissionRatio) { this.commissionRatio = commissionRatio; }
    public String getDisplayTitle() { return displayTitle; }
    public void setDisplayTitle(String displayTitle) { this.displayTitle = displayTitle; }
    public String getFeeAmount() { return feeAmount; }
    public void setFeeAmount(String feeAmount) { this.feeAmount = feeAmount; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public String getOrgName() { return orgName; }
    public void setOrgName(String orgName) { this.orgName = orgName; }
    public int getOrgOrderType() { return orgOrderType; }
    public void setOrgOrderType(int orgOrderType) { this.orgOrderType = orgOrderType; }
    public String getPreferentialAmount() { return preferentialAmount; }
    public void setPreferentialAmount(String preferentialAmount) { this.preferentialAmount = preferentialAmount; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getRealAmount() { return realAmount; }
    public void setRealAmount(String realAmount) { this.realAmount = realAmount; }
    public String getRemittanceAmount() { return remittanceAmount; }
    public void setRemittanceAmount(String remittanceAmount) { this.remittanceAmount = remittanceAmount; }
    public String getRemittanceTime() { return remittanceTime; }
    public void setRemittanceTime(String remittanceTime) { this.remittanceTime = remittanceTime; }
    public String getTradeAccount() { return tradeAccount; }
    public void setTradeAccount(String tradeAccount) { this.tradeAccount = tradeAccount; }
    public String getTradeID() { return tradeID; }
    public void setTradeID(String tradeID) { this.tradeID = tradeID; }
    public int getTradeStatus() { return tradeStatus; }
    public void setTradeStatus(int tradeStatus) { this.tradeStatus = tradeStatus; }
    public int getTradeType() { return tradeType; }
    public void setTradeType(int tradeType) { this.tradeType = tradeType; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
