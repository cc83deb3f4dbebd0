package com.obvetro.client.model;

import android.view.View;

public class SpeechModel {
    private String title;
    private View.OnClickListener onClickListener;
    private boolean selected;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public View.OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
}
