/*
 * Holds one chat or circle list row: message text, type, display name, room id, avatar URL, a
 * count, time, role and a night-mode flag, plus extra group fields. The nine-argument constructor
 * is the only constructor, so every instance starts there. Fields it does not take keep their
 * defaults until their setters run: lastinfo is null, lastinfouserid is empty, tipnum, relation
 * and msgart are 0, and membernum is "1". Every other member is a plain accessor with no checks.
 */
package com.obvetro.client.model;

public class CirclesChatContent {
	
	private String data;
	private int type;
	private String name;	
	private String roomid;
	private String headurl;
	private int num;
	private String time;
	private String lastinfo;
	private String role;
	/**
	 * The flag is a String rather than a boolean, so callers compare text. The only constructor
	 * always overwrites the "0" default with its argument.
	 */
	private String isNightMode = "0";
	private String membernum = "1";	// 群成员数量
	private int msgart = 0;// 针对群组消息的类型标识 
	public String getLastinfouserid() {
		return lastinfouserid;
	}
	public void setLastinfouserid(String lastinfouserid) {
		this.lastinfouserid = lastinfouserid;
	}
	/**
	 * Declared below its accessors and initialised to an empty string, so getLastinfouserid
	 * returns "" rather than null until it is set.
	 */
	private String lastinfouserid = "";
	private int tipnum;
	private int relation = 0;
	public CirclesChatContent(String data,int type,String name,String roomid,String headurl,int num,String time,String role,String isNightMode)
	{
		// data and name are trimmed here, so both must be non-null or the constructor throws
		// NullPointerException. roomid, headurl, time and role are stored as passed and may be
		// null. setData and setName do not trim, so later values keep any surrounding whitespace.
		this.data  = data.trim();
		this.type = type;
		this.name = name.trim();
		this.roomid = roomid;
		this.headurl = headurl;
		this.num = num;
		this.time = time;
		this.role = role;
		this.isNightMode = isNightMode;
	}	
	public int getMsgart() {
		return msgart;
	}
	public void setMsgart(int msgart) {
		this.msgart = msgart;
	}
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public int getTipnum() {
		return tipnum;
	}
	public void setTipnum(int tipnum) {
		this.tipnum = tipnum;
	}
	public String getMembernum() {
		return membernum;
	}
	public void setMembernum(String membernum) {
		this.membernum = membernum;
	}
	public String getLastinfo() {
		return lastinfo;
	}
	public void setLastinfo(String lastinfo) {
		this.lastinfo = lastinfo;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getRoomid() {
		return roomid;
	}
	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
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
	public void setTime(String time) {
		this.time = time;
	}
}
