/*
 * Tracks one offline download entry. The id and name are fixed at construction. A current and a
 * total count are kept as floats, and a status string and a night-mode string are also kept; those
 * four can be changed through setters.
 */
package com.obvetro.client.model;

public class OffLineDownLoadingContentInfo {

	    private String cid;
	    private String cname;
	    /**
	     * The constructor always replaces the 0 and 20 initializers with its arguments and stores
	     * them without range checks, so a total of 0 or a current count above the total is
	     * accepted as given.
	     */
	    private float currdownloadnum=0;
	    private float alldownloadnum=20;
	    private String isNightMode = "0";
	    /**
	     * downloadingstatus is text, not a number; it is stored and returned without
	     * interpretation.
	     */
	    private String downloadingstatus="0";
	    public OffLineDownLoadingContentInfo(String cid_,String cname_,float currdownloadnum_,float alldownloadnum_,String downloadingstatus_,String isNightMode_){
	    	this.cid = cid_;
	    	this.cname = cname_;
	    	this.currdownloadnum= currdownloadnum_;
	    	this.alldownloadnum = alldownloadnum_;
	    	this.downloadingstatus = downloadingstatus_;
		    this.isNightMode = isNightMode_;
	    }
	    
	    public String getDownloadingstatus(){
	    	return downloadingstatus;
	    }
	    public void setDownloadingstatus(String downloadingstatus_){
	    	this.downloadingstatus = downloadingstatus_;
	    }
	    
	    public String getCid() {
	    	return cid;
	    }

	    public String getCname() {
	    	return cname;
	    }

	    public float getCurrdownloadnum() {
	    	return currdownloadnum;
	    }
	    
	    public void setCurrdownloadnum(float currdownloadnum_) {
	    	this.currdownloadnum = currdownloadnum_;
	    }

	    public float getAlldownloadnum() {
	    	return alldownloadnum;
	    }
	    
	    public void setAlldownloadnum(float alldownloadnum_) {
	    	this.alldownloadnum = alldownloadnum_;
	    }
	    
		 public String getIsNightMode() {
			 return isNightMode;
		 }
		 
		public void setIsNightMode(String isNightMode_) {
			this.isNightMode = isNightMode_;
		}
}
