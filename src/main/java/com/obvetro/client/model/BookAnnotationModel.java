/*
 * Carries one annotation on a book: its numeric id, chapter, the marked text and the annotation
 * text, together with the author's id, name, photo, membership level and verification flags and a
 * long timestamp. It is a plain holder filled by setters with no decoding or checks, so values
 * come back exactly as stored.
 */
package com.obvetro.client.model;

public class BookAnnotationModel {

	private int annotationid;
	/**
	 * Chapter, marked text, annotation text, username and userphoto default to empty strings, so
	 * they read as "" until set; userid has no default and stays null until setUserid is called.
	 */
	private String chapter="";
	private String signtext="";

	
	private String annotationtext="";
	private String userid;
	private int isvip;
	private int viplevel;

	private int isOrganizationVerify;//是否机构认证
	private int isProfessionVerify;//是否专业认证
	private int isInterestVerify;//是否兴趣认证

	private String username = "";
	private String userphoto = "";
	/**
	 * Stored as a long with no unit conversion, so getTime returns whatever scale the caller
	 * supplied; it is 0 until set.
	 */
	private long time;

	public int getIsOrganizationVerify() {
		return isOrganizationVerify;
	}

	public void setIsOrganizationVerify(int isOrganizationVerify) {
		this.isOrganizationVerify = isOrganizationVerify;
	}

	public int getIsProfessionVerify() {
		return isProfessionVerify;
	}

	public void setIsProfessionVerify(int isProfessionVerify) {
		this.isProfessionVerify = isProfessionVerify;
	}

	public int getIsInterestVerify() {
		return isInterestVerify;
	}

	public void setIsInterestVerify(int isInterestVerify) {
		this.isInterestVerify = isInterestVerify;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getViplevel() {
		return viplevel;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}

	public int getAnnotationid() {
		return annotationid;
	}
	public void setAnnotationid(int annotationid)
	{
		this.annotationid=annotationid;
	}
	public String getChapter() {
		return chapter;
	}
	public void setChapter(String chapter) {
		this.chapter = chapter;
	}
	public String getSigntext() {
		return signtext;
	}
	public void setSigntext(String signtext) {
		this.signtext = signtext;
	}
	public String getAnnotationtext() {
		return annotationtext;
	}
	public void setAnnotationtext(String annotationtext) {
		this.annotationtext = annotationtext;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time)
	{
		this.time=time;
	}
}
