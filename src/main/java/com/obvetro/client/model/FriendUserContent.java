/*
 * Holds one friend entry with its id, nickname, photo, night-mode string, operation type, check
 * status, add time and VIP data; nickname and userphoto have no setters, so only the constructor
 * fixes them.
 */
package com.obvetro.client.model;

public class FriendUserContent {
	private String frienduserid;
	private String nickname;
	private String userphoto;
	private String isNightMode="0";
	
	private String optype="";
	private String checkstatus="0";
	private String addtime;
	private int vipLevel;
	private int isVIP;

	public int getIsVIP() {
		return isVIP;
	}

	public void setIsVIP(int isVIP) {
		this.isVIP = isVIP;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setFrienduserid(String frienduserid){
		this.frienduserid = frienduserid;
	}
	
	public String getFrienduserid(){
		return this.frienduserid;
	}
	
	public String getNickname(){
		return this.nickname;
	}
	
	public String getUserphoto(){
		return this.userphoto;
	}
	
	public String getIsNightMode(){
		return this.isNightMode;
	}
	
	public void setIsNightMode(String isNightMode_){
		isNightMode = isNightMode_;
	}
	
	/**
	 * setType and getType read and write the optype field.
	 */
	public void setType(String type){
		optype= type;
	}
	
	public String getType(){
		return this.optype;
	}
	
	
	/**
	 * Sets only the four given fields, leaving optype "", checkstatus "0", addtime null and both
	 * VIP ints 0.
	 */
	public FriendUserContent(String frienduserid,String nickname,String userphoto,String isNightMode_)
	{
		this.frienduserid = frienduserid;
		this.nickname = nickname;
		this.userphoto = userphoto;
		this.isNightMode = isNightMode_;
		
	}
	
	public String getCheckStatus() {
		return checkstatus;
	}

	public void setCheckStatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}
}
