/*
 * Holds one offline article as a title, a category name, a local id, an aid, a read flag and a
 * night-mode flag. Only the read flag and night mode can be changed after construction.
 */
package com.obvetro.client.model;

public class OfflineArtContentInfo {

	// 文章标题,类别名称,用来更新本地已读状态,0:未读,1:已读,用来更新客户端已读状态,id用来查找文章已经文章路径,aid用于文章详细页相关判断
	private String tit, snname, isNightMode;
	/**
	 * isread is a plain int and the setter does not check it, so values other than 0 and 1 are
	 * accepted.
	 */
	private int id, aid, isread;

	public OfflineArtContentInfo(String tit, String snname, int id, int aid,
			int isread, String isNightMode) {
		this.tit = tit;
		this.snname = snname;
		this.id = id;
		this.aid = aid;
		this.isread = isread;
		this.isNightMode = isNightMode;
	}

	public String getTit() {
		return this.tit;
	}

	public String getSNName() {
		return this.snname;
	}

	public int getID() {
		return this.id;
	}

	public int getAid() {
		return this.aid;
	}

	public int getIsread() {
		return this.isread;
	}
	
	public String getIsNightMode() {
		return this.isNightMode;
	}

	public void setIsread(int read) {
		this.isread = read;
	}
	
	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}

}
