/*
 * Serializable holder for one comment: its id and time, the commenting user's id, nickname and
 * photo, a second user's id and nickname, and the comment text. Every field starts null and
 * changes only through its setter, and nothing here validates or links the values.
 */
package com.obvetro.client.model;

import java.io.Serializable;

public class FruitCommentContent implements Serializable{
	private String commentid;
	private String time;
	private String userid;
	private String nickname;
	private String userphoto;
	/**
	 * touserid and tonickname are stored apart from userid and nickname, and nothing keeps the two
	 * pairs consistent.
	 */
	private String touserid;
	private String tonickname;
	private String commentcontent;
	
	public void setCommentid(String commentid){
		this.commentid = commentid;
	}
	
	public String getCommentid(){
		return this.commentid;
	}
	
	public void setTime(String time){
		this.time= time;
	}
	
	public String getTime(){
		return this.time;
	}
	
	public void setUserid(String userid){
		this.userid = userid;
	}
	
	public String getUserid(){
		return this.userid;
	}
	
	public void setNickname(String nickname){
		this.nickname = nickname;
	}
	
	public String getNickname(){
		return this.nickname;
	}
	
	public void setUserphoto(String userphoto){
		this.userphoto = userphoto;
	}
	
	public String getUserphoto(){
		return this.userphoto;
	}
	
	public void setTouserid(String touserid){
		this.touserid = touserid;
	}
	
	public String getTouserid(){
		return this.touserid;
	}
	
	public void setTonickname(String tonickname){
		this.tonickname = tonickname;
	}
	
	public String getTonickname(){
		return this.tonickname;
	}
	
	public void setCommentcontent(String commentcontent){
		this.commentcontent = commentcontent;
	}
	
	public String getCommentcontent(){
		return this.commentcontent;
	}
}
