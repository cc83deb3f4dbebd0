/*
 * Holds system-wide settings as plain fields: crawl cache limits, article stay time and scroll
 * limit, VIP price and discount, activity switches and texts, a speech word count, an editor
 * insert limit, and timestamps for editor and ad scripts. Unset fields keep the initial values
 * given here, so a partly filled object still returns -1 for crawLingTime, 8 for vipMaxDiscount
 * and 200 for speechWordNum. Unlike the two column models in this package, it does not implement
 * Serializable.
 */
package com.obvetro.client.model.classconfig;

public class SystemConfigModel {
    /**
     * No initializer, so it stays 0 until set.
     */
    private int classSysLogID;
    /**
     * 正在爬的缓存文件的保存时间限制——超过此限制的缓存文件将被认为是不正常的文件，并进行删除
     */
    private double crawLingTime=-1;
    /**
     * 停留时间
     */
    private int artStayTime = 0;
    /**
     * 最大滚动距离
     */
    private int artMaxScroll = 0;
    /**
     * vip 开通价格
     */
    private double vipPrice = 0;
    /**
     * 最大折扣
     */
    private double vipMaxDiscount = 8;

    /**
     * Starts as "", while artRewardActivityIntroduction starts as null, so readers of the latter
     * should allow for null.
     */
    private String give1Get1Introduction = "";
    /**
     * vip 活动状态是否开启
     */
    private int isVipActivityOpen = 0;
    /**
     * vip 活动状态对哪些用户可见
     */
    private int vipActivityUserCondition = 0;

    private int speechWordNum = 200;

    /**
     * 是否是进行中的活动
     */
    private int isArtRewardActivity;

    /**
     * 进行中活动的简介
     */
    private String artRewardActivityIntroduction;

    /**
     * 长文编辑器插入书籍的个数限制
     */
    private int editorInsertBookLimit;

    /**
     * 编辑器页面中的css更新的时间戳
     */
    private long  editorCssTimeStamp;

    /**
     * 编辑器js更新的时间戳
     */
    private long editorJsTimeStamp;
    /**
     * 有效抓取范围
     */
    private long crawlValidInterval;
    /**
     * 广告js在服务器上更新时的时间戳
     */
    private long adJSTimestamp;

    /**
     * The editor css and js timestamps, crawlValidInterval and adJSTimestamp are longs that
     * default to 0, and this class makes no comparison on them.
     */
    public long getEditorJsTimeStamp() {
        return editorJsTimeStamp;
    }

    public void setEditorJsTimeStamp(long editorJsTimeStamp) {
        this.editorJsTimeStamp = editorJsTimeStamp;
    }

    public long getCrawlValidInterval() {
        return crawlValidInterval;
    }

    public void setCrawlValidInterval(long crawlValidInterval) {
        this.crawlValidInterval = crawlValidInterval;
    }

    public long getAdJSTimestamp() {
        return adJSTimestamp;
    }

    public void setAdJSTimestamp(long adJSTimestamp) {
        this.adJSTimestamp = adJSTimestamp;
    }
    /**
     * Int flag with no values defined in this class; it defaults to 0.
     */
    public int getIsArtRewardActivity() {
        return isArtRewardActivity;
    }

    public void setIsArtRewardActivity(int isArtRewardActivity) {
        this.isArtRewardActivity = isArtRewardActivity;
    }

    public String getArtRewardActivityIntroduction() {
        return artRewardActivityIntroduction;
    }

    public void setArtRewardActivityIntroduction(String artRewardActivityIntroduction) {
        this.artRewardActivityIntroduction = artRewardActivityIntroduction;
    }

    public long getEditorCssTimeStamp() {
        return editorCssTimeStamp;
    }

    public void setEditorCssTimeStamp(long editorCssTimeStamp) {
        this.editorCssTimeStamp = editorCssTimeStamp;
    }

    /**
     * Defaults to -1. The setter stores any double, including negatives, without checks.
     */
    public double getCrawLingTime() {
        return crawLingTime;
    }

    public void setCrawLingTime(double crawLingTime) {
        this.crawLingTime = crawLingTime;
    }

    public int getClassSysLogID() {
        return classSysLogID;
    }

    public void setClassSysLogID(int classSysLogID) {
        this.classSysLogID = classSysLogID;
    }

    public int getArtStayTime() {
        return artStayTime;
    }

    public void setArtStayTime(int artStayTime) {
        this.artStayTime = artStayTime;
    }

    public int getArtMaxScroll() {
        return artMaxScroll;
    }

    public void setArtMaxScroll(int artMaxScroll) {
        this.artMaxScroll = artMaxScroll;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * The default of 8 applies only while no value is set, and the setter accepts any double.
     */
    public double getVipMaxDiscount() {
        return vipMaxDiscount;
    }

    public void setVipMaxDiscount(double vipMaxDiscount) {
        this.vipMaxDiscount = vipMaxDiscount;
    }

    public String getGive1Get1Introduction() {
        return give1Get1Introduction;
    }

    public void setGive1Get1Introduction(String give1Get1Introduction) {
        this.give1Get1Introduction = give1Get1Introduction;
    }

    /**
     * Defaults to 200, and the setter accepts any int, including 0 or negatives.
     */
    public int getSpeechWordNum() {
        return speechWordNum;
    }

    public void setSpeechWordNum(int speechWordNum) {
        this.speechWordNum = speechWordNum;
    }

    /**
     * isVipActivityOpen and vipActivityUserCondition both default to 0, and their codes are stored
     * without checks.
     */
    public int getIsVipActivityOpen() {
        return isVipActivityOpen;
    }

    public void setIsVipActivityOpen(int isVipActivityOpen) {
        this.isVipActivityOpen = isVipActivityOpen;
    }

    public int getVipActivityUserCondition() {
        return vipActivityUserCondition;
    }

    public void setVipActivityUserCondition(int vipActivityUserCondition) {
        this.vipActivityUserCondition = vipActivityUserCondition;
    }

    /**
     * Defaults to 0 when unset; this class puts no lower or upper bound on the limit.
     */
    public int getEditorInsertBookLimit() {
        return editorInsertBookLimit;
    }

    public void setEditorInsertBookLimit(int editorInsertBookLimit) {
        this.editorInsertBookLimit = editorInsertBookLimit;
    }


}
