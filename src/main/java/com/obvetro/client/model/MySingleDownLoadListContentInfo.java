/*
 * Holds one row of a downloaded-item list. The constructor sets thirteen values, including the
 * isread, olstatus and chstatus flags and an edit-state switch, and the remaining fields start at
 * defaults that setters change later. Most fields have a getter and a setter, but ctime,
 * categoryID and chstatus have only getters. Setter names mix Set and set prefixes.
 */
package com.obvetro.client.model;

public class MySingleDownLoadListContentInfo {

	private String tit;
	private String scunn;
	private String ctime;
	private long aid;
	private int isread;
	private boolean isEditState;
	private String checkflag;
	private String categoryID;
	private int olstatus;
	private int chstatus;
	/**
	 * The constructor does not touch showdown or bShowUploadImg; both start false and change only
	 * through setShowDown and SetIsShowUploadImg.
	 */
	private boolean showdown=false;
	/**
	 * bShowUploadImg is a boxed Boolean, and getIsShowUploadImg hands it back as a primitive
	 * boolean through auto-unboxing.
	 */
	private Boolean bShowUploadImg =false;
	/**
	 * artType is not a constructor argument, so it stays 0 until setArtType is called.
	 */
	private int artType;
	private String strPermission;
	private String strSaverID = "";
	/**
	 * ReadNum, SaverNum and Original keep these text defaults ("1", "0", "0") and the source and
	 * forwarding fields keep "" unless a setter replaces them; counts are held as strings and
	 * never parsed here.
	 */
	private String ReadNum = "1";
	private String SaverNum = "0";
	private String Source = "";
	private String Original = "0";
	private String strFromUserName = "";
	private String strFromSaverUserID = "";
	private String groupID = "";
	private String taskID = "";
	private String chatQuoteID = "";

	/**
	 * The constructor always overwrites this default, and the one on strSaverID, with its own
	 * arguments, so passing null stores null.
	 */
	private String isNightMode = "0";
	/**
	 * Arguments are stored in order with no validation. The parameters olstatus, chstatus and
	 * strPermission have the same names as fields, which is why those three assignments need the
	 * this. prefix.
	 */
	public MySingleDownLoadListContentInfo(String tit_,String scunn_,String ctime_,long aid_,int isread_,String isNightMode_,boolean isEditState_,String checkflag_,String categoryID_,int olstatus , int chstatus ,String strPermission ,String strSaverID_){
		this.tit = tit_;
		this.scunn = scunn_;
		this.ctime = ctime_;
		this.aid = aid_;
		this.isread = isread_;
		this.isNightMode = isNightMode_;
		this.isEditState = isEditState_;
		this.checkflag = checkflag_;
		this.categoryID = categoryID_;
		this.olstatus = olstatus;
		this.chstatus = chstatus;
		this.strPermission = strPermission;
		this.strSaverID = strSaverID_;
	}
	
	public int getArtType() {
		return artType;
	}

	public void setArtType(int artType) {
		this.artType = artType;
	}

	public void setSaverID(String strSaverID_) {
		this.strSaverID = strSaverID_;
	}

	public String getSaverID() {
		return strSaverID;
	}
	public String getTit() {
		return tit;
	}
	
	public String getSCUNN() {
		return scunn;
	}
	
	public String getCTime() {
		return ctime;
	}
	
	public long getAid() {
		return aid;
	}
	
	public String getIsNightMode() {
		return isNightMode;
	}
	public int getIsread() {
		return isread;
	}
	
	public void setIsread(int isread_) {
		this.isread = isread_;
	}
	public String getCheckFlag() {
		return checkflag;
	}
	public void SetCheckFlag(String flg) {
		this.checkflag = flg;
	}
	public boolean getIsEditState() {
		return isEditState;
	}
	public void SetIsEditState(boolean isEditState_) {
		this.isEditState = isEditState_;
	}
	public String getCategoryID() {
		return categoryID;
	}
	public void SetIsNightMode(String isNightMode_) {
		this.isNightMode = isNightMode_;
	}
	/**
	 * SetTit and setTit both assign tit, so either spelling has the same effect.
	 */
	public void SetTit(String tit_) {
		this.tit = tit_;
	}
	public void SetAID(long aid_) {
		this.aid = aid_;
	}
	
	public int getOLstatus() {
		return olstatus;
	}

	public int getCHstatus() {
		return chstatus;
	}
	
	public void setOLstatus(int olstatus_) {
		this.olstatus = olstatus_;
	}

	public void setShowDown(boolean showdown_){
		this.showdown = showdown_;
	}

	public boolean getShowDown(){
		return this.showdown;
	}

	public String getPermission(){
		return this.strPermission;
	}

	public void setPermission(String sPer) {
		this.strPermission = sPer;
	}

	public boolean getIsShowUploadImg(){
		return this.bShowUploadImg;
	}

	public void SetIsShowUploadImg(Boolean bShowUpImg) {
		this.bShowUploadImg = bShowUpImg;
	}

	public void setSCUNN(String strScunn){
		this.scunn = strScunn;
	}

	public String getReadNum() {
		return ReadNum;
	}

	public void setReadNum(String ReadNum) {
		this.ReadNum = ReadNum;
	}

	public String getSaverNum() {
		return SaverNum;
	}

	public void setSaverNum(String SaverNum) {
		this.SaverNum = SaverNum;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getOriginal() {
		return Original;
	}

	public void setOriginal(String original) {
		Original = original;
	}

	public String getFromSaverUserID() {
		return strFromSaverUserID;
	}

	public void setFromSaverUserID(String strFromSaverUserID) {
		this.strFromSaverUserID = strFromSaverUserID;
	}

	public String getFromUserName() {
		return strFromUserName;
	}

	public void setFromUserName(String strFromUserName) {
		this.strFromUserName = strFromUserName;
	}
	public void setTit(String tit) {
		this.tit = tit;
	}

	public String getChatQuoteID() {
		return chatQuoteID;
	}

	public void setChatQuoteID(String chatQuoteID) {
		this.chatQuoteID = chatQuoteID;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

}
