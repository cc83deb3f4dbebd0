/*
 * Holds one official notification as fixed values: receive time, title, optional link, optional
 * image path, body text, an item id and a night-mode string. OfficialNotifyListAdapter parses the
 * receive time as epoch milliseconds and treats an empty link or image path as absent. It also
 * uses the item id to tag the image view. None of the string fields may be null, since the adapter
 * calls methods on them.
 */
package com.obvetro.util;

public class OfficialNotifyContentInfo {
	
	private String strNotifyReceiveDate;
	private String strTitle2;
	private String strClickLink;
	private String strImagePath;
	private String strContent2;
	private int iItemID;
	private String strIsNightMode;
	

	public OfficialNotifyContentInfo(String strNotifyReceiveDate,String strTitle2,String strClickLink,String strImagePath,String strContent2,int iItemID,String strIsNightMode){
		this.strNotifyReceiveDate=strNotifyReceiveDate;
		this.strTitle2=strTitle2;
		this.strClickLink=strClickLink;
		this.strImagePath=strImagePath;
		this.strContent2=strContent2;
		this.iItemID=iItemID;
		this.strIsNightMode=strIsNightMode;
	}
	
	public String getStrNotifyReceiveDate()
	{
		return strNotifyReceiveDate;
	}
	public int getiItemID()
	{
		return iItemID;
	}
	
	public String getStrContent2()
	{
		return strContent2;
	}
	
	public String getStrImagePath()
	{
		return strImagePath;
	}
	public String getStrClickLink()
	{
		return strClickLink;
	}
	public String getStrTitle2()
	{
		return strTitle2;
	}
	public String getStrIsNightMode()
	{
		return strIsNightMode;
	}
	
	
}
