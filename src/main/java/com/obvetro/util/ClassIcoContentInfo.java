/*
 * Holds one category icon entry: a trimmed name and id, a night-mode string, and three mutable
 * flags for icon loading, edit state and selection, the last two starting false.
 */
package com.obvetro.util;

public class ClassIcoContentInfo {
	private String className = null;
	private String classid = null;
	private boolean loadingICO = false;
	private String isNightMode;
	private boolean IsEditStatus = false;
	private boolean IsSelectStatus = false;
	public ClassIcoContentInfo(String className_, String classid_,boolean loadingICO_,String isNightMode_)
	{
		// Because trim() is called, a null name or id throws NullPointerException at construction,
		// and surrounding spaces are dropped.
		this.className = className_.trim();
		this.classid = classid_.trim();
		this.loadingICO = loadingICO_;
		this.isNightMode = isNightMode_;
	}
	public boolean getLoadingICO() {
		return this.loadingICO;
	}
	public void setLoadingICO(boolean loadingICO_) {
		this.loadingICO = loadingICO_;
	}
	public boolean getIsEditStatus() {
		return this.IsEditStatus;
	}
	public void setIsEditStatus(boolean bool) {
		this.IsEditStatus = bool;
	}
	public boolean getIsSelectStatus() {
		return this.IsSelectStatus;
	}
	public void setIsSelectStatus(boolean bool) {
		this.IsSelectStatus = bool;
	}
	public String getClassName() {
		return className;
	}
	public String getClassId() {
		return classid;
	}
	public String getIsNightMode(){
		return this.isNightMode;
	}
	public void setIsNightMode(String isNightMode_){
		this.isNightMode = isNightMode_;
	}
}
