/*
 * Describes one row on a user-profile or account screen: a type key, a title, a description, a
 * night-mode flag, plus an optional photo, circle id and group-member flag. It also declares the
 * public static type keys that rows are tagged with, mixed in among the instance fields. The
 * constructor sets only type, title, description and night mode. userphoto and quanid stay null
 * and isgroupmember stays "0" until their setters run. getSetType() is the value that callers
 * compare against the keys.
 */
package com.obvetro.client.model;

//User field string define!!!
public class UserDataContent {
	public static String SETTING_TYPE_Help="help";//帮助
	private String settype;
	private String settit;
	private String quanid;
	private String descrip;
	public static String SETTING_TYPE_UserHead="UserHead";//头像
	public static String SETTING_TYPE_NickName="NickName";//昵称
	public static String SETTING_TYPE_Sex="Sex";//性别
	public static String SETTING_TYPE_CreateTime="CreateTime";//注册时间
	public static String SETTING_TYPE_DegreeValue="DegreeValue";//等级分数
	public static String SETTING_TYPE_MobilePhone="MobilePhone";//手机号
	public static String SETTING_TYPE_Email="Email";//邮箱
	public static String SETTING_TYPE_UDegree="UDegree";//等级描述
	public static String SETTING_TYPE_UDesc="UDesc";//个人简介
	public static String SETTING_TYPE_UIntwd="UIntwd";//我想要将网址收录到微知乎
	public static String SETTING_TYPE_UANum="UANum";//关注
	/**
	 * Holds the same value, "FEEKBACK", as SettingContentInfo.SETTING_TYPE_FEEKBACK, so the two
	 * keys compare equal across the classes.
	 */
	public static String SETTING_TYPE_FEEKBACK="FEEKBACK";//意见反馈
	/**
	 * "EditPWD" differs in case from SettingContentInfo's "EDITPWD", so the two do not match under
	 * String.equals.
	 */
	public static String SETTING_TYPE_EditPWD = "EditPWD";//修改密码
	public static String SETTING_TYPE_QUAN_ITEM = "QUANITEM";
	public static String SETTING_TYPE_Setting="Setting";//设置
	public static String SETTING_TYPE_Chat="Chat";//聊天
	private String userphoto;
	// 是否处于夜间模式 0:正常模式 1：夜间模式
	private String isNightMode = "0";
	/**
	 * Kept as a String flag that defaults to "0". setIsgroupmember stores whatever string it is
	 * given, without checking it.
	 */
	private String isgroupmember = "0";
	/**
	 * The type is fixed once set, since there is no setter for settype. Title and description can
	 * change later through their setters.
	 */
	public UserDataContent(String stype, String stit, String sdescrip, String sIsNightMode) {
		settype = stype;
		settit = stit;
		descrip = sdescrip;
		isNightMode = sIsNightMode;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public void setIsgroupmember(String num){
		this.isgroupmember=num;
	}
	public String getIsgroupmember(){
		return isgroupmember;
	}

	public String getSetType() {
		return settype;
	}
	public String getSetTit() {
		return settit;
	}

	public void setSetTit(String settit) {
		this.settit = settit;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getIsNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(String isNightMode) {
		this.isNightMode = isNightMode;
	}
	public void setQuanid(String quanid){
		this.quanid=quanid;
	}
	public String getQuanid(){
		return this.quanid;
	}
}
