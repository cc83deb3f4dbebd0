package com.obvetro.client.model;

public class WalletDetailModel {
    private String money;
    private int moneyType;
    private String orderID;
    private String orderName;
    private int orderType;
    private int orgOrderType;
    private String showDate;
    private boolean last;

    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public int getMoneyType() { return moneyType; }
    public void setMoneyType(int moneyType) { this.moneyType = moneyType; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getOrderName() { return orderName; }
    public void setOrderName(String orderName) { this.orderName = orderName; }
    public int getOrderType() { return orderType; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
    public int getOrgOrderType() { return orgOrderType; }
    public void setOrgOrderType(int orgOrderType) { this.orgOrderType = orgOrderType; }
    public String getShowDate() { return showDate; }
    public void setShowDate(String showDate) { this.showDate = showDate; }
    public boolean isLast() { return last; }
    public void setLast(boolean last) { this.last = last; }
}
