/*
 * Serializable form model for an organization verification request. The setters for the name,
 * code, image, bank-account and operator-name fields run the value through Uri.decode before
 * storing it. The mobile code, message id, card-ID numbers and mobile number are stored as given.
 * Getters return the stored values unchanged, so reading yields decoded text.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default Java serialization covers all of them.
 */
public class OrganizationVerifyInputModel implements Serializable {
    private String mobiCode;
    private String msgID;
    private int verifyType;
    // 组织全称
    private String orgName;
    // 信用代码
    private String orgCode;
    //营业执照
    private String orgImage;
    // 媒体资质
    private String mediaImage;
    // 授权证明
    private String authorizeImage;
    // 开户行
    private String bankAccount;
    // 开户行银行卡号
    private String bankAccountCardID;
    // 负责人
    private String operatorName;
    // 负责人身份证号
    private String operatorCardID;
    // 负责人联系电话
    private String operatorMobile;

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getMobiCode() {
        return mobiCode;
    }

    public void setMobiCode(String mobiCode) {
        this.mobiCode = mobiCode;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getOrgName() {
        return orgName;
    }

    /**
     * Uri.decode turns %-escapes into UTF-8 characters, so setOrgName("A%20B") stores "A B".
     * Decoding runs on every call, so passing getOrgName() back in decodes it again: input "%2541"
     * is stored as "%41", and setting that again stores "A".
     */
    public void setOrgName(String orgName) {
        this.orgName = Uri.decode(orgName);
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = Uri.decode(orgCode);
    }

    public String getOrgImage() {
        return orgImage;
    }

    public void setOrgImage(String orgImage) {
        this.orgImage = Uri.decode(orgImage);
    }

    public String getMediaImage() {
        return mediaImage;
    }

    public void setMediaImage(String mediaImage) {
        this.mediaImage = Uri.decode(mediaImage);
    }

    public String getAuthorizeImage() {
        return authorizeImage;
    }

    public void setAuthorizeImage(String authorizeImage) {
        this.authorizeImage = Uri.decode(authorizeImage);
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = Uri.decode(bankAccount);
    }

    public String getBankAccountCardID() {
        return bankAccountCardID;
    }

    /**
     * bankAccountCardID, like operatorCardID and operatorMobile, skips Uri.decode, so an escaped
     * value such as "%31" keeps its percent sign.
     */
    public void setBankAccountCardID(String bankAccountCardID) {
        this.bankAccountCardID = bankAccountCardID;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = Uri.decode(operatorName);
    }

    public String getOperatorCardID() {
        return operatorCardID;
    }

    public void setOperatorCardID(String operatorCardID) {
        this.operatorCardID = operatorCardID;
    }

    public String getOperatorMobile() {
        return operatorMobile;
    }

    public void setOperatorMobile(String operatorMobile) {
        this.operatorMobile = operatorMobile;
    }
}
