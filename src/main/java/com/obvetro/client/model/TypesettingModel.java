package com.obvetro.client.model;

public class TypesettingModel {
    private String imagepath;
    private int index;
    private boolean selected;

    public String getImagepath() { return imagepath; }
    public void setImagepath(String imagepath) { this.imagepath = imagepath; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
