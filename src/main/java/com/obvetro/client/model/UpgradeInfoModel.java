package com.obvetro.client.model;

public class UpgradeInfoModel {
    private String content;
    private String forceUpgradeContent;
    private int forceUpgradeVersionCode;
    private String localUrl;
    private int minSystemVersionNo;
    private String subTitle;
    private String title;
    private String url;
    private int versionCode;
    private String versionNo;

    public UpgradeInfoModel(String title, String url, String localUrl, String versionNo, int versionCode, String content, String subTitle, int forceUpgradeVersionCode, String forceUpgradeContent, int minSystemVersionNo) {
        this.title = title;
        this.url = url;
        this.localUrl = localUrl;
        this.versionNo = versionNo;
        this.versionCode = versionCode;
        this.content = content;
        this.subTitle = subTitle;
        this.forceUpgradeVersionCode = forceUpgradeVersionCode;
        this.forceUpgradeContent = forceUpgradeContent;
        this.minSystemVersionNo = minSystemVersionNo;
    }

    public String getContent() { return content; }
    public String getForceUpgradeContent() { return forceUpgradeContent; }
    public int getForceUpgradeVersionCode() { return forceUpgradeVersionCode; }
    public String getLocalUrl() { return localUrl; }
    public int getMinSystemVersionNo() { return minSystemVersionNo; }
    public String getSubTitle() { return subTitle; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public int getVersionCode() { return versionCode; }
    public String getVersionNo() { return versionNo; }
}
