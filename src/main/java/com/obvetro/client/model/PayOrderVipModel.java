/*
 * Carries the inputs of a VIP payment order: a ChannelInfoModel, an amount, two int ids and a
 * token string, each with a plain getter and setter and no checks.
 */
package com.obvetro.client.model;

public class PayOrderVipModel {
    private ChannelInfoModel channelInfoModel;
    /**
     * payAmount is a double, so a decimal amount such as 0.1 is held as a binary approximation;
     * this class does no rounding.
     */
    private double payAmount;

    private int vipId;
    private int cardid;
    private String token;

    public ChannelInfoModel getChannelInfoModel() {
        return channelInfoModel;
    }

    public void setChannelInfoModel(ChannelInfoModel channelInfoModel) {
        this.channelInfoModel = channelInfoModel;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getCardid() {
        return cardid;
    }

    public void setCardid(int cardid) {
        this.cardid = cardid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
