/*
 * Holds one offline category as strings (id, name, article count at offline time, night-mode
 * flag); only the count and the night-mode flag can change after construction.
 */
package com.obvetro.client.model;

public class OffLineClassContentInfo {
	// 分类ID,分类名,离线时文章数
	private String cid, cname, artnum, isNightMode;

	/**
	 * Fields are stored as given, with no null or format checks.
	 */
	public OffLineClassContentInfo(String cid, String cname, String artnum,
			String isNightMode) {
		this.cid = cid;
		this.cname = cname;
		this.artnum = artnum;
		this.isNightMode = isNightMode;
	}

	public String getCid() {
		return this.cid;
	}

	public String getCname() {
		return this.cname;
	}

	public String getArtnum() {
		return this.artnum;
	}
	
	public String getIsNightMode() {
		return this.isNightMode;
	}

	public void setArtnum(String artnum) {
		this.artnum = artnum;
	}
	
	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}

}
