/*
 * Describes one row of the user profile list: a type key, a title, the current value as text and a
 * night-mode flag string. The SETTING_TYPE_ strings are the type keys that UserDataListAdapter
 * compares against to choose each row's layout and click action.
 */
package com.obvetro.util;

public class UserDataContentInfo {
	/**
	 * Values for settype. The adapter matches getSetType() against them with equals, so a type
	 * that matches none gets the default 45dp text row.
	 */
	public static String SETTING_TYPE_UserHead = "UserHead";
	public static String SETTING_TYPE_NickName = "NickName";
	public static String SETTING_TYPE_Email = "Email";
	public static String SETTING_TYPE_Sex = "Sex";
	public static String SETTING_TYPE_UIntwd = "UIntwd";
	public static String SETTING_TYPE_UDesc = "UDesc";
	public static String SETTING_TYPE_CreateTime = "CreateTime";
	public static String SETTING_TYPE_UANum = "UANum";
	public static String SETTING_TYPE_DegreeValue = "DegreeValue";
	public static String SETTING_TYPE_UDegree = "UDegree";
	public static String SETTING_TYPE_RealName = "RealName";
	
	
    /**
     * settype has no setter, so a row's type is fixed when it is created.
     */
    private String settype;
    private String settit;
    private String descrip;
    /**
     * The adapter parses this with Integer.parseInt, so it must be a numeric string; "0" selects
     * the day colours and any other number the night colours.
     */
    private String isNightMode;
   
    public UserDataContentInfo(String settype, String settit,
			String descrip,String isNightMode) {
        this.settype = settype;
        this.settit = settit;
        this.descrip = descrip;
        this.isNightMode = isNightMode;
    }
    
    public String getSetType() {
    	return settype;
    }

    public String getSetTit() {
        return settit;
    }
    
    public void setSetTit(String newsettit) {
        this.settit = newsettit;
    }

    public String getDescrip() {
        return descrip;
    }
    
    public void setDescrip(String newdescrip) {
        this.descrip = newdescrip;
    }

    public String getIsNightMode() {
        return isNightMode;
    }
    
    public void setIsNightMode(String isNightMode) {
        this.isNightMode = isNightMode;
    }
}
