/*
 * Pairs a match string with a parent URL. Both start as empty strings and stay non-null unless a
 * setter is given null.
 */
package com.obvetro.client.model;

public class CrawLoadParentUrlModel {
	
	private String containStr="";
	private String parentUrl="";
	public String getContainStr() {
		return containStr;
	}
	public void setContainStr(String containStr) {
		this.containStr = containStr;
	}
	public String getParentUrl() {
		return parentUrl;
	}
	public void setParentUrl(String parentUrl) {
		this.parentUrl = parentUrl;
	}

}
