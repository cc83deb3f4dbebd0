package com.obvetro.client.model;

import android.view.View;

public class ItemModel {
    private String desc;
    private int imageResource;
    private View.OnClickListener onClickListener;
    private int status;
    private String title;
    private int type;

    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getImageResource() { return imageResource; }
    public void setImageResource(int imageResource) { this.imageResource = imageResource; }
    public View.OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
