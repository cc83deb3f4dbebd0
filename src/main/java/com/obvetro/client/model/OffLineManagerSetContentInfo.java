/*
 * Holds one category row for the offline-settings list: id and name are fixed, while offline
 * status, check flag and night-mode flag can be changed through setters, and every value is kept
 * as a String.
 */
package com.obvetro.client.model;

public class OffLineManagerSetContentInfo {
	// 分类ID,分类名,离线状态,选中标记,夜间模式
	private String cid, cname, offlinestatus, checkflag, isNightMode;

	public OffLineManagerSetContentInfo(String cid, String cname,
			String offlinestatus, String checkflag, String isNightMode) {
		this.cid = cid;
		this.cname = cname;
		this.offlinestatus = offlinestatus;
		this.checkflag = checkflag;
		this.isNightMode = isNightMode;
	}

	public String getCid() {
		return this.cid;
	}

	public String getCname() {
		return this.cname;
	}

	public String getOfflineStatus() {
		return this.offlinestatus;
	}
	
	public String getIsNightMode() {
		return this.isNightMode;
	}

	public void setOfflineStatus(String offlinestatus) {
		this.offlinestatus = offlinestatus;
	}

	public String getCheckFlag() {
		return this.checkflag;
	}

	/**
	 * Unlike the other setters this one starts with a capital letter, so callers must use this
	 * exact name.
	 */
	public void SetCheckFlag(String flg) {
		this.checkflag = flg;
	}
	
	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}
}
