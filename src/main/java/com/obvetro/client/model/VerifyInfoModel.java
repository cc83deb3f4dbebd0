/*
 * Holds a snapshot of a user's verification state across several kinds: bank card, media, company
 * or organization, institution, ID card, profession and interest. Most kinds pair an int status
 * with a failure-reason string, and some add info text and a long time value. Setters for
 * human-readable text (names, reasons, info, bank account) run the value through Uri.decode, while
 * card IDs and mobile numbers are stored exactly as received. Nothing links the fields to each
 * other, so changing one status never updates a related flag or time. The class is Serializable,
 * so the whole snapshot can be written with Java serialization.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

public class VerifyInfoModel implements Serializable {

//  个人银行卡绑定
   private String bankAccount;

//    银行卡身份证
    private String bankAccountCardID;

    /**
     * Plain int; no set of allowed values is enforced by this class.
     */
    private int mediaVerifyStatus;

    private String mediaFailReason;

    private String operatorMobile;

//    创业公司身份证id（组织）
    private String operatorCardID;

//    创业公司姓名（组织）
    private String operatorName;

    private String validMobile;

//    创业公司状态（组织）
    private int organizationVerifyStatus;

//    公司名称（组织）
    private String organizationVerifyInfo;

    /**
     * Kept separately from idCard; setting one does not affect the other.
     */
    private int idCardStatus;

//    创业公司理由（组织）
    private String companyFailReason;

    private int institutionVerifyStatus;

    private String institutionFailReason;

//    获取用户名称
    private String name;

//    获取身份证
    private String idCard;

    /**
     * Separate from professionVerifyStatus; the class does not keep the two consistent, so this
     * flag may be 0 while the status is 3.
     */
    private int isProfessionVerify;

    private int isInterestVerify;

    //  状态：0未提交验证信息，1审核中。2审核未通过。3审核通过。
    private int companyVerifyStatus;

//     专业认证状态：0未提交验证信息，1审核中。2审核未通过。3审核通过。
    private int professionVerifyStatus;

    //     专业认证信息
    private String professionVerifyInfo;

//    失败理由
    private String professionFailReason;

    //    专业认证时间
    private long professionVerifyTime;

//     兴趣认证状态：0未提交验证信息，1审核中。2审核未通过。3审核通过。
    private int interestVerifyStatus;

    //     兴趣认证信息
    private String interestVerifyInfo;

    //    失败理由
    private String interestFailReason;

//    兴趣认证时间
    private long interestVerifyTime;

