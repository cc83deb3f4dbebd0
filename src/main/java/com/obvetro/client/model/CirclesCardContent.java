/*
 * Row for a circle settings card holding a set type, title, description, night-mode string and
 * quanid. The title, description, night mode and quanid have setters, but the type does not. The
 * TYPE_ strings are type names a caller can pass in.
 */
package com.obvetro.client.model;

public class CirclesCardContent {
    /**
     * These are static strings, not final constants, so they are not compile-time constants and
     * cannot serve as switch case labels.
     */
    public static String TYPE_Visible = "Visible";

    public static String TYPE_Desc = "Desc";
    public static String TYPE_Amdin = "Amdin";

    public static String TYPE_CreateTheme = "CreateTheme";

    public static String TYPE_CreateTime = "CreateTime";
    public static String TYPE_Name = "Name";

    public static String TYPE_Gtype = "Gtype";
    public static String TYPE_Tag = "Tag";
    public static String TYPE_Maxnum = "Maxnum";

    public static String TYPE_Maxsubnum = "Maxsubnum";

    public static String TYPE_PublicTheme = "PublicTheme";
    public static String TYPE_Head = "Head";

    private String settype;
    private String settit;
    private String descrip;
    private String quanid;
    /**
     * The "0" default is always replaced by the constructor's strIsNightMove argument.
     */
    private String isNightMode = "0";
    private String userphoto;

    public String getSetType() {
        return settype;
    }

    /**
     * Sets type, title, description and night mode. quanid starts null until setQuanid is called.
     */
    public CirclesCardContent(String settype, String settit, String descrip,
                              String strIsNightMove) {
        this.settype = settype;
        this.settit = settit;
        this.descrip = descrip;
        this.isNightMode = strIsNightMove;
    }

    public String getSetTit() {
        return settit;
    }

    public void setSetTit(String value) {
        this.settit = value;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String value) {
        this.descrip = value;
    }

    public String getIsNightMode() {
        return isNightMode;
    }

    public void setIsNightMode(String strValue) {
        isNightMode = strValue;
    }

    /**
     * Stores the ID as given, and a null argument is accepted.
     */
    public void setQuanid(String id) {
        quanid = id;
    }

    public String getQuanid() {
        return quanid;
    }
}
