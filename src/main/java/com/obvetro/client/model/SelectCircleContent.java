package com.obvetro.client.model;

import java.util.List;

public class SelectCircleContent {
    private String createuserphoto;
    private String groupid;
    private String name;
    private String role;
    private String taskid;
    private List<SelectCircleContent> tasks;
    private int type;
    private boolean selected;
    private String createuserid;
    private String createusername;
    private boolean isSelected;
    private String photo;

    public String getCreateuserphoto() { return createuserphoto; }
    public void setCreateuserphoto(String createuserphoto) { this.createuserphoto = createuserphoto; }
    public String getGroupid() { return groupid; }
    public void setGroupid(String groupid) { this.groupid = groupid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getTaskid() { return taskid; }
    public void setTaskid(String taskid) { this.taskid = taskid; }
    public List<SelectCircleContent> getTasks() { return tasks; }
    public void setTasks(List<SelectCircleContent> tasks) { this.tasks = tasks; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isSelected() { return selected; }
    public void setCreateuserid(String createuserid) { this.createuserid = createuserid; }
    public void setCreateusername(String createusername) { this.createusername = createusername; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; this.selected = isSelected; }
    public void setPhoto(String photo) { this.photo = photo; }
}
