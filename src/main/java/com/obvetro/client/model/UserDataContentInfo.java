package com.obvetro.client.model;

//编辑用户资料信息的数据
public class UserDataContentInfo {
	/*	UserHead	头像
	Bg			封面
	RealName	真实姓名
	Sex			性别
	Birthday	生日
	Organization组织
	Signature	签名
	UDegree		等级描述
	UDesc		个性签名
	UIntwd		我想要将网址收录微知乎
	UANum		关注数量*/
	public static String SETTING_TYPE_CreateTime="CreateTime";//注册时间
	public static String SETTING_TYPE_UserHead="UserHead";//头像
	public static String SETTING_TYPE_NickName="NickName";//昵称
	/**
	 * RealName, Birthday, Organization, Signature and bg exist only here, not in UserDataContent.
	 */
	public static String SETTING_TYPE_RealName="RealName";//真实姓名
	public static String SETTING_TYPE_Sex="Sex";//性别
	public static String SETTING_TYPE_Birthday="Birthday";//生日
	public static String SETTING_TYPE_Organization="Organization";//组织
	public static String SETTING_TYPE_Email="Email";//邮箱
	public static String SETTING_TYPE_Signature="Signature";//签名
	/**
	 * The value is lowercase "bg" while the list above writes "Bg"; string matching is
	 * case-sensitive, so use the value.
	 */
	public static String SETTING_TYPE_bg="bg";//背景
	public static String SETTING_TYPE_DegreeValue="DegreeValue";//等级分数
	public static String SETTING_TYPE_UDegree="UDegree";//等级描述
	public static String SETTING_TYPE_UDesc="UDesc";//个人简介
	public static String SETTING_TYPE_UIntwd="UIntwd";//我想要将网址收录到微知乎
	public static String SETTING_TYPE_UANum="UANum";//关注
	private String settype;
	private String settit;
	private String descrip;
	// 是否处于夜间模式    0：非夜间模式 1：夜间模式
	private String isNightMode = "0";
	/**
	 * Sets type, title, description and night mode; unlike UserDataContent, this class has no photo,
	 * group-member or quanid field.
	 */
	public UserDataContentInfo(String stype, String stit, String sdescrip, String sIsNightMode) {
		settype = stype;
		settit = stit;
		descrip = sdescrip;
		isNightMode = sIsNightMode;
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
}
