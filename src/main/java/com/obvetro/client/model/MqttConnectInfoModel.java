/*
 * Carries nine string values for a connection setup: user code, device id, client type, a
 * clear-message value, item id, version code, time, manufacturer and version. Each starts null and
 * has one plain getter and setter with no parsing or validation, so even numeric-looking values
 * such as time or vercode stay text.
 */
package com.obvetro.client.model;

public class MqttConnectInfoModel {
    private String usercode;
    private String diviceid;
    private String clienttype;
    /**
     * clearmessage is a string, not a boolean, so whatever text the caller sets is returned
     * unchanged.
     */
    private String clearmessage;
    private String itemID;
    private String vercode;
    /**
     * Held as text; the class never converts it to a number or a date.
     */
    private String time;
    private String manufacturer;
    private String ver;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDiviceid() {
        return diviceid;
    }

    public void setDiviceid(String diviceid) {
        this.diviceid = diviceid;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getClearmessage() {
        return clearmessage;
    }

    public void setClearmessage(String clearmessage) {
        this.clearmessage = clearmessage;
    }

    public String getVercode() {
        return vercode;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
