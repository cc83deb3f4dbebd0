package com.obvetro.client.model;

import java.util.List;

public class VipRecommendModel {
    private int classid;
    private String classname;
    private List<VipRecommendBook> listitem;

    public int getClassid() { return classid; }
    public void setClassid(int classid) { this.classid = classid; }
    public String getClassname() { return classname; }
    public void setClassname(String classname) { this.classname = classname; }
    public List<VipRecommendBook> getListitem() { return listitem; }
    public void setListitem(List<VipRecommendBook> listitem) { this.listitem = listitem; }
}
