/*
 * Holds one picture-list item. The constructor sets the image path, tit, aid, id, the two size
 * strings and the three int flags. rednum and snum are left null and are the only fields with
 * setters.
 */
package com.obvetro.client.model;

public class PicListContentInfo {

		private String imagepath;
		private String tit;
		private String aid;
		private String id;
		private String rednum;
		private String w;
		private String h;
		private String snum;
		private int olstatus;
		private int chstatus;
		private int isread;
		
		/**
		 * The width and hegith arguments go into w and h and come back unchanged from getWidth and
		 * getHeight. Nothing parses them as numbers, so "" or null passes straight through.
		 */
		public PicListContentInfo(String imagepath_,String tit_,String aid_,String id_,String width,String hegith , int olstatus_,int chstatus_,int isread_){
		    this.imagepath = imagepath_;
		    this.tit = tit_;
		    this.aid = aid_;
		    this.id = id_;
		    this.w = width;
		    this.h = hegith;
		    this.olstatus = olstatus_;
		    this.chstatus = chstatus_;
		    this.isread = isread_;
		}
		
		public String getRednum() {
	    	return rednum;
	    }

		public void setRednum(String rednum) {
	    	 this.rednum = rednum;
	    }
		
		public String getSNum() {
	    	return snum;
	    }

		public void setSNum(String isread_) {
	    	this.snum = isread_;
	    }
		
		public String getImagePath() {
	    	return imagepath;
	    }
	    public String getTit() {
	    	return tit;
	    }
	    public String getAid() {
	    	return aid;
	    }
	    public String getId() {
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
	    /**
	     * isread has no setter, so it keeps the value given at construction.
	     */
	    public int getIsread(){return this.isread;}
}
