package com.obvetro.client.model;

public class VipBookClassModel {
    private String className;
    private int classId;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public int getClassId() { return classId; }
    public void setClassId(int classId) { this.classId = classId; }

    public static VipBookClassModel creatAllInstance() {
        VipBookClassModel model = new VipBookClassModel();
        model.setClassName("全部");
        return model;
    }
}
