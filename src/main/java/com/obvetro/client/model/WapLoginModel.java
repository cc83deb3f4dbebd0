/*
 * Serializable holder for a logged-in user's contact details, membership type, expiry state and
 * level. Email and nickname are URI-decoded when set, while the mobile area code is normalized
 * only when it is read.
 */
package com.obvetro.client.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class WapLoginModel implements Serializable{

    private String email;
    private String nickname;
    private String mobile;

    /**
     * 手机区号
     */
    private String mobileAreaCode;
    /*
           0 免费 , 1付费 2终身免费会员
     */
    private int loginType;
    //0 无效 1已到期
    private int isExpired;
    //我的等级
    private int myLevel;

    public int getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(int myLevel) {
        this.myLevel = myLevel;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getMobileAreaCode() {
        if (TextUtils.isEmpty(mobileAreaCode)) {
            //如果为空，则默认为中国的手机
            return "+86";
        }
        // A "+" anywhere in the value counts, so "86" becomes "+86" while "+1" and "1+" come back
        // unchanged. The stored field itself is never rewritten by this getter.
        if (!mobileAreaCode.contains("+")) {
            return "+" + mobileAreaCode;
        }
        return mobileAreaCode;
    }

    public void setMobileAreaCode(String mobileAreaCode) {
        this.mobileAreaCode = mobileAreaCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = Uri.decode(email);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = Uri.decode(nickname);
    }
}
