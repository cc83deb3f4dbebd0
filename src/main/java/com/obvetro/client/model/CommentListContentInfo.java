/*
 * One comment list row: avatar URL (field cface), text, scunn, time, the commenter's numeric id
 * and a night-mode flag, plus an optional Android ImageView attached later. The avatar URL is read
 * and written through getImageUrl and setImageUrl, not through cface-named accessors.
 */
package com.obvetro.client.model;

import android.widget.ImageView;

public class CommentListContentInfo {
	private String cface;
	private String cnt;
	private String scunn;
	private String ctime;
	private int cuserID;
	/**
	 * Not set by the constructor, so getImageView returns null until setImageView runs. The view
	 * is held by a strong reference, so it stays reachable as long as this row object does.
	 */
	private ImageView imgView;
	private String isNightMode = "0";
	
	public CommentListContentInfo(String cface,String cnt,String scunn,String ctime,int cuserID,String isNightMode)
	{
		this.cface = cface;
		this.cnt = cnt;
		this.scunn = scunn;
		this.ctime = ctime;
		this.cuserID = cuserID;
		this.isNightMode = isNightMode;
	}
	public String getImageUrl() {
		return cface;
	}
	public String getCnt() {
		return cnt;
	}

	public String getSCUNN() {
		return scunn;
	}
	public String getCTime() {
		return ctime;
	}

	public int getCUserID() {
		return cuserID;
	}
	public String getIsNightMode() {
		return isNightMode;
	}
	public void setImageView(ImageView imgv)
	{
		imgView = imgv;
	}
	public ImageView getImageView()
	{
		return imgView;
	}

	/**
	 * The constructor and this method are the only places isNightMode is written.
	 */
	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}

	public void setSCUNN(String scunn) {
		this.scunn = scunn;
	}
	public void setImageUrl(String cface) {
		this.cface = cface;
	}
}
