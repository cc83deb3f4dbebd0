/*
 * Holds one article entry's id, title, photo, type and an original flag in plain fields with
 * getters and setters. The strings start empty and the type starts at -1, so a field that is never
 * set reads as empty text or -1 rather than null.
 */
package com.obvetro.client.model.myfollow;

public class ArtInfo {
	private String artid="";
	private String arttitle="";
	private String artphoto="";
	private int arttype=-1;
	private int original;
	
	
	
	public int getOriginal() {
		return original;
	}

	public void setOriginal(int original) {
		this.original = original;
	}
	
	
	
	
	public void setArtid(String artid){
		this.artid=artid;
	}
	public String getArtid(){
		return this.artid;
	}
	
	public void setArttitle(String arttitle){
		this.arttitle=arttitle;
	}
	public String getArttitle(){
		return this.arttitle;
	}
	
	public void setArtphoto(String artphoto){
		this.artphoto=artphoto;
	}
	public String getArtphoto(){
		return this.artphoto;
	}

	public int getArttype() {
		return arttype;
	}

	public void setArttype(int arttype) {
		this.arttype = arttype;
	}
	
}
