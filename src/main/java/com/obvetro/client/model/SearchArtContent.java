/*
 * Holds a title, snname, numeric id, image URL, night-mode flag and a time string. The constructor
 * sets everything but time, and id and snname have no setters.
 */
package com.obvetro.client.model;

public class SearchArtContent {
	private String tit;
	private String snname;
	private String time;
	private String imageUrl;
	private int id;
	private String isNightMode = "0";
	
	public SearchArtContent(String tit_, String snname_,int id_,String imageUrl_,String isNightMode_)
	{
		tit = tit_;
		snname = snname_;
		id = id_;	
		imageUrl = imageUrl_;
		isNightMode = isNightMode_;
	}
	
	/**
	 * time is not a constructor argument, so it stays null until setTime is called.
	 */
	public String getTime()
	{
		return time;
	}
	public void setTime(String time_)
	{
		time = time_;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public void setImageUrl(String url)
	{
		imageUrl = url;
	}
	
	public String getTit()
	{
		return tit;
	}
	
	public String getSNName()
	{
		return snname;
	}
	
	public int getID()
	{
		return id;
	}
	
	public String getIsNightMode()
	{
		return isNightMode;
	}
	
	public void setIsNightMode(String isNightMode_)
	{
		isNightMode = isNightMode_;
	}
	
	public void setTit(String tit_)
	{
		 tit = tit_;
	}
}
