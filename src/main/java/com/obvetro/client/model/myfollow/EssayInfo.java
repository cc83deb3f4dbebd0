/*
 * Holds one essay entry: id, encoded content, time, two image paths, counts, praised and expand
 * flags, and a list of image models. Every accessor but getEssaycontent passes the stored value
 * straight through. The content is stored raw and decoded on each read, so callers always get
 * display text.
 */
package com.obvetro.client.model.myfollow;

import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.util.StringUtil;

import java.net.URLDecoder;
import java.util.List;

public class EssayInfo {
	private String essayid;
	private String essaycontent;
	private long essaytime;
	private String essayimgpathsmall;
	private String essayimgpathmid;
	/**
	 * The thumb-up count is an int, while the forward and reply counts are kept as strings.
	 */
	private int thumbupnum;
	private String forwardnum;
	private String replynum;
	private boolean  praised;
	private boolean  expand;
	/**
	 * Null until setImage is called, since no default list is created.
	 */
	private List<EssayImageModel> image;
	

	
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public boolean  isPraised() {
		return praised;
	}
	public void setPraised(boolean praised) {
		this.praised = praised;
	}
	public long getEssaytime() {
		return essaytime;
	}
	public void setEssaytime(long essaytime) {
		this.essaytime = essaytime;
	}
	public List<EssayImageModel> getImage() {
		return image;
	}
	public void setImage(List<EssayImageModel> image) {
		this.image = image;
	}
	public int getThumbupnum() {
		return thumbupnum;
	}
	public void setThumbupnum(int thumbupnum) {
		this.thumbupnum = thumbupnum;
	}
	public void setEssayid(String essayid){
		this.essayid=essayid;
	}
	public String getEssayid(){
		return this.essayid;
	}
	public void setEssaycontent(String essaycontent){
		this.essaycontent=essaycontent;
	}
	/**
	 * Decodes on every call and caches nothing. For example, "a+b%26amp%3B" URL-decodes to "a
	 * b&amp;", which is then passed to htmlDecode.
	 */
	public String getEssaycontent(){
		String temp="";
		try {
			// URLDecoder turns '+' into a space and %XX into bytes read as UTF-8. A null
			// essaycontent throws here, so the result is "".
			temp=URLDecoder.decode(this.essaycontent, "UTF-8");
			// If this step throws, temp still holds the URL-decoded text and that is returned
			// without HTML decoding.
			temp= StringUtil.htmlDecode(temp);
		} catch (Exception e) {
			// Failures are only printed. The caller gets "" or partly decoded text and no
			// exception.
			e.printStackTrace();
		}
		return temp;
	}
	public void setEssayimgpathsmall(String essayimgpathsmall){
		this.essayimgpathsmall=essayimgpathsmall;
	}
	public String getEssayimgpathsmall(){
		return this.essayimgpathsmall;
	}
	public String getEssayimgpathmid() {
		return essayimgpathmid;
	}
	public void setEssayimgpathmid(String essayimgpathmid) {
		this.essayimgpathmid = essayimgpathmid;
	}
	
	public void setForwardnum(String forwardnum){
		this.forwardnum=forwardnum;
	}
	public String getForwardnum(){
		return this.forwardnum;
	}
	
	public void setReplynum(String replynum){
		this.replynum=replynum;
	}
	public String getReplynum(){
		return this.replynum;
	}
}
