/*
 * Has the same fields, constructor rules and accessors as ClassIcoContent. It holds one class
 * entry whose name and id are fixed at construction and whose loading, edit, select and night-mode
 * values can change afterwards.
 */
package com.obvetro.client.model;

public class ClassIcoContentInfo {
	
	private String className;
	private boolean loadingICO = false;
	private String classid;
	private boolean IsEditStatus = false;	// 标识此条数据是否处于编辑状态、即是否显示选取提示图标
	private boolean IsSelectStatus = false;	// 标识此条数据是否选取状态
	private String isNightMode = "0";
	/**
	 * Both className and classid are trimmed, so null for either throws NullPointerException. The
	 * edit and select flags are not parameters and start false, and loadingICO and isNightMode are
	 * stored as given.
	 */
	public ClassIcoContentInfo(String className,String classid,boolean loadingICO,String isNightMode)
	{
		this.className = className.trim();	
		this.classid = classid.trim();
		this.loadingICO = loadingICO;
		this.isNightMode = isNightMode;
	}
	public boolean getLoadingICO() {
		return loadingICO;
	}
	public void setLoadingICO(boolean loadingICO) {
		this.loadingICO = loadingICO;
	}
	public boolean getIsEditStatus() {
		return IsEditStatus;
	}
	public void setIsEditStatus(boolean IsEditStatus) {
		this.IsEditStatus = IsEditStatus;
	}
	public boolean getIsSelectStatus() {
		return IsSelectStatus;
	}
	public void setIsSelectStatus(boolean IsSelectStatus) {
		this.IsSelectStatus = IsSelectStatus;
	}

	public String getClassName() {
		return className;
	}
	public String getClassId() {
		return classid;
	}
	public String getIsNightMode() {
		return isNightMode;
	}
	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}

}
