package com.obvetro.client.widget.wheel.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {
    private int textColor = 0xFF585858;
    private int itemHeight;
    protected int currentIndex = -1;

    protected AbstractWheelTextAdapter(Context context) {
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public boolean isCurrent(int index) {
        return index == currentIndex;
    }
}
