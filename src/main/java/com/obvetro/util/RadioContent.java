/*
 * Holds one radio-list option for RadioListAdapter: a key, a display value, and two string flags
 * for checked state and night mode, both compared against "0".
 */
package com.obvetro.util;

public class RadioContent {
	private String value;
	private String key;
	/**
	 * Starts as "0", which RadioListAdapter draws as unchecked. Any other string is drawn as
	 * checked.
	 */
	private String checkstatus = "0";
	/**
	 * The constructor always overwrites this default with its argument.
	 */
	private String isNightMode = "0";
	
   public RadioContent(String key_,String value_,String isNightMode_){
	   this.key = key_;
	   this.value = value_;
	   this.isNightMode = isNightMode_;
   }

   public String getValue(){
	   return value;
   }

   public String getKey(){
	  return key;
   }

   public String getCheckStatus(){
	   return checkstatus;
   }

   public void setCheckStatus(String checkstatus_){
	   this.checkstatus = checkstatus_;
   }
   
   public String getIsNightMode(){
	   return isNightMode;
   }
   
   public void setIsNightMode(String isNightMode_){
	   this.isNightMode = isNightMode_;
   }
}
