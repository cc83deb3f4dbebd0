/*
 * Holds one user's profile as a flat, mutable bean covering account identity, contact details,
 * counters, VIP state and three kinds of verification, each with its own getter and setter. Every
 * field is a primitive or a String, so default Java serialization writes the whole object. Five
 * setters (ipBelongArea, orgCode and the organization, profession and interest info texts) pass
 * their argument through Uri.decode before storing it. Every other setter stores its argument
 * unchanged. toString joins most of the fields into a single line.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * 用户个人资料Model
 */
public class UserDataModel implements Serializable {
    /**
     * A fresh instance holds 0 in every numeric field and null in every String field, so a flag
     * such as vipIsExpired reads 0 until a setter runs.
     */
    private String uid;//用户uid
    private String unEmail;//用户email
    private String unName;//用户昵称
    /**
     * A raw int code; no constant or check here limits the values it may take.
     */
    private int usex;//用户性别
    private String uphoto;//用户头像(大图)
    private String uphotoSmall;//用户头像(小图)
    private int uaNum;//vip等级类型
    private String uintwd;//用户签名
    private String udesc;//用户描述
    /**
     * Kept as text, unlike the long time fields below, so callers must parse it before comparing
     * it with vipExpireTime or the verification times.
     */
    private String ctime;//用户创建时间戳
    private String userCode;//用户code
    private int udegree;//用户等级
    private int udegreeValue;//用户等级的级别
    private String mobile;//用户手机号
    private String mobileAreaCode;//用户手机的区域码
    private String validEmail;//验证邮箱
    /**
     * An int flag kept apart from validEmail; setting one never updates the other.
     */
    private int isValid;//是否验证邮箱
    private String validMobile;//验证手机号
    private String validMobileAreaCode;  //验证的手机号的区域码
    private String realName;//用户真实姓名
    private int isSNS;//是否绑定了sns
    private int ufansNum;//粉丝数目
    private int uvisitNum;//用户的访问数目
    private String signature;//个性签名
    private String ubackground;//个人背景
    private int uessayNum;//用户的文章数目
    private int followNum;//关注的人数
    private String myLogID;//我的logid
    private int bufferSize;//用户的上网流量
    /**
     * Stored as given with no unit fixed by this class; the age field further down is separate and
     * is never computed from it here.
     */
    private long birthday;    //出生日期
    private int isModifyEmail;//是否修改邮箱
    private int creamStatus;//加精状态
    private int walletStatus;//是否开通钱包
    private int originalUserType;//原创用户类型
    private int ebookNum;//自己拥有电子书总数
    private int isPurchasedEbook;//购买的电子书是否有更新
    private int paySettingStatus;//是否设置了交易密码 0：未设置 1：设置
    private int realnameAuthenticationStatus;//是否做了实名认证 0：未实名认证 1：实名认证
    private int vipLevel;//VIP等级
    private int vipIsExpired;//VIP是否过期，0：未过期，1：已过期
    /**
     * Nothing here compares this value with the clock; vipIsExpired is a separate flag, so a
     * caller that changes one must set the other itself.
     */
    private long vipExpireTime;//VIP到期时间
    private int vipExperience;//VIP会员经验
    private int vipUpgradeNeedExperience;//升级到下一等级所需的经验
    private int isFollow;//是否关注TA
    /**
     * Stored with no range check; toString prints it with Java's default double formatting, so 0.8
     * prints as 0.8 and a value of 1 prints as 1.0.
     */
    private double vipDiscount;//VIP用户享受的折扣
    private int isOrganizationVerify;//是否是机构认证用户 0：否 1：是
    /**
     * Holds the decoded form, because setIpBelongArea runs its argument through Uri.decode.
     */
    private String ipBelongArea;//IP归属地
    /**
     * Also held decoded, since setOrgCode applies Uri.decode before storing.
     */
    private String orgCode;//机构标识
    private int organizationVerifyStatus;//机构认证信息审核状态：0=审核中，1=审核通过，2=审核不通过
    private long organizationVerifyTime;//机构认证信息审核时间戳
    /**
     * Like professionVerifyInfo and interestVerifyInfo, this text is stored after Uri.decode, so a
     * raw value that happens to contain '%' followed by two hex digits is altered on the way in.
     */
    private String organizationVerifyInfo;//机构认证信息
    private int isProfessionVerify;  //是否专业认证用户，0否 1是
    private String professionVerifyInfo;  //专业认证信息
    private long professionVerifyTime;  //专业认证信息审核时间
    private int isInterestVerify;//是否兴趣认证用户，0否 1是
    private String interestVerifyInfo;  //兴趣认证信息
    private long interestVerifyTime;//兴趣认证信息审核时间

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Set only through setAge; no code here derives it from birthday, so callers must set both if
     * both are used.
     */
    private int age;	//年龄

