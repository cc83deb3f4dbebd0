/*
 * Serializable record for one home page entry, holding column, article and saver ids, display
 * text, counts, a weight and a link with its open type, with only getters and setters.
 * articletitle, username, imagepath and artAbstract start as "" while publishdate and url start
 * null, so only the first four can be read without a null check until a setter stores null.
 */
package com.obvetro.client.model;

import java.io.Serializable;

public class HomePageContentModel implements Serializable {

	private int ID;
	// 栏目ID
	private int columntype;
	// 文章ID
	private int articleid;
	// 文章类型
	private int arttype;
	// 文章标题
	private String articletitle = "";
	// 收藏人ID
	private int saveruserid;
	// 用户名
	private String username = "";
	// 文章图片
	private String imagepath = "";
	// 文章摘要
	private String artAbstract = "";
	// 收藏时间
	private double savedate;
	// 发布时间
	private String publishdate;

	/**
	 * savedate is a double while publishdate is a String, so the two dates are held in different
	 * forms and nothing here converts between them.
	 */
	private float weight;

	/**
	 * Both counts start at 0 and are plain ints with no bounds check.
	 */
	private int readnum = 0;
	private int savenum = 0;

	/**
	 * type, url and urlOpenType are independent fields; nothing here ties url to urlOpenType or to
	 * articleid.
	 */
	private int type;
	//详情页url地址
	private String url;
	//url打开方式
	private int urlOpenType;

	public int getUrlOpenType() {
		return urlOpenType;
	}

	public void setUrlOpenType(int urlOpenType) {
		this.urlOpenType = urlOpenType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public void setPublishdate(String publishdate) {
		this.publishdate = publishdate;
	}

	public int getID() {
		return ID;
	}

	/**
	 * Writes the upper-case ID field; the parameter name differs only in case.
	 */
	public void setID(int id) {
		ID = id;
	}

	public int getColumntype() {
		return columntype;
	}

	public void setColumntype(int columntype) {
		this.columntype = columntype;
	}

	public int getArticleid() {
		return articleid;
	}

	public void setArticleid(int articleid) {
		this.articleid = articleid;
	}

	public int getArttype() {
		return arttype;
	}

	public void setArttype(int arttype) {
		this.arttype = arttype;
	}

	public String getArticletitle() {
		return articletitle;
	}

	public void setArticletitle(String articletitle) {
		this.articletitle = articletitle;
	}

	public int getSaveruserid() {
		return saveruserid;
	}

	public void setSaveruserid(int saveruserid) {
		this.saveruserid = saveruserid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getArtAbstract() {
		return artAbstract;
	}

	public void setArtAbstract(String artAbstract) {
		this.artAbstract = artAbstract;
	}

	public double getSavedate() {
		return savedate;
	}

	public void setSavedate(double savedate) {
		this.savedate = savedate;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getReadnum() {
		return readnum;
	}

	public void setReadnum(int readnum) {
		this.readnum = readnum;
	}

	public int getSavenum() {
		return savenum;
	}

	public void setSavenum(int savenum) {
		this.savenum = savenum;
	}

}
