/*
 * Holds one entry of a book's catalog: item and catalog ids, a parent catalog id, a read flag, a
 * level and a name, in a serializable holder.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

public class BookCatelogModel implements Serializable {

	private int itemID,catelogID,parentcatelogID,isread,level;
	private String catelogName;
	
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public int getCatelogID() {
		return catelogID;
	}
	public void setCatelogID(int catelogID) {
		this.catelogID = catelogID;
	}
	public int getParentcatelogID() {
		return parentcatelogID;
	}
	public void setParentcatelogID(int parentcatelogID) {
		this.parentcatelogID = parentcatelogID;
	}
	public String getCatelogName() {
		return catelogName;
	}
	public void setCatelogName(String catelogName) {
		// Only the name is percent-decoded on the way in, so "Part%201" is stored as "Part 1"; the
		// int fields are kept as given.
		this.catelogName = Uri.decode(catelogName);
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
