/*
 * Holds a key and value that are fixed once constructed, plus two mutable string flags for check
 * status and night mode; the constructor sets key, value and night mode.
 */
package com.obvetro.client.model;

public class RadioContent
{
	private String key;
	private String value;
	/**
	 * Starts as "0" and is not touched by the constructor. The "0" default of isNightMode, by
	 * contrast, is always replaced by the constructor argument.
	 */
	private String checkstatus = "0";
	private String isNightMode = "0";
	
	public RadioContent( String key_, String value_,String isNightMode_ )
	{
		key = key_;
		value = value_;
		isNightMode = isNightMode_;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public String getCheckStatus()
	{
		return checkstatus;
	}

	public void setCheckStatus(String checkstatus)
	{
		this.checkstatus = checkstatus;
	}
	
	public String getIsNightMode()
	{
		return isNightMode;
	}
	
	public void setIsNightMode(String isNightMode_)
	{
		isNightMode = isNightMode_;
	}
	
}
