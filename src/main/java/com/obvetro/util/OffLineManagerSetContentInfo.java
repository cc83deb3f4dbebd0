/*
 * Holds one row of the offline-class selection list: id, name, an offline status, a check flag and
 * a night-mode string. Only the status, flag and mode can change after construction.
 * OffLineManagerSetAdapter marks the row as on when the status or the flag equals "1".
 */
package com.obvetro.util;

public class OffLineManagerSetContentInfo {
	private String cid;
	private String cname;
	private String offlinestatus;
	private String checkflag;
	private String isNightMode;

	public OffLineManagerSetContentInfo(String cid,String cname,String offlinestatus,String checkflag,String isNightMode)
	{
		this.cid=cid;
		this.cname=cname;
		this.offlinestatus=offlinestatus;
		this.checkflag=checkflag;
		this.isNightMode=isNightMode;
		
	}
	
	public String getCid()
	{
		return cid;
	}
	public String getCname()
	{
		return cname;
	}
	public String  getOfflineStatus(){
		return offlinestatus;
		
	}
	
	
	
	public String getIsNightMode()
	{
		return isNightMode;
	}
	public void setOfflineStatus(String Offlinestatus)
	{
		this.offlinestatus=Offlinestatus;
	}
	public String getCheckFlag()
	{
		return checkflag;
	}
	public void SetCheckFlag(String flg)
	{
		this.checkflag=flg;
		
	}
	
	public void setIsNightMode(String isNightMode)
	{
		this.isNightMode=isNightMode;
		
	}
	
}
