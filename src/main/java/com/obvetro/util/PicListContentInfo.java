/*
 * Holds one picture-list entry: image path, title, aid, id, width and height as strings, plus the
 * integer flags olstatus, chstatus and isread. Every value is set once by the constructor and only
 * read back through getters, since there are no setters.
 */
package com.obvetro.util;

public class PicListContentInfo {

	private String imagepath;
	private String tit;
	private String aid;
	private String id;
	private String w;
	private String h;
	private int olstatus;
	private int chstatus;
	private int isread;
	
	/**
	 * Arguments are stored in order: width and hegith go to w and h, and the underscore-suffixed
	 * ints go to the matching flag fields.
	 */
	public PicListContentInfo(String imagepath, String tit, String aid, String id, String width, String hegith,  int olstatus_, int chstatus_, int isread_ ) {
		this.imagepath = imagepath;
		this.tit = tit;
		this.aid = aid;
		this.id = id;
		this.w = width;
		this.h = hegith;
		this.olstatus = olstatus_;
		this.chstatus = chstatus_;
		this.isread = isread_;
		
	}

	public String getImagePath() {
		return imagepath;
	}

	public String getTit(){
		return tit;
	}
	
	public String getAid(){
		return aid;
	}
	
	public String getId(){
		return id;
	}

	public String getWidth() {
		return w;
	}
	
	public String getHeight() {
		return h;
	}
	
	public int getOLstatus() {
		return olstatus;
	}
	
	public int getCHstatus() {
		return chstatus;
	}
	
	public int getIsread(){
		return isread;
	}
	
}
