/*
 * Holds ten values for one item: tit, snname, snum, two int ids, a night-mode string, two status
 * ints, a read flag and rednum, all set through one constructor. Only snum, rednum, isread and
 * isNightMode have setters; the other fields are private with getters only, so they cannot change
 * after construction.
 */
package com.obvetro.client.model;

public class ResaverArtListContentInfo {
	private String tit;
	private String snname;
	private String snum;
	private int id;
	private int aid;
	private String isNightMode = "0";
	private int olstatus;// 在线状态
	private int chstatus;// 认证状态
	private int isread;
	private String rednum;
	
	/**
	 * The parameter order is tit, snname, snum, id, aid, isNightMode, olstatus, chstatus, isread,
	 * rednum. Each field is written once, so the order of assignment in the body does not matter.
	 * The "0" default of isNightMode is always replaced by the argument, even when that argument
	 * is null.
	 */
	public ResaverArtListContentInfo(String tit_, String snname_,String snum_,int id_,int aid_,String isNightMode_,int olstatus_,int chstatus_,int isread_,String rednum_)
	{
		tit = tit_;
		snname = snname_;
		snum = snum_;
		id = id_;	
		aid = aid_;
		olstatus = olstatus_;
		chstatus = chstatus_;
		isread = isread_;
		isNightMode = isNightMode_;
		rednum = rednum_;
	}
	
	public String getTit()
	{
		return tit;
	}
	
	public String getSNName()
	{
		return snname;
	}

	public String getRednum() {
		return rednum;
	}

	public void setRednum(String rednum) {
		this.rednum = rednum;
	}

	public String getSNum()
	{
		return snum;
	}
	
	public void setSNum(String snum_)
	{
		snum = snum_;
	}
	
	public int getID()
	{
		return id;
	}
	
	public int getAid()
	{
		return aid;
	}
	
	public String getIsNightMode()
	{
		return isNightMode;
	}
	
	public int getOLstatus()
	{
		return olstatus;
	}
	public int getCHstatus()
	{
		return chstatus;
	}
	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public void setIsNightMode(String isNightMode_)
	{
		isNightMode = isNightMode_;
	}

	
}
