package com.obvetro.client.model;

import com.obvetro.client.activity.fragment.ReadRoomBaseFragment;

public class BookStoreClassModel {
    private int classID;
    private String className;
    private long classOrder;
    private String imagePath;
    private int parentClassID;
    private ReadRoomBaseFragment readRoomBaseFragment;
    private boolean selected;

    public int getClassID() { return classID; }
    public void setClassID(int classID) { this.classID = classID; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public long getClassOrder() { return classOrder; }
    public void setClassOrder(long classOrder) { this.classOrder = classOrder; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public int getParentClassID() { return parentClassID; }
    public void setParentClassID(int parentClassID) { this.parentClassID = parentClassID; }
    public ReadRoomBaseFragment getReadRoomBaseFragment() { return readRoomBaseFragment; }
    public void setReadRoomBaseFragment(ReadRoomBaseFragment readRoomBaseFragment) { this.readRoomBaseFragment = readRoomBaseFragment; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
