/*
 * Mutable bean for one chat message: ID, type, status, server time, room, payload string, audio
 * flag and content type, each read and written only through its paired getter and setter.
 */
package com.obvetro.client.model;

public class ChatManyMsgModel {

    private String msgID;
    private int msgType;
    private int msgStatus;
    /**
     * Kept as a long with no unit conversion; the getter returns exactly what the setter received.
     */
    private long msgServerTime;
    private String roomID;
    private String msgData;
    /**
     * Int flag that starts at 0 until setIsPlayAudio changes it.
     */
    private int isPlayAudio;
    /**
     * Starts at 1, unlike the other int fields, which start at 0; it stays 1 unless setContentType
     * changes it.
     */
    private int contentType = 1;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getIsPlayAudio() {
        return isPlayAudio;
    }

    public void setIsPlayAudio(int isPlayAudio) {
        this.isPlayAudio = isPlayAudio;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getMsgServerTime() {
        return msgServerTime;
    }

    public void setMsgServerTime(long msgServerTime) {
        this.msgServerTime = msgServerTime;
    }

}
