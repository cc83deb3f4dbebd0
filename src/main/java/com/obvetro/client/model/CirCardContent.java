/*
 * Holds one card row made of a type key, a tit string, a desc string and a night-mode string;
 * type, tit and desc are fixed at construction because only isNightMode has a setter. The TYPE_
 * strings are type names a caller can pass in.
 */
package com.obvetro.client.model;

public class CirCardContent {
	public static String TYPE_FruitNum = "FruitNum";
	public static String TYPE_CreateTime = "CreateTime";
	public static String TYPE_CreatePeople = "CreatePeople";
	public static String TYPE_Adminusers = "Adminusers";
	public static String TYPE_UDesc = "UDesc";
	public static String TYPE_Member = "Member";
	public static String TYPE_ArtNum = "ArtNum";

	private String type;
	private String tit;
	private String desc;
	/**
	 * The "0" default is overwritten by the constructor's argument, which may be null.
	 */
	private String isNightMode = "0";
	/**
	 * isNightMode is set here and by setIsNightMode.
	 */
	public CirCardContent(String type,String tit,String desc,String strIsNightMode)
	{
		this.type = type;
		this.tit = tit;
		this.desc = desc;
		this.isNightMode = strIsNightMode;
	}
	
	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

	public String getTit() {
		return tit;
	}

	public String getIsNightMode() {
		return isNightMode;
	}
	public void setIsNightMode(String strValue) {
		isNightMode = strValue;
	}
}
