package com.obvetro.client.model;

public class OperatePushMsgLogModel {
    private String msgID;
    private long msgServerTime;
    private int msgType;

    public String getMsgID() { return msgID; }
    public long getMsgServerTime() { return msgServerTime; }
    public int getMsgType() { return msgType; }
}
