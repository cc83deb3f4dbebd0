/*
 * Holds a reference to an article: id, title, photo, quoted content, type and an original flag.
 * Title and content are stored raw and HTML-decoded each time they are read. If decoding throws,
 * the getter prints the error and returns "" instead of propagating it.
 */
package com.obvetro.client.model.myfollow;

import com.obvetro.client.util.StringUtil;

public class RefInfo {
	private String artid="";
	private String arttitle="";
	private String artphoto="";
	private String refcontent="";
	private int arttype=-1;
	private int original;
	
	public RefInfo(){
		
	}
	
	
	
	/**
	 * Arguments come in the order id, content, photo, title, not the field order. Since all four
	 * are strings, swapped arguments still compile. arttype stays -1 and original stays 0.
	 */
	public RefInfo(String artid,String refcontent,String artphoto,String arttitle){
		this.artid=artid;
		this.refcontent=refcontent;
		this.artphoto=artphoto;
		this.arttitle=arttitle;
	}
	

	
	
	
	
	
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
	/**
	 * Decoded on every read. A throw from htmlDecode leaves temp at "", so the caller sees an
	 * empty title.
	 */
	public String getArttitle(){
		String temp="";
		try {
			temp= StringUtil.htmlDecode(this.arttitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	public void setArtphoto(String artphoto){
		this.artphoto=artphoto;
	}
	public String getArtphoto(){
		return this.artphoto;
	}
	public void setRefcontent(String refcontent){
		this.refcontent=refcontent;
	}
	/**
	 * Same pattern as getArttitle: decoded on every read, and "" on failure.
	 */
	public String getRefcontent(){
		String temp="";
		try {
			temp= StringUtil.htmlDecode(this.refcontent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}



	public int getArttype() {
		return arttype;
	}



	public void setArttype(int arttype) {
		this.arttype = arttype;
	}
	
	
}
