package com.obvetro.client.model;

import java.io.Serializable;

/**
 * A contact entry that implements Serializable, so whole instances can go through Java
 * serialization. It is built either with the no-argument constructor and setters or with the
 * seven-argument constructor. Defaults apply to the fields neither path sets: type "contact",
 * checkstatus "0", and clickable and arg 0.
 */
public class ContactContent implements Serializable{
	
	private String frienduserid;
	private String nickname;
	private String userphoto;
	private String addtime;
	private String status;
	/**
	 * Starts empty, but the seven-argument constructor overwrites it with whatever it is given,
	 * null included.
	 */
	private String pinyin = "";
	private String isNightMode = "0";
	/**
	 * Neither constructor touches type or checkstatus, so they read "contact" and "0" until
	 * setType or setCheckStatus is called.
	 */
	private String type = "contact";
	private String checkstatus = "0";
	
	private int clickable = 0;
	public int getArg() {
		return arg;
	}
	public void setArg(int arg) {
		this.arg = arg;
	}
	private int arg = 0;
	public int getClickable() {
		return clickable;
	}
	public void setClickable(int clickable) {
		this.clickable = clickable;
	}
	public void setFrienduserid(String frienduserid) {
		this.frienduserid = frienduserid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setStatus(String status) {
		this.status = status;
	}	
	/**
	 * getCheckstatus and getCheckStatus both return the same field. The only setter for it is
	 * setCheckStatus.
	 */
	public String getCheckstatus() {
		return checkstatus;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	/**
	 * Leaves frienduserid, nickname, userphoto, addtime and status null. Only the fields with
	 * initialisers have values until the setters run.
	 */
	public ContactContent()
	{
	}
	public ContactContent(String frienduserid, String nickname, String userphoto, String addtime, String status, String pinyin, String isNightMode)
	{
		this.frienduserid  = frienduserid;
		this.nickname = nickname;
		this.userphoto = userphoto;
		this.addtime = addtime;
		this.status = status;
		this.pinyin = pinyin;
		this.isNightMode = isNightMode;
	}
	public String getFrienduserid() {
		return frienduserid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getStatus() {
		return status;
	}
	public String getIsNightMode() {
		return isNightMode;
	}
	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType()
	{
		return type;
	}
	public String getCheckStatus()
	{
		return checkstatus;
	}
	public void setCheckStatus(String checkstatus)
	{
		this.checkstatus = checkstatus;
	}
}
