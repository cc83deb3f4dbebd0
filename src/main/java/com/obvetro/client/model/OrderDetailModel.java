package com.obvetro.client.model;

public class OrderDetailModel {
    private String orderID;
    private OrderInfoModel orderInfo;
    private String orderTime;
    private int orderType;

    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public OrderInfoModel getOrderInfo() { return orderInfo; }
    public void setOrderInfo(OrderInfoModel orderInfo) { this.orderInfo = orderInfo; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public int getOrderType() { return orderType; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
}
