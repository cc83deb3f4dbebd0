package com.obvetro.client.model;

public class ScoreExchangeLogModel {
    private String amount;
    private long exchangetime;
    private String title;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public long getExchangetime() { return exchangetime; }
    public void setExchangetime(long exchangetime) { this.exchangetime = exchangetime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
