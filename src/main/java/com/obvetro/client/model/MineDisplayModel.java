package com.obvetro.client.model;

import java.util.ArrayList;
import java.util.List;

public class MineDisplayModel {
    private List<MineModel> list = new ArrayList<>();
    private int type;

    public List<MineModel> getList() { return list; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