    public int getIsOrganizationVerify() {
        return isOrganizationVerify;
    }

    public void setIsOrganizationVerify(int isOrganizationVerify) {
        this.isOrganizationVerify = isOrganizationVerify;
    }

    public String getIpBelongArea() {
        return ipBelongArea;
    }

    public void setIpBelongArea(String ipBelongArea) {
        // Uri.decode turns percent escapes back into characters, for example "a%20b" is stored as
        // "a b"; the getter returns this decoded form and never re-encodes it.
        this.ipBelongArea = Uri.decode(ipBelongArea);
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        // Decoded in the same way as ipBelongArea; an input with no escapes, such as "abc", is
        // stored unchanged.
        this.orgCode = Uri.decode(orgCode);
    }

    public int getOrganizationVerifyStatus() {
        return organizationVerifyStatus;
    }

    public void setOrganizationVerifyStatus(int organizationVerifyStatus) {
        this.organizationVerifyStatus = organizationVerifyStatus;
    }

    public long getOrganizationVerifyTime() {
        return organizationVerifyTime;
    }

    public void setOrganizationVerifyTime(long organizationVerifyTime) {
        this.organizationVerifyTime = organizationVerifyTime;
    }

    public String getOrganizationVerifyInfo() {
        return organizationVerifyInfo;
    }

    public void setOrganizationVerifyInfo(String organizationVerifyInfo) {
        // Decoding happens on every call, so passing text that was already decoded decodes it a
        // second time: "50%2525" becomes "50%25" after one call and "50%" after another.
        this.organizationVerifyInfo = Uri.decode(organizationVerifyInfo);
    }

    public int getIsProfessionVerify() {
        return isProfessionVerify;
    }

    public void setIsProfessionVerify(int isProfessionVerify) {
        this.isProfessionVerify = isProfessionVerify;
    }

    public String getProfessionVerifyInfo() {
        return professionVerifyInfo;
    }

    public void setProfessionVerifyInfo(String professionVerifyInfo) {
        // Same decoding as the organization and interest info setters; the matching flag and time
        // are separate fields and are not changed here.
        this.professionVerifyInfo = Uri.decode(professionVerifyInfo);
    }

    public long getProfessionVerifyTime() {
        return professionVerifyTime;
    }

    public void setProfessionVerifyTime(long professionVerifyTime) {
        this.professionVerifyTime = professionVerifyTime;
    }

    public int getIsInterestVerify() {
        return isInterestVerify;
    }

    public void setIsInterestVerify(int isInterestVerify) {
        this.isInterestVerify = isInterestVerify;
    }

    public String getInterestVerifyInfo() {
        return interestVerifyInfo;
    }

    public void setInterestVerifyInfo(String interestVerifyInfo) {
        // Decoded like the other two verification info texts, so all three getters return plain
        // text.
        this.interestVerifyInfo = Uri.decode(interestVerifyInfo);
    }

    public long getInterestVerifyTime() {
        return interestVerifyTime;
    }

    public void setInterestVerifyTime(long interestVerifyTime) {
        this.interestVerifyTime = interestVerifyTime;
    }

    public double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getPaySettingStatus() {
        return paySettingStatus;
    }

    public void setPaySettingStatus(int paySettingStatus) {
        this.paySettingStatus = paySettingStatus;
    }

    public int getRealnameAuthenticationStatus() {
        return realnameAuthenticationStatus;
    }

