/*
 * Holds a public theme entry: its id and title, the owning user's id, name and photo, a permission
 * string and a night-mode flag ("0" or "1" per the field comment). Only permission and night mode
 * have setters, so the other five fields stay as the constructor set them.
 */
package com.obvetro.client.model;

public class SetPublicThemeContent {
	private String themeid;
	private String themetit;
	private String userid;
	private String username;
	private String userphoto;
	private String permission = "";
	// 是否处于夜间模式   0:非夜间模式 1:夜间模式
	private String isNightMode = "0";
	
	public SetPublicThemeContent(String sthemeid, String sthemetit, String suserid, String susername,String suerphoto,
								 String spermission, String sIsNightMode) {
		themetit = sthemetit;
		themeid = sthemeid;
		userid = suserid;
		username = susername;
		userphoto = suerphoto;
		permission = spermission;
		isNightMode = sIsNightMode;
	}

	public String getThemeid() {
		return themeid;
	}

	public String getThemetit() {
		return themetit;
	}

	public String getUserid() {
		return userid;
	}
	
	public String getUsername() {
		return username;
	}
	/**
	 * Returns the value passed to the constructor as suerphoto.
	 */
	public String getUerphoto() {
		return userphoto;
	}
	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getIsNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}
}
