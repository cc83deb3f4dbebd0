/*
 * Describes one cell of an income list, with display text, four booleans marking which kind of
 * element the text is, and a day and a night text color. Nothing keeps the four flags exclusive:
 * all start false and any number may be set.
 */
package com.obvetro.client.model;

import android.graphics.Color;

public class IncomeForAdapterModel {
    private boolean tab, ranking, artTitle, money;//元素类型
    private String text;
    /**
     * Color.parseColor turns "#000000" into the opaque ARGB int 0xFF000000 and "#666666" into
     * 0xFF666666. The setters expect ints in this same packed form.
     */
    private int textColor = Color.parseColor("#000000"), textColorNight = Color.parseColor("#666666");//默认为日间模式

    public boolean isTab() {
        return tab;
    }

    public void setTab(boolean tab) {
        this.tab = tab;
    }

    public boolean isRanking() {
        return ranking;
    }

    public void setRanking(boolean ranking) {
        this.ranking = ranking;
    }

    public boolean isArtTitle() {
        return artTitle;
    }

    public void setArtTitle(boolean artTitle) {
        this.artTitle = artTitle;
    }

    public boolean isMoney() {
        return money;
    }

    public void setMoney(boolean money) {
        this.money = money;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColorNight() {
        return textColorNight;
    }

    public void setTextColorNight(int textColorNight) {
        this.textColorNight = textColorNight;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
