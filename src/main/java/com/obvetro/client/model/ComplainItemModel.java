package com.obvetro.client.model;

public class ComplainItemModel {
    private String title;
    private int type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