    public void setRealnameAuthenticationStatus(int realnameAuthenticationStatus) {
        this.realnameAuthenticationStatus = realnameAuthenticationStatus;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipIsExpired() {
        return vipIsExpired;
    }

    public void setVipIsExpired(int vipIsExpired) {
        this.vipIsExpired = vipIsExpired;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public int getVipExperience() {
        return vipExperience;
    }

    public void setVipExperience(int vipExperience) {
        this.vipExperience = vipExperience;
    }

    public int getVipUpgradeNeedExperience() {
        return vipUpgradeNeedExperience;
    }

    public void setVipUpgradeNeedExperience(int vipUpgradeNeedExperience) {
        this.vipUpgradeNeedExperience = vipUpgradeNeedExperience;
    }

    public int getUdegree() {
        return udegree;
    }

    public void setUdegree(int udegree) {
        this.udegree = udegree;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnEmail() {
        return unEmail;
    }

    public void setUnEmail(String unEmail) {
        this.unEmail = unEmail;
    }

    public String getUnName() {
        return unName;
    }

    /**
     * Stores the nickname exactly as received; unlike the verification and location setters it
     * does not call Uri.decode, so escaped input stays escaped.
     */
    public void setUnName(String unName) {

        this.unName = unName;

    }

    public int getUsex() {
        return usex;
    }

    public void setUsex(int usex) {
        this.usex = usex;
    }

    public String getUphoto() {
        return uphoto;
    }

    public void setUphoto(String uphoto) {
        this.uphoto = uphoto;
    }

    public String getUphotoSmall() {
        return uphotoSmall;
    }

    public void setUphotoSmall(String uphotoSmall) {
        this.uphotoSmall = uphotoSmall;
    }

    public int getUaNum() {
        return uaNum;
    }

    public void setUaNum(int uaNum) {
        this.uaNum = uaNum;
    }

    public String getUintwd() {
        return uintwd;
    }

    /**
     * Stored without decoding, as are udesc and signature.
     */
    public void setUintwd(String uintwd) {

        this.uintwd = uintwd;

    }

    public String getUdesc() {
        return udesc;
    }

    public void setUdesc(String udesc) {
        this.udesc = udesc;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int getUdegreeValue() {
        return udegreeValue;
    }

    public void setUdegreeValue(int udegreeValue) {
        this.udegreeValue = udegreeValue;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileAreaCode() {
        return mobileAreaCode;
    }

    public void setMobileAreaCode(String mobileAreaCode) {
        this.mobileAreaCode = mobileAreaCode;
    }

    public String getValidEmail() {
        return validEmail;
    }

    public void setValidEmail(String validEmail) {
        this.validEmail = validEmail;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getValidMobile() {
        return validMobile;
    }

    public void setValidMobile(String validMobile) {
        this.validMobile = validMobile;
    }

    public String getValidMobileAreaCode() {
        return validMobileAreaCode;
    }

    public void setValidMobileAreaCode(String validMobileAreaCode) {
        this.validMobileAreaCode = validMobileAreaCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getIsSNS() {
        return isSNS;
    }

    public void setIsSNS(int isSNS) {
        this.isSNS = isSNS;
    }

    public int getUfansNum() {
        return ufansNum;
    }

    public void setUfansNum(int ufansNum) {
        this.ufansNum = ufansNum;
    }

    public int getUvisitNum() {
        return uvisitNum;
    }

    public void setUvisitNum(int uvisitNum) {
        this.uvisitNum = uvisitNum;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUbackground() {
        return ubackground;
    }

    public void setUbackground(String ubackground) {
        this.ubackground = ubackground;
    }

    public int getUessayNum() {
        return uessayNum;
    }

    public void setUessayNum(int uessayNum) {
        this.uessayNum = uessayNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public String getMyLogID() {
        return myLogID;
    }

    public void setMyLogID(String myLogID) {
        this.myLogID = myLogID;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * A plain int, so values above 2147483647 cannot be held; the unit is not fixed by this class.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getIsModifyEmail() {
        return isModifyEmail;
    }

    public void setIsModifyEmail(int isModifyEmail) {
        this.isModifyEmail = isModifyEmail;
    }

    public int getCreamStatus() {
        return creamStatus;
    }

    public void setCreamStatus(int creamStatus) {
        this.creamStatus = creamStatus;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public void setWalletStatus(int walletStatus) {
        this.walletStatus = walletStatus;
    }

    public int getOriginalUserType() {
        return originalUserType;
    }

    public void setOriginalUserType(int originalUserType) {
        this.originalUserType = originalUserType;
    }

    public int getEbookNum() {
        return ebookNum;
    }

    public void setEbookNum(int ebookNum) {
        this.ebookNum = ebookNum;
    }

    public int getIsPurchasedEbook() {
        return isPurchasedEbook;
    }

    public void setIsPurchasedEbook(int isPurchasedEbook) {
        this.isPurchasedEbook = isPurchasedEbook;
    }

    /**
     * Fields appear roughly in declaration order, but birthday, age, isOrganizationVerify,
     * ipBelongArea and orgCode are not included, so two objects that differ only in those print
     * the same.
     */
    @Override
    public String toString() {
        // String values are wrapped in single quotes, so a null uid prints as uid='null', which
        // looks the same as the literal text null.
        return "UserDataModel{" +
                "uid='" + uid + '\'' +
                ", unEmail='" + unEmail + '\'' +
                ", unName='" + unName + '\'' +
                ", usex=" + usex +
                ", uphoto='" + uphoto + '\'' +
                ", uphotoSmall='" + uphotoSmall + '\'' +
                ", uaNum=" + uaNum +
                ", uintwd='" + uintwd + '\'' +
                ", udesc='" + udesc + '\'' +
                ", ctime='" + ctime + '\'' +
                ", userCode='" + userCode + '\'' +
                ", udegree=" + udegree +
                ", udegreeValue=" + udegreeValue +
                ", mobile='" + mobile + '\'' +
                ", mobileAreaCode='" + mobileAreaCode + '\'' +
                ", validEmail='" + validEmail + '\'' +
                ", isValid=" + isValid +
                ", validMobile='" + validMobile + '\'' +
                ", validMobileAreaCode='" + validMobileAreaCode + '\'' +
                ", realName='" + realName + '\'' +
                ", isSNS=" + isSNS +
                ", ufansNum=" + ufansNum +
                ", uvisitNum=" + uvisitNum +
                ", signature='" + signature + '\'' +
                ", ubackground='" + ubackground + '\'' +
                ", uessayNum=" + uessayNum +
                ", followNum=" + followNum +
                ", myLogID='" + myLogID + '\'' +
                ", bufferSize=" + bufferSize +
                ", isModifyEmail=" + isModifyEmail +
                ", creamStatus=" + creamStatus +
                ", walletStatus=" + walletStatus +
                ", originalUserType=" + originalUserType +
                ", ebookNum=" + ebookNum +
                ", isPurchasedEbook=" + isPurchasedEbook +
                ", paySettingStatus=" + paySettingStatus +
                ", realnameAuthenticationStatus=" + realnameAuthenticationStatus +
                ", vipLevel=" + vipLevel +
                ", vipIsExpired=" + vipIsExpired +
                ", vipExpireTime=" + vipExpireTime +
                ", vipExperience=" + vipExperience +
                ", vipUpgradeNeedExperience=" + vipUpgradeNeedExperience +
                ", isFollow=" + isFollow +
                ", vipDiscount=" + vipDiscount +
                ", isProfessionVerify=" + isProfessionVerify +
                ", professionVerifyInfo='" + professionVerifyInfo + '\'' +
                ", professionVerifyTime=" + professionVerifyTime +
                ", isInterestVerify=" + isInterestVerify +
                ", interestVerifyInfo='" + interestVerifyInfo + '\'' +
                ", interestVerifyTime=" + interestVerifyTime +
                ", organizationVerifyInfo='" + organizationVerifyInfo + '\'' +
                ", organizationVerifyTime=" + organizationVerifyTime +
                ", organizationVerifyStatus=" + organizationVerifyStatus +
                '}';
    }
}
