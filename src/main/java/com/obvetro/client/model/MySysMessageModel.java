/*
 * Record of one system message: the constructor sets id, content, send time and type, and only
 * getters follow, though the package-private fields can still be written from the same package.
 */
package com.obvetro.client.model;

public class MySysMessageModel {
    int messageID;
    String content = ""; //The string content
    long sendTime;
    int sysMsgType;
    public MySysMessageModel(int msgID ,String cont, long sTime,int sysType){
        this.messageID = msgID;
        this.content = cont;
        this.sendTime = sTime;
        this.sysMsgType = sysType;
    }

    public int getMessageID() {
        return messageID;
    }

    public String getContent() {
        return content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getSysMsgType() {
        return sysMsgType;
    }
}
