/*
 * Holds a match string, a pair of from and to marker strings, and an int flag isDecode. They
 * default to empty strings and 0. The setters store values as given, so nothing here checks that
 * from and to are non-empty.
 */
package com.obvetro.client.model;

public class CrawRuleModel {
	
	private String containStr = "";
	
	private String indexStrFrom = "";
	private String indexStrTo = "";
	/**
	 * An int flag rather than a boolean, so callers compare it numerically.
	 */
	private int isDecode = 0;
	public String getContainStr() {
		return containStr;
	}
	public void setContainStr(String containStr) {
		this.containStr = containStr;
	}
	public String getIndexStrFrom() {
		return indexStrFrom;
	}
	public void setIndexStrFrom(String indexStrFrom) {
		this.indexStrFrom = indexStrFrom;
	}
	public String getIndexStrTo() {
		return indexStrTo;
	}
	public void setIndexStrTo(String indexStrTo) {
		this.indexStrTo = indexStrTo;
	}
	public int getIsDecode() {
		return isDecode;
	}
	public void setIsDecode(int isDecode) {
		this.isDecode = isDecode;
	}

}
