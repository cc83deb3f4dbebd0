/*
 * Plain holder for one VIP level's values, with a getter and setter per field and no validation or
 * defaults beyond Java's zero and null.
 */
package com.obvetro.client.model;

public class VipLevelModel {
    // vip等级
    private int level;
    // vip 经验值
    private int experience;
    // 享受的折扣
    private double discount;
    // 每日签到赠送签到卡
    private String givesigncard;
    /**
     * Stored as an int flag; nothing here limits its range, nor that of isclearscore.
     */
    private int ismorescore;
    private int isclearscore;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Stored as given; nothing checks the discount's range or scale.
     */
    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * Kept as a String rather than a number, and null until set.
     */
    public String getGivesigncard() {
        return givesigncard;
    }

    public void setGivesigncard(String givesigncard) {
        this.givesigncard = givesigncard;
    }

    public int getIsmorescore() {
        return ismorescore;
    }

    public void setIsmorescore(int ismorescore) {
        this.ismorescore = ismorescore;
    }

    public int getIsclearscore() {
        return isclearscore;
    }

    public void setIsclearscore(int isclearscore) {
        this.isclearscore = isclearscore;
    }
}
