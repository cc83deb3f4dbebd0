/*
 * Holds one book product chosen by the user: id, type, name, photo, author, list and discounted
 * prices, a discount flag, an introduction and a selected count. It is Serializable, and clone
 * gives an independent copy of it.
 */
package com.obvetro.client.model;

import java.io.Serializable;

public class SelectBookModel implements Cloneable, Serializable{

	private long productid;
	private int producttype;
	private String productname;
	private String productphoto;
	private String productauthor;
	private float pcprice ;//原价
	private int islimitprice;//折扣
	private float limitpcprice;//折后


	private String appintroduction;
	private int selectNum;

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public int getProducttype() {
		return producttype;
	}

	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductPhoto() {
		return productphoto;
	}

	public void setProductphoto(String productphoto) {
		this.productphoto = productphoto;
	}

	public String getProductauthor() {
		return productauthor;
	}

	public void setProductauthor(String productauthor) {
		this.productauthor = productauthor;
	}

	public float getPcprice() {
		return pcprice;
	}

	public void setPcprice(float pcprice) {
		this.pcprice = pcprice;
	}

	public int getIslimitprice() {
		return islimitprice;
	}

	public void setIslimitprice(int islimitprice) {
		this.islimitprice = islimitprice;
	}

	public float getLimitpcprice() {
		return limitpcprice;
	}

	public void setLimitpcprice(float limitpcprice) {
		this.limitpcprice = limitpcprice;
	}

	public String getAppintroduction() {
		return appintroduction;
	}

	public void setAppintroduction(String appintroduction) {
		this.appintroduction = appintroduction;
	}

	/**
	 * selectNum is an int, but this getter boxes it as Integer, so it never returns null.
	 */
	public Integer getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	@Override
	public SelectBookModel clone() {
		SelectBookModel selectBookModel = null;
		try {
			// Object.clone makes a field-by-field copy. Every field is a primitive or an immutable
			// String, so the copy shares no mutable state with the original. The class implements
			// Cloneable, so the catch branch and the null result are not reached.
			selectBookModel = (SelectBookModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return selectBookModel;
	}
}
