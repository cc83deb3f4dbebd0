package com.obvetro.client.model;

import java.util.ArrayList;

public class MineDisplayModel {
    private ArrayList<MineModel> list = new ArrayList<>();
    private int type;

    public ArrayList<MineModel> getList() { return list; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
