/*
 * Represents one row of a book list that can be a book or an ad, extending AdInListModel and
 * implementing MultiItemEntity so a multi-type adapter can pick its layout. Name, author, class
 * name, paragraph and introduction arrive percent-encoded and are decoded by the plain setters,
 * while the NoDecode variants store text that is already readable. The row also carries a
 * selection flag, a load flag and an ad SDK native express ad object.
 */
package com.obvetro.client.model;

import android.net.Uri;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ttad.AdInListModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class BookListModel extends AdInListModel implements MultiItemEntity {

	private int isVipBook;//是否会员书籍。

	public int getIsVipBook() {
		return isVipBook;
	}

	public void setIsVipBook(int isVipBook) {
		this.isVipBook = isVipBook;
	}
	//书的简介
	private String productParagraph;
	
	public String getProductParagraph() {
		return productParagraph;
	}
	public void setProductParagraph(String productParagraph) {
		// Uri.decode turns "A%20B" into "A B"; use setProductParagraphNoDecode when the text is
		// already decoded, since decoding twice would also turn a literal "%20" in the text into a
		// space.
		this.productParagraph = Uri.decode(productParagraph);
	}
	public void setProductParagraphNoDecode(String productParagraph) {
		this.productParagraph = productParagraph;
	}
	
	//是否选中
	private boolean selected;
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
	private String className;

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = Uri.decode(className);
	}
	public void setClassNameNoDecode(String className) {
		this.className =className;
	}

	//某分类下高亮列表
	private List<String> highlightList;
	
	public List<String> getHighlightList() {
		return highlightList;
	}
	public void setHighlightList(List<String> highlightList) {
		this.highlightList = highlightList;
	}

	private boolean isLoad;

	@Override
	public boolean isLoad() {
		return isLoad;
	}
	@Override
	public void setLoad(boolean load) {
		isLoad = load;
	}

	private TTNativeExpressAd ad;//广告对象

	public TTNativeExpressAd getAd() {
		return ad;
	}
	public void setAd(TTNativeExpressAd ad) {
		this.ad = ad;
	}

	@Override
	public int getItemType() {
		// The view type is the ad flag inherited from AdInListModel, so this method tells rows
		// apart by that value alone.
		return this.getIsAd();
	}

	private int itemID;
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	
	private int bookNum;
	public int getBookNum() {
		return bookNum;
	}
	public void setBookNum(int bookNum) {
		this.bookNum = bookNum;
	}
	
	private int productType;
	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	private long productID;
	public long getProductID() {
		return productID;
	}
	public void setProductID(long productID) {
		this.productID = productID;
	}

	private int isTop;
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	
	private String productName;
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = Uri.decode(productName);
	}
	public void setProductNameNoDecode(String productName) {
		this.productName = productName;
	}
	
	private List<String> productPhotoList;
	public List<String> getProductPhotoList() {
		return productPhotoList;
	}
	public void setProductPhotoList(List<String> productPhotoList)
	{
		this.productPhotoList=productPhotoList;
	}
	
	private String productPhoto;
	public String getProductPhoto() {
		return productPhoto;
	}
	public void setProductPhoto(String productPhoto) {
		this.productPhoto = productPhoto;
	}

	private String productAuthor;
	public String getProductAuthor() {
		return productAuthor;
	}
	public void setProductAuthor(String productAuthor) {
		this.productAuthor = Uri.decode(productAuthor);
	}
	public void setProductAuthorNoDecode(String productAuthor) {
		this.productAuthor = productAuthor;
	}
	
	private int categoryID;
	public int getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	private String appIntroduction;

	public String getAppIntroduction() {
		return appIntroduction;
	}

	/**
	 * Unlike the other setters this uses URLDecoder, which also turns '+' into a space: "a+b%21"
	 * becomes "a b!", while Uri.decode would give "a+b!". If the encoding named by
	 * CommClass.DEFAULT_CODE is unsupported, the exception is printed and the field keeps its
	 * previous value.
	 */
	public void setAppIntroduction(String appIntroduction) {
		try {
			this.appIntroduction = URLDecoder.decode(appIntroduction, CommClass.DEFAULT_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
