/*
 * Holds one article row for ClassArtListAdapter: title, source name, a numeric and a string id, a
 * night-mode flag and status codes. Only the read flag and night mode can change after
 * construction.
 */
package com.obvetro.util;

public class ClassArtContentInfo {
	private String tit = null;
	private String snname = null;
	private int id ;
	private String aid;
	/**
	 * Kept as a string; the adapter parses it with Integer.parseInt, where 0 means day.
	 */
	private String isNightMode;
	/**
	 * A value of 1 makes the adapter show the offline status label.
	 */
	private int olstatus = 0;
	private int chstatus = 0;
	private int isread = 0;//0：未读  1：已读
	public ClassArtContentInfo(String tit_, String snname_, int id_,String aid_,String isNightMode_,int olstatus_,int chstatus_,int isread_)
	{
		this.tit = tit_;
		this.snname = snname_;
		this.id = id_;
		this.aid = aid_;
		this.isNightMode = isNightMode_;
		this.olstatus = olstatus_;
		this.chstatus = chstatus_;
		this.isread = isread_;
	}   
	public String getTit() {
		return tit;
	}
	public String getSNName() {
		return snname;
	}
	public int getID() {
		return id;
	}
	public String getAid() {
		return aid;
	}
	public String getIsNightMode() {
		return this.isNightMode;
	}
	public int getOLstatus() {
		return this.olstatus;
	}
	public int getCHstatus() {
		return this.chstatus;
	}
	public int getIsread() {
		return this.isread;
	}
	public void setIsread(int read) {
		this.isread= read;
	}
	public void setIsNightMode(String isNightMode_) {
		this.isNightMode = isNightMode_;
	}
}
