/*
 * Holds one record for ResaveArtListAdapter: title, SNName and SNum strings, integer id and aid, a
 * night-mode string, and the flags olstatus, chstatus and isread. Only the read flag and the mode
 * have setters; every other field is fixed by the constructor.
 */
package com.obvetro.util;

public class ResaverArtListContentInfo {
	private String tit;
	private String snname;
	private String snum;
	private int id;
	private int aid;
	/**
	 * ResaveArtListAdapter parses this with Integer.parseInt, so it must hold an integer string,
	 * with "0" meaning day mode.
	 */
	private String isNightMode;
	/**
	 * ResaveArtListAdapter shows the online-status label only when this is 1.
	 */
	private int olstatus;
	private int chstatus;
	private int isread;
	
	public ResaverArtListContentInfo(String tit, String snname,String snum, int id, int aid,String isNightMode,int olstatus_,int chstatus_,int isread_) {
		this.tit = tit;
		this.snname = snname;
		this.snum = snum;
		this.id = id;
		this.aid = aid;
		this.isNightMode = isNightMode;
		this.olstatus = olstatus_;
		this.chstatus = chstatus_;
		this.isread = isread_;
	}

	public String getTit(){
		return tit;
	}
	
	public String getSNName(){
		return snname;
	}
	
	public String getSNum(){
			return snum;
	}
	
	public int getID(){
		return id;
	}
	
	public int getAid(){
		return aid;
	}
	
	public String getIsNightMode(){
		return isNightMode;
	}
	
	public int getOLstatus(){
		return olstatus;
	}
	
	public int getCHstatus(){
		return chstatus;
	}
	
	public int getIsread(){
		return isread;
	}
	
	/**
	 * ResaveArtListAdapter draws the item in read colours only when this is exactly 1.
	 */
	public void setIsread(int read){
		this.isread = read;
	}
	
	public void setIsNightMode(String isNightMode_){
		this.isNightMode = isNightMode_;
	}
}
