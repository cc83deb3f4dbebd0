/*
 * Holds one search-result article: title, SNName, integer id, image URL and night-mode string, all
 * set by the constructor, plus a save date. Title, image URL, mode and save date have setters; id
 * and SNName stay fixed after construction.
 */
package com.obvetro.util;

public class SearchArtContentInfo {

	private String tit;
	private String snname;
	private int id;
	private String imageUrl;
	private String isNightMode;
	private String strSaveDate;  //文章保存日期
	
	/**
	 * The save date is not set here and stays null until setSaveDate is called.
	 */
	public SearchArtContentInfo(String tit, String snname,int id, String imageUrl,String isNightMode) {
		this.tit = tit;
		this.snname = snname;
		this.id = id;
		this.imageUrl = imageUrl;
		this.isNightMode = isNightMode;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String url) {
		imageUrl = url;
	}


	public String getTit(){
		return tit;
	}
	
	public String getSNName(){
		return snname;
	}
	
	public int getID(){
		return id;
	}
	
	public String getIsNightMode(){
		return isNightMode;
	}
	
	public void setIsNightMode(String isNightMode_){
		this.isNightMode = isNightMode_;
	}
	
	public void setTit(String tit_){
		this.tit = tit_;
	}

	public void setSaveDate(String Savedate){
		this.strSaveDate = Savedate;
	}
	
	/**
	 * Returns null if setSaveDate has not been called.
	 */
	public String getSaveDate(){
		return strSaveDate;
	}

}
