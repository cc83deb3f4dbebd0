package com.obvetro.client.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IndustryModel implements Serializable {
    private String classID;
    private String className;
    private String condition;
    private ArrayList<IndustryModel> data;
    private IndustryModel parent;
    private boolean opened;
    private boolean selected;
    private int level;

    public String getClassID() { return classID; }
    public void setClassID(String classID) { this.classID = classID; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
    public ArrayList<IndustryModel> getData() { return data; }
    public void setData(ArrayList<IndustryModel> data) { this.data = data; }
    public IndustryModel getParent() { return parent; }
    public void setParent(IndustryModel parent) { this.parent = parent; }
    public boolean isOpened() { return opened; }
    public void setOpened(boolean opened) { this.opened = opened; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
}
