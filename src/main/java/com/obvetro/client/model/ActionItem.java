package com.obvetro.client.model;

public class ActionItem {
    public String mTitle;
}
