/*
 * Carries the data for one row of a library list; tit, scunn, ctime and aid are set only by the
 * constructor and have no setters, while the other fields can change later.
 */
package com.obvetro.client.model;

public class HSLibraryListContentInfo {
	
	private String tit;
	private String scunn;
	private String ctime;
	private String strSaverUserID;
	private int aid;
	private String isNightMode="0";
	private int isread;
	private String strSource="";
	private String strOriginal="0";
	/**
	 * The constructor never sets ReadNum or SaverNum, so each new instance starts with "1" and "0"
	 * until setReadNum or setSaverNum is called.
	 */
	private String ReadNum="1";
	private String SaverNum="0";
	private int artType=-1;//文章类型
	private String firstArtID="";
	
	
	public String getTit()
	{
		return tit;
	}
	
	public String getSCUNN()
	{
		return scunn;
	}
	public String getCTime()
	{
		return ctime;
	}
	public int getAid()
	{
		return aid;
	}
	public String getIsNightMode(){
		return isNightMode;
	}
	public int getIsread(){
		return isread;
	}
	
	public void setIsread(int isread_){
		isread = isread_;
	}
	
	public void setIsNightMode(String isNightMode_){
		isNightMode = isNightMode_;
	}
	
	public String getSource(){
		return strSource;
	}
	
	public void setSource(String strSource){
		this.strSource=strSource;
	}
	
	public String getOriginal(){
		return strOriginal;
	}
	
	public void setOriginal(String strOriginal){
		this.strOriginal=strOriginal;
	}
	
	public String getReadNum(){
		return ReadNum;
	}
	
	public void setReadNum(String ReadNum){
		this.ReadNum=ReadNum;
	}
	
	public String getSaverNum(){
		return SaverNum;
	}
	
	public void setSaverNum(String SaverNum){
		this.SaverNum=SaverNum;
	}
	
	public String getStrSaverUserID(){
		return strSaverUserID;
	}
	
	public void setStrSaverUserID(String strSaverUserID){
		this.strSaverUserID=strSaverUserID;
	}
	
	public int getArtType() {
		return artType;
	}

	public void setArtType(int artType) {
		this.artType = artType;
	}
	
	public String getFirstArtID(){
		return firstArtID;
	}

	public void setFirstArtID(String firstArtID){
		this.firstArtID=firstArtID;
	}
	
	/**
	 * Takes strSaverUserID before ctime, unlike the field order, so two adjacent String arguments
	 * can be swapped with no compile error. It overwrites the artType default of -1 and every
	 * other initialized field it receives.
	 */
	public HSLibraryListContentInfo(String tit,String scunn,String strSaverUserID,String ctime,int aid,int isread_,String isNightMode,String strSource,String strOriginal,int artType,String firstArtID)
	{
		this.tit = tit;
		this.scunn = scunn;
		this.ctime = ctime;
		this.aid=aid;
		isread=isread_;
		this.isNightMode=isNightMode;
		this.strSource=strSource;
		this.strOriginal=strOriginal;
		this.strSaverUserID=strSaverUserID;
		this.artType=artType;
		this.firstArtID=firstArtID;
	}
}
