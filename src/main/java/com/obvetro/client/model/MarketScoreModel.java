/*
 * Holds a set of score settings: six per-vendor strings, each with an int flag that says whether
 * to show it, plus an article count, a trigger count and a VIP flag. Every value is stored and
 * returned as given, through plain getter and setter pairs with no checks.
 */
package com.obvetro.client.model;

public class MarketScoreModel {
    //华为
    private String huawei;
    //荣耀
    private String honor;
    //小米
    private String xiaomi;
    //Oppo
    private String oppo;
    //Vivo
    private String vivo;
    //其他
    private String other;
    private int artNum;
    //起效次数
    private int startUpTimes;
    //是否显示华为 0不显示 1显示
    private int isShowHuawei;
    //是否显示荣耀 0不显示 1显示
    private int isShowHonor;
    //是否显示小米 0不显示 1显示
    private int isShowXiaomi;
    //是否显示Oppo 0不显示 1显示
    private int isShowOppo;
    //是否显示Vivo 0不显示 1显示
    private int isShowVivo;
    //是否显示Other 0不显示 1显示
    private int isShowOther;
    /**
     * An int flag with no documented values; it starts at 0.
     */
    private int isVip;

    /**
     * Each vendor string is independent of its show flag: setting a string does not change the
     * flag, and a hidden entry keeps its string.
     */
    public String getHuawei() {
        return huawei;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public void setXiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }

    public String getOppo() {
        return oppo;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public String getVivo() {
        return vivo;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getArtNum() {
        return artNum;
    }

    public void setArtNum(int artNum) {
        this.artNum = artNum;
    }

    public int getStartUpTimes() {
        return startUpTimes;
    }

    public void setStartUpTimes(int startUpTimes) {
        this.startUpTimes = startUpTimes;
    }

    /**
     * The show flags are ints rather than booleans, so any value can be stored. The comments
     * define 0 as hide and 1 as show, so a reader that tests == 1 and one that tests != 0 disagree
     * on a value such as 2.
     */
    public int getIsShowHuawei() {
        return isShowHuawei;
    }

    public void setIsShowHuawei(int isShowHuawei) {
        this.isShowHuawei = isShowHuawei;
    }

    public int getIsShowHonor() {
        return isShowHonor;
    }

    public void setIsShowHonor(int isShowHonor) {
        this.isShowHonor = isShowHonor;
    }

    public int getIsShowXiaomi() {
        return isShowXiaomi;
    }

    public void setIsShowXiaomi(int isShowXiaomi) {
        this.isShowXiaomi = isShowXiaomi;
    }

    public int getIsShowOppo() {
        return isShowOppo;
    }

    public void setIsShowOppo(int isShowOppo) {
        this.isShowOppo = isShowOppo;
    }

    public int getIsShowVivo() {
        return isShowVivo;
    }

    public void setIsShowVivo(int isShowVivo) {
        this.isShowVivo = isShowVivo;
    }

    public int getIsShowOther() {
        return isShowOther;
    }

    public void setIsShowOther(int isShowOther) {
        this.isShowOther = isShowOther;
    }
}
