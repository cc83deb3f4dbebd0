package com.obvetro.client.model;

import android.content.Context;
import android.os.Build;
import com.obvetro.client.controller.CrawLogController;

public class CrawLogModel {
    private CrawLogController controller;
    private String url;
    private String logInfo = "";
    private String userID;
    private String startTime;
    private String endTime;
    private int result;
    private String manufacturer = Build.MANUFACTURER;
    private String model = Build.MODEL;
    private String systemVersion = Build.VERSION.RELEASE;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLogInfo() { return logInfo; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getManufacturer() { return manufacturer; }
    public String getModel() { return model; }
    public String getSystemVersion() { return systemVersion; }

    public CrawLogModel(Context context, CrawLogController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
        controller.dboperator(url, logInfo);
    }
}