//    组织认证时间
    private long organizationVerifyTime;



    public String getBankAccountCardID() {
        return bankAccountCardID;
    }

    public void setBankAccountCardID(String bankAccountCardID) {
        // Stored raw, unlike bankAccount, which is decoded.
        this.bankAccountCardID = bankAccountCardID;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        // Decoded so that an escaped value such as "12%2034" is kept as "12 34".
        this.bankAccount = Uri.decode(bankAccount);
    }

    public int getCompanyVerifyStatus() {
        return companyVerifyStatus;
    }

    public void setCompanyVerifyStatus(int companyVerifyStatus) {
        // Per the field comment, 0 to 3 are expected, but any int is accepted.
        this.companyVerifyStatus = companyVerifyStatus;
    }



    public String getCompanyFailReason() {
        return companyFailReason;
    }

    public void setCompanyFailReason(String companyFailReason) {
        // Decoded so the reason can be shown as readable text.
        this.companyFailReason = Uri.decode(companyFailReason);
    }


    public int getMediaVerifyStatus() {
        return mediaVerifyStatus;
    }

    public void setMediaVerifyStatus(int mediaVerifyStatus) {
        this.mediaVerifyStatus = mediaVerifyStatus;
    }

    public String getMediaFailReason() {
        return mediaFailReason;
    }

    public void setMediaFailReason(String mediaFailReason) {
        // Same decode-on-set rule as the other failure reasons.
        this.mediaFailReason = Uri.decode(mediaFailReason);
    }

    public int getInstitutionVerifyStatus() {
        return institutionVerifyStatus;
    }

    public void setInstitutionVerifyStatus(int institutionVerifyStatus) {
        this.institutionVerifyStatus = institutionVerifyStatus;
    }

    public String getInstitutionFailReason() {
        return institutionFailReason;
    }

    public void setInstitutionFailReason(String institutionFailReason) {
        this.institutionFailReason = Uri.decode(institutionFailReason);
    }

    public int getOrganizationVerifyStatus() {
        return organizationVerifyStatus;
    }

    public void setOrganizationVerifyStatus(int organizationVerifyStatus) {
        this.organizationVerifyStatus = organizationVerifyStatus;
    }

    public String getOrganizationVerifyInfo() {
        return organizationVerifyInfo;
    }

    public void setOrganizationVerifyInfo(String organizationVerifyInfo) {
        // Decoded here, while organizationVerifyStatus and organizationVerifyTime are stored as
        // plain numbers.
        this.organizationVerifyInfo = Uri.decode(organizationVerifyInfo);
    }

    public long getOrganizationVerifyTime() {
        return organizationVerifyTime;
    }

    public void setOrganizationVerifyTime(long organizationVerifyTime) {
        this.organizationVerifyTime = organizationVerifyTime;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        // The operator's name is decoded, but operatorCardID and operatorMobile below are stored
        // raw.
        this.operatorName = Uri.decode(operatorName);
    }

    public String getOperatorCardID() {
        return operatorCardID;
    }

    public void setOperatorCardID(String operatorCardID) {
        // Stored without decoding, so any escape sequences stay in the value.
        this.operatorCardID = operatorCardID;
    }

    public String getOperatorMobile() {
        return operatorMobile;
    }

    public void setOperatorMobile(String operatorMobile) {
        this.operatorMobile = operatorMobile;
    }

    public String getValidMobile() {
        return validMobile;
    }

    public void setValidMobile(String validMobile) {
        // Stored raw, separately from operatorMobile; the two are never compared here.
        this.validMobile = validMobile;
    }

    public int getIdCardStatus() {
        return idCardStatus;
    }

    public void setIdCardStatus(int idCardStatus) {
        this.idCardStatus = idCardStatus;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Decoded, while idCard is stored exactly as received.
        this.name = Uri.decode(name);
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        // Stored raw; no format check is made.
        this.idCard = idCard;
    }

    public int getIsProfessionVerify() {
        return isProfessionVerify;
    }

    public void setIsProfessionVerify(int isProfessionVerify) {
        this.isProfessionVerify = isProfessionVerify;
    }

    public int getProfessionVerifyStatus() {
        return professionVerifyStatus;
    }

    public void setProfessionVerifyStatus(int professionVerifyStatus) {
        // Per the field comment, 0 to 3 are expected; other values are not rejected.
        this.professionVerifyStatus = professionVerifyStatus;
    }

    public String getProfessionVerifyInfo() {
        return professionVerifyInfo;
    }

    public void setProfessionVerifyInfo(String professionVerifyInfo) {
        this.professionVerifyInfo = Uri.decode(professionVerifyInfo);
    }

    public String getProfessionFailReason() {
        return professionFailReason;
    }

    public void setProfessionFailReason(String professionFailReason) {
        // Decoded like the other reason fields.
        this.professionFailReason = Uri.decode(professionFailReason);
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
        // Separate from interestVerifyStatus and not synchronised with it.
        this.isInterestVerify = isInterestVerify;
    }

    public int getInterestVerifyStatus() {
        return interestVerifyStatus;
    }

    public void setInterestVerifyStatus(int interestVerifyStatus) {
        this.interestVerifyStatus = interestVerifyStatus;
    }

    public String getInterestVerifyInfo() {
        return interestVerifyInfo;
    }

    public void setInterestVerifyInfo(String interestVerifyInfo) {
        // Decoded so escaped text becomes readable, as "a%2Fb" becomes "a/b".
        this.interestVerifyInfo = Uri.decode(interestVerifyInfo);
    }

    public String getInterestFailReason() {
        return interestFailReason;
    }

    public void setInterestFailReason(String interestFailReason) {
        // Same decode-on-set rule as professionFailReason.
        this.interestFailReason = Uri.decode(interestFailReason);
    }

    public long getInterestVerifyTime() {
        return interestVerifyTime;
    }

    public void setInterestVerifyTime(long interestVerifyTime) {
        // Stays 0 when never set; no conversion is applied.
        this.interestVerifyTime = interestVerifyTime;
    }
}
