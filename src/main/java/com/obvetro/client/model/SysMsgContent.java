/*
 * Holds one system message: an id, the trimmed content, a type, a time string, a night-mode flag,
 * a read marker and a separate display text. The constructor sets the core fields. displayContent
 * and isAccess are filled later through setters. time has no setter, so it stays as constructed.
 */
package com.obvetro.client.model;

import android.net.Uri;

public class SysMsgContent {
	private String msgid;
	private String cnt;
	private String type;
	private String time;
	private String displayContent;
	// 是否处于夜间模式   0:非夜间模式 1:夜间模式
	private String isNightMode = "0";
	/**
	 * An int with no initial value, so a message counts as 0 here until setIsAccess is called.
	 */
	private int isAccess; //是否已读
	
	public SysMsgContent(String smsgid, String scnt, String stype, String stime, String sisNightMode) {
		msgid = smsgid;
		// trim() is called directly on scnt, so a null content argument throws
		// NullPointerException while the object is being built.
		cnt = scnt.trim();
		type = stype;
		time = stime;
		isNightMode = sisNightMode;
	}

	public int getIsAccess() {
		return isAccess;
	}

	public void setIsAccess(int isAccess) {
		this.isAccess = isAccess;
	}

	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String displayContent) {
		// Stores the URI-decoded form of the input, so percent escapes are resolved. For example,
		// "a%20b" is stored and later returned as "a b".
		this.displayContent = Uri.decode(displayContent);
	}


	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}

	public String getIsNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}
}
