/*
 * Holds one hot-list row's values: image URL, title, name text, two integer IDs, a night-mode
 * string, the offline and local-cache flags (1 meaning allowed), and the read flag, each with a
 * getter. Only the read flag and night mode have setters, so they are the only values that change
 * after construction.
 */
package com.obvetro.util;

public class HotListContentInfo {

	private String imageUrl;
	private String snname;
	private String tit;
	private int id;
	private int aid;
	// 日夜间模式
	private String isNightMode;
	private String snum;
	// 是否可离线 0 不可离线 1 可离线
	private int olstatus;
	// 是否可本地缓存 0 否 1 可
	private int chstatus;
	// 是否看过
	private int isread;

	public HotListContentInfo(String imageUrl, String tit, String snname,
			int id, int aid, String isNightMode, int olstatus, int chstatus,
			int isread) {
		this.imageUrl = imageUrl;
		this.tit = tit;
		this.snname = snname;
		this.id = id;
		this.aid = aid;
		this.isNightMode = isNightMode;
		this.olstatus = olstatus;
		this.chstatus = chstatus;
		this.isread = isread;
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

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}

}
