/*
 * Holds one reposted essay entry: the id and name of the user who saved it, plus the essay's own
 * id, content, time, image paths, counts and flags. All strings start as "", so getters return ""
 * rather than null until a setter stores null. Decoding differs from EssayInfo: the content is
 * only URL-decoded on read, with no HTML step. The saver's name is decoded once, when it is
 * stored.
 */
package com.obvetro.client.model.myfollow;

import android.net.Uri;

import com.obvetro.client.model.EssayImageModel;

import java.net.URLDecoder;
import java.util.List;

public class ReEssayInfo {
	private String saveruserid="";
	private String saverusername="";
	
	private String essayid="";
	private String essaycontent="";
	private long essaytime;
	private String essayimgpathsmall="";
	private String essayimgpathmid="";
	private int thumbupnum;
	private String forwardnum="";
	private String replynum="";
	private boolean  praised;
	private boolean  expand;
	private List<EssayImageModel> image;
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public boolean isPraised() {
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
	public String getEssayid() {
		return essayid;
	}
	public void setEssayid(String essayid) {
		this.essayid = essayid;
	}
	/**
	 * With the "" default this decodes to "". A null set through setEssaycontent throws inside
	 * decode and is caught, giving "". Malformed escapes such as a lone "%" also yield "".
	 */
	public String getEssaycontent() {
		String temp="";
		try {
			temp=URLDecoder.decode(this.essaycontent, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Stored raw. Decoding happens only in the getter.
	 */
	public void setEssaycontent(String essaycontent) {
		this.essaycontent = essaycontent;
	}
	public String getEssayimgpathsmall() {
		return essayimgpathsmall;
	}
	public void setEssayimgpathsmall(String essayimgpathsmall) {
		this.essayimgpathsmall = essayimgpathsmall;
	}
	public String getEssayimgpathmid() {
		return essayimgpathmid;
	}
	public void setEssayimgpathmid(String essayimgpathmid) {
		this.essayimgpathmid = essayimgpathmid;
	}
	public String getForwardnum() {
		return forwardnum;
	}
	public void setForwardnum(String forwardnum) {
		this.forwardnum = forwardnum;
	}
	public String getReplynum() {
		return replynum;
	}
	public void setReplynum(String replynum) {
		this.replynum = replynum;
	}
	public String getSaveruserid() {
		return saveruserid;
	}
	public void setSaveruserid(String saveruserid) {
		this.saveruserid = saveruserid;
	}
	public String getSaverusername() {
		return saverusername;
	}
	/**
	 * The name is decoded when stored, so getSaverusername returns it already decoded. Uri.decode
	 * handles %XX escapes but, unlike the URLDecoder call in getEssaycontent, leaves '+' as is.
	 * Storing a value twice decodes it twice: "%2525" becomes "%25" on the first pass.
	 */
	public void setSaverusername(String saverusername) {
		this.saverusername = Uri.decode(saverusername);
	}
}
