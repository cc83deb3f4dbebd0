package com.obvetro.util;

/**
 * Holds one library row's values for MyLibraryListAdapter: strings and ints as given to the
 * constructor, plus setters the list changes as edit mode, selection or read state change.
 * showdown and bShowUploadImg are not set by the constructor; they start true and false.
 */
public class MyLibraryListContentInfo
{

	private String tit;
	private String scunn;
	private String ctime;
	private int aid;
    /**
     * Kept as a string; the adapter parses it as an integer, with 0 meaning day mode.
     */
    private String isNightMode;
	private int isread;

	private boolean isEditState;
	/**
	 * The adapter treats "1" as selected and any other value as not selected.
	 */
	private String  checkflag;
	private String  categoryID;
	private int olstatus;
    private int chstatus;
	private String strPermission;
	
	/**
	 * Together with an olstatus of 1, allows the adapter to show the offline label.
	 */
	private boolean showdown = true;

    /**
     * Boxed, so getIsShowUploadImg unboxes it, and a null passed to SetIsShowUploadImg makes that
     * getter throw.
     */
    private Boolean bShowUploadImg = false;
 
	public MyLibraryListContentInfo(String tit, String scunn, String ctime,
			                    int aid, int isread, String isNightMode,boolean isEditState, String checkflag,String categoryID,int olstatus,int chstatus ,String strPermission)
	{
		this.tit = tit;
		this.scunn = scunn;
        this.ctime = ctime;
		this.aid = aid;
		this.isread = isread;
		this.isNightMode = isNightMode;
		this.isEditState = isEditState;
		this.checkflag = checkflag;
		this.categoryID=categoryID;
		this.olstatus=olstatus;
        this.chstatus=chstatus;
        this.strPermission=strPermission;
	}

	public String getTit()
	{
		return tit;
	}
 
	public String getSCUNN()
	{
		return scunn;
	}

	public String getCTime()
	{
		return ctime;
	}

	public int getAid()
	{
		return aid;
	}
 

    public String getIsNightMode()
	{
		return isNightMode;
	}
    
    public int getIsread()
	{
		return isread;
	}
    
    public void setIsread(int read)
   	{
   		this.isread = read;
   	}
    
    public String getCheckFlag()
	{
		return checkflag;
	}
    
    public void SetCheckFlag(String flg)
	{
		this.checkflag = flg;
	}
    
    public boolean getIsEditState()
	{
		return isEditState;
	}
    
    public void SetIsEditState(boolean state)
	{
		this.isEditState = state;
	}

    public String getCategoryID()
    {
        return categoryID;
    }

    public void SetIsNightMode(String isNightMode)
	{
		this.isNightMode = isNightMode;
	}
    
    public void SetTit(String tit)
	{
		this.tit = tit;
	}
 
    public void SetAID(int aid)
	{
		this.aid = aid;
	}

    public int getOLstatus() {	return olstatus;}
    public int getCHstatus() {	return chstatus;}
    public void setOLstatus(int olstatus) {	this.olstatus=olstatus;}
    public  void setShowDown(boolean showdown) { this.showdown = showdown; }
    public  boolean getShowDown() { return  this.showdown; }
    public String getPermission() { return  this.strPermission; }
    public void setPermission(String strPer) { this.strPermission = strPer; }
    public boolean getIsShowUploadImg() { return  this.bShowUploadImg; }
    public void SetIsShowUploadImg(Boolean bShowUpImg) { this.bShowUploadImg = bShowUpImg; }

}
