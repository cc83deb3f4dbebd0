/*
 * Holds one group task entry: ids and starting-user details as strings, a title, an end flag, last
 * activity time and text, and several unread counters and red flags. Each sits behind a plain
 * getter and setter. No method derives one value from another, so callers must keep related
 * counters, such as redNum and isShowRed, in step themselves.
 */
package com.obvetro.client.model;

public class MyGroupTaskModel {
    /**
     * All String fields here start as null, unlike the int and long fields, which start at 0.
     */
    private String groupID;
    private String taskID;
    private String startUserID;
    private String startUserName;
    private String startUserPhoto;
    private String title;
    private int isEnd;//是否结束   1是    0不是
    /**
     * A long with default 0. lastInfo and lastInfoUserID have their own setters, and nothing here
     * updates them together with lastTime.
     */
    private long lastTime;
    private String lastInfo;
    /**
     * redNum, atMeNum, fruitMsgRed and fruitArtRed are independent ints. None of their setters
     * caps them or rejects negatives.
     */
    private int redNum;//未读评论数量
    private String lastInfoUserID;//最后评论人ID
    /**
     * isRead is an int flag, stored as given and separate from redNum.
     */
    private int isRead;

    private String atMeMsgID;//@我消息ID
    /**
     * atMeNum and atMeMsgID are set separately, so a count can be nonzero while atMeMsgID is still
     * null.
     */
    private int atMeNum;//@我消息和小红点数量

    public int getFruitMsgRed() {
        return fruitMsgRed;
    }

    public void setFruitMsgRed(int fruitMsgRed) {
        this.fruitMsgRed = fruitMsgRed;
    }

    public int getFruitArtRed() {
        return fruitArtRed;
    }

    public void setFruitArtRed(int fruitArtRed) {
        this.fruitArtRed = fruitArtRed;
    }

    private int fruitMsgRed;
    private int fruitArtRed;

    public int getIsShowRed() {
        return isShowRed;
    }

    public void setIsShowRed(int isShowRed) {
        this.isShowRed = isShowRed;
    }

    private int isShowRed;//是否显示任务标题小红点

    /**
     * Defaults to false. setSelected assigns it without this, since the parameter name differs.
     */
    private boolean isSelected;//是否被选中

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getStartUserID() {
        return startUserID;
    }

    public void setStartUserID(String startUserID) {
        this.startUserID = startUserID;
    }

    public String getStartUserName() {
        return startUserName;
    }

    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

    public String getStartUserPhoto() {
        return startUserPhoto;
    }

    public void setStartUserPhoto(String startUserPhoto) {
        this.startUserPhoto = startUserPhoto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getLastInfo() {
        return lastInfo;
    }

    public void setLastInfo(String lastInfo) {
        this.lastInfo = lastInfo;
    }

    public String getLastInfoUserID() {
        return lastInfoUserID;
    }

    public void setLastInfoUserID(String lastInfoUserID) {
        this.lastInfoUserID = lastInfoUserID;
    }

    public int getRedNum() {
        return redNum;
    }

    public void setRedNum(int redNum) {
        this.redNum = redNum;
    }

    public int getAtMeNum() {
        return atMeNum;
    }

    public void setAtMeNum(int atMeNum) {
        this.atMeNum = atMeNum;
    }

    public String getAtMeMsgID() {
        return atMeMsgID;
    }

    public void setAtMeMsgID(String atMeMsgID) {
        this.atMeMsgID = atMeMsgID;
    }
}
