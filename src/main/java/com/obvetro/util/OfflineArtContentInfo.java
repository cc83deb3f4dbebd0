/*
 * Holds one offline article entry: a title, a second name string, two int ids, a read flag and a
 * night-mode string. All values are fixed at construction except the read flag and night mode,
 * which have setters so the entry can be updated after it is created.
 */
package com.obvetro.util;

public class OfflineArtContentInfo {
	private String tit;
	private String snname;	
	private int id;
	private int aid;
	private int isread;//0未读,1是已读
	private String isNightMode;
	public OfflineArtContentInfo(String tit,String snname,int id,int aid,int isread,String isNightMode){
		this.tit=tit;
		this.snname=snname;
		this.id=id;
		this.aid=aid;
		this.isread=isread;
		this.isNightMode=isNightMode;
	}
	public String getTit()
	{
		return tit;
	}
	public String getSNName()
	{
		return snname;
	}
	public int getID()
	{
		return id;
	}
	public int getAid()
	{
		return aid;
	}
	public int getIsread()
	{
		return isread;
	}
	public String getIsNightMode()
	{
		return isNightMode;
	}
	public void setIsread(int read)
	{
		this.isread=read;
	}
	public void setIsNightMode(String isNightMode)
	{
		this.isNightMode=isNightMode;
		
	}
}
