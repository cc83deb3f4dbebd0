/*
 * Holds one group row in a group-switching list: the group's name, whether it is ticked, whether
 * it is subscribed and its MyClassConfigModel. className starts as "" rather than null, both flags
 * start false, and the config model is null until set.
 */
package com.obvetro.client.model;

import com.obvetro.client.model.classconfig.MyClassConfigModel;

/**
 * 分组item数据
 */

public class SwitchClassItemModel {
	//分组名称
	private String className = "";
	//是否勾选
	private boolean isSelected;
	//是否订阅
	private boolean isSubscribe;

	private MyClassConfigModel myClassConfigModel;

	public MyClassConfigModel getMyClassConfigModel() {
		return myClassConfigModel;
	}

	public void setMyClassConfigModel(MyClassConfigModel myClassConfigModel) {
		this.myClassConfigModel = myClassConfigModel;
	}

	public boolean isSelected(){
		return isSelected;
	}

	public void setSelected(boolean selected){
		isSelected = selected;
	}

	public boolean isSubscribe() {
		return isSubscribe;
	}

	public void setSubscribe(boolean subscribe) {
		isSubscribe = subscribe;
	}

	public String getClassName(){
		return className;
	}

	public void setClassName(String className){
		this.className = className;
	}
}
