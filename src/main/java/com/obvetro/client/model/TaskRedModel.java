package com.obvetro.client.model;

public class TaskRedModel {
    private int fruitArtRed;
    private int fruitMsgRed;
    private int isShowRed;
    private String groupID;
    private String roomID;
    private String taskID;

    public int getFruitArtRed() { return fruitArtRed; }
    public void setFruitArtRed(int fruitArtRed) { this.fruitArtRed = fruitArtRed; }
    public int getFruitMsgRed() { return fruitMsgRed; }
    public void setFruitMsgRed(int fruitMsgRed) { this.fruitMsgRed = fruitMsgRed; }
    public int getIsShowRed() { return isShowRed; }
    public void setIsShowRed(int isShowRed) { this.isShowRed = isShowRed; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public void setRoomID(String roomID) { this.roomID = roomID; }
    public void setTaskID(String taskID) { this.taskID = taskID; }
}
