/*
 * Describes one row on a settings screen: a type key, a title, a description, a night-mode flag
 * and an int parameter. It also defines the public static type keys that callers compare against
 * getSetType(). Rows are built through the constructor. The title is a CharSequence, so it can
 * carry styled text as well as a plain String.
 */
package com.obvetro.client.model;

public class SettingContentInfo {
	/**
	 * 设置项的类型
	 */
	private String settype;
	/**
	 * 设置类别名称
	 */
	private CharSequence settit;
	/**
	 * 描述
	 */
	private String descrip = "";
	// 是否处于夜间模式，0：正常模式 1：夜间模式
	private String isNightMode = "0";
	// 参数1
	private int param1;

	/**
	 * 设置项类型
	 */
	public static String SETTING_TYPE_General = "SETTING_TYPE_General";//通用
	/**
	 * These keys are plain public static Strings, not constants, and code matches on their values.
	 * Some values differ from the field names, so always compare against the field and never type
	 * out a value by hand.
	 */
	public static String SETTING_TYPE_MyWallet = "SETTING_TYPE_MyWallet";//我的钱包
	/**
	 * The value here is "SETTING_TYPE_ReflashAuto", not the field's own spelling. Code that stores
	 * or compares this key by literal must use that value.
	 */
	public static String SETTING_TYPE_RefreshhAuto = "SETTING_TYPE_ReflashAuto";//打开文档是否自动同步
	public static String SETTING_TYPE_APPFONT = "APPFONT";//字体大小
	public static String SETTING_TYPE_ISNIGHTMODE = "ISNIGHTMODE";//夜间模式
	public static String SETTING_TYPE_CACHEDATA = "CACHEDATA";//清除数据
	public static String SETTING_TYPE_EDITPWD = "EDITPWD";
	public static String SETTING_TYPE_watermark = "SETTING_TYPE_watermark";//水印
	public static String SETTING_TYPE_CACHEDOWNLOAD = "CACHEDOWNLOAD";//下载图片
	public static String SETTING_TYPE_ACCREDIT = "ACCREDIT";
	public static String SETTING_TYPE_CHECKVERSION = "CHECKVERSION";//检查版本更新
	/**
	 * "FEEKBACK" and the "SETTING_TYPE_Feedback" key below are different strings. A row tagged
	 * with one does not equal the other under String.equals.
	 */
	public static String SETTING_TYPE_FEEKBACK = "FEEKBACK";
	public static String SETTING_TYPE_LOGIN = "LOGIN";//退出到登录界面
	public static String SETTING_TYPE_preference = "SETTING_TYPE_preference";
	public static String SETTING_TYPE_OFFLINESET = "OFFLINE";//离线设置
	public static String SETTING_TYPE_WIFI = "WIFI";//wifi下下载图片
	public static String SETTING_TYPE_CACHEOFFLINE = "CACHEOFFLINE";
	public static String SETTING_TYPE_Message = "SETTING_TYPE_Message";//消息提醒
	public static String SETTING_TYPE_Message_Notify = "SETTING_TYPE_Message_Notify";//消息通知
	public static String SETTING_TYPE_Message_Privacy = "SETTING_TYPE_Message_Privacy";//隐私安全
	public static String SETTING_TYPE_Message_Verify = "SETTING_TYPE_Message_Verify";//消息通知-验证消息
	public static String SETTING_TYPE_OfficialNotify = "SETTING_TYPE_OfficialNotify";//公众号消息-公众号消息通知开关

	public static String SETTING_TYPE_UsingHelp = "SETTING_TYPE_UsingHelp";//更多请查看使用帮助
	public static String SETTING_TYPE_ACTIVITY_DATA = "SETTING_TYPE_ACTIVITY_DATA";//设置：打开微知乎首页是否显示首页活动网页弹窗
	public static String SETTING_TYPE_SharePicker = "SETTING_TYPE_SharePicker";//生成长图开关
	public static String SETTING_TYPE_Horizontalscreen = "SETTING_TYPE_Horizontalscreen";//横屏显示
	public static String SETTING_TYPE_Authenticate= "SETTING_TYPE_Authenticate";//个人/机构认证
	public static String SETTING_TYPE_AccountSafe = "SETTING_TYPE_AccountSafe";//账号安全
	public static String SETTING_TYPE_Security = "SETTING_TYPE_Security";
	public static String SETTING_TYPE_Feedback = "SETTING_TYPE_Feedback";//意见反馈


	public static String SETTING_TYPE_ABOUT = "ABOUT";//设置：关于
	public static String SETTING_TYPE_BrightnessValue = "SETTING_TYPE_BrightnessValue";//设置：亮度值
	public static String SETTING_TYPE_DefaultBrightness = "SETTING_TYPE_DefaultBrightness";//设置：默认亮度
	public static String SETTING_TYPE_OpenSaveEssay = "SETTING_TYPE_OpenSaveEssay";//设置：保存文摘
	public static String SETTING_TYPE_OpenPickMenu = "SETTING_TYPE_OpenPickMenu";//设置：文摘摘取菜单
	public static String SETTING_TYPE_OpenSaveWeiXin = "SETTING_TYPE_OpenSaveWeiXin";//设置：保存微信/网页读文章

	/**
	 * 设置：青少年模式
	 */
	public static String SETTING_TYPE_YOUNG_MODE = "SETTING_TYPE_YOUNG_MODE";

	public static String SETTING_TYPE_APP_LOCK = "SETTING_TYPE_APP_LOCK";//设置：应用锁

	/**
	 * Sets type, title, description and night mode only. param1 keeps the int default of 0 until
	 * setParam1 is called, and descrip's "" default is replaced even when sdescrip is null.
	 */
	public SettingContentInfo(String stype, CharSequence stit, String sdescrip, String sIsNightMode) {
		settype = stype;
		settit = stit;
		descrip = sdescrip;
		isNightMode = sIsNightMode;
	}

	/**
	 * Returns 0 for any row whose setParam1 was never called. Callers cannot tell "never set"
	 * apart from an explicit 0.
	 */
	public int getParam1() {
		return param1;
	}

	public void setParam1(int param1) {
		this.param1 = param1;
	}
	public String getSetType() {
		return settype;
	}

	public CharSequence getSetTit() {
		return settit;
	}

	public void setSetTit(CharSequence settit) {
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
