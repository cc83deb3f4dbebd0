/*
 * Holds one entry of the offline download queue: class id, name, two float progress counters, a
 * status code string and a night-mode string. OffLineDownLoadingAdapter renders the id, name and
 * status. The status, counters and night mode have setters, so an entry can be updated in place
 * after construction.
 */
package com.obvetro.util;

public class OffLineDownLoadingContentInfo {
	private String cid;
	private String cname;
	/**
	 * The defaults of 0, 20 and "0" are overwritten by the only constructor, so they never reach a
	 * getter.
	 */
	private float currdownloadnum=0;
	private float alldownloadnum=20;
	/**
	 * These are the codes OffLineDownLoadingAdapter reads: "0" waiting, "1" finished, "2"
	 * downloading, "-1" cancelled, "-2" failed.
	 */
	private String downloadingstatus="0";
	private String isNightMode;
	
	

	public OffLineDownLoadingContentInfo(String cid,String cname,float currdownloadnum,float alldownloadnum,String downloadingstatus,String isNightMode){
		this.cid=cid;
		this.cname=cname;
		this.currdownloadnum=currdownloadnum;
		this.alldownloadnum=alldownloadnum;
		this.downloadingstatus=downloadingstatus;
		
		this.isNightMode=isNightMode;
	}
	
	public String  getDownloadingstatus(){
		return downloadingstatus;
		
	}
	public void setDownloadingstatus(String downloadingstatus) {
		this.downloadingstatus=downloadingstatus;
	}

	public String getCid()
	{
		return cid;
	}
	public String getCname()
	{
		return cname;
	}
	public float getCurrdownloadnum(){
		return currdownloadnum;
		
	}
	
	public void setCurrdownloadnum(float currdownloadnum){
		this.currdownloadnum = currdownloadnum;
		
	}

	public float getAlldownloadnum(){
		return alldownloadnum;
		
	}
	public void setAlldownloadnum(float alldownloadnum){
		this.alldownloadnum = alldownloadnum;
		
	}
	public String getIsNightMode()
	{
		return isNightMode;
	}
	public void setIsNightMode(String isNightMode)
	{
		this.isNightMode=isNightMode;
		
	}
	
}
