package com.obvetro.client.model;

import java.io.Serializable;

public class AreaModel implements Serializable {
    private String childrenStr;
    private String name;
    private String children;
    private String id;

    public String getChildrenStr() { return childrenStr; }
    public void setChildrenStr(String childrenStr) { this.childrenStr = childrenStr; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setChildren(String children) { this.children = children; }
    public void setId(String id) { this.id = id; }
}
