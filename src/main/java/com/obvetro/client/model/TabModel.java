package com.obvetro.client.model;

import com.obvetro.client.activity.fragment.ReadRoomBaseFragment;

public class TabModel {
    private String name;
    private int num;
    private ReadRoomBaseFragment readRoomBaseFragment;
    private int type;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNum() { return num; }
    public ReadRoomBaseFragment getReadRoomBaseFragment() { return readRoomBaseFragment; }
    public void setReadRoomBaseFragment(ReadRoomBaseFragment readRoomBaseFragment) { this.readRoomBaseFragment = readRoomBaseFragment; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
