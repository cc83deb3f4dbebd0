/*
 * Holds one row of theme-creation settings: a type, title, description, a checked flag, an icon
 * key and a night-mode flag, all as strings. Values come in through the constructor and are read
 * back or changed through getters and setters.
 */
package com.obvetro.client.model;

public class SetCreateThemeContent {
	private String settype = "";
	private String settit;
	private String descrip = "";
	private String checked = "0";
	/**
	 * The constructor never sets this field, so "down" is the only default here that is still in
	 * place after construction, until setIco replaces it.
	 */
	private String ico = "down";
	// 是否处于夜间模式 0：正常模式 1：夜间模式
	private String isNightMode = "0";

	/**
	 * Overwrites the field defaults for type, checked, title, description and night mode with the
	 * arguments as given. A null argument therefore replaces the non-null default.
	 */
	public SetCreateThemeContent(String stype, String schecked, String stit, String sdescrip, String sIsNightMode) {
		settype = stype;
		checked = schecked;
		settit = stit;
		descrip = sdescrip;
		isNightMode = sIsNightMode;
	}

	public String getSettype() {
		return settype;
	}
	
	public String getIco(){
		return ico;
	}
	
	public void setIco(String ico){
		this.ico = ico;
	}


	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getSetTit() {
		return settit;
	}

	public void setSetTit(String settit) {
		this.settit = settit;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getIsNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}
}
