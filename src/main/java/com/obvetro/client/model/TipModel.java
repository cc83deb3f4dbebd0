package com.obvetro.client.model;

import android.view.View;

public class TipModel {
    private int backgroundColor;
    private int nightBackgroundColor;
    private int mainColor;
    private int nightMainColor;
    private String desc;
    private String title;
    private int level;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onCloseClickListener;
    private boolean clickable;
    private boolean showClose;

    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public int getNightBackgroundColor() { return nightBackgroundColor; }
    public void setNightBackgroundColor(int nightBackgroundColor) { this.nightBackgroundColor = nightBackgroundColor; }
    public int getMainColor() { return mainColor; }
    public void setMainColor(int mainColor) { this.mainColor = mainColor; }
    public int getNightMainColor() { return nightMainColor; }
    public void setNightMainColor(int nightMainColor) { this.nightMainColor = nightMainColor; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public View.OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
    public View.OnClickListener getOnCloseClickListener() { return onCloseClickListener; }
    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) { this.onCloseClickListener = onCloseClickListener; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isShowClose() { return showClose; }
    public void setShowClose(boolean showClose) { this.showClose = showClose; }

    public boolean isUpdateSelf() {
        return getClass() != TipModel.class;
    }

    public void update(View view) {
    }
}
