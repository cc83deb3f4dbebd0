/*
 * Holds one posted entry: author, room, group and task ids, text, lists of articles, images, likes
 * and comments, and optional book comment and annotation models. All state is plain fields behind
 * accessors, and no method checks or derives values. As it is Serializable, it can be written
 * whole only if every non-null object it references is Serializable too.
 */
package com.obvetro.client.model;

import com.obvetro.client.activity.util.ChatSocketIOUtil;

import java.io.Serializable;
import java.util.List;

public class FruitContent implements Serializable{
	private String fruitid;
	private String userid;
	private String nickname;
	private String userphoto;
	private String roomid;
	private String groupid;
	private String taskid;
	private String createtime;
	private String fruitcontent;
	private String fruititempe;
	/**
	 * The four lists start null and their setters keep the caller's list object, so callers must
	 * null-check before iterating, and later changes to a passed list show through the getter.
	 */
	private List<ArtContent> artlist;
	private List<ImgContent> imglist;
	private List<LikeContent> likelist;
	private List<FruitCommentContent> commentlist;
	/**
	 * Starts at ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2, not 0, so an entry never given
	 * setSendstatus reads as that status.
	 */
	private int sendstatus=ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2;
	private int interfacetype=0;
	/**
	 * An int flag defaulting to 0, not a boolean.
	 */
	private int selected=0;
	/**
	 * Left at 0 until set; fruitjsoncontent is a separate string that nothing here parses or keeps
	 * in step with the other fields.
	 */
	private int fruittype;
	private String fruitjsoncontent;

	public int getFruittype() {
		return fruittype;
	}

	public void setFruittype(int fruittype) {
		this.fruittype = fruittype;
	}

	public String getFruitjsoncontent() {
		return fruitjsoncontent;
	}

	public void setFruitjsoncontent(String fruitjsoncontent) {
		this.fruitjsoncontent = fruitjsoncontent;
	}

	public BookCommentModel getBookCommentModel() {
		return bookCommentModel;
	}

	public void setBookCommentModel(BookCommentModel bookCommentModel) {
		this.bookCommentModel = bookCommentModel;
	}

	public BookAnnotationModel getBookAnnotationModel() {
		return bookAnnotationModel;
	}

	public void setBookAnnotationModel(BookAnnotationModel bookAnnotationModel) {
		this.bookAnnotationModel = bookAnnotationModel;
	}

	/**
	 * Declared after their accessors, which Java allows; both start null.
	 */
	private BookCommentModel bookCommentModel;
	private BookAnnotationModel bookAnnotationModel;
	public int getInterfacetype() {
		return interfacetype;
	}

	public void setInterfacetype(int interfacetype) {
		this.interfacetype = interfacetype;
	}

	public void setFruitid(String fruitid){
		this.fruitid= fruitid;
	}
	
	public String getFruitid(){
		return this.fruitid;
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
	
	public void setRoomid(String roomid){
		this.roomid = roomid;
	}
	
	public String getRoomid(){
		return this.roomid;
	}
	
	public void setGroupid(String groupid){
		this.groupid = groupid;
	}
	
	public String getGroupid(){
		return this.groupid;
	}
	
	public void setTaskid(String taskid){
		this.taskid = taskid;
	}
	
	public String getTaskid(){
		return this.taskid;
	}
	
	public void setCreatetime(String createtime){
		this.createtime = createtime;
	}
	
	public String getCreatetime(){
		return this.createtime;
	}
	
	public void setFruitcontent(String fruitcontent){
		this.fruitcontent = fruitcontent;
	}
	
	public String getFruitcontent(){
		return this.fruitcontent;
	}
	
	public void setArtlist(List<ArtContent> artlist){
		this.artlist = artlist;
	}
	
	public List<ArtContent> getArtlist(){
		return this.artlist;
	}
	
	public void setImglist(List<ImgContent> imglist){
		this.imglist = imglist;
	}
	
	public List<ImgContent> getImglist(){
		return this.imglist;
	}
	
	public void setLikelist(List<LikeContent> likelist){
		this.likelist = likelist;
	}
	
	public List<LikeContent> getLikelist(){
		return this.likelist;
	}
	
	public void setCommentlist(List<FruitCommentContent> commentlist){
		this.commentlist = commentlist;
	}
	
	public List<FruitCommentContent> getCommentlist(){
		return this.commentlist;
	}

	public String getFruititempe() {
		return fruititempe;
	}

	public void setFruititempe(String fruititempe) {
		this.fruititempe = fruititempe;
	}

	public int getSendstatus() {
		return sendstatus;
	}

	public void setSendstatus(int sendstatus) {
		this.sendstatus = sendstatus;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
