/*
 * Pairs a match string with a repeat count. pushTimes starts at 1 and containStr starts empty, and
 * the setter does not check the range.
 */
package com.obvetro.client.model;

public class CrawPushUpModel {
	
	private String containStr = "";
	private int pushTimes = 1;
	public String getContainStr() {
		return containStr;
	}
	public void setContainStr(String containStr) {
		this.containStr = containStr;
	}
	public int getPushTimes() {
		return pushTimes;
	}
	public void setPushTimes(int pushTimes) {
		this.pushTimes = pushTimes;
	}

}
