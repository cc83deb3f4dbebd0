package com.obvetro.client.model;

public class MyFollowTabModel {
    private String name;
    private int num;
    private boolean selected;

    public String getName() { return name; }
    public int getNum() { return num; }
    public boolean isSelected() { return selected; }
}
