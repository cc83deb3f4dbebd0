package com.obvetro.client.model;

import android.view.View;

public class SpeechModel {
    private String title;
    private View.OnClickListener onClickListener;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public View.OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
}
