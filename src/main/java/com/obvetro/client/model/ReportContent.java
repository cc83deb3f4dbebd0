package com.obvetro.client.model;

public class ReportContent {
    private boolean selected;
    private String isNightMode;
    private String name;

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setIsNightMode(String isNightMode) { this.isNightMode = isNightMode; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
