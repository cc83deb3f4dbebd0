/*
 * Holds one entry of a settings list, with a type key, a title, a description and a night-mode
 * string, plus the type keys that callers compare against to tell entries apart.
 */
package com.obvetro.util;

public class SettingContentInfo {
	
		/**
		 * Keys are compared as strings, so the value and not the field name identifies an entry;
		 * SETTING_TYPE_RefreshhAuto, for one, holds a value ending in ReflashAuto.
		 */
		public static String SETTING_TYPE_LOGIN = "LOGIN";
		public static String SETTING_TYPE_EDITPWD = "EDITPWD";
		public static String SETTING_TYPE_WIFI = "WIFI";
		public static String SETTING_TYPE_ARTFONT = "ARTFONT";
		public static String SETTING_TYPE_ISNIGHTMODE = "ISNIGHTMODE";
		public static String SETTING_TYPE_ACCREDIT = "ACCREDIT";
		public static String SETTING_TYPE_OFFLINESET = "OFFLINE";
		public static String SETTING_TYPE_CACHEDATA = "CACHEDATA";
		public static String SETTING_TYPE_CACHEOFFLINE = "CACHEOFFLINE";
		public static String SETTING_TYPE_CACHEDOWNLOAD = "CACHEDOWNLOAD";
		public static String SETTING_TYPE_CHECKVERSION = "CHECKVERSION";
		public static String SETTING_TYPE_FEEKBACK = "FEEKBACK";
		public static String SETTING_TYPE_Horizontalscreen = "SETTING_TYPE_Horizontalscreen";
		
		public static String SETTING_TYPE_DefaultBrightness = "SETTING_TYPE_DefaultBrightness"; //默认亮度
		public static String SETTING_TYPE_BrightnessValue = "SETTING_TYPE_BrightnessValue";	//亮度值
		public static String SETTING_TYPE_OpenSaveWeiXin = "SETTING_TYPE_OpenSaveWeiXin";
		public static String SETTING_TYPE_OpenPickMenu = "SETTING_TYPE_OpenPickMenu";
		public static String SETTING_TYPE_RefreshhAuto = "SETTING_TYPE_ReflashAuto";	//自动同步
		public static String SETTING_TYPE_OfficialNotify = "SETTING_TYPE_OfficialNotify";
		
		public static String SETTING_TYPE_UsingHelp = "SETTING_TYPE_UsingHelp";	//使用帮助
		
		public static String SETTING_TYPE_SharePicker = "SETTING_TYPE_SharePicker";
		
		public static String SETTING_TYPE_ABOUT = "ABOUT";
		
		public static String SETTING_TYPE_Security = "SETTING_TYPE_Security";
		
		public static String SETTING_TYPE_Authenticate = "SETTING_TYPE_Authenticate";
		
		public static String SETTING_TYPE_General = "SETTING_TYPE_General";
		
		private String isNightMode;// 1：夜间模式，0：正常模式
		private String descrip;
		private String settit;
		/**
		 * The type has no setter, so an entry's kind is fixed once it is built, while title,
		 * description and mode can change.
		 */
		private String settype;
		
		/**
		 * Arguments come in the order type, title, description, night mode, which differs from the
		 * field order above.
		 */
		public SettingContentInfo(String strSetType,String strSetTit,String strDescrip,String strIsNightMode)
		{
			settype = strSetType;
			settit = strSetTit;
			descrip = strDescrip;
			isNightMode= strIsNightMode;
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

		public void setIsNightMode(String isNightMode_) {
			this.isNightMode = isNightMode_;
		}
		
	}
