/*
 * Holds one hot-list entry that is built entirely in the constructor: an image URL, a title, a
 * name, two int ids, a night-mode flag, online and saved states, a read state and two counts kept
 * as strings. Only the read state, the night-mode flag and the two counts can change later; the
 * other fields have no setters.
 */
package com.obvetro.client.model;

public class HotListContentInfo {
	/**
	 * Set by the constructor; setIsNightMode replaces it.
	 */
	private String isNightMode="0";
	private String imageUrl;
	private String tit;
	private String snname;
	private int id;
	private int aid;
	//原创|标签 读文状态(在线)
	private int olstatus;
	//原创|标签 保存状态(已保存)
	private int chstatus;
	//已读未读
	private  int isread;
	private String snum;
	private String rednum;

	/**
	 * The argument order differs from the field order, because rednum comes before snum. Swapping
	 * the last two arguments therefore silently swaps the two counts.
	 */
	public HotListContentInfo(String imageUrl, String tit, String snname,
			int id, int aid, String isNightMode,int olstatus,int chstatus,int isread,String rednum,String snum) {
		this.imageUrl = imageUrl;
		this.tit = tit;
		this.snname = snname;
		this.id = id;
		this.aid = aid;
		this.isNightMode = isNightMode;
		this.olstatus=olstatus;
		this.chstatus=chstatus;
		this.isread=isread;
		this.rednum=rednum;
		this.snum=snum;
	}

	public String getRednum() {
		return rednum;
	}

	public void setRednum(String rednum) {
		this.rednum = rednum;
	}

	/**
	 * Returns the constructor's last argument, or the value from setSNum; note the capital N in
	 * both accessor names.
	 */
	public String getSNum() {
		return snum;
	}

	public void setSNum(String snum) {
		this.snum = snum;
	}
	
	
	public String getImageUrl() {
		return imageUrl;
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

	public int getAid() {
		return aid;
	}
		
	public String getIsNightMode () {
		return isNightMode;
	}
	
	//原创|标签 读文状态(在线)
	public int getOLstatus()
	{
		return this.olstatus;
	}
	
	//原创|标签 保存状态
	public int getCHstatus()
	{
		return this.chstatus;
	}

	//阅读状态
	public int getIsread()
	{
		return this.isread;
	}
	
	public void setIsread(int isread)
	{
		 this.isread=isread;
	}
	
	public void setIsNightMode (String isNightMode_) {
		isNightMode = isNightMode_;
	}
}
