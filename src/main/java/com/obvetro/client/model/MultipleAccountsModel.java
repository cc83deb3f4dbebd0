/*
 * Holds one saved login account for an account list. It pairs a user info object with a user id,
 * union id, login type and a selected flag. Fields stay null, 0 or false until their setters run.
 */
package com.obvetro.client.model;

public class MultipleAccountsModel {

    private UserInfoModel userInfoModel;
    private String userID;
    private String unionID;
    private int loginType;
    private boolean selected;

    public String getUnionID() {
        return unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Builds a debug string from all five fields; userInfoModel goes through its own toString.
     * Null fields print as null, so a fresh instance gives
     * MultipleAccountsModel{userInfoModel=null, userID='null', unionID='null', loginType=0,
     * selected=false}.
     */
    @Override
    public String toString() {
        return "MultipleAccountsModel{" +
                "userInfoModel=" + userInfoModel +
                ", userID='" + userID + '\'' +
                ", unionID='" + unionID + '\'' +
                ", loginType=" + loginType +
                ", selected=" + selected +
                '}';
    }
}
