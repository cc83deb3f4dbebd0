/*
 * Stores integer flags that describe a user's profile state: email, avatar, real-name and
 * mobile-binding conditions, plus whether the original-content display setting is shown, the
 * number of original articles needed for it and the current count. There is no logic, only plain
 * getters and setters with no decoding or range checks.
 */
package com.obvetro.client.model;

public class UserVerifyQualificationModel {
//    邮箱状态
    private int emailCondition;
//    头像状态
    private int headCondition;
//    认证状态
    private int realNameCondition;
//    手机绑定状态
    private int mobileCondition;
//    原创设置显示位置--0 不显示 1显示
    private int originalCondition;
//    原创数 --大于等于多少个文章获得原创设置显示位置：0 不显示 1显示
    private int originalLeastNum;
//    当前原创数
    private int originalNum;

    public int getEmailCondition() {
        return emailCondition;
    }

    public void setEmailCondition(int emailCondition) {
        this.emailCondition = emailCondition;
    }

    public int getHeadCondition() {
        return headCondition;
    }

    public void setHeadCondition(int headCondition) {
        this.headCondition = headCondition;
    }

    public int getRealNameCondition() {
        return realNameCondition;
    }

    public void setRealNameCondition(int realNameCondition) {
        this.realNameCondition = realNameCondition;
    }

    public int getMobileCondition() {
        return mobileCondition;
    }

    public void setMobileCondition(int mobileCondition) {
        this.mobileCondition = mobileCondition;
    }

    public int getOriginalCondition() {
        return originalCondition;
    }

    public void setOriginalCondition(int originalCondition) {
        this.originalCondition = originalCondition;
    }

    /**
     * Only stored; nothing in this class compares it with originalLeastNum, so a count of 3
     * against a threshold of 5 does not change originalCondition here.
     */
    public int getOriginalNum() {
        return originalNum;
    }

    public void setOriginalNum(int originalNum) {
        this.originalNum = originalNum;
    }

    public int getOriginalLeastNum() {
        return originalLeastNum;
    }

    /**
     * Per the field comment, the original-content setting is tied to reaching this many articles;
     * the value is kept as given.
     */
    public void setOriginalLeastNum(int originalLeastNum) {
        this.originalLeastNum = originalLeastNum;
    }
}
