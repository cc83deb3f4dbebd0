package com.obvetro.client.model;

import java.util.List;

public class SignInModel {
    private String serverTime;
    private List<SignCalendarModel> signCalendar;
    private int status;
    private List<TaskModel> taskList;

    public String getServerTime() { return serverTime; }
    public void setServerTime(String serverTime) { this.serverTime = serverTime; }
    public List<SignCalendarModel> getSignCalendar() { return signCalendar; }
    public void setSignCalendar(List<SignCalendarModel> signCalendar) { this.signCalendar = signCalendar; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public List<TaskModel> getTaskList() { return taskList; }
    public void setTaskList(List<TaskModel> taskList) { this.taskList = taskList; }

    public static class SignCalendarModel {
        private String date;
        private String earnPoint;
        private int isSign;

        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public String getEarnPoint() { return earnPoint; }
        public void setEarnPoint(String earnPoint) { this.earnPoint = earnPoint; }
        public int getIsSign() { return isSign; }
        public void setIsSign(int isSign) { this.isSign = isSign; }
    }

    public static class TaskModel {
        private int taskStatus;

        public int getTaskStatus() { return taskStatus; }
        public void setTaskStatus(int taskStatus) { this.taskStatus = taskStatus; }
    }
}
