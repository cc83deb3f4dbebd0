/*
 * Pairs a type code with two lists, book store items and book info entries from BookInfoAdapter,
 * as one element.
 */
package com.obvetro.client.model;

import com.obvetro.client.adapter.bookstore.BookInfoAdapter;

import java.util.List;

public class BookDetailIntroducModel {

	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public List<BookStoreDataModel> getListItemBookData() {
		return listItemBookData;
	}
	public void setListItemBookData(List<BookStoreDataModel> listItemBookData) {
		this.listItemBookData = listItemBookData;
	}
	public List<BookInfoAdapter.BookInfoModel> getListItemBookInfo() {
		return listItemBookInfo;
	}
	public void setListItemBookInfo(List<BookInfoAdapter.BookInfoModel> listItemBookInfo) {
		this.listItemBookInfo = listItemBookInfo;
	}
	/**
	 * All three values go through the setters, which store the lists by reference without copying,
	 * so later changes to a caller's list show up here; either list may be null.
	 */
	public BookDetailIntroducModel(int type, List<BookStoreDataModel> listItemBookData, List<BookInfoAdapter.BookInfoModel> listItemBookInfo)
	{
		this.setType(type);
		this.setListItemBookData(listItemBookData);
		this.setListItemBookInfo(listItemBookInfo);
	}
	private List<BookStoreDataModel> listItemBookData;
	private List<BookInfoAdapter.BookInfoModel> listItemBookInfo;
}
