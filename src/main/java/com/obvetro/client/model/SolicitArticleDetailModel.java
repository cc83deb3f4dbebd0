/*
 * A mutable bean for a call-for-articles entry that ties an activity (id, name) to a submitted
 * article (id, name, URL, time, end day and a check status). It relies on the default constructor.
 * Until their setters run, the String fields are null and arttime and artcheck are 0.
 */
package com.obvetro.client.model;

public class SolicitArticleDetailModel {

	private String activityid;
	private String activityname;
	private String arturl;
	private String artname;
	private long arttime;
	private String endday;
	private int artcheck;
	private String articleid;
	
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	
	public String getActivityname() {
		return activityname;
	}
	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}
	
	public String getArturl() {
		return arturl;
	}
	public void setArturl(String arturl) {
		this.arturl = arturl;
	}
	
	public String getArtname() {
		return artname;
	}
	public void setArtname(String artname) {
		this.artname = artname;
	}
	
	public long getArttime() {
		return arttime;
	}
	public void setArttime(long arttime) {
		this.arttime = arttime;
	}
	
	public String getEndday() {
		return endday;
	}
	public void setEndday(String endday) {
		this.endday = endday;
	}
	
	public int getArtcheck() {
		return artcheck;
	}
	public void setArtcheck(int artcheck) {
		this.artcheck = artcheck;
	}
	
	public String getArticleid() {
		return articleid;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
}
