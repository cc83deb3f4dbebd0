/*
 * Holds one article list row: title, a name, numeric and string ids, two status ints, a read flag,
 * two count strings and the night-mode flag. Everything is set by the ten-argument constructor
 * without trimming or null checks. Only rednum, snum, isread and isNightMode have setters, so
 * title, names, ids and both status values are fixed after construction.
 */
package com.obvetro.client.model;

public class ClassArtContentInfo {
	
	private String tit;
	private String snname;
	private int id;
	private String aid;
	private String isNightMode = "0";
	private int olstatus;
	private int chstatus;
	private int isread;
	/**
	 * rednum and snum are Strings rather than ints, so any arithmetic needs parsing by the caller.
	 * Their accessors use the capitalised names getSNum and setSNum.
	 */
	private String rednum;
	private String snum;
	public ClassArtContentInfo(String tit,String snname,int id,String aid,String isNightMode,int olstatus,int chstatus,int isread,String rednum,String snum)
	{
		this.tit  = tit;
		this.snname = snname;
		this.id = id;
		this.aid = aid;
		this.isNightMode = isNightMode;
		this.olstatus = olstatus;
		this.chstatus = chstatus;
		this.isread = isread;
		this.isread = isread;	// 是否已读
		this.rednum = rednum;
		this.snum = snum;
	}
	public String getRednum() {
		return rednum;
	}
	public void setRednum(String rednum) {
		this.rednum = rednum;
	}

	public String getSNum() {
		return snum;
	}
	public void setSNum(String snum) {
		this.snum = snum;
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
		return isNightMode;
	}
	public int getOLstatus() {
		return olstatus;
	}
	public int getCHstatus() {
		return chstatus;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int read) {
		this.isread = read;
	}
	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}

}
