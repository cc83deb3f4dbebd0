/*
 * Read-only holder for one official notification. The constructor stores the receive date, title,
 * link, image path, content, item id and night-mode string, and only getters follow, so changing a
 * notification means building a new instance.
 */
package com.obvetro.client.model;

public class OfficialNotifyContentInfo {
    private String strNotifyReceiveDate = "";
    private String strTitle2;
    private String strClickLink;
    private String strImagePath;
    private String strContent2;
    private int iItemID;
    private String strIsNightMode;
    /**
     * Values are stored as passed. The constructor replaces the "" initializer of
     * strNotifyReceiveDate, so a null argument makes its getter return null.
     */
    public  OfficialNotifyContentInfo(String strNotifyReceiveDate_,String strTitle2_,String strClickLink_,String strImagePath_,String strContent2_,int iItemID_,String strIsNightMode_)
    {
        this.strNotifyReceiveDate = strNotifyReceiveDate_;
        this.strTitle2 = strTitle2_;
        this.strClickLink = strClickLink_;
        this.strImagePath = strImagePath_;
        this.strContent2 = strContent2_;
        this.iItemID = iItemID_;
        this.strIsNightMode = strIsNightMode_;
    }

    public String getStrNotifyReceiveDate() {
        return strNotifyReceiveDate;
    }

    public int getiItemID() {
        return iItemID;
    }

    public String getStrContent2() {
        return strContent2;
    }

    public String getStrImagePath() {
        return strImagePath;
    }

    public String getStrClickLink() {
        return strClickLink;
    }

    public String getStrTitle2() {
        return strTitle2;
    }

    public String getStrIsNightMode() {
        return strIsNightMode;
    }
}
