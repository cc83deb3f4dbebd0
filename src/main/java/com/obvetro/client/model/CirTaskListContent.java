/*
 * Mutable row for a task list: task ID and name, end flag, owner ID, name and photo, time, counts
 * (num, fruit totals, tip count), read and edit flags, last message and its sender, check status
 * and a night-mode string. The constructor sets the core task and user fields, and all other
 * fields keep their initial values until a setter runs.
 */
package com.obvetro.client.model;

public class CirTaskListContent {
	private String taskid;
	private String taskname;
	private String isend;
	private String userid;
	private String username;
	private String time;
	private int num;
	private int fruitnum = 0;
	private int fruitmsgnum = 0;
	private int fruitartnum = 0;
	private int isread = 0;
	private String lastinfo;
	private String userphoto;
	private int tipnum;
	/**
	 * Check status is a string, not an int, and starts as "0".
	 */
	private String checkstatus = "0";

	private String lastinfouserid = "";
	public String getLastinfouserid() {
		return lastinfouserid;
	}

	public void setLastinfouserid(String lastinfouserid) {
		this.lastinfouserid = lastinfouserid;
	}

	public int getFruitmsgnum() {
		return fruitmsgnum;
	}

	/**
	 * Returns this so the call can be chained with setFruitartnum, as in
	 * row.setFruitmsgnum(3).setFruitartnum(5); every other setter returns void and cannot be
	 * chained.
	 */
	public CirTaskListContent setFruitmsgnum(int fruitmsgnum) {
		this.fruitmsgnum = fruitmsgnum;
		return this;
	}

	public int getFruitartnum() {
		return fruitartnum;
	}
	public CirTaskListContent setFruitartnum(int fruitartnum) {
		this.fruitartnum = fruitartnum;
		return this;
	}

	public int getTipnum() {
		return tipnum;
	}

	public void setTipnum(int tipnum) {
		this.tipnum = tipnum;
	}

	public String getLastinfo() {
		return lastinfo;
	}

	public void setLastinfo(String lastinfo) {
		this.lastinfo = lastinfo;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String check) {
		this.checkstatus = check;
	}

	private boolean isedit = false;
	/**
	 * Starts at "0" and changes only through setIsNightMode; the constructor leaves it at this
	 * value.
	 */
	private String isNightMode = "0";

	/**
	 * Copies the task and user fields as given, nulls included; fruit counts, tip count, last
	 * info, photo, check status and the edit flag keep their initial values.
	 */
	public CirTaskListContent(String taskid, String taskname, String isend,
			String userid, String username, String time, int num, int isread,
			String isNight) {
		this.taskid = taskid;
		this.taskname = taskname;
		this.isend = isend;
		this.userid = userid;
		this.username = username;
		this.time = time;
		this.num = num;
		this.isread = isread;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String tname) {
		this.taskname = tname;
	}

	public String getIsend() {
		return isend;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getIsread() {
		return this.isread;
	}

	/**
	 * setIsRead and setIsread write the same field, so either one can be used.
	 */
	public void setIsRead(int isread) {
		this.isread = isread;
	}

	public boolean getIsEdit() {
		return this.isedit;
	}

	/**
	 * setIsEdit and setIsedit both write isedit, and getIsEdit and isedit() both read it.
	 */
	public void setIsEdit(boolean isedit) {
		this.isedit = isedit;
	}

	public String getIsNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(String strValue) {
		isNightMode = strValue;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getFruitnum() {
		return fruitnum;
	}

	public void setFruitnum(int fruitnum) {
		this.fruitnum = fruitnum;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public boolean isedit() {
		return isedit;
	}

	public void setIsedit(boolean isedit) {
		this.isedit = isedit;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	
}
