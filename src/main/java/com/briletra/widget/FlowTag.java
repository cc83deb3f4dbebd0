package com.briletra.widget;

public class FlowTag {
    private int flowId;
    private String savePath;
    private String offlinePath;
    private String fileName;
    private int itemWidth;
    private int realityWidth;
    private int realityHeight;
    private int olStatus;
    private int chStatus;
    private int isread;

    public void setFlowId(int flowId) {
        this.flowId = flowId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getOfflinePath() {
        return offlinePath;
    }

    public void setOfflinePath(String offlinePath) {
        this.offlinePath = offlinePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getRealityWidth() {
        return realityWidth;
    }

    public void setRealityWidth(int realityWidth) {
        this.realityWidth = realityWidth;
    }

    public int getRealityHeight() {
        return realityHeight;
    }

    public void setRealityHeight(int realityHeight) {
        this.realityHeight = realityHeight;
    }

    public int getOLstatus() {
        return olStatus;
    }

    public void setOLstatus(int olStatus) {
        this.olStatus = olStatus;
    }

    public void setCHstatus(int chStatus) {
        this.chStatus = chStatus;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }
}
