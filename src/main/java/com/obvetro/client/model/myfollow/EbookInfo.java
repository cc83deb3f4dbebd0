/*
 * Plain holder for one e-book product entry: name, numeric id, author, photo, introduction,
 * annotation, sign and comment texts, an expand flag and a product type. Getters return stored
 * values unchanged and setters store them without checks, so the unset strings stay null and the
 * id stays 0.
 */
package com.obvetro.client.model.myfollow;

public class EbookInfo {
	private String productName;
	/**
	 * Kept as a long, whereas ArtInfo and the essay models keep their ids as strings.
	 */
	private long productID;
	private String productAuthor;
	private String productPhoto;
	private String introduction;
	private String annotationText;
	private String signText;
	private String commentContent;
	private boolean expand;
	/**
	 * Starts at 1, so an entry whose type is never set reports 1 rather than 0.
	 */
	private int productType=1;
	
	
	
	
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getSignText() {
		return signText;
	}
	public void setSignText(String signText) {
		this.signText = signText;
	}
	public String getAnnotationText() {
		return annotationText;
	}
	public void setAnnotationText(String annotationText) {
		this.annotationText = annotationText;
	}
	public long getProductID() {
		return productID;
	}
	public void setProductID(long productID) {
		this.productID = productID;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductAuthor() {
		return productAuthor;
	}
	public void setProductAuthor(String productAuthor) {
		this.productAuthor = productAuthor;
	}
	public String getProductPhoto() {
		return productPhoto;
	}
	public void setProductPhoto(String productPhoto) {
		this.productPhoto = productPhoto;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
