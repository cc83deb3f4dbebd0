package com.obvetro.client.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaModel implements Serializable {
    private String childrenStr;
    private String name;
    private ArrayList<AreaModel> children = new ArrayList<>();
    private String id;

    public String getChildrenStr() { return childrenStr; }
    public void setChildrenStr(String childrenStr) { this.childrenStr = childrenStr; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ArrayList<AreaModel> getChildren() { return children; }
    public void setChildren(ArrayList<AreaModel> children) { this.children = children; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
